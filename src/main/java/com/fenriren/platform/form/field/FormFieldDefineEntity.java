/*
 * Persistent definition of one form field, mapped by @Table to ZINO_FRM_FIELD_DEF, keyed through
 * the @Id on getId and tied to its form table by tableId. The static constants are the integer
 * codes stored in the flag and choice fields. Those fields are boxed Integers, so null is possible
 * and is distinct from every code. FormFieldDefineService upper-cases originalName, builds the
 * physical column name from it and passes the whole entity on for column conversion.
 */
package com.fenriren.platform.form.field;

import com.fenriren.core.dao.BaseEntity;

import javax.persistence.Id;
import javax.persistence.Table;

@Table( name="ZINO_FRM_FIELD_DEF")
public class FormFieldDefineEntity implements BaseEntity{
	/**
	 * Codes for isRequired: 0 optional, 1 required.
	 */
	public final static int IS_REQUIRED_NO = 0;
	public final static int IS_REQUIRED_YES = 1;
	
	/**
	 * Codes for valueFrom, numbered from 0.
	 */
	public final static int VALUE_FROM_TABLE = 0;
	public final static int VALUE_FROM_SCRIPT = 1;
	public final static int VALUE_FROM_NUMBER = 2;

	/**
	 * Codes for controlType; they run from 1 to 12, so 0 is not a defined control.
	 */
	public final static int CONTROL_TYPE_SINGLE_TEXT = 1;
	public final static int CONTROL_TYPE_MULTI_TEXT = 2;
	public final static int CONTROL_TYPE_DICTIONARY = 3;
	public final static int CONTROL_TYPE_USER_SELECTOR1 = 4;
	public final static int CONTROL_TYPE_ORG_SELECTOR = 5;
	public final static int CONTROL_TYPE_FILE_UPLOAD = 6;
	public final static int CONTROL_TYPE_RICH_TEXT = 7;
	public final static int CONTROL_TYPE_DROPDOWN_LIST = 8;
	public final static int CONTROL_TYPE_CHKBOX = 9;
	public final static int CONTROL_TYPE_RADIO = 10;
	public final static int CONTROL_TYPE_DATE = 11;
	public final static int CONTROL_TYPE_DATETIME = 12;
	
	/**
	 * Codes for isHidden: 0 shown, 1 hidden.
	 */
	public final static int IS_HIDDEN_NO = 0;
	public final static int IS_HIDDEN_YES = 1;
	
	/**
	 * Codes for isDeleted; the service's delete path removes the row by id and does not set this
	 * flag.
	 */
	public final static int IS_DELETED_NO = 0;
	public final static int IS_DELETED_YES = 1;
	
	/**
	 * Codes for isFlowvar: 0 no, 1 yes.
	 */
	public final static int IS_FLOWVAR_NO = 0;
	public final static int IS_FLOWVAR_YES = 1;
	
	
	
	private String id;
	/**
	 * Id of the owning form table definition; the service loads that table to decide whether a
	 * physical column must also be changed.
	 */
	private String tableId;
	private String fieldName;
	/**
	 * On save the service upper-cases this name and requires it to match \w+; with the F_ prefix
	 * it names the physical column, so "amount" becomes column F_AMOUNT.
	 */
	private String originalName;
	private String fieldType;
	private Integer isRequired;
	/**
	 * These lengths are Long with no initial value, so they stay null until set.
	 */
	private Long charLen;
	private Long intLen;
	private Long decimalLen;
	private String dateFormat;
	private String dateTimeFormat;
	private Integer sn;
	
	private Integer valueFrom;
	private Integer controlType;
	private Integer isHidden;
	/**
	 * Unlike the other Integer flags, isDefaultTime has no code constants declared.
	 */
	private Integer isDefaultTime;
	private Integer isDeleted;
	private Integer isFlowvar;
	private String serialNum;
	private String defaultVal;
	private String dataDicCode;
	
	private String options;
	private String ctlProperty;
	private String remark;
	
	
	/**
	 * The key annotation sits on the getter, which makes id the mapped key; a blank id makes the
	 * service treat a save as adding a new column.
	 */
	@Id
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getTableId() {
		return tableId;
	}
	public void setTableId(String tableId) {
		this.tableId = tableId;
	}
	public String getFieldName() {
		return fieldName;
	}
	public void setFieldName(String fieldName) {
		this.fieldName = fieldName;
	}
	public String getFieldType() {
		return fieldType;
	}
	public void setFieldType(String fieldType) {
		this.fieldType = fieldType;
	}
	public Integer getIsRequired() {
		return isRequired;
	}
	public void setIsRequired(Integer isRequired) {
		this.isRequired = isRequired;
	}
	public Long getCharLen() {
		return charLen;
	}
	public void setCharLen(Long charLen) {
		this.charLen = charLen;
	}
	public Long getIntLen() {
		return intLen;
	}
	public void setIntLen(Long intLen) {
		this.intLen = intLen;
	}
	public Long getDecimalLen() {
		return decimalLen;
	}
	public void setDecimalLen(Long decimalLen) {
		this.decimalLen = decimalLen;
	}
	public String getOriginalName() {
		return originalName;
	}
	public void setOriginalName(String originalName) {
		this.originalName = originalName;
	}
	public Integer getSn() {
		return sn;
	}
	public void setSn(Integer sn) {
		this.sn = sn;
	}
	public Integer getValueFrom() {
		return valueFrom;
	}
	public void setValueFrom(Integer valueFrom) {
		this.valueFrom = valueFrom;
	}
	public Integer getControlType() {
		return controlType;
	}
	public void setControlType(Integer controlType) {
		this.controlType = controlType;
	}
	
	public Integer getIsHidden() {
		return isHidden;
	}
	public void setIsHidden(Integer isHidden) {
		this.isHidden = isHidden;
	}
	public Integer getIsDeleted() {
		return isDeleted;
	}
	public void setIsDeleted(Integer isDeleted) {
		this.isDeleted = isDeleted;
	}
	public Integer getIsFlowvar() {
		return isFlowvar;
	}
	public void setIsFlowvar(Integer isFlowvar) {
		this.isFlowvar = isFlowvar;
	}
	public String getSerialNum() {
		return serialNum;
	}
	public void setSerialNum(String serialNum) {
		this.serialNum = serialNum;
	}
	public String getOptions() {
		return options;
	}
	public void setOptions(String options) {
		this.options = options;
	}
	public String getCtlProperty() {
		return ctlProperty;
	}
	public void setCtlProperty(String ctlProperty) {
		this.ctlProperty = ctlProperty;
	}
	public String getRemark() {
		return remark;
	}
	public void setRemark(String remark) {
		this.remark = remark;
	}
	public String getDateFormat() {
		return dateFormat;
	}
	public void setDateFormat(String dateFormat) {
		this.dateFormat = dateFormat;
	}
	public String getDateTimeFormat() {
		return dateTimeFormat;
	}
	public void setDateTimeFormat(String dateTimeFormat) {
		this.dateTimeFormat = dateTimeFormat;
	}
	public String getDefaultVal() {
		return defaultVal;
	}
	public void setDefaultVal(String defaultVal) {
		this.defaultVal = defaultVal;
	}
	public String getDataDicCode() {
		return dataDicCode;
	}
	public void setDataDicCode(String dataDicCode) {
		this.dataDicCode = dataDicCode;
	}
	public Integer getIsDefaultTime() {
		return isDefaultTime;
	}
	public void setIsDefaultTime(Integer isDefaultTime) {
		this.isDefaultTime = isDefaultTime;
	}
	
}
