package com.fenriren.platform.form;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.fasterxml.jackson.databind.JsonNode;
import com.fenriren.core.dao.GeneratorTableDao;
import com.fenriren.core.dao.model.ColumnModel;
import com.fenriren.core.dao.model.TableModel;
import com.fenriren.platform.WebTestBase;
import com.fenriren.platform.form.data.FormData;
import com.fenriren.platform.form.data.FormDataService;
import com.fenriren.platform.form.data.FormTable;
import com.fenriren.platform.user.UserEntity;
import com.fenriren.platform.user.UserService;

import java.util.Map;

import javax.sql.DataSource;

import org.apache.shiro.mgt.SecurityManager;
import org.apache.shiro.subject.SimplePrincipalCollection;
import org.apache.shiro.subject.Subject;
import org.apache.shiro.util.ThreadContext;
import org.junit.After;
import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * Table and field definitions building real W_ tables, and form rows saved through FormDataService.
 */
public class FormDesignerTest extends WebTestBase {
	@Autowired
	private FormDataService formDataService;
	@Autowired
	private GeneratorTableDao generatorTableDao;
	@Autowired
	private UserService userService;
	@Autowired
	private SecurityManager securityManager;
	@Autowired
	private DataSource dataSource;

	@After
	public void unbindSubject() {
		// formDataIsSavedUpdatedReadAndDeleted binds a subject to the thread. Unbinding stops it
		// leaking into later tests on the same thread.
		ThreadContext.unbindSubject();
	}

	private String tableId(String tableName) throws Exception {
		// The filter can match more than the exact name, so the loop keeps the exact match. It
		// returns null if there is none.
		JsonNode rows = json("/formTableDefineAction/queryTableDef", "filter", "{\"tableName\":\"" + tableName + "\"}").get("rows");
		for (JsonNode row : rows) {
			if (row.get("tableName").asText().equals(tableName)) {
				return row.get("id").asText();
			}
		}
		return null;
	}

	private void ok(String url, String... params) throws Exception {
		JsonNode answer = json(url, params);
		assertTrue(answer.toString(), answer.get("success").asBoolean());
	}

	private String fieldId(String tableId, String originalName) throws Exception {
		// Original names are stored upper-case, so callers pass CODE for a field saved as code.
		for (JsonNode row : json("/formFieldDefineAction/queryFieldDef", "tableId", tableId).get("rows")) {
			if (row.get("originalName").asText().equals(originalName)) {
				return row.get("id").asText();
			}
		}
		return null;
	}

	private String columnType(String table, String column) {
		// The table name is lower-cased to match how the database reports it. The result is null
		// when the column does not exist, which lets callers assert a column was dropped.
		return new JdbcTemplate(dataSource).queryForList("SELECT DATA_TYPE FROM information_schema.COLUMNS WHERE TABLE_SCHEMA = DATABASE()"
				+ " AND TABLE_NAME = ? AND COLUMN_NAME = ?", String.class, table.toLowerCase(), column).stream().findFirst().orElse(null);
	}

	/** A main table with one field and two sub tables of it, all built. */
	private String buildMainAndSubs(String main) throws Exception {
		// The name is saved lower-case on purpose. tableId later finds the definition under the
		// upper-case name.
		ok("/formTableDefineAction/saveTableDef", "tableName", main.toLowerCase(), "tableDesc", "Main", "isMain", "1");
		String mainId = tableId(main);
		// number with 8 integer and 2 decimal digits becomes a decimal column, so 12.5 reads back
		// as 12.50.
		ok("/formFieldDefineAction/saveFieldDef", "tableId", mainId, "fieldName", "Amount", "originalName", "amount",
				"fieldType", "number", "intLen", "8", "decimalLen", "2", "sn", "1");
		ok("/formTableDefineAction/buildFormTable", "id", mainId);
		for (String sub : new String[] { main + "_A", main + "_B" }) {
			// Each sub table names the main definition and gets a varchar REFID column.
			ok("/formTableDefineAction/saveTableDef", "tableName", sub, "tableDesc", "Sub", "isMain", "0", "mainTableId", mainId);
			ok("/formFieldDefineAction/saveFieldDef", "tableId", tableId(sub), "fieldName", "Note", "originalName", "note",
					"fieldType", "varchar", "charLen", "40", "sn", "1");
			ok("/formTableDefineAction/buildFormTable", "id", tableId(sub));
		}
		return mainId;
	}

