package com.fenriren.platform.script;

import com.fenriren.core.dao.BaseEntity;

import java.nio.charset.StandardCharsets;

import javax.persistence.Id;
import javax.persistence.Table;
import javax.persistence.Transient;

import org.apache.commons.lang3.StringUtils;

/**
 * 脚本
 */
@Table(name = "ZINO_PF_SCRIPT")
public class ScriptEntity implements BaseEntity {
	/** 主键 */
	private String id;	
	/** 脚本内容 */
	private byte[] scriptContent;

	@Transient
	private String scriptContentStr;

	@Id
	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public byte[] getScriptContent() {
		return scriptContent;
	}

	public void setScriptContent(byte[] scriptContent) {
		this.scriptContent = scriptContent;
	}

	public String getScriptContentStr() {
		if (this.scriptContent != null)
			return new String(this.scriptContent, StandardCharsets.UTF_8);
		else
			return null;
	}

	public void setScriptContentStr(String scriptContentStr) {
		this.scriptContentStr = scriptContentStr;
		if (StringUtils.isNoneBlank(scriptContentStr)) {
			this.setScriptContent(scriptContentStr.getBytes(StandardCharsets.UTF_8));
		}
	}
}
