package com.fenriren.core.dao;

/**
 * 主键生成器
 */
public interface KeyGenerator {

	/**
	 * Each call must return a new key; EntityDaoImpl stores it as the id of entities saved with a
	 * blank id.
	 */
	String getNextKeyId();
}
