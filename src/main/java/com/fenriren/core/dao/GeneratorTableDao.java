package com.fenriren.core.dao;

import com.fenriren.core.dao.model.ColumnModel;
import com.fenriren.core.dao.model.TableModel;
import com.fenriren.ddlutils.model.CascadeActionEnum;

/**
 * 物理表生成接口：建表、删表、增删改字段、改表名及说明、加外键
 */
public interface GeneratorTableDao {

	/**
	 * The MariaDB implementation matches the name case-insensitively, only within the current
	 * schema.
	 */
	boolean isExistTable(String tableName);

	void createTable(TableModel tableModel);

	/** 表不存在时不报错 */
	void dropTable(String tableName);

	void addColumn(String tableName, ColumnModel columnModel);

	/** 按原字段名修改字段名称及类型 */
	void updateColumn(String tableName, String oldColumnName, ColumnModel columnModel);

	void dropColumn(String tableName, String columnName);

	/** 新旧表名相同时不做修改 */
	void updateTableName(String newTableName, String oldTableName);

	void updateTableComment(String tableName, String comment);

	/**
	 * Adds the constraint to fkColumn of fkTableName, referencing pkColumn of pkTableName.
	 */
	void addForeignKey(String name, String pkTableName, String fkTableName, String pkColumn, String fkColumn,
			CascadeActionEnum onDelete, CascadeActionEnum onUpdate);
}
