package com.fenriren.platform;

import static org.junit.Assert.assertEquals;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.nio.charset.StandardCharsets;

import javax.servlet.Filter;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockHttpSession;
import org.springframework.test.context.ContextConfiguration;
import org.springframework.test.context.ContextHierarchy;
import org.springframework.test.context.junit4.SpringRunner;
import org.springframework.test.context.web.WebAppConfiguration;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;
import org.springframework.test.web.servlet.setup.MockMvcBuilders;
import org.springframework.web.context.WebApplicationContext;

/**
 * Loads the web application's own two contexts over MariaDB and calls handlers through the Shiro filter.
 */
@RunWith(SpringRunner.class)
@WebAppConfiguration("src/main/webapp")
@ContextHierarchy({ @ContextConfiguration("classpath:applicationContext.xml"),
		@ContextConfiguration("classpath:spring-mvc.xml") })
public abstract class WebTestBase {
	// One shared mapper reads every JSON answer.
	protected static final ObjectMapper JSON = new ObjectMapper();
	/** Makes names unique across runs against the same database. */
	protected final String unique = Long.toString(System.nanoTime(), 36);

	@Autowired
	protected WebApplicationContext wac;
	protected MockMvc mvc;
	protected MockHttpSession admin;

	@Before
	public void setUpMvc() throws Exception {
		// Requests pass through the Shiro filter bean, so login checks apply as in the web
		// application.
		mvc = MockMvcBuilders.webAppContextSetup(wac).addFilters(wac.getBean("shiroFilter", Filter.class)).build();
		// Each test gets a fresh admin session.
		admin = login("admin", "admin");
	}

	protected MockHttpSession login(String loginName, String password) throws Exception {
		MockHttpSession session = new MockHttpSession();
		String target = call(session, post("/loginAction/login").param("loginName", loginName).param("password", password))
				.getRedirectedUrl();
		// Any other target means the login failed, and the test stops here.
		assertEquals("/Main.jsp", target);
		return session;
	}

	protected MockHttpServletResponse call(MockHttpSession session, MockHttpServletRequestBuilder request) throws Exception {
		// Attaching the session carries a login across calls.
		return mvc.perform(request.session(session)).andReturn().getResponse();
	}

	/** Posts name/value pairs as the logged-in admin and reads the JSON answer. */
	protected JsonNode json(String url, String... params) throws Exception {
		return json(admin, url, params);
	}

	protected JsonNode json(MockHttpSession session, String url, String... params) throws Exception {
		MockHttpServletRequestBuilder request = post(url);
		// Parameters come in name/value pairs: ("a","1","b","2") sends a=1 and b=2. An odd count
		// throws ArrayIndexOutOfBoundsException.
		for (int i = 0; i < params.length; i += 2) {
			request.param(params[i], params[i + 1]);
		}
		// Read as UTF-8 because the handlers answer with Chinese messages.
		return JSON.readTree(call(session, request).getContentAsString(StandardCharsets.UTF_8));
	}

	/** Id of the entity a save handler answers with. */
	protected String savedId(String url, String... params) throws Exception {
		JsonNode answer = json(url, params);
		// The whole answer is the failure message, so a refused save shows the server's msg.
		assertEquals(answer.toString(), true, answer.get("success").asBoolean());
		return answer.get("obj").get("id").asText();
	}
}
