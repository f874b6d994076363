package com.fenriren.platform.utils.dataTables;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.github.pagehelper.Page;

import org.junit.After;
import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;

public class DataTablesPagingTest {

	@After
	public void unbindRequest() {
		// The request is bound to the thread, so without this reset later tests on the same thread
		// would still see it.
		RequestContextHolder.resetRequestAttributes();
	}

	/**
	 * Parameters come as name, value pairs.
	 */
	private PageRequestInfoImpl requestInfo(String... params) {
		MockHttpServletRequest request = new MockHttpServletRequest();
		for (int i = 0; i < params.length; i += 2) {
			request.addParameter(params[i], params[i + 1]);
		}
		// The constructor takes no request, so it must be bound before the object is made.
		RequestContextHolder.setRequestAttributes(new ServletRequestAttributes(request));
		return new PageRequestInfoImpl();
	}

	@Test
	public void startIsTheRowOffsetAndOnlyValidSortsAreKept() {
		assertEquals(0, requestInfo().getStart());
		// 30 must come back as sent, the row offset, not a page number (30 × 30 would be 900).
		assertEquals(30, requestInfo("start", "30", "length", "30").getStart());
		assertEquals("name desc", requestInfo("sortname", "name", "sortorder", "desc").getSort());
		// An order that is not recognised drops the whole sort to null.
		assertNull(requestInfo("sortname", "name", "sortorder", "downwards").getSort());
	}

	@Test
	public void filteredCountIsTheQueryTotal() {
		Page<String> page = new Page<String>(1, 2);
		page.add("a");
		page.add("b");
		page.setTotal(5);
		// The page holds 2 rows out of 5, and recordsFiltered must be the total of 5, as a long.
		assertEquals(5L, new PageResultInfoImpl<String>(page).get("recordsFiltered"));
	}
}
