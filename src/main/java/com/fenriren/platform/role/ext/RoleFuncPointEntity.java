package com.fenriren.platform.role.ext;

import com.fenriren.core.dao.BaseEntity;

import javax.persistence.Id;
import javax.persistence.Table;

/**
 * 角色与功能点关系
 */
@Table(name = "ZINO_PF_ROLE_FUNCPOINT")
public class RoleFuncPointEntity implements BaseEntity {
	/** 主键 */
	private String id;
	/** 角色id */
	private String roleId;
	/** 功能点id */
	private String funcPointId;

	/**
	 * The link row has its own key; each save with a blank id inserts a new row, even for a pair
	 * already stored.
	 */
	@Id
	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getRoleId() {
		return roleId;
	}

	public void setRoleId(String roleId) {
		this.roleId = roleId;
	}

	public String getFuncPointId() {
		return funcPointId;
	}

	public void setFuncPointId(String funcPointId) {
		this.funcPointId = funcPointId;
	}
}
