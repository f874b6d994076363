/*
 * Declares MyBatis insert and update calls that write one form into a table chosen at runtime. The
 * provider methods in FormDataMapperImp build each statement's SQL from these same two named
 * parameters.
 */
package com.fenriren.platform.form.mapper;

import com.fenriren.platform.form.data.FormField;

import java.util.Map;

import org.apache.ibatis.annotations.InsertProvider;
import org.apache.ibatis.annotations.Param;
import org.apache.ibatis.annotations.UpdateProvider;

public interface FormDataMapper {
    /**
     * Returns the number of rows the generated INSERT affected.
     */
    @InsertProvider(type = FormDataMapperImp.class, method = "insert")
    int insert(@Param("tableName") String tableName, @Param("form") Map<String, FormField> form);

    @UpdateProvider(type = FormDataMapperImp.class, method = "updateByPrimaryKey")
    int updateByPrimaryKey(@Param("tableName") String tableName, @Param("form") Map<String, FormField> form);

}
