/*
 * Button record mapped to table ZINO_PF_OPTBTN through javax.persistence annotations, made of
 * plain fields with getters and setters. optAuthId links it to an OptAuthEntity. OptBtnService
 * upper-cases optAuthCode and fills indexValue with the creation time in milliseconds for new
 * buttons.
 */
package com.fenriren.platform.optBtn;

import com.fenriren.core.dao.BaseEntity;

import javax.persistence.Id;
import javax.persistence.Table;

/**
 * 功能按钮
 */
@Table(name="ZINO_PF_OPTBTN")
public class OptBtnEntity implements BaseEntity {

	private String id;
	//按钮名称
	private String title;
	//样式
	private String iconCls;
	//所属功能
	private String funcPointId;
	//操作权限ID
	private String optAuthId;
	//操作编码(当与操作权限关联时，同步到操作权限表中)
	private String optAuthCode;
	//排序值
	private Long indexValue;
	//执行JS
	private String exeScript;
	
	@Override
	@Id
	public String getId(){
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getIconCls() {
		return iconCls;
	}

	public void setIconCls(String iconCls) {
		this.iconCls = iconCls;
	}

	public String getFuncPointId() {
		return funcPointId;
	}

	public void setFuncPointId(String funcPointId) {
		this.funcPointId = funcPointId;
	}

	public String getOptAuthId() {
		return optAuthId;
	}

	public void setOptAuthId(String optAuthId) {
		this.optAuthId = optAuthId;
	}

	public Long getIndexValue() {
		return indexValue;
	}

	public void setIndexValue(Long indexValue) {
		this.indexValue = indexValue;
	}

	public String getExeScript() {
		return exeScript;
	}

	public void setExeScript(String exeScript) {
		this.exeScript = exeScript;
	}

	public String getOptAuthCode() {
		return optAuthCode;
	}

	public void setOptAuthCode(String optAuthCode) {
		this.optAuthCode = optAuthCode;
	}
}
