package com.fenriren.platform.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.fasterxml.jackson.databind.JsonNode;
import com.fenriren.platform.WebTestBase;

import org.junit.Test;
import org.springframework.mock.web.MockHttpSession;

public class UserRoleOrgActionTest extends WebTestBase {

	private JsonNode rows(String url, String... params) throws Exception {
		return json(url, params).get("rows");
	}

	@Test
	public void userHandlers() throws Exception {
		String org = savedId("/orgAction/saveOrg", "pid", "1", "name", "Org" + unique, "orgType", "DEPT");
		String userId = savedId("/userAction/saveUser", "loginName", "usr" + unique, "userName", "User " + unique,
				"password", "pw", "orgId", org);
		assertEquals("User " + unique, json("/userAction/getUserById", "id", userId).get("userName").asText());
		assertEquals(userId, rows("/userAction/queryForList", "loginName", "usr" + unique).get(0).get("id").asText());
		assertEquals(userId, rows("/userAction/queryByOrgId", "orgId", org).get(0).get("id").asText());
		// The filter is JSON, and "User" must match the stored name "User " plus unique, so a
		// partial name is enough.
		assertEquals(1, rows("/userAction/queryByOrgId", "orgId", org, "filter", "{\"userName\":\"User\"}").size());
		assertEquals(0, rows("/userAction/queryByOrgId", "orgId", org, "filter", "{\"loginName\":\"none\"}").size());

		String role = savedId("/roleAction/saveRole", "roleName", "R" + unique, "roleKey", "key" + unique);
		// The same role is sent twice and then again, yet only one link may exist afterwards.
		json("/userAction/saveUserRole", "userId", userId, "roleIds", role + "," + role);
		json("/userAction/saveUserRole", "userId", userId, "roleIds", role);
		assertEquals(1, rows("/userAction/queryUserRoles", "userId", userId).size()); // duplicate links are not saved twice
		MockHttpSession user = login("usr" + unique, "pw");
		// The new user has one org, so login goes straight in and currentOrg is that org.
		JsonNode check = json(user, "/scriptAction/parseGroovyScript", "script",
				"[com.fenriren.platform.security.SessionUserUtils.hasRole('key" + unique + "'), user.currentOrg.id].join(':')");
		assertEquals("true:" + org, check.get("obj").asText());
		json("/userAction/removeUserRole", "userId", userId, "roleIds", role);
		assertEquals(0, rows("/userAction/queryUserRoles", "userId", userId).size());

		String other = savedId("/orgAction/saveOrg", "pid", "1", "name", "Other" + unique, "orgType", "DEPT");
		// The repeated id must add one link, so the user has two orgs: the one from saveUser and
		// other.
		json("/userAction/saveUserOrg", "userId", userId, "orgIds", other + "," + other);
		assertEquals(2, rows("/userAction/queryUserOrgs", "userId", userId).size());
		json("/userAction/removeUserOrg", "userId", userId, "orgIds", other);
		// This takes the org and the user ids, the reverse of removeUserOrg.
		json("/userAction/removeUserFromOrg", "orgId", org, "ids", userId);
		assertEquals(0, rows("/userAction/queryUserOrgs", "userId", userId).size());

		// Empty ids must be refused, not treated as "delete nothing".
		assertFalse(json("/userAction/delUser", "ids", "").get("success").asBoolean());
		// The user is linked again first, so the empty query below shows that delUser removed a
		// user who was still in org.
		json("/userAction/saveUserOrg", "userId", userId, "orgIds", org);
		assertTrue(json("/userAction/delUser", "ids", userId).get("success").asBoolean());
		assertEquals(0, rows("/userAction/queryByOrgId", "orgId", org).size());
	}

	@Test
	public void passwordIsKeptWhenAnEditSendsAnEmptyOne() throws Exception {
		String userId = savedId("/userAction/saveUser", "loginName", "keep" + unique, "password", "pw");
		// An empty password on an edit keeps the old one, so "pw" must still log in.
		savedId("/userAction/saveUser", "id", userId, "userName", "Edited", "password", "");
		assertEquals("Edited", json(login("keep" + unique, "pw"), "/userAction/findCurrentUser").get("userName").asText());
		savedId("/userAction/saveUser", "id", userId, "password", "new");
		login("keep" + unique, "new");
	}

