/*
 * Saves, reads and deletes form data rows in database tables named "W_" plus the form table name,
 * with field columns named "F_" plus each defined field's original name. Table and field
 * definitions come from the define services. Each save fills a case-insensitive map of FormField
 * values, including audit columns and a generated GUID key, and passes it to FormDataMapper. When
 * saving a whole FormData, main tables go first, so their IDs can be copied into the REFID of the
 * sub tables that name them.
 */
package com.fenriren.platform.form.data;

import com.fenriren.core.dao.KeyGenerator;
import com.fenriren.core.dao.imp.GUIDKeyGenerator;
import com.fenriren.core.utils.JsonUtils;
import com.fenriren.mybatis.mapper.form.FormDataMapper;
import com.fenriren.platform.form.field.FormFieldDefineEntity;
import com.fenriren.platform.form.field.FormFieldDefineService;
import com.fenriren.platform.form.table.FormTableDefineEntity;
import com.fenriren.platform.form.table.FormTableDefineService;
import com.fenriren.platform.security.SessionUserUtils;
import com.fenriren.platform.user.UserEntity;

import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.map.CaseInsensitiveMap;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service("formDataService")
public class FormDataService {
	static Logger logger = LoggerFactory.getLogger(FormDataService.class);
	@Autowired
	private FormTableDefineService formTableDefineService;
	@Autowired
	private FormFieldDefineService formFieldDefineService;
	@Autowired
	private FormDataMapper formDataMapper;

	private static final KeyGenerator keyGenerator = new GUIDKeyGenerator();
	
	/**
	 * Deserializes the submission JSON into FormData; both lists start empty, so a document
	 * without main or sub still iterates safely.
	 */
	public FormData parseFromJsonStr(String jsonStr){
		logger.debug("解析JSON:" + jsonStr);
		FormData result = JsonUtils.converObjectFromJson(jsonStr, FormData.class);
		for (FormTable table : result.getMain()) {
			table.setFields(table.getFields());
		}
		for (FormTable table : result.getSub()) {
			table.setFields(table.getFields());
		}
		return result;
	}