	@Test
	public void tableHandlersBuildRenameAndDropTables() throws Exception {
		String main = "T" + unique.toUpperCase();
		String mainId = buildMainAndSubs(main);
		// The physical table is "W_" plus the definition name. Each field becomes a column named
		// "F_" plus its original name.
		assertTrue(generatorTableDao.isExistTable("W_" + main + "_B"));
		assertEquals("decimal", columnType("W_" + main, "F_AMOUNT"));
		assertEquals("varchar", columnType("W_" + main + "_A", "REFID"));
		assertEquals(main, json("/formTableDefineAction/findTableDefById", "id", tableId(main + "_A")).get("mainTableName").asText());
		assertEquals(1, json("/formTableDefineAction/queryValidMainTable", "filter", "{\"tableName\":\"" + main + "\"}").get("total").asInt());
		// A name already taken by the sub table is refused.
		assertFalse(json("/formTableDefineAction/saveTableDef", "tableName", main + "_A", "isMain", "0").get("success").asBoolean());

		ok("/formTableDefineAction/saveTableDef", "id", mainId, "tableName", main, "tableDesc", "Described", "isMain", "1");
		// Renaming a built definition renames its table, here W_..._B to W_..._C.
		ok("/formTableDefineAction/saveTableDef", "id", tableId(main + "_B"), "tableName", main + "_C", "tableDesc", "Sub", "isMain", "0",
				"mainTableId", mainId);
		assertTrue(generatorTableDao.isExistTable("W_" + main + "_C"));
		// Ids are comma-separated. Deleting definitions drops their tables.
		ok("/formTableDefineAction/delTableDefs", "ids", tableId(main + "_C") + "," + tableId(main + "_A"));
		assertFalse(generatorTableDao.isExistTable("W_" + main + "_C"));
		assertFalse(generatorTableDao.isExistTable("W_" + main + "_A"));
	}

	@Test
	public void fieldHandlersAlterBuiltTables() throws Exception {
		String table = "F" + unique.toUpperCase();
		ok("/formTableDefineAction/saveTableDef", "tableName", table, "tableDesc", "Fields", "isMain", "1");
		String tableId = tableId(table);
		ok("/formFieldDefineAction/saveFieldDef", "tableId", tableId, "fieldName", "Code", "originalName", "code", "fieldType", "varchar");
		JsonNode invalid = json("/formFieldDefineAction/saveFieldDef", "tableId", tableId, "originalName", "a-b", "fieldType", "varchar");
		assertEquals("字段名称不合法", invalid.get("msg").asText());
		// The duplicate check ignores case: CODE clashes with code.
		JsonNode duplicate = json("/formFieldDefineAction/saveFieldDef", "tableId", tableId, "originalName", "CODE", "fieldType", "int");
		assertEquals("该字段已存在", duplicate.get("msg").asText());
		// Fields saved before the build become columns when it runs. Fields saved after it alter
		// the table directly.
		ok("/formTableDefineAction/buildFormTable", "id", tableId);

		ok("/formFieldDefineAction/saveFieldDef", "tableId", tableId, "fieldName", "Born", "originalName", "born", "fieldType", "date");
		assertEquals("date", columnType("W_" + table, "F_BORN"));
		String code = fieldId(tableId, "CODE");
		// Editing a field's name and type replaces the column: F_CODE goes and an int F_COUNT
		// takes its place.
		ok("/formFieldDefineAction/saveFieldDef", "id", code, "tableId", tableId, "fieldName", "Count", "originalName", "count",
				"fieldType", "int");
		assertEquals("int", columnType("W_" + table, "F_COUNT"));
		assertNull(columnType("W_" + table, "F_CODE"));
		assertEquals("Count", json("/formFieldDefineAction/findFieldDefById", "id", code).get("fieldName").asText());

		ok("/formFieldDefineAction/delFieldDefs", "ids", code);
		assertNull(columnType("W_" + table, "F_COUNT"));
		// Only Born remains.
		assertEquals(1, json("/formFieldDefineAction/queryFieldDef", "tableId", tableId).get("total").asInt());
	}

