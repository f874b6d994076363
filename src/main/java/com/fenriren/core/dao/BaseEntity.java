package com.fenriren.core.dao;

import java.io.Serializable;

/**
 * 实体基类接口：主键由实体的@Id属性给出
 */
public interface BaseEntity extends Serializable {

	/**
	 * A blank id makes EntityDaoImpl.save insert with a generated key; any other value makes it
	 * update that row.
	 */
	String getId();
}
