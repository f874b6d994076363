package com.fenriren.platform.role;

import com.fenriren.core.dao.BaseEntity;

import javax.persistence.Id;
import javax.persistence.Table;

/**
 * 角色
 */
@Table(name = "ZINO_PF_ROLE")
public class RoleEntity implements BaseEntity {
	/** 主键 */
	private String id;
	/** 角色名称 */
	private String roleName;
	/** 角色标识 */
	private String roleKey;
	/** 角色备注 */
	private String roleRemark;

	/**
	 * All properties are Strings, so save writes only those set; an update cannot clear one to
	 * null.
	 */
	@Id
	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getRoleName() {
		return roleName;
	}

	public void setRoleName(String roleName) {
		this.roleName = roleName;
	}

	public String getRoleKey() {
		return roleKey;
	}

	public void setRoleKey(String roleKey) {
		this.roleKey = roleKey;
	}

	public String getRoleRemark() {
		return roleRemark;
	}

	public void setRoleRemark(String roleRemark) {
		this.roleRemark = roleRemark;
	}
}
