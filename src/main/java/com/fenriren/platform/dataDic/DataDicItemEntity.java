package com.fenriren.platform.dataDic;

import com.fenriren.core.dao.BaseEntity;

import javax.persistence.Id;
import javax.persistence.Table;

/**
 * 数据字典项
 */
@Table(name = "ZINO_PF_DATADIC_ITEM")
public class DataDicItemEntity implements BaseEntity {
	/** 主键 */
	private String id;
	/** 所属字典id */
	private String dataDicId;
	/** 上级字典项id，顶级为空 */
	private String pid;
	/** 名称 */
	private String name;
	/** 值 */
	private String value;
	/** 排序值 */
	private Long seqNum;

	@Id
	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getDataDicId() {
		return dataDicId;
	}

	public void setDataDicId(String dataDicId) {
		this.dataDicId = dataDicId;
	}

	/**
	 * Top-level items keep pid null; since save skips nulls, an update cannot reset pid to null.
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

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	/**
	 * Long, so an unset value is skipped on save rather than written as 0.
	 */
	public Long getSeqNum() {
		return seqNum;
	}

	public void setSeqNum(Long seqNum) {
		this.seqNum = seqNum;
	}
}
