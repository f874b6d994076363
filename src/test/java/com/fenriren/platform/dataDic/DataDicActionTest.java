package com.fenriren.platform.dataDic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;

import com.fasterxml.jackson.databind.JsonNode;
import com.fenriren.platform.WebTestBase;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.servlet.jsp.tagext.Tag;

import org.junit.Before;
import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.mock.web.MockPageContext;

public class DataDicActionTest extends WebTestBase {
	@Autowired
	private DataDicService dataDicService;
	private String code;
	private String dataDic;

	@Before
	public void dictionary() throws Exception {
		// A fresh code per test keeps the duplicate-code check from tripping across runs.
		code = "DIC" + unique;
		dataDic = savedId("/dataDicAction/saveDataDic", "name", "Dictionary " + unique, "code", code);
	}

	private List<String> names(JsonNode items) {
		List<String> names = new ArrayList<String>();
		items.forEach(item -> names.add(item.get("name").asText()));
		return names;
	}

	@Test
	public void dictionaryHandlers() throws Exception {
		// The same code is refused even under another name.
		JsonNode again = json("/dataDicAction/saveDataDic", "name", "Other", "code", code);
		assertEquals("不可重复", again.get("msg").asText());
		// Items can be attached by dictionary code as well as by id.
		json("/dataDicAction/saveDataDicItem", "dataDicCode", code, "name", "Item", "value", "I");
		// This also changes the code to code + "N". From here on, the old code no longer resolves.
		savedId("/dataDicAction/saveDataDic", "id", dataDic, "name", "Renamed " + unique, "code", code + "N");
		JsonNode page = json("/dataDicAction/queryDataDics", "filter", "{\"code\":\"" + code + "N\"}");
		assertEquals("Renamed " + unique, page.get("rows").get(0).get("name").asText());
		assertEquals("该字典不存在", json("/dataDicAction/saveDataDicItem", "dataDicCode", code, "name", "X").get("msg").asText());
		json("/dataDicAction/delDataDics", "ids", dataDic);
		assertEquals(0, json("/dataDicAction/queryDataDics", "filter", "{\"code\":\"" + code + "N\"}").get("total").asInt());
		assertEquals(0, json("/dataDicAction/queryDataDicItemTreeNodes", "dataDicId", dataDic).size()); // its items go too
	}

	@Test
	public void itemHandlersWithTheCacheEvictedOnEachChange() throws Exception {
		// Each change evicts the cache, so the query right after a save must already see the new
		// item.
		json("/dataDicAction/saveDataDicItem", "dataDicId", dataDic, "name", "Male", "value", "M");
		assertEquals(Arrays.asList("Male"), names(json("/dataDicAction/queryDataDicItemTreeNodes", "dataDicCode", code)));
		json("/dataDicAction/saveDataDicItem", "dataDicCode", code, "name", "Female", "value", "F");
		JsonNode top = json("/dataDicAction/queryDataDicItemTreeNodes", "dataDicId", dataDic);
		assertEquals(Arrays.asList("Male", "Female"), names(top));
		// Values must be unique within a dictionary, whatever the name.
		assertEquals("不可重复", json("/dataDicAction/saveDataDicItem", "dataDicCode", code, "name", "Other", "value", "F").get("msg").asText());
		assertEquals("该字典不存在", json("/dataDicAction/saveDataDicItem", "dataDicCode", "NO" + unique, "name", "X").get("msg").asText());

		String male = top.get(0).get("id").asText();
		String female = top.get(1).get("id").asText();
		json("/dataDicAction/saveDataDicItem", "dataDicId", dataDic, "pid", male, "name", "Boy", "value", "B");
		assertEquals("Boy", json("/dataDicAction/queryDataDicItemTreeNodes", "dataDicId", dataDic, "pid", male).get(0).get("name").asText());
		assertEquals("M", json("/dataDicAction/findDataDicItemById", "id", male).get("value").asText());

		String boy = json("/dataDicAction/queryDataDicItemTreeNodes", "dataDicId", dataDic, "pid", male).get(0).get("id").asText();
		// The ids give the new order under pid "". Listing Boy there moves it out from under Male.
		json("/dataDicAction/seqNodes", "pid", "", "ids", female + "," + boy + "," + male); // Boy moves to the top level
		assertEquals(Arrays.asList("Female", "Boy", "Male"), names(json("/dataDicAction/queryDataDicItemTreeNodes", "dataDicCode", code)));
		assertEquals(0, json("/dataDicAction/queryDataDicItemTreeNodes", "dataDicId", dataDic, "pid", male).size());
		json("/dataDicAction/delDataDicItems", "ids", female);
		assertEquals(Arrays.asList("Boy", "Male"), names(json("/dataDicAction/queryDataDicItemTreeNodes", "dataDicCode", code)));
	}

	@Test
	public void dictionaryFoundByCodeIsServedFromTheCache() {
		// The same instance twice shows the second lookup came from the cache.
		assertSame(dataDicService.findDataDicByCode(code), dataDicService.findDataDicByCode(code));
	}

	@Test
	public void tagRepeatsItsBodyOncePerItem() throws Exception {
		json("/dataDicAction/saveDataDicItem", "dataDicId", dataDic, "name", "One", "value", "1");
		json("/dataDicAction/saveDataDicItem", "dataDicId", dataDic, "name", "Two", "value", "2");
		MockPageContext page = new MockPageContext(wac.getServletContext());
		DataDicTag tag = new DataDicTag();
		tag.setPageContext(page);
		tag.setDicCode(code);
		tag.setVar("item");
		tag.setIndexVar("i");
		for (int use = 0; use < 2; use++) { // the container reuses tag instances: each use counts from 0
			List<String> seen = new ArrayList<String>();
			assertEquals(Tag.EVAL_BODY_INCLUDE, tag.doStartTag());
			do {
				// The tag publishes the current item and its index as request attributes.
				seen.add(page.getRequest().getAttribute("i") + ":" + ((DataDicItemEntity) page.getRequest().getAttribute("item")).getName());
			} while (tag.doAfterBody() == DataDicTag.EVAL_BODY_AGAIN);
			assertEquals(Arrays.asList("0:One", "1:Two"), seen);
		}

		tag.setDicCode("NO" + unique);
		// An unknown code must not include the body.
		assertFalse(tag.doStartTag() == Tag.EVAL_BODY_INCLUDE);
		tag.setDicCode("EMPTY" + unique);
		// The dictionary is created after setDicCode, so the tag looks up its code only in
		// doStartTag. With no items, it skips the body.
		savedId("/dataDicAction/saveDataDic", "name", "Empty", "code", "EMPTY" + unique);
		assertEquals(Tag.SKIP_BODY, tag.doStartTag());
	}
}
