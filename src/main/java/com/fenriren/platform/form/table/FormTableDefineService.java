/*
 * Keeps definition records for user-defined form tables and turns them into physical database
 * tables named with the prefix "W_" before the definition's name. Saving uppercases the name; for
 * a built definition it also renames the physical table and updates its comment. Deleting drops
 * the physical table when the definition is built. Building maps a definition and its field
 * definitions to a TableModel through convertTableModelByFormTable and
 * convertFieldModelByFormField. It then recreates the table, links a non-main table to its main
 * table with a foreign key, and marks the record as built. The hasBuilt flag, where 1 means built,
 * decides the rename, drop and build behaviour across methods.
 */
package com.fenriren.platform.form.table;

import com.fenriren.core.dao.EntityDao;
import com.fenriren.core.dao.GeneratorTableDao;
import com.fenriren.core.dao.GridFilterBean;
import com.fenriren.core.dao.PageRequestInfo;
import com.fenriren.core.dao.model.ColumnModel;
import com.fenriren.core.dao.model.TableModel;
import com.fenriren.ddlutils.model.CascadeActionEnum;
import com.fenriren.platform.form.field.FormFieldDefineEntity;
import com.fenriren.platform.form.field.FormFieldDefineService;

import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * The int constants below are the columnType codes that convertFieldModelByFormField switches on.
 * Each code yields one fixed system column, except COLUMN_TYPE_DEFINE, which copies a field
 * definition.
 */
@Service("formTableDefineService")
public class FormTableDefineService {

	/** 主键 **/
	public static final int COLUMN_TYPE_PK = 1;

	/** 自定义字段 **/
	public static final int COLUMN_TYPE_DEFINE = 2;

	/** 外键 **/
	public static final int COLUMN_TYPE_FK = 3;

	/** 用户字段 **/
	public static final int COLUMN_TYPE_USER = 4;

	/** 流程运行ID字段 **/
	public static final int COLUMN_TYPE_PROCESS_RUN = 5;

	/** 流程定义ID**/
	public static final int COLUMN_TYPE_PROCESS_DEFINE_ID = 6;
	
	/** 创建时间 **/
	public static final int COLUMN_TYPE_CREATE_TIME = 7;
	
	/** 组织 **/
	public static final int COLUMN_TYPE_ORG = 8;
	
	/** 流程审批意见表id **/
	public static final int COLUMN_TYPE_TASK_OPINIONID_ID = 9;

	/** 子表操作记录id **/
	public static final int COLUMN_TYPE_SUBTABLE_OPERATE_ID = 10;
	
	/** 修改人id **/
	public static final int COLUMN_TYPE_MOD_USER = 11;

	/** 修改组织id **/
	public static final int COLUMN_TYPE_MOD_ORG = 12;
	
	/** 修改时间 **/
	public static final int COLUMN_TYPE_MOD_TIME = 13;
	
	@Autowired
	private EntityDao entityDao;
	/**
	 * Supplies field definitions by table id, both for building and for findByTableWithFields.
	 */
	@Autowired
	public FormFieldDefineService formFieldDefineService;
	/**
	 * Runs the DDL work: existence check, rename, comment update, drop, create and foreign key.
	 */
	@Autowired
	private GeneratorTableDao generatorTableDao;
	
	public void saveTableDef(FormTableDefineEntity table) throws Exception{
		// The name is uppercased before any check, so "orders" and "ORDERS" both map to table
		// W_ORDERS; a null name throws NullPointerException.
		table.setTableName(table.getTableName().toUpperCase());
		// A non-blank id means an edit of an existing record; a null or blank id means a new
		// record.
		if(StringUtils.isNoneBlank(table.getId())){
			//编辑
			FormTableDefineEntity oldTable = findTableDefById(table.getId());
			// Only a built definition has a physical table to rename; edits to an unbuilt one just
			// update the record.
			if(oldTable.getHasBuilt()!=null && oldTable.getHasBuilt()==1){
				// Runs the "selectTheSameCount" statement with the edited entity; any match aborts
				// the save before the rename happens.
				int theSameCount = entityDao.selectForInt(FormTableDefineEntity.class, table, "selectTheSameCount");
				if(theSameCount>0)throw new RuntimeException("该表已存在");
				//更新物理表名
				generatorTableDao.updateTableName("W_"+table.getTableName(), "W_"+oldTable.getTableName());
				//更新物理表说明
				generatorTableDao.updateTableComment("W_"+table.getTableName(), table.getTableDesc());
			}
		}else{
			//新增
			if(generatorTableDao.isExistTable("W_"+table.getTableName()))throw new RuntimeException("该表已存在");
		}
		// Reached for both new and edited records once the checks pass. For a new record, the
		// duplicate check looks at physical tables, not at definition records.
		entityDao.save(table);
	}

