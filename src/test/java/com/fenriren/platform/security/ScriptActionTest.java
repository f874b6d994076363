package com.fenriren.platform.security;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;

import com.fasterxml.jackson.databind.JsonNode;
import com.fenriren.platform.WebTestBase;

import org.junit.Test;
import org.springframework.mock.web.MockHttpSession;

public class ScriptActionTest extends WebTestBase {

	@Test
	public void evaluatesScriptWithSessionUserAndReportsItsFailure() throws Exception {
		// The result shows that map is empty here: 0 + 2 + ':' + "admin" gives "2:admin".
		JsonNode answer = json("/scriptAction/parseGroovyScript", "script", "map.size() + 2 + ':' + user.loginName");
		assertEquals("2:admin", answer.get("obj").asText());

		// A thrown exception comes back as success false, with the exception's message in msg.
		JsonNode failure = json("/scriptAction/parseGroovyScript", "script", "throw new IllegalStateException('boom')");
		assertFalse(failure.get("success").asBoolean());
		assertEquals("boom", failure.get("msg").asText());

		String anonymous = call(new MockHttpSession(), post("/scriptAction/parseGroovyScript").param("script", "1")).getRedirectedUrl();
		assertTrue(anonymous.startsWith("/Index.jsp")); // only a logged-in user's script runs
	}
}
