package com.fenriren.platform.form.data;

/**
 * 表单字段：列名、值及其jdbcType，映射语句以#{form.列名.value}取值
 */
public class FormField {
	private String fieldName;
	private Object value;
	private String fieldType;

	/**
	 * No setters: name, value and type are fixed at construction.
	 */
	public FormField(String fieldName, Object value, String fieldType) {
		this.fieldName = fieldName;
		this.value = value;
		this.fieldType = fieldType;
	}

	public String getFieldName() {
		return fieldName;
	}

	public Object getValue() {
		return value;
	}

	public String getFieldType() {
		return fieldType;
	}
}
