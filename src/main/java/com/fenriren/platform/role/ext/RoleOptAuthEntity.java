package com.fenriren.platform.role.ext;

import com.fenriren.core.dao.BaseEntity;

import javax.persistence.Id;
import javax.persistence.Table;

/**
 * 角色与操作权限关系
 */
@Table(name = "ZINO_PF_ROLE_OPTAUTH")
public class RoleOptAuthEntity implements BaseEntity {
	/** 主键 */
	private String id;
	/** 角色id */
	private String roleId;
	/** 操作权限id */
	private String optAuthId;

	/**
	 * Each row links one role to one operation permission. The key is marked on its getter, not on
	 * the field.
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

	public String getOptAuthId() {
		return optAuthId;
	}

	public void setOptAuthId(String optAuthId) {
		this.optAuthId = optAuthId;
	}
}
