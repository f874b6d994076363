package com.fenriren.platform.org;

import com.fenriren.core.dao.BaseEntity;

import java.util.List;
import java.util.Map;

import javax.persistence.Id;
import javax.persistence.Table;
import javax.persistence.Transient;

/**
 * 组织机构
 */
@Table(name = "ZINO_PF_ORG")
public class OrgEntity implements BaseEntity {
	/** 主键 */
	private String id;
	/** 上级机构id，根节点为-1 */
	private String pid;
	/** 机构名称 */
	private String name;
	/** 机构类型 */
	private String orgType;
	/** 排序值 */
	private Long seqNum;
	/** 按扩展代码分组的扩展属性 */
	@Transient
	private Map<String, List<OrgExtAttrEntity>> orgExtAttrMap;

	@Id
	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	/**
	 * The root's pid is the string -1, not null, so save writes it like any other parent id.
	 */
	public String getPid() {
		return pid;
	}

	public void setPid(String pid) {
		this.pid = pid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getOrgType() {
		return orgType;
	}

	public void setOrgType(String orgType) {
		this.orgType = orgType;
	}

	public Long getSeqNum() {
		return seqNum;
	}

	public void setSeqNum(Long seqNum) {
		this.seqNum = seqNum;
	}

	public Map<String, List<OrgExtAttrEntity>> getOrgExtAttrMap() {
		return orgExtAttrMap;
	}

	public void setOrgExtAttrMap(Map<String, List<OrgExtAttrEntity>> orgExtAttrMap) {
		this.orgExtAttrMap = orgExtAttrMap;
	}
}
