/*
 * Declares MyBatis mapper operations on rows of form tables whose names are given at call time:
 * insert, update by primary key, select by id and delete by id. The SQL for each method is
 * generated at call time by the same-named method of FormDataMapperImp, which reads the @Param
 * names tableName, form and id.
 */
package com.fenriren.mybatis.mapper.form;

import com.fenriren.platform.form.data.FormField;

import java.util.Map;

import org.apache.ibatis.annotations.DeleteProvider;
import org.apache.ibatis.annotations.InsertProvider;
import org.apache.ibatis.annotations.Param;
import org.apache.ibatis.annotations.SelectProvider;
import org.apache.ibatis.annotations.UpdateProvider;

public interface FormDataMapper {
	
	@InsertProvider(type = FormDataMapperImp.class, method = "insert")
	int insert(@Param("tableName") String tableName,@Param("form") Map<String,FormField> form);
	@UpdateProvider(type = FormDataMapperImp.class, method = "updateByPrimaryKey")
	int updateByPrimaryKey(@Param("tableName") String tableName,@Param("form") Map<String,FormField> form);
	@SelectProvider(type = FormDataMapperImp.class, method = "selectById")
	Map selectById(@Param("tableName") String tableName,@Param("id") String id);
	@DeleteProvider(type = FormDataMapperImp.class, method = "deleteById")
	int deleteById(@Param("tableName") String tableName,@Param("id") String id);
	
}