	@Test
	public void formDataIsSavedUpdatedReadAndDeleted() throws Exception {
		String main = "D" + unique.toUpperCase();
		buildMainAndSubs(main);
		UserEntity admin = userService.getByLoginName("admin");
		userService.initLoginUser(admin);
		// The service reads the login user from the Shiro subject, which initLoginUser filled. No
		// web request exists here, so session creation is off.
		Subject subject = new Subject.Builder(securityManager).principals(new SimplePrincipalCollection(admin, "test"))
				.authenticated(true).sessionCreationEnabled(false).buildSubject();
		ThreadContext.bind(subject);

		// Table and field names are given in lower, upper and mixed case. All must resolve.
		FormData data = formDataService.parseFromJsonStr("{\"main\":[{\"table\":\"" + main.toLowerCase()
				+ "\",\"fields\":{\"amount\":\"12.5\"}}],\"sub\":[{\"table\":\"" + main + "_A\",\"fields\":{\"NOTE\":\"first\"}},"
				+ "{\"table\":\"" + main + "_B\",\"fields\":{\"Note\":\"second\"}}]}");
		// Saving writes each new row's id into its FormTable.
		formDataService.saveFormData(data);
		FormTable mainRow = data.getMain().get(0);
		String mainRowId = mainRow.getStrField("id");
		Map row = formDataService.selectById(main.toLowerCase(), mainRowId);
		// The returned row is read with lower-case keys here and upper-case ones below, so its
		// lookups ignore case.
		assertEquals("12.50", row.get("f_amount").toString());
		assertEquals("1", row.get("CURRENTUSERID_"));
		assertEquals("1", row.get("mod_orgid_"));
		FormTable sub = data.getSub().get(1);
		// The sub row's refid holds the main row's id.
		assertEquals(mainRowId, formDataService.selectById(main + "_B", sub.getStrField("ID")).get("refid"));

		// The rows already carry ids, so this second save updates them.
		mainRow.addField("AMOUNT", "7");
		sub.addField("note", "changed");
		formDataService.saveFormData(data);
		assertEquals("7.00", formDataService.selectById(main, mainRowId).get("F_AMOUNT").toString());
		assertEquals("changed", formDataService.selectById(main + "_B", sub.getStrField("ID")).get("F_NOTE"));

		formDataService.deleteByIds(main + "_A", new String[] { data.getSub().get(0).getStrField("ID") });
		assertNull(formDataService.selectById(main + "_A", data.getSub().get(0).getStrField("ID")));
		formDataService.deleteById(main, mainRowId);
		assertNull(formDataService.selectById(main + "_B", sub.getStrField("ID"))); // cascaded
		// An unknown table must throw IllegalArgumentException with this message. Returning
		// normally reaches the AssertionError below.
		try {
			formDataService.selectById("NO" + unique, "1");
		} catch (IllegalArgumentException expected) {
			assertEquals("Unknown form table: NO" + unique, expected.getMessage());
			return;
		}
		throw new AssertionError("unknown table accepted");
	}

	@Test
	public void ddlRules() {
		String name = "W_R" + unique.toUpperCase();
		generatorTableDao.dropTable(name); // a missing table is no error
		TableModel table = new TableModel();
		table.setName(name);
		// The apostrophe checks that the table comment is quoted in the DDL.
		table.setComment("it's");
		// These are logical types. The expected array below lists what the database reports for
		// each: number→decimal, dateTime→datetime, blob→longblob, clob→longtext.
		String[][] columns = { { "ID", "varchar" }, { "C_INT", "int" }, { "C_NUM", "number" }, { "C_DATE", "date" },
				{ "C_TIME", "dateTime" }, { "C_BLOB", "blob" }, { "C_CLOB", "clob" } };
		for (String[] column : columns) {
			ColumnModel model = new ColumnModel();
			model.setName(column[0]);
			model.setColumnType(column[1]);
			model.setIsPk(column[0].equals("ID"));
			// A dateTime column with a default time is filled on insert, as the check after the
			// INSERT shows.
			model.setDefaultTime(column[1].equals("dateTime"));
			table.addColumnModel(model);
		}
		generatorTableDao.createTable(table);
		String[] expected = { "varchar", "int", "decimal", "date", "datetime", "longblob", "longtext" };
		for (int i = 0; i < columns.length; i++) {
			assertEquals(expected[i], columnType(name, columns[i][0]));
		}
		new JdbcTemplate(dataSource).update("INSERT INTO " + name + " (ID) VALUES ('x')");
		assertEquals(1, new JdbcTemplate(dataSource).queryForList("SELECT C_TIME FROM " + name + " WHERE C_TIME IS NOT NULL").size());
		generatorTableDao.updateTableName(name, name.toLowerCase()); // the same name twice
		generatorTableDao.dropTable(name);
		assertFalse(generatorTableDao.isExistTable(name));
	}
}