	@Test
	public void roleHandlers() throws Exception {
		String role = savedId("/roleAction/saveRole", "roleName", "Role" + unique, "roleKey", "rk" + unique);
		assertEquals("rk" + unique, json("/roleAction/getRole", "id", role).get("roleKey").asText());
		// The filter matches on part of the key, so once the "z" role exists, both roles match it.
		JsonNode page = json("/roleAction/queryRoles", "filter", "{\"roleKey\":\"rk" + unique + "\"}", "pageSize", "5");
		assertEquals(1, page.get("total").asInt());
		String last = savedId("/roleAction/saveRole", "roleName", "Role" + unique + "z", "roleKey", "rk" + unique + "z");
		page = json("/roleAction/queryRoles", "filter", "{\"roleKey\":\"rk" + unique + "\"}", "sortName", "roleName",
				"sortOrder", "desc", "searchText", "abc");
		// With roleName descending, the name ending in "z" comes first, and searchText "abc" must
		// not empty the result.
		assertEquals(last, page.get("rows").get(0).get("id").asText());
		json("/roleAction/delRole", "ids", last);
		assertFalse(json("/roleAction/delRole", "ids", "").get("success").asBoolean());
		json("/roleAction/delRole", "ids", role);
		assertEquals(0, json("/roleAction/queryRoles", "filter", "{\"roleKey\":\"rk" + unique + "\"}").get("total").asInt());
	}

	@Test
	public void organisationHandlers() throws Exception {
		// pid -1 makes a top-level org.
		String root = savedId("/orgAction/saveOrg", "pid", "-1", "name", "Root" + unique, "orgType", "DEPT");
		String a = savedId("/orgAction/saveOrg", "pid", root, "name", "A" + unique, "orgType", "DEPT");
		String b = savedId("/orgAction/saveOrg", "pid", root, "name", "B" + unique, "orgType", "DEPT");
		assertEquals("A" + unique, json("/orgAction/getOrg", "id", a).get("name").asText());
		// The children's order follows the ids as sent, b before a.
		json("/orgAction/seqNodes", "pid", root, "ids", b + "," + a);
		JsonNode children = json("/orgAction/queryOrgTreeNodes", "pid", root);
		assertEquals(b, children.get(0).get("id").asText());
		assertEquals(a, children.get(1).get("id").asText());

		String attr = savedId("/orgAction/saveOrgExtAttr", "orgId", a, "extCode", "TEL", "attrVal", "123", "attrType", "4");
		// Two attributes: the SSZZJG bureau attribute that every saved org gets, plus TEL.
		assertEquals(2, json("/orgAction/loadOrgExtAttrs", "orgId", a).size());
		json("/orgAction/delOrgExtAttrs", "ids", attr);
		assertEquals(1, json("/orgAction/loadOrgExtAttrs", "orgId", a).size());

		String userId = savedId("/userAction/saveUser", "loginName", "org" + unique, "password", "pw", "orgId", a);
		assertFalse(json("/orgAction/delOrg", "ids", "").get("success").asBoolean());
		json("/orgAction/delOrg", "ids", a);
		assertTrue(json("/orgAction/getOrg", "id", a).isNull() || json("/orgAction/getOrg", "id", a).isMissingNode());
		// Deleting an org also removes its attributes and its user links.
		assertEquals(0, json("/orgAction/loadOrgExtAttrs", "orgId", a).size());
		assertEquals(0, json("/userAction/queryUserOrgs", "userId", userId).get("rows").size());
	}

	@Test
	public void bureauAttributeOfRootBureauTypeAndOrdinaryChild() throws Exception {
		String root = savedId("/orgAction/saveOrg", "pid", "-1", "name", "Top" + unique, "orgType", "DEPT");
		String city = savedId("/orgAction/saveOrg", "pid", root, "name", "City" + unique, "orgType", "CITY");
		String dept = savedId("/orgAction/saveOrg", "pid", city, "name", "Dept" + unique, "orgType", "DEPT");
		String team = savedId("/orgAction/saveOrg", "pid", dept, "name", "Team" + unique); // no type
		String loose = savedId("/orgAction/saveOrg", "name", "Loose" + unique, "orgType", "DEPT"); // no parent
		// An org with no parent, or of type CITY, is its own bureau. Any other org takes its
		// nearest CITY ancestor, even when it has no type.
		String[][] expected = { { root, root }, { city, city }, { dept, city }, { team, city }, { loose, loose } };
		for (String[] orgAndBureau : expected) {
			// The bureau attribute is expected to be listed first.
			JsonNode attr = json("/orgAction/loadOrgExtAttrs", "orgId", orgAndBureau[0]).get(0);
			assertEquals("SSZZJG", attr.get("extCode").asText());
			assertEquals(orgAndBureau[1], attr.get("attrVal").asText());
		}
	}
}
