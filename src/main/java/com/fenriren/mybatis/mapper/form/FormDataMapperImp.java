/*
 * Builds the SQL text for the form mapper with the MyBatis SQL builder and logs each statement at
 * debug level. The table name and the form map or id come from the parameter map MyBatis passes
 * in. Column values stay as #{...} placeholders, which MyBatis then binds from those same
 * parameters.
 */
package com.fenriren.mybatis.mapper.form;

import com.fenriren.platform.form.data.FormField;

import java.util.HashMap;
import java.util.Map;

import org.apache.ibatis.jdbc.SQL;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FormDataMapperImp {
	static Logger logger = LoggerFactory.getLogger(FormDataMapperImp.class);
	public String insert(HashMap<String,Object> args) {
		String tableName = (String) args.get("tableName");
		@SuppressWarnings("unchecked")
		Map<String,FormField> formTable = (Map<String,FormField>) args.get("form");
		SQL sql = new SQL();
		sql.INSERT_INTO(tableName);
		// The map key becomes the column name, and the FormField supplies the placeholder path and
		// jdbcType; e.g. field F_AGE of type NUMERIC gives #{form.F_AGE.value,jdbcType=NUMERIC},
		// so fieldName must equal its own map key.
		formTable.entrySet().stream().forEach(entry -> sql.VALUES(entry.getKey(),
				"#{form." + entry.getValue().getFieldName() + ".value,jdbcType=" + entry.getValue().getFieldType() + "}"));
		String result = sql.toString();
		logger.debug(result);
		return result;
	}

	public String updateByPrimaryKey(HashMap<String,Object> args) {
		String tableName = (String) args.get("tableName");
		@SuppressWarnings("unchecked")
		Map<String,FormField> formTable = (Map<String,FormField>) args.get("form");
		SQL sql = new SQL();
		sql.UPDATE(tableName);
		formTable.entrySet().stream().forEach(entry -> sql.SET(
				entry.getKey() + "=#{form." + entry.getValue().getFieldName() + ".value,jdbcType=" + entry.getValue().getFieldType() + "}"));
		// The map must hold an id entry, which the caller stores as "ID" in a case-insensitive
		// map.
		FormField idField = formTable.get("id");
		sql.WHERE("id=#{form." + idField.getFieldName() + ".value,jdbcType=" + idField.getFieldType() + "}");
		String result = sql.toString();
		logger.debug(result);
		return result;
	}

	public String selectById(HashMap<String,Object> args){
		String tableName = (String) args.get("tableName");
		SQL sql = new SQL();
		sql.SELECT("*");
		sql.FROM(tableName);
		// #{id} binds the mapper's @Param("id") argument.
		sql.WHERE(" id=#{id}");
		String result = sql.toString();
		logger.debug(result);
		return result;
	}
	public String deleteById(HashMap<String,Object> args){
		String tableName = (String) args.get("tableName");
		SQL sql = new SQL();
		sql.DELETE_FROM(tableName);
		sql.WHERE(" id=#{id}");
		String result = sql.toString();
		logger.debug(result);
		return result;
	}

}
