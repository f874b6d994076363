/*
 * Builds the SQL text for the mapper's insert and update calls with MyBatis's SQL builder. Each
 * form map entry becomes one column, bound as a placeholder that MyBatis fills from the same form
 * map when it runs the statement.
 */
package com.fenriren.platform.form.mapper;

import com.fenriren.platform.form.data.FormField;

import java.util.HashMap;
import java.util.Map;

import org.apache.ibatis.jdbc.SQL;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FormDataMapperImp {

    static Logger logger = LoggerFactory.getLogger(FormDataMapperImp.class);

    public String insert(HashMap<String, Object> args) {
        String tableName = (String) args.get("tableName");
        Map<String, FormField> formTable = (Map<String, FormField>) args.get("form");
        SQL sql = new SQL();
        sql.INSERT_INTO(tableName);
        formTable.entrySet().stream().forEach(
                entry -> sql.VALUES(entry.getKey(), "#{form." + entry.getValue().getFieldName() + ".value,jdbcType=" + entry.getValue().getFieldType() + "}"));
        String result = sql.toString();
        logger.debug(result);
        return result;
    }

    public String updateByPrimaryKey(HashMap<String, Object> args) {
        String tableName = (String) args.get("tableName");
        Map<String, FormField> formTable = (Map<String, FormField>) args.get("form");
        SQL sql = new SQL();
        sql.UPDATE(tableName);
        formTable.entrySet().stream().forEach(
                entry -> sql.SET(entry.getKey() + "=" + "#{form." + entry.getValue().getFieldName() + ".value,jdbcType=" + entry.getValue().getFieldType() + "}"));
        // The form map needs an entry keyed "id"; without it idField is null and building the
        // WHERE clause throws NullPointerException. The id column also appears among the SET
        // assignments above.
        FormField idField = formTable.get("id");
        sql.WHERE("id=#{form." + idField.getFieldName() + ".value,jdbcType=" + idField.getFieldType() + "}");
        String result = sql.toString();
        logger.debug(result);
        return result;
    }
}
