package com.fenriren.platform.optAuth;

import com.fenriren.core.dao.BaseEntity;

import javax.persistence.Id;
import javax.persistence.Table;

/**
 * 操作权限
 */
@Table(name = "ZINO_PF_OPTAUTH")
public class OptAuthEntity implements BaseEntity {
	/** 主键 */
	private String id;
	/** 名称 */
	private String name;
	/** 编码(大写) */
	private String code;
	/** 所属功能点id */
	private String funcPointId;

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

	/**
	 * Stores code as given; callers keep it upper-case.
	 */
	public void setCode(String code) {
		this.code = code;
	}

	/**
	 * Holds the id of the owning FuncPointEntity.
	 */
	public String getFuncPointId() {
		return funcPointId;
	}

	public void setFuncPointId(String funcPointId) {
		this.funcPointId = funcPointId;
	}
}
