package com.fenriren.platform.funcPoint;

import com.fenriren.core.dao.BaseEntity;
import com.fenriren.platform.optAuth.OptAuthEntity;

import java.util.List;

import javax.persistence.Id;
import javax.persistence.Table;
import javax.persistence.Transient;

/**
 * 功能点
 */
@Table(name = "ZINO_PF_FUNCPOINT")
public class FuncPointEntity implements BaseEntity {
	/** 主键 */
	private String id;
	/** 功能点名称 */
	private String name;
	/** 功能点地址 */
	private String url;
	/** 角色在该功能点上的操作权限 */
	@Transient
	private List<OptAuthEntity> optAuths;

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

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public List<OptAuthEntity> getOptAuths() {
		return optAuths;
	}

	public void setOptAuths(List<OptAuthEntity> optAuths) {
		this.optAuths = optAuths;
	}
}
