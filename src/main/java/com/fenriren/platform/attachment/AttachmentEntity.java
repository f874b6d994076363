package com.fenriren.platform.attachment;

import com.fenriren.core.dao.BaseEntity;

import javax.persistence.Id;
import javax.persistence.Table;

/**
 * 附件
 */
@Table(name = "ZINO_PF_ATTACHMENT")
public class AttachmentEntity implements BaseEntity {
	/** 主键 */
	private String id;
	/** 附件集id */
	private String attSetId;
	/** 原文件名 */
	private String originalFileName;
	/** 文件类型 */
	private String contentType;
	/** 文件长度 */
	private Long fileSize;
	/** 文件md5 */
	private String md5;
	/** 存储类型，见AttachmentStorageType */
	private Integer storageType;
	/** 存储地址 */
	private String storageAddress;
	/** 临时状态：1临时，0已提交 */
	private Integer tempState;

	/**
	 * Wrapper types let null mean unset: save skips null properties, while a primitive would
	 * always be written, 0 included.
	 */
	@Id
	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getAttSetId() {
		return attSetId;
	}

	public void setAttSetId(String attSetId) {
		this.attSetId = attSetId;
	}

	public String getOriginalFileName() {
		return originalFileName;
	}

	public void setOriginalFileName(String originalFileName) {
		this.originalFileName = originalFileName;
	}

	public String getContentType() {
		return contentType;
	}

	public void setContentType(String contentType) {
		this.contentType = contentType;
	}

	/**
	 * Long, so sizes past the int range fit.
	 */
	public Long getFileSize() {
		return fileSize;
	}

	public void setFileSize(Long fileSize) {
		this.fileSize = fileSize;
	}

	public String getMd5() {
		return md5;
	}

	public void setMd5(String md5) {
		this.md5 = md5;
	}

	public Integer getStorageType() {
		return storageType;
	}

	public void setStorageType(Integer storageType) {
		this.storageType = storageType;
	}

	public String getStorageAddress() {
		return storageAddress;
	}

	public void setStorageAddress(String storageAddress) {
		this.storageAddress = storageAddress;
	}

	/**
	 * A null tempState leaves the stored value unchanged on save.
	 */
	public Integer getTempState() {
		return tempState;
	}

	public void setTempState(Integer tempState) {
		this.tempState = tempState;
	}
}
