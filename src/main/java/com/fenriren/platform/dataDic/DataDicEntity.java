package com.fenriren.platform.dataDic;

import com.fenriren.core.dao.BaseEntity;

import javax.persistence.Id;
import javax.persistence.Table;

/**
 * 数据字典
 */
@Table(name = "ZINO_PF_DATADIC")
public class DataDicEntity implements BaseEntity {
	/** 主键 */
	private String id;
	/** 字典名称 */
	private String name;
	/** 字典编码 */
	private String code;

	/**
	 * Property names double as column names in EntityDaoImpl, so renaming a property changes the
	 * column it maps to.
	 */
	@Id
	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}
}
