package com.fenriren.platform.funcPoint;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.fasterxml.jackson.databind.JsonNode;
import com.fenriren.platform.WebTestBase;

import org.junit.Before;
import org.junit.Test;
import org.springframework.mock.web.MockHttpSession;

/**
 * Function points, operation permissions, buttons and menus, for a user who holds one role.
 */
public class PermissionAndMenuActionTest extends WebTestBase {
	private String role;
	private String funcPoint;

	@Before
	public void roleAndFunctionPoint() throws Exception {
		// Each test gets a new role and a user perm + unique with password pw in org 1 who holds
		// it.
		role = savedId("/roleAction/saveRole", "roleName", "Role" + unique, "roleKey", "rk" + unique);
		String userId = savedId("/userAction/saveUser", "loginName", "perm" + unique, "password", "pw", "orgId", "1");
		json("/userAction/saveUserRole", "userId", userId, "roleIds", role);
		funcPoint = savedId("/funcPointAction/saveFuncPoint", "name", "Fp" + unique, "url", "/fp/" + unique);
	}

	private String script(String script) throws Exception {
		// This logs in anew on every call, so the check sees grants made since the previous one.
		// The answer's obj is the script result as text, such as "true".
		return json(login("perm" + unique, "pw"), "/scriptAction/parseGroovyScript", "script",
				"import com.fenriren.platform.security.SessionUserUtils as S; " + script).get("obj").asText();
	}

	private String optAuthId(String code) throws Exception {
		for (JsonNode optAuth : json("/optAuthAction/loadByFuncPointId", "funcPointId", funcPoint)) {
			if (optAuth.get("code").asText().equals(code)) {
				return optAuth.get("id").asText();
			}
		}
		return null;
	}

	@Test
	public void functionPointHandlers() throws Exception {
		assertEquals("/fp/" + unique, json("/funcPointAction/getFuncPoint", "id", funcPoint).get("url").asText());
		String filter = "{\"name\":\"Fp" + unique + "\"}";
		assertEquals(1, json("/funcPointAction/queryFuncPoints", "filter", filter).get("total").asInt());
		json("/funcPointAction/setInToRole", "ids", funcPoint, "roleId", role);
		json("/optAuthAction/save", "name", "View", "code", "v" + unique, "funcPointId", funcPoint);
		// Codes are stored upper-case: the code saved as "v…" is found as "V…".
		String optAuth = optAuthId("V" + unique.toUpperCase());
		json("/optAuthAction/setInRole", "ids", optAuth, "roleId", role);

		JsonNode inRole = json("/funcPointAction/queryFuncPointsInRole", "roleId", role).get("rows");
		assertEquals(funcPoint, inRole.get(0).get("id").asText());
		assertEquals(optAuth, inRole.get(0).get("optAuths").get(0).get("id").asText());
		// The large page size returns the whole list, so paging cannot hide the function point.
		String notInRole = json("/funcPointAction/queryFuncPointsNotInRole", "roleId", role, "pageSize", "10000").toString();
		assertFalse(notInRole.contains(funcPoint));

		json("/funcPointAction/removeFromRole", "ids", funcPoint, "roleId", role);
		assertEquals(0, json("/funcPointAction/queryFuncPointsInRole", "roleId", role).get("total").asInt());
		// Removing the function point from the role also removes the role's grants of its
		// permissions.
		assertEquals(0, json("/optAuthAction/loadRoles", "id", optAuth).size()); // the role's grants go too
		// An empty id list is refused.
		assertFalse(json("/funcPointAction/delFuncPoint", "ids", "").get("success").asBoolean());
		json("/funcPointAction/delFuncPoint", "ids", funcPoint);
		assertEquals(0, json("/funcPointAction/queryFuncPoints", "filter", filter).get("total").asInt());
	}

	@Test
	public void operationPermissionHandlersAndLoginPermissions() throws Exception {
		String code = "E" + unique.toUpperCase();
		assertTrue(json("/optAuthAction/save", "name", "Edit", "code", code.toLowerCase(), "funcPointId", funcPoint)
				.get("success").asBoolean());
		JsonNode repeat = json("/optAuthAction/save", "name", "Edit again", "code", code, "funcPointId", funcPoint);
		// Duplicate codes are caught regardless of case.
		assertEquals("该数据已存在", repeat.get("msg").asText());
		String optAuth = optAuthId(code);
		assertEquals(code, json("/optAuthAction/getById", "id", optAuth).get("code").asText());
		assertEquals(1, json("/optAuthAction/queryInFuncPoint", "funcPointId", funcPoint, "code", code).get("total").asInt());
		assertEquals("false", script("S.isPermitted('" + code + "')"));

		json("/optAuthAction/setInRole", "ids", optAuth, "roleId", role);
		// Granting the same pair again from the other side still lists one role.
		json("/optAuthAction/setInRoles", "id", optAuth, "roleIds", role);
		assertEquals(1, json("/optAuthAction/loadRoles", "id", optAuth).size());
		assertEquals("true", script("S.isPermitted('" + code + "') && S.hasRole('rk" + unique + "')"));
		json("/optAuthAction/removeFromRole", "ids", optAuth, "roleId", role);
		assertEquals("false", script("S.isPermitted('" + code + "')"));

		json("/optAuthAction/setInRole", "ids", optAuth, "roleId", role);
		// Deleting a permission also deletes its grants to roles.
		json("/optAuthAction/delete", "ids", optAuth);
		assertEquals(0, json("/optAuthAction/loadRoles", "id", optAuth).size());
		assertEquals(0, json("/optAuthAction/loadByFuncPointId", "funcPointId", funcPoint).size());
	}

