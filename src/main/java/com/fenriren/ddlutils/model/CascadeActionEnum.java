package com.fenriren.ddlutils.model;

/**
 * 外键级联动作
 */
public enum CascadeActionEnum {
	/**
	 * MariaDbGeneratorTableDao writes CASCADE as CASCADE and NONE as NO ACTION.
	 */
	CASCADE, NONE
}