	/**
	 * Main rows are saved before sub rows because saving assigns each main FormTable its ID, which
	 * the sub loop then reads. Main tables are keyed case-insensitively by name.
	 */
	public void saveFormData(FormData formData){
		Map<String,FormTable> mainFormTables = new CaseInsensitiveMap();
		for(FormTable formTable : formData.getMain()){
			FormTableDefineEntity tableDef = formTableDefineService.findByTableWithFields(formTable.getTable());
			mainFormTables.put(formTable.getTable(), formTable);
			saveFormData(tableDef, formTable);
		}	
		for(FormTable formTable : formData.getSub()){
			FormTableDefineEntity tableDef = formTableDefineService.findByTableWithFields(formTable.getTable());
			String mainTableName = tableDef.getMainTableName();
			FormTable mainFormTable = mainFormTables.get(mainTableName);
			// link the sub table row to the ID of its already saved main table row
			if(mainFormTable != null){
				formTable.addField("REFID", mainFormTable.getFields().get("ID"));
			}
			saveFormData(tableDef, formTable);
		}	
	}
	/**
	 * Wraps the result so callers can read columns in any letter case; returns null when no row
	 * matches.
	 */
	public Map selectById(String tableName,String id){
		checkTableDefined(tableName);
		Map result = formDataMapper.selectById("W_"+tableName,id);
		if(result != null){
			return new CaseInsensitiveMap(result);
		}else{
			return null;
		}
	}
	public void deleteById(String tableName,String id){
		checkTableDefined(tableName);
		formDataMapper.deleteById("W_"+tableName,id);
	}
	/**
	 * Deletes one id at a time, repeating the table check for each; an empty array does nothing.
	 */
	public void deleteByIds(String tableName,String[] ids){
		for(String id : ids){
			deleteById(tableName,id);
		}
	}
	/**
	 * Inserts when the row has no ID and updates by ID otherwise; newly set values (ID, MOD_TIME,
	 * user and org) are also written back into formTable.
	 */
	public void saveFormData(FormTableDefineEntity tableDef, FormTable formTable) {
		checkTableDefined(formTable.getTable());
		List<FormFieldDefineEntity> fieldDefs = tableDef.getFields();
		Map<String,FormField> form = new CaseInsensitiveMap();
		// A missing isMain is stored as 0, so the table is treated as a sub table.
		if (tableDef.getIsMain() == null) {
			tableDef.setIsMain(0);
		}
		for(FormFieldDefineEntity formFieldDef : fieldDefs){
			// The map key and fieldName are both the prefixed column name, which the mapper
			// placeholders rely on; the value is read by the unprefixed name.
			String fieldName  = "F_"+formFieldDef.getOriginalName();
			form.put(fieldName,new FormField(fieldName,formTable.getField(formFieldDef.getOriginalName()),fieldTypeToJdbcType(formFieldDef.getFieldType()) )); 
		}
		// Sub table rows always carry a REFID column, even when its value is null.
		if(tableDef.getIsMain() == 0){
			String value = formTable.getStrField("REFID");
			formTable.addField("REFID", value);
			form.put("REFID", new FormField("REFID",value,fieldTypeToJdbcType("varchar") ));
		}
		if(tableDef.getIsMain() == 1){
			// Flow ids are added only when non-blank, so an update never overwrites them with
			// empty values.
			String value = formTable.getStrField("flowRunId_");
			if(StringUtils.isNoneBlank(value)){
				formTable.addField("flowRunId_", value);
				form.put("flowRunId_", new FormField("flowRunId_",value,fieldTypeToJdbcType("varchar") ));
			}
			value = formTable.getStrField("flowDefId_");
			if(StringUtils.isNoneBlank(value)){
				formTable.addField("flowDefId_", value);
				form.put("flowDefId_", new FormField("flowDefId_",value,fieldTypeToJdbcType("varchar") ));
			}
		}
		// Without a session user, no user or org columns are written.
		UserEntity user = SessionUserUtils.getCurrendUser();
		if(user != null){
			formTable.addField("mod_UserId_",user.getId());
			form.put("mod_UserId_", new FormField("mod_UserId_",user.getId(),fieldTypeToJdbcType("varchar") ));
			formTable.addField("mod_OrgId_", user.getCurrentOrg().getId());
			form.put("mod_OrgId_", new FormField("mod_OrgId_",user.getCurrentOrg().getId(),fieldTypeToJdbcType("varchar") ));
		}		
		// The modification time is reset on every save.
		Date modTime = Calendar.getInstance().getTime();
		formTable.addField("MOD_TIME",modTime);
		form.put("MOD_TIME", new FormField("MOD_TIME",modTime,fieldTypeToJdbcType("dateTime") ));
		String id = formTable.getStrField("ID",null);
		// A blank or absent ID means a new row, keyed by a fresh GUID; currentUserId_ and
		// currentOrgId_ are set only here, on insert.
		if(StringUtils.isBlank(id)){
			id  = keyGenerator.getNextKeyId();
			formTable.addField("ID",id);
			form.put("ID", new FormField("ID",id,fieldTypeToJdbcType("varchar") ));
			if(user != null){
				formTable.addField("currentUserId_",user.getId());
				form.put("currentUserId_", new FormField("currentUserId_",user.getId(),fieldTypeToJdbcType("varchar") ));
				formTable.addField("currentOrgId_",user.getCurrentOrg().getId());
				form.put("currentOrgId_", new FormField("currentOrgId_",user.getCurrentOrg().getId(),fieldTypeToJdbcType("varchar") ));
			}
			formDataMapper.insert("W_"+formTable.getTable(),form);
		}else{
			formTable.addField("ID",id);
			form.put("ID", new FormField("ID",id,fieldTypeToJdbcType("varchar") ));
			formDataMapper.updateByPrimaryKey("W_"+formTable.getTable(),form);
		}



	}

	/**
	 * Throws IllegalArgumentException when the name is blank or has no table definition.
	 */
	private void checkTableDefined(String tableName) {
		if (StringUtils.isBlank(tableName) || formTableDefineService.findByTableWithFields(tableName) == null) {
			throw new IllegalArgumentException("Unknown form table: " + tableName);
		}
	}

	/**
	 * Maps a field type to a MyBatis jdbcType name; e.g. "int" and "number" both give NUMERIC, and
	 * an unlisted type such as "text" gives VARCHAR. A null type throws NullPointerException from
	 * the string switch.
	 */
	private String fieldTypeToJdbcType(String fieldType) {
		String jdbcType =null;
		switch(fieldType){
			case "varchar":
				jdbcType = "VARCHAR";
				break;
			case "int":
			case "number":
				jdbcType = "NUMERIC";
				break;
			case "date":
				jdbcType = "DATE";
				break;
			case "dateTime":
				jdbcType = "TIMESTAMP";
				break;
			case "blob":
				jdbcType = "BLOB";
				break;
			case "clob":
				jdbcType = "CLOB";
				break;
			default:
				jdbcType = "VARCHAR";
		}
		return jdbcType;
	}
}
