package com.fenriren.platform.attachment;

import com.fenriren.core.dao.BaseEntity;

import javax.persistence.Id;
import javax.persistence.Table;

/**
 * 附件内容（存储到数据库时）
 */
@Table(name = "ZINO_PF_ATTACHMENT_BYTE")
public class AttachmentByteEntity implements BaseEntity {
	/** 主键 */
	private String id;
	/** 附件id */
	private String attachId;
	/** 文件内容 */
	private byte[] data;

	/**
	 * data is byte[], which EntityDaoImpl adds to the columns explicitly since it is not a simple
	 * type.
	 */
	@Id
	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getAttachId() {
		return attachId;
	}

	public void setAttachId(String attachId) {
		this.attachId = attachId;
	}

	public byte[] getData() {
		return data;
	}

	public void setData(byte[] data) {
		this.data = data;
	}
}
