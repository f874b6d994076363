package com.fenriren.platform.form.table;

import com.fenriren.core.dao.BaseEntity;
import com.fenriren.platform.form.field.FormFieldDefineEntity;

import java.util.List;

import javax.persistence.Id;
import javax.persistence.Table;
import javax.persistence.Transient;

/**
 * 表单表定义，物理表名为"W_"+tableName
 */
@Table(name = "ZINO_FRM_TABLE_DEF")
public class FormTableDefineEntity implements BaseEntity {
	/** 主键 */
	private String id;
	/** 表名(大写) */
	private String tableName;
	/** 表说明 */
	private String tableDesc;
	/** 是否主表：1主表，0子表 */
	private Integer isMain;
	/** 子表所属主表id */
	private String mainTableId;
	/** 是否已生成物理表：1已生成 */
	private Integer hasBuilt;
	/** 字段定义 */
	@Transient
	private List<FormFieldDefineEntity> fields;
	/** 主表表名 */
	@Transient
	private String mainTableName;

	@Id
	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTableName() {
		return tableName;
	}

	public void setTableName(String tableName) {
		this.tableName = tableName;
	}

	public String getTableDesc() {
		return tableDesc;
	}

	public void setTableDesc(String tableDesc) {
		this.tableDesc = tableDesc;
	}

	public Integer getIsMain() {
		return isMain;
	}

	public void setIsMain(Integer isMain) {
		this.isMain = isMain;
	}

	public String getMainTableId() {
		return mainTableId;
	}

	public void setMainTableId(String mainTableId) {
		this.mainTableId = mainTableId;
	}

	/**
	 * Integer flags: null means unset, so save leaves the stored value unchanged.
	 */
	public Integer getHasBuilt() {
		return hasBuilt;
	}

	public void setHasBuilt(Integer hasBuilt) {
		this.hasBuilt = hasBuilt;
	}

	public List<FormFieldDefineEntity> getFields() {
		return fields;
	}

	public void setFields(List<FormFieldDefineEntity> fields) {
		this.fields = fields;
	}

	public String getMainTableName() {
		return mainTableName;
	}

	public void setMainTableName(String mainTableName) {
		this.mainTableName = mainTableName;
	}
}
