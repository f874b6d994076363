package com.fenriren.core.dao.model;

/**
 * 物理字段模型。类型为varchar、int、number、date、dateTime、blob、clob之一
 */
public class ColumnModel {
	private String name;
	private String columnType;
	/**
	 * 0 means the MariaDB defaults: 255 for charLen, 18 for intLen.
	 */
	private long charLen;
	private long intLen;
	/**
	 * The scale; it is added to intLen to give the precision.
	 */
	private long decimalLen;
	/**
	 * Columns are nullable unless set otherwise.
	 */
	private boolean isNull = true;
	/**
	 * Used only for date and dateTime columns.
	 */
	private boolean defaultTime;
	private String defaultValue;
	private String comment;
	/**
	 * Every column with isPk set joins one composite primary key.
	 */
	private boolean isPk;
	private boolean isFk;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getColumnType() {
		return columnType;
	}

	public void setColumnType(String columnType) {
		this.columnType = columnType;
	}

	public long getCharLen() {
		return charLen;
	}

	public void setCharLen(long charLen) {
		this.charLen = charLen;
	}

	public long getIntLen() {
		return intLen;
	}

	public void setIntLen(long intLen) {
		this.intLen = intLen;
	}

	public long getDecimalLen() {
		return decimalLen;
	}

	public void setDecimalLen(long decimalLen) {
		this.decimalLen = decimalLen;
	}

	public boolean getIsNull() {
		return isNull;
	}

	public void setIsNull(boolean isNull) {
		this.isNull = isNull;
	}

	public boolean getDefaultTime() {
		return defaultTime;
	}

	public void setDefaultTime(boolean defaultTime) {
		this.defaultTime = defaultTime;
	}

	public String getDefaultValue() {
		return defaultValue;
	}

	public void setDefaultValue(String defaultValue) {
		this.defaultValue = defaultValue;
	}

	public String getComment() {
		return comment;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	public boolean getIsPk() {
		return isPk;
	}

	public void setIsPk(boolean isPk) {
		this.isPk = isPk;
	}

	public void setIsFk(boolean isFk) {
		this.isFk = isFk;
	}
}
