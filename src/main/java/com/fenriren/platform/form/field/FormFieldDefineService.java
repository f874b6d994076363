/*
 * Checks and stores form field definitions, and keeps the physical table in step once the owning
 * form table has been built. A save upper-cases and checks the column name and rejects duplicates.
 * It then adds or alters column F_<originalName> in table W_<tableName> before storing the
 * definition, while a delete drops that column before removing the row. Every query is scoped to
 * one tableId.
 */
package com.fenriren.platform.form.field;

import com.fenriren.core.dao.EntityDao;
import com.fenriren.core.dao.GeneratorTableDao;
import com.fenriren.core.dao.GridFilterBean;
import com.fenriren.core.dao.PageRequestInfo;
import com.fenriren.core.dao.model.ColumnModel;
import com.fenriren.platform.form.table.FormTableDefineEntity;
import com.fenriren.platform.form.table.FormTableDefineService;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service("formFieldDefineService")
public class FormFieldDefineService {

	/**
	 * The whole string must be one or more word characters and is checked after upper-casing;
	 * USER_NAME passes, while USER-NAME and the empty string fail.
	 */
	private static final Pattern COLUMN_NAME_PATTERN = Pattern.compile("\\w+");

	@Autowired
	private EntityDao entityDao;
	@Autowired
	private GeneratorTableDao generatorTableDao;
	@Autowired
	private FormTableDefineService formTableDefineService;
	
	public void saveFieldDef(FormFieldDefineEntity field) throws Exception{
		// originalName must be non-null, and upper-casing it first means the stored name and the
		// duplicate check use one case.
		field.setOriginalName(field.getOriginalName().toUpperCase());
		if( !COLUMN_NAME_PATTERN.matcher(field.getOriginalName()).matches() ) throw new RuntimeException("字段名称不合法");
		int theSame = entityDao.selectForInt(FormFieldDefineEntity.class, field, "selectTheSameCount");
		// Any count above zero from the named duplicate query rejects the save before anything is
		// changed.
		if( theSame > 0 ) throw new RuntimeException("该字段已存在");
		
		FormTableDefineEntity table = formTableDefineService.findTableDefById(field.getTableId());
		// hasBuilt is checked for null before unboxing, and only the value 1 triggers physical
		// column changes.
		if( table.getHasBuilt() != null && table.getHasBuilt() == 1 ) {
			ColumnModel columnModel = formTableDefineService.convertFieldModelByFormField(field, FormTableDefineService.COLUMN_TYPE_DEFINE);
			if( StringUtils.isBlank(field.getId()) ) {
				generatorTableDao.addColumn( "W_" + table.getTableName(), columnModel);
			} else {
				// The stored old name must be read before entityDao.save overwrites it, so a
				// rename from OLD to NEW alters column F_OLD rather than looking for F_NEW.
				FormFieldDefineEntity oldField = findFieldDefById(field.getId());
				generatorTableDao.updateColumn("W_"+table.getTableName(), "F_"+oldField.getOriginalName(), columnModel);
			}
		}
		entityDao.save(field);
	}
	
	public FormFieldDefineEntity findFieldDefById(String id) {
		return entityDao.selectById(FormFieldDefineEntity.class, id);
	}
	public List<FormFieldDefineEntity> queryFieldDef(PageRequestInfo pageRequestInfo,FormFieldDefineEntity entity) {
		Map<String, GridFilterBean> map = pageRequestInfo.getFilterRuleMap();
		// put replaces any tableId rule sent by the client, so the page is always limited to the
		// given table.
		map.put("tableId", new GridFilterBean("tableId", entity.getTableId()));
		return entityDao.selectByPage(FormFieldDefineEntity.class, map, "selectFieldDefs", pageRequestInfo);
	}
	
	public List<FormFieldDefineEntity> queryFieldDefByTableId(String tableId) {
		Map<String, GridFilterBean> map = new HashMap<String, GridFilterBean>();
		map.put("tableId", new GridFilterBean("tableId", tableId));
		return entityDao.select(FormFieldDefineEntity.class, map, "selectFieldDefs");
	}
	public void delFieldDefById(String id) throws Exception {
		FormFieldDefineEntity field = findFieldDefById(id);
		FormTableDefineEntity table = formTableDefineService.findTableDefById(field.getTableId());
		if( table.getHasBuilt() != null && table.getHasBuilt() == 1 ) {
			// The column is dropped before the definition row is deleted, and the table is located
			// by the same W_/F_ naming used on save.
			generatorTableDao.dropColumn("W_"+table.getTableName(), "F_"+field.getOriginalName());
		}
		entityDao.deleteById(FormFieldDefineEntity.class, id);
	}
	/**
	 * Ids are handled in order, and the first failing id stops the loop, so later ids are not
	 * processed.
	 */
	public void delFieldDefs(String[] ids) throws Exception{
		for( String id : ids) {
			delFieldDefById(id);
		}
	}
}
