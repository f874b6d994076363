package com.fenriren.platform.user;

import com.fenriren.core.dao.BaseEntity;
import com.fenriren.platform.org.OrgEntity;

import java.util.List;
import java.util.Set;

import javax.persistence.Id;
import javax.persistence.Table;
import javax.persistence.Transient;

/**
 * 用户
 */
@Table(name = "ZINO_PF_USER")
public class UserEntity implements BaseEntity {
	/** 主键 */
	private String id;
	/** 登录名 */
	private String loginName;
	/** 用户名 */
	private String userName;
	/** 密码(md5)，由updateUserPwd单独写入 */
	@Transient
	private String password;
	/** 是否锁定：1锁定 */
	private Integer locked;
	/** 是否有效：0失效 */
	private Integer enabled;
	/** 角色标识 */
	@Transient
	private Set<String> roles;
	/** 操作权限编码 */
	@Transient
	private Set<String> optAuths;
	/** 所属组织机构 */
	@Transient
	private List<OrgEntity> orgs;
	/** 当前登录机构 */
	@Transient
	private OrgEntity currentOrg;
	/** 当前登录机构所属单位 */
	@Transient
	private OrgEntity bureauOrg;

	@Id
	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getLoginName() {
		return loginName;
	}

	public void setLoginName(String loginName) {
		this.loginName = loginName;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public Integer getLocked() {
		return locked;
	}

	public void setLocked(Integer locked) {
		this.locked = locked;
	}

	/**
	 * Left null on insert, the column default applies. EntityDaoTest reads back 1 for a user saved
	 * without it.
	 */
	public Integer getEnabled() {
		return enabled;
	}

	/**
	 * Only 0 is documented, as disabled. Setting null on an update leaves the stored value,
	 * because save writes only non-null properties.
	 */
	public void setEnabled(Integer enabled) {
		this.enabled = enabled;
	}

	public Set<String> getRoles() {
		return roles;
	}

	public void setRoles(Set<String> roles) {
		this.roles = roles;
	}

	public Set<String> getOptAuths() {
		return optAuths;
	}

	public void setOptAuths(Set<String> optAuths) {
		this.optAuths = optAuths;
	}

	public List<OrgEntity> getOrgs() {
		return orgs;
	}

	public void setOrgs(List<OrgEntity> orgs) {
		this.orgs = orgs;
	}

	public OrgEntity getCurrentOrg() {
		return currentOrg;
	}

	public void setCurrentOrg(OrgEntity currentOrg) {
		this.currentOrg = currentOrg;
	}

	public OrgEntity getBureauOrg() {
		return bureauOrg;
	}

	public void setBureauOrg(OrgEntity bureauOrg) {
		this.bureauOrg = bureauOrg;
	}
}