	public FormTableDefineEntity findTableDefById(String id){
		// Looks up by primary key. The callers in this class use the result without a null check,
		// so an unknown id leads to a NullPointerException.
		return entityDao.selectOne(FormTableDefineEntity.class, id,"selectFormTableDefineEntity");
	}
	
	public List<FormTableDefineEntity> queryTableDef(PageRequestInfo pageRequestInfo){
		// The request's filter rules become the query parameter map, while pageRequestInfo
		// controls the page.
		Map<String, GridFilterBean> map = pageRequestInfo.getFilterRuleMap();
		return entityDao.selectByPage(FormTableDefineEntity.class, map, "selectTableDefs", pageRequestInfo);
	}
	
	public List<FormTableDefineEntity> queryValidMainTable(PageRequestInfo pageRequestInfo){
		Map<String, GridFilterBean> map = pageRequestInfo.getFilterRuleMap();
		// Paged the same way as queryTableDef, but runs the "selectValidMainTables" statement.
		return entityDao.selectByPage(FormTableDefineEntity.class, map, "selectValidMainTables", pageRequestInfo);
	}
	
	public void delTableDefById(String id){
		FormTableDefineEntity table = findTableDefById(id);
		// The physical table is dropped first, and the record is deleted only if the drop does not
		// throw.
		if(table.getHasBuilt()!=null && table.getHasBuilt()==1){
			generatorTableDao.dropTable("W_"+table.getTableName());
		}
		entityDao.deleteById(FormTableDefineEntity.class, id);
	}
	
	public void delTableDefs(String[] ids){
		// Ids are deleted one at a time; an exception stops the loop, so later ids are not
		// attempted.
		for(String id : ids){
			delTableDefById(id);
		}
	}
	
	public void buildFormTable(String tableId) throws Exception{
		FormTableDefineEntity table = findTableDefById(tableId);
		// A null hasBuilt is treated as 0 (not built), which keeps the Integer comparison below
		// from failing on unboxing.
		if(table.getHasBuilt()==null)table.setHasBuilt(0);
		if(table.getHasBuilt()==1){
			//文件表已创建
			return;
		}
		// The fields are attached because the entity overload turns table.getFields() into columns
		// and iterates it without a null check.
		List<FormFieldDefineEntity> fieldList = formFieldDefineService.queryFieldDefByTableId(tableId);
		table.setFields(fieldList);
		buildFormTable(table);
	}
	
	/**
	 * 根据编辑的流程文件表构建文件表
	 * @param table
	 */
	public void buildFormTable(FormTableDefineEntity table)throws Exception{
		// The same defaults are set here because this public overload can receive an entity that
		// was not loaded through the id overload.
		if(table.getHasBuilt()==null)table.setHasBuilt(0);
		if(table.getIsMain() == null){
			table.setIsMain(0);
		}
		if(table.getHasBuilt()==1){
			//文件表已创建
			return;
		}
		
		TableModel tableModel = convertTableModelByFormTable(table);
		// Any table already present under the W_ name is dropped before creation, so its data is
		// lost on a rebuild.
		generatorTableDao.dropTable(tableModel.getName());
		this.generatorTableDao.createTable(tableModel);
		
		if(table.getIsMain() == null){
			table.setIsMain(0);
		}
		// isMain 0 marks a child table. For a child ITEM with main table ORDER, this adds
		// FK_W_ITEM linking W_ITEM.REFID and W_ORDER.ID, with CASCADE and NONE as the actions
		// passed.
		if(table.getIsMain() == 0){
			String mainTableId = table.getMainTableId();
			FormTableDefineEntity mainTable = findTableDefById(mainTableId);
			this.generatorTableDao.addForeignKey("FK_W_" + table.getTableName(), "W_"+mainTable.getTableName(), "W_"+table.getTableName(), "ID", "REFID",
					CascadeActionEnum.CASCADE, CascadeActionEnum.NONE);
		}
		// The record is marked as built only after the create and foreign-key steps succeed.
		entityDao.updateByStatment(FormTableDefineEntity.class, table.getId(), "updateHasBuild");
	}
	
