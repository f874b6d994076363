package com.fenriren.core.dao;

/**
 * 表格查询条件：字段名及其值，语句中以#{字段名.value}取值
 */
public class GridFilterBean {
	private String field;
	private String value;

	/**
	 * The no-arg constructor and setters keep this a plain JavaBean.
	 */
	public GridFilterBean() {
	}

	public GridFilterBean(String field, String value) {
		this.field = field;
		this.value = value;
	}

	public String getField() {
		return field;
	}

	public void setField(String field) {
		this.field = field;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}
}