	@Test
	public void buttonPermissionIsCreatedReusedAndDeletedWithIt() throws Exception {
		String code = "B" + unique.toUpperCase();
		// the answer carries no data, not the function point saved before it
		assertTrue(json("/optBtnAction/save", "title", "First", "funcPointId", funcPoint, "optAuthCode", code.toLowerCase())
				.get("obj").isNull());
		// This keeps the two saves apart in time. The listing order below depends on it.
		Thread.sleep(5);
		// The same code in another case reuses the permission the first button created.
		json("/optBtnAction/save", "title", "Second", "funcPointId", funcPoint, "optAuthCode", code);
		JsonNode buttons = json("/optBtnAction/loadOptBtns", "funcPointId", funcPoint);
		assertEquals(2, buttons.size());
		String optAuth = optAuthId(code);
		assertEquals(optAuth, buttons.get(1).get("optAuthId").asText());
		assertEquals("First", buttons.get(0).get("title").asText()); // new buttons are listed in the order saved
		String first = buttons.get(0).get("id").asText();
		String second = buttons.get(1).get("id").asText();
		json("/optBtnAction/updateIndex", "id", second, "indexValue", "9");
		// No code is passed, and the button keeps its permission.
		json("/optBtnAction/save", "id", second, "title", "Second edited", "funcPointId", funcPoint);
		assertEquals(second, json("/optBtnAction/queryInFuncPoint", "funcPointId", funcPoint).get("rows").get(0).get("id").asText());
		assertEquals("First", json("/optBtnAction/findById", "id", first).get("title").asText());

		// With delOptAuth false, the shared permission stays. With true on the last button, it
		// goes.
		json("/optBtnAction/delByIds", "ids", second, "delOptAuth", "false");
		assertEquals(optAuth, optAuthId(code));
		json("/optBtnAction/delByIds", "ids", first, "delOptAuth", "true");
		assertEquals(null, optAuthId(code));
		assertEquals(0, json("/optBtnAction/loadOptBtns", "funcPointId", funcPoint).size());
	}

	@Test
	public void menuHandlersAndMenusShownToTheUser() throws Exception {
		String sys = "S" + unique;
		// pid -1 is the top level. A unique sysFlag keeps other menus out of this test.
		String top = savedId("/menuAction/saveMenu", "pid", "-1", "name", "Top", "code", "top" + unique, "sysFlag", sys);
		String leaf = savedId("/menuAction/saveMenu", "pid", top, "name", "Leaf", "code", "leaf" + unique, "sysFlag", sys,
				"funcPointId", funcPoint);
		// This menu has neither code nor function point.
		String empty = savedId("/menuAction/saveMenu", "pid", "-1", "name", "Empty", "sysFlag", sys);
		assertEquals("Leaf", json("/menuAction/getMenu", "id", leaf).get("name").asText());
		assertEquals(top, json("/menuAction/getMenuByCode", "code", "top" + unique, "sysFlag", sys).get("id").asText());
		assertEquals(1, json("/menuAction/queryMenuTreeNodes", "pid", "-1", "sysFlag", sys).get(0).get("childrenSize").asInt());
		// The ids give the new order of the siblings under pid -1.
		json("/menuAction/seqNodes", "pid", "-1", "ids", empty + "," + top);
		assertEquals(empty, json("/menuAction/queryMenuTreeNodes", "pid", "-1", "sysFlag", sys).get(0).get("id").asText());

		MockHttpSession user = login("perm" + unique, "pw");
		// The role holds no function point yet, so nothing is shown.
		assertEquals(0, json(user, "/menuAction/loadUserMenus", "sysFlag", sys).size());
		json("/funcPointAction/setInToRole", "ids", funcPoint, "roleId", role);
		JsonNode shown = json(user, "/menuAction/loadUserMenus", "sysFlag", sys);
		assertEquals(1, shown.size()); // through its child's function point; the empty leaf stays hidden
		assertEquals(top, shown.get(0).get("id").asText());
		JsonNode byCode = json(user, "/menuAction/loadUserMenusByCode", "pCode", "top" + unique, "sysFlag", sys);
		assertEquals(funcPoint, byCode.get(0).get("funcPoint").get("id").asText());

		json("/menuAction/delMenu", "ids", empty);
		assertEquals(1, json("/menuAction/queryMenuTreeNodes", "pid", "-1", "sysFlag", sys).size());
	}
}