	/**
	 * The column order is fixed: ID, currentUserId_, currentOrgId_, CREATE_TIME, mod_UserId_,
	 * mod_OrgId_, MOD_TIME, then flowRunId_ and flowDefId_ for main tables, then the custom F_
	 * columns, then REFID for child tables. isMain and fields must be non-null here.
	 */
	public TableModel convertTableModelByFormTable(FormTableDefineEntity table){
		TableModel tableModel = new TableModel();
		tableModel.setName("W_"+table.getTableName());
		tableModel.setComment(table.getTableDesc());
		
		//header
		ColumnModel pkModel = convertFieldModelByFormField(null, COLUMN_TYPE_PK);//主键
		tableModel.addColumnModel(pkModel);
		//用户字段
		ColumnModel userColumnModel =  convertFieldModelByFormField(null, COLUMN_TYPE_USER);
		tableModel.addColumnModel(userColumnModel);
		// 组织字段
		ColumnModel orgColumnModel =  convertFieldModelByFormField(null, COLUMN_TYPE_ORG);
		tableModel.addColumnModel(orgColumnModel);	
		
		//创建时间
		ColumnModel createTimeColumnModel =  convertFieldModelByFormField(null, COLUMN_TYPE_CREATE_TIME);
		tableModel.addColumnModel(createTimeColumnModel);
		// 修改人、修改组织、修改时间字段
		ColumnModel modModel =  convertFieldModelByFormField(null, COLUMN_TYPE_MOD_USER);
		tableModel.addColumnModel(modModel);	
		modModel =  convertFieldModelByFormField(null, COLUMN_TYPE_MOD_ORG);
		tableModel.addColumnModel(modModel);	
		modModel =  convertFieldModelByFormField(null, COLUMN_TYPE_MOD_TIME);
		tableModel.addColumnModel(modModel);
		if(table.getIsMain() == 1){
			//流程ID字段
			ColumnModel runColumnModel =  convertFieldModelByFormField(null, COLUMN_TYPE_PROCESS_RUN);
			tableModel.addColumnModel(runColumnModel);
			//流程定义ID字段
			ColumnModel defColumnModel =  convertFieldModelByFormField(null, COLUMN_TYPE_PROCESS_DEFINE_ID);
			tableModel.addColumnModel(defColumnModel);
		}
		
		//content
		List<FormFieldDefineEntity> fieldList = table.getFields();
		for(FormFieldDefineEntity field : fieldList){
			// Trims the caller's field entity in place; the trimmed name becomes the column
			// comment.
			field.setFieldName(StringUtils.trim(field.getFieldName()));
			ColumnModel columnModel = convertFieldModelByFormField(field, COLUMN_TYPE_DEFINE);
			tableModel.addColumnModel(columnModel);
		}
		//footer
		if(table.getIsMain() == 0){
			//外键
			ColumnModel fkModel = convertFieldModelByFormField(null, COLUMN_TYPE_FK);
			// REFID comes last and exists only on child tables; it holds the foreign key added in
			// buildFormTable.
			tableModel.addColumnModel(fkModel);
		}
		return tableModel;
	}
	
