package com.fenriren.platform.security;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;

import com.fasterxml.jackson.databind.JsonNode;
import com.fenriren.platform.WebTestBase;

import javax.servlet.http.Cookie;

import org.junit.Test;
import org.springframework.mock.web.MockHttpSession;
import org.springframework.test.web.servlet.MvcResult;

public class LoginActionTest extends WebTestBase {

	/**
	 * Every login here asks to be remembered, so a successful response carries the rememberMe
	 * cookie that the cookie test reuses.
	 */
	private MvcResult login(MockHttpSession session, String loginName, String password) throws Exception {
		return mvc.perform(post("/loginAction/login").session(session).param("loginName", loginName)
				.param("password", password).param("canRememberMe", "true")).andReturn();
	}

	@Test
	public void loginWithGoodAndBadPasswordThenLogout() throws Exception {
		// A wrong password for a known name and any password for an unknown name must both forward
		// back to /Index.jsp with the same error text.
		for (String[] wrong : new String[][] { { "admin", "wrong" }, { "nobody" + unique, "admin" } }) {
			MvcResult refused = login(new MockHttpSession(), wrong[0], wrong[1]);
			assertEquals("/Index.jsp", refused.getResponse().getForwardedUrl());
			assertEquals("用户名/密码错误", refused.getRequest().getAttribute("error"));
		}
		// The refused logins ran in fresh sessions, so the admin session is still logged in;
		// admin's current org and bureau org are both org 1.
		JsonNode current = json("/userAction/findCurrentUser");
		assertEquals("admin", current.get("loginName").asText());
		assertEquals("1", current.get("currentOrg").get("id").asText());
		assertEquals("1", current.get("bureauOrg").get("id").asText());

		// After logout, the same session must be sent back to /Index.jsp when it asks for
		// /Main.jsp.
		call(admin, get("/loginAction/logout"));
		assertTrue(call(admin, get("/Main.jsp")).getRedirectedUrl().startsWith("/Index.jsp"));
	}

	@Test
	public void rememberedUserIsLoggedInAgainFromTheCookieAlone() throws Exception {
		Cookie[] cookies = login(new MockHttpSession(), "admin", "admin").getResponse().getCookies();
		Cookie rememberMe = cookies[cookies.length - 1]; // set after Shiro's own "deleteMe"
		assertEquals("rememberMe", rememberMe.getName());
		MockHttpSession fresh = new MockHttpSession();
		// No name or password is sent, so only the cookie can log this fresh session in.
		assertEquals("/Main.jsp", call(fresh, post("/loginAction/login").cookie(rememberMe)).getRedirectedUrl());
		assertEquals("admin", json(fresh, "/userAction/findCurrentUser").get("loginName").asText());
	}

	@Test
	public void lockedAndDisabledUsersAreRefused() throws Exception {
		for (String flags : new String[] { "locked=1", "enabled=0" }) {
			// The first letter of the flag keeps the two users apart: "locked=1" gives "ul" plus
			// unique with locked set to 1.
			String name = "u" + flags.charAt(0) + unique;
			savedId("/userAction/saveUser", "loginName", name, "password", "pw", flags.split("=")[0], flags.split("=")[1]);
			MvcResult refused = login(new MockHttpSession(), name, "pw");
			// Only the prefix is checked, because the rest of the message is not fixed here.
			assertTrue(String.valueOf(refused.getRequest().getAttribute("error")).startsWith("其他错误"));
		}
	}

	@Test
	public void userOfTwoOrganisationsChoosesOne() throws Exception {
		String parent = savedId("/orgAction/saveOrg", "pid", "1", "name", "Bureau" + unique, "orgType", "CITY");
		String child = savedId("/orgAction/saveOrg", "pid", parent, "name", "Dept" + unique, "orgType", "DEPT");
		// The user gets parent through orgId and child through saveUserOrg, so they have two orgs
		// and must choose one.
		String userId = savedId("/userAction/saveUser", "loginName", "two" + unique, "password", "pw", "orgId", parent);
		json("/userAction/saveUserOrg", "userId", userId, "orgIds", child);

		MockHttpSession session = new MockHttpSession();
		assertEquals("/common/selectOrgs.jsp", login(session, "two" + unique, "pw").getResponse().getRedirectedUrl());
		// Org 1 is not one of the user's orgs, so they stay on the selection page.
		assertEquals("/common/selectOrgs.jsp", call(session, post("/loginAction/loginOrg").param("orgId", "1")).getRedirectedUrl());
		assertEquals("/Main.jsp", call(session, post("/loginAction/loginOrg").param("orgId", child)).getRedirectedUrl());
		JsonNode user = json(session, "/userAction/findCurrentUser");
		assertEquals(child, user.get("currentOrg").get("id").asText());
		// The bureau of child is its CITY parent, not child itself.
		assertEquals(parent, user.get("bureauOrg").get("id").asText());
	}
}
