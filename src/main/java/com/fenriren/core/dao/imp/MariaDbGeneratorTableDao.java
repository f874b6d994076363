package com.fenriren.core.dao.imp;

import com.fenriren.core.dao.GeneratorTableDao;
import com.fenriren.core.dao.model.ColumnModel;
import com.fenriren.core.dao.model.TableModel;
import com.fenriren.ddlutils.model.CascadeActionEnum;

import java.util.ArrayList;
import java.util.List;

import javax.sql.DataSource;

import org.apache.commons.lang3.StringUtils;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * MariaDB的物理表生成实现。DDL不能绑定参数：标识符用反引号括起，文本常量转义后放入单引号
 */
public class MariaDbGeneratorTableDao implements GeneratorTableDao {
	private JdbcTemplate jdbcTemplate;

	/**
	 * Counts matches in information_schema, case-insensitive and limited to the current schema; a
	 * null count means absent.
	 */
	@Override
	public boolean isExistTable(String tableName) {
		Integer count = jdbcTemplate.queryForObject("SELECT COUNT(*) FROM information_schema.TABLES"
				+ " WHERE TABLE_SCHEMA = DATABASE() AND LOWER(TABLE_NAME) = LOWER(?)", Integer.class, tableName);
		return count != null && count > 0;
	}

	@Override
	public void createTable(TableModel tableModel) {
		List<String> defs = new ArrayList<String>();
		List<String> pks = new ArrayList<String>();
		for (ColumnModel column : tableModel.getColumnModels()) {
			defs.add(columnDefinition(column));
			// All primary key columns form one composite key in column order; with none, no
			// PRIMARY KEY clause is added.
			if (column.getIsPk()) {
				pks.add(quote(column.getName()));
			}
		}
		if (!pks.isEmpty()) {
			defs.add("PRIMARY KEY (" + String.join(",", pks) + ")");
		}
		// A null table comment becomes COMMENT=''.
		jdbcTemplate.execute("CREATE TABLE " + quote(tableModel.getName()) + " (" + String.join(", ", defs)
				+ ") ENGINE=InnoDB DEFAULT CHARSET=utf8mb4 COMMENT=" + literal(tableModel.getComment()));
	}

	@Override
	public void dropTable(String tableName) {
		// IF EXISTS makes dropping a missing table a no-op.
		jdbcTemplate.execute("DROP TABLE IF EXISTS " + quote(tableName));
	}

	@Override
	public void addColumn(String tableName, ColumnModel columnModel) {
		jdbcTemplate.execute("ALTER TABLE " + quote(tableName) + " ADD COLUMN " + columnDefinition(columnModel));
	}

	@Override
	public void updateColumn(String tableName, String oldColumnName, ColumnModel columnModel) {
		// CHANGE COLUMN takes the full definition, so type, nullability, default and comment are
		// all rewritten, not only the name.
		jdbcTemplate.execute("ALTER TABLE " + quote(tableName) + " CHANGE COLUMN " + quote(oldColumnName) + " "
				+ columnDefinition(columnModel));
	}

	@Override
	public void dropColumn(String tableName, String columnName) {
		jdbcTemplate.execute("ALTER TABLE " + quote(tableName) + " DROP COLUMN " + quote(columnName));
	}

	@Override
	public void updateTableName(String newTableName, String oldTableName) {
		// Names differing only in case count as equal, so a case-only change issues no RENAME.
		if (!newTableName.equalsIgnoreCase(oldTableName)) {
			jdbcTemplate.execute("RENAME TABLE " + quote(oldTableName) + " TO " + quote(newTableName));
		}
	}

	@Override
	public void updateTableComment(String tableName, String comment) {
		jdbcTemplate.execute("ALTER TABLE " + quote(tableName) + " COMMENT = " + literal(comment));
	}

	@Override
	public void addForeignKey(String name, String pkTableName, String fkTableName, String pkColumn, String fkColumn,
			CascadeActionEnum onDelete, CascadeActionEnum onUpdate) {
		jdbcTemplate.execute("ALTER TABLE " + quote(fkTableName) + " ADD CONSTRAINT " + quote(name) + " FOREIGN KEY ("
				+ quote(fkColumn) + ") REFERENCES " + quote(pkTableName) + " (" + quote(pkColumn) + ") ON DELETE "
				+ action(onDelete) + " ON UPDATE " + action(onUpdate));
	}

	/**
	 * 字段定义：名称、类型及长度、是否可空、默认值（或当前时间）、说明
	 */
	private String columnDefinition(ColumnModel column) {
		StringBuilder sql = new StringBuilder(quote(column.getName())).append(' ');
		// A null type is treated as varchar; an unknown type also reaches the default branch and
		// becomes VARCHAR.
		String type = StringUtils.defaultString(column.getColumnType(), "varchar");
		switch (type) {
		case "int":
			sql.append("INT");
			break;
		case "number":
			// Precision is intLen plus decimalLen: intLen 10, decimalLen 2 gives DECIMAL(12,2);
			// intLen 0 with decimalLen 4 gives DECIMAL(22,4).
			long intLen = column.getIntLen() > 0 ? column.getIntLen() : 18;
			sql.append("DECIMAL(").append(intLen + column.getDecimalLen()).append(',').append(column.getDecimalLen())
					.append(')');
			break;
		case "date":
			sql.append("DATE");
			break;
		case "dateTime":
			sql.append("DATETIME");
			break;
		case "blob":
			sql.append("LONGBLOB");
			break;
		case "clob":
			sql.append("LONGTEXT");
			break;
		default:
			// A charLen of 0 or less gives VARCHAR(255).
			sql.append("VARCHAR(").append(column.getCharLen() > 0 ? column.getCharLen() : 255).append(')');
		}
		sql.append(column.getIsNull() ? " NULL" : " NOT NULL");
		// defaultTime applies only to date and dateTime and then wins over defaultValue; otherwise
		// defaultValue is used, and an empty one adds no DEFAULT.
		if (column.getDefaultTime() && type.equals("date")) {
			// The expression default needs parentheses on a DATE column.
			sql.append(" DEFAULT (CURRENT_DATE)");
		} else if (column.getDefaultTime() && type.equals("dateTime")) {
			sql.append(" DEFAULT CURRENT_TIMESTAMP");
		} else if (StringUtils.isNotEmpty(column.getDefaultValue())) {
			sql.append(" DEFAULT ").append(literal(column.getDefaultValue()));
		}
		return sql.append(" COMMENT ").append(literal(column.getComment())).toString();
	}

	private String quote(String identifier) {
		// Backticks inside the name are doubled: a`b becomes `a``b`.
		return "`" + identifier.replace("`", "``") + "`";
	}

	private String literal(String text) {
		// Null becomes ''. Backslashes are doubled because MariaDB reads them as escapes in quoted
		// text; it's becomes 'it''s'.
		return "'" + StringUtils.defaultString(text).replace("\\", "\\\\").replace("'", "''") + "'";
	}

	private String action(CascadeActionEnum action) {
		// NONE and null both map to NO ACTION.
		return action == CascadeActionEnum.CASCADE ? "CASCADE" : "NO ACTION";
	}

	public void setDataSource(DataSource dataSource) {
		this.jdbcTemplate = new JdbcTemplate(dataSource);
	}
}
