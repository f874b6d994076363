package com.fenriren.platform.security;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.fasterxml.jackson.databind.JsonNode;
import com.fenriren.platform.WebTestBase;

import org.junit.Test;

public class ScriptActionTest extends WebTestBase {

	@Test
	public void evaluatesScriptWithSessionUserAndReportsItsFailure() throws Exception {
		JsonNode answer = json("/scriptAction/parseGroovyScript", "script", "map.size() + 2 + ':' + user.loginName");
		assertEquals("2:admin", answer.get("obj").asText());

		JsonNode failure = json("/scriptAction/parseGroovyScript", "script", "throw new IllegalStateException('boom')");
		assertFalse(failure.get("success").asBoolean());
		assertEquals("boom", failure.get("msg").asText());
	}
}
