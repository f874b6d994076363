package com.fenriren.platform.role.ext;

import com.fenriren.core.dao.BaseEntity;

import javax.persistence.Id;
import javax.persistence.Table;

/**
 * 角色与用户关系
 */
@Table(name = "ZINO_PF_ROLE_USER")
public class RoleUserEntity implements BaseEntity {
	/** 主键 */
	private String id;
	/** 角色id */
	private String roleId;
	/** 用户id */
	private String userId;

	/**
	 * Each row links one role to one user. The key is marked on its getter, not on the field.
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

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}
}
