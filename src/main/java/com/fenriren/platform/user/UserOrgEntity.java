package com.fenriren.platform.user;

import com.fenriren.core.dao.BaseEntity;

import javax.persistence.Id;
import javax.persistence.Table;

/**
 * 用户与组织机构关系
 */
@Table(name = "ZINO_PF_USER_ORG")
public class UserOrgEntity implements BaseEntity {
	/** 主键 */
	private String id;
	/** 用户id */
	private String userId;
	/** 机构id */
	private String orgId;

	/**
	 * Each row links one user to one organization. The key is marked on its getter, not on the
	 * field.
	 */
	@Id
	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getOrgId() {
		return orgId;
	}

	public void setOrgId(String orgId) {
		this.orgId = orgId;
	}
}