	/**
	 * 字段枚举
	 * @param field 类型为字段本身的传入实体
	 * @param columnType ：字段类型
	 * @return
	 */
	public ColumnModel convertFieldModelByFormField(FormFieldDefineEntity field,int columnType){
		// A new model is built per call; an unknown code falls to default and returns an empty
		// model.
		ColumnModel columnModel = new ColumnModel();
		switch (columnType) {
		case COLUMN_TYPE_PK: //主键
			// A 72-character varchar primary key; REFID uses the same type and length, so the key
			// columns match.
			columnModel.setName("ID");
			columnModel.setColumnType("varchar");
			columnModel.setCharLen(72);
			columnModel.setComment("主键");
			columnModel.setIsPk(true);
			columnModel.setIsNull(false);
			break;
		case COLUMN_TYPE_DEFINE://自定义
			// The column name uses originalName, not fieldName. For example, originalName "amount"
			// gives column F_amount.
			columnModel.setName("F_" + field.getOriginalName());
			columnModel.setColumnType(field.getFieldType());
			// Null lengths become 0, and the same holds for the two lines below.
			columnModel.setCharLen(field.getCharLen()!=null?field.getCharLen():0);
			columnModel.setIntLen(field.getIntLen()!=null?field.getIntLen():0);
			columnModel.setDecimalLen(field.getDecimalLen()!=null?field.getDecimalLen():0);
			// The column is nullable when isRequired is null or equals IS_REQUIRED_NO; any other
			// value makes it NOT NULL.
			columnModel.setIsNull(field.getIsRequired()!=null?field.getIsRequired()==FormFieldDefineEntity.IS_REQUIRED_NO:true);
			// Default time is set only when isDefaultTime is exactly 1; null gives false.
			columnModel.setDefaultTime(field.getIsDefaultTime()!=null?field.getIsDefaultTime()==1:false);
			columnModel.setDefaultValue(field.getDefaultVal());
			String commentStr="";
			// A blank field name leaves the comment as an empty string.
			if(StringUtils.isNoneBlank(field.getFieldName()))commentStr+=field.getFieldName();
			columnModel.setComment(commentStr);
			break;
		case COLUMN_TYPE_FK://外键
			columnModel.setName("REFID");
			columnModel.setColumnType("varchar");
			columnModel.setCharLen(72);
			columnModel.setComment("外键");
			columnModel.setIsFk(true);
			columnModel.setIsNull(false);
			break;
		case COLUMN_TYPE_USER://用户ID字段
			columnModel.setName("currentUserId_");
			columnModel.setColumnType("varchar");
			columnModel.setCharLen(72);
			columnModel.setComment("用户字段");
			columnModel.setIsFk(false);
			columnModel.setIsNull(true);
			break;
		case COLUMN_TYPE_PROCESS_RUN://流程ID字段
			columnModel.setName("flowRunId_");
			columnModel.setColumnType("varchar");
			columnModel.setCharLen(72);
			columnModel.setComment("流程RUN字段");
			columnModel.setIsFk(false);
			columnModel.setIsNull(true);
			break;
		case COLUMN_TYPE_PROCESS_DEFINE_ID: // 流程定义ID
			columnModel.setName("flowDefId_");
			columnModel.setColumnType("varchar");
			columnModel.setCharLen(72);
			columnModel.setComment("流程定义ID");
			columnModel.setIsFk(false);
			columnModel.setIsNull(true);
			break;	
		case COLUMN_TYPE_CREATE_TIME://创建时间
			columnModel.setName("CREATE_TIME");
			columnModel.setColumnType("dateTime");
			// CREATE_TIME gets a default of the current time, while MOD_TIME below does not.
			columnModel.setDefaultTime(true);
			columnModel.setComment("记录插入时间");
			columnModel.setIsFk(false);
			columnModel.setIsNull(true);
			break;
		case COLUMN_TYPE_ORG://组织字段
			columnModel.setName("currentOrgId_");
			columnModel.setColumnType("varchar");
			columnModel.setCharLen(72);
			columnModel.setComment("组织字段");
			columnModel.setIsFk(false);
			columnModel.setIsNull(true);
			break;
		case COLUMN_TYPE_TASK_OPINIONID_ID: //流程审批意见表id
			columnModel.setName("opinionId_");
			columnModel.setColumnType("varchar");
			columnModel.setCharLen(72);
			columnModel.setComment("流程审批意见表id");
			columnModel.setIsFk(false);
			columnModel.setIsNull(true);
			break;
		case COLUMN_TYPE_SUBTABLE_OPERATE_ID: //子表操作记录id
			columnModel.setName("OPERATEID_");
			columnModel.setColumnType("varchar");
			columnModel.setCharLen(72);
			columnModel.setComment("子表操作记录id");
			columnModel.setIsFk(false);
			columnModel.setIsNull(true);
			break;
		case COLUMN_TYPE_MOD_USER:// 修改人id
			columnModel.setName("mod_UserId_");
			columnModel.setColumnType("varchar");
			columnModel.setCharLen(72);
			columnModel.setComment("修改记录的用户id");
			columnModel.setIsFk(false);
			columnModel.setIsNull(true);
			break;
		case COLUMN_TYPE_MOD_ORG:// 修改的组织id
			columnModel.setName("mod_OrgId_");
			columnModel.setColumnType("varchar");
			columnModel.setCharLen(72);
			columnModel.setComment("修改记录的组织id");
			columnModel.setIsFk(false);
			columnModel.setIsNull(true);
			break;
		case COLUMN_TYPE_MOD_TIME://修改时间
			// No default is set, so MOD_TIME stays empty unless a value is written.
			columnModel.setName("MOD_TIME");
			columnModel.setColumnType("dateTime");
			columnModel.setComment("记录修改时间");
			columnModel.setIsFk(false);
			columnModel.setIsNull(true);
			break;
		default:
			break;
		}
		return columnModel;
	}

	/**
	 * 根据表名取得表定义
	 * @param tableName
	 * @return
	 */
	public FormTableDefineEntity findByTableWithFields(String tableName){
		// The name is lowercased before the "selectByTableName" lookup; a null tableName throws
		// NullPointerException.
		tableName = tableName.toLowerCase();
		FormTableDefineEntity table = entityDao.selectOne(FormTableDefineEntity.class, tableName, "selectByTableName");
		// Fields are attached only when a record with a non-blank id is found; otherwise the
		// result is null or an entity without fields.
		if(table!=null && StringUtils.isNoneBlank(table.getId())){
			List<FormFieldDefineEntity> fields = formFieldDefineService.queryFieldDefByTableId(table.getId());
			table.setFields(fields);
		}
		return table;
	}
}
