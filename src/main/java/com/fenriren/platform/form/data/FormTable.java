package com.fenriren.platform.form.data;

import java.util.Map;

import org.apache.commons.collections.map.CaseInsensitiveMap;

/**
 * 一张表单表的一行数据：表名及字段值，字段名不区分大小写
 */
public class FormTable {
	private String table;
	private Map<String, Object> fields = new CaseInsensitiveMap();

	public String getTable() {
		return table;
	}

	public void setTable(String table) {
		this.table = table;
	}

	public Map<String, Object> getFields() {
		return fields;
	}

	/**
	 * JSON绑定的字段在此转为不区分大小写的Map
	 */
	public void setFields(Map<String, Object> fields) {
		// The copy hides a caller's later changes; keys differing only in case collapse into one
		// entry. Null gives an empty map.
		this.fields = fields == null ? new CaseInsensitiveMap() : new CaseInsensitiveMap(fields);
	}

	public Object getField(String name) {
		return fields.get(name);
	}

	public String getStrField(String name) {
		return getStrField(name, null);
	}

	public String getStrField(String name, String defaultValue) {
		Object value = fields.get(name);
		// Any non-null value is returned through toString.
		return value == null ? defaultValue : value.toString();
	}

	public void addField(String name, Object value) {
		fields.put(name, value);
	}
}
