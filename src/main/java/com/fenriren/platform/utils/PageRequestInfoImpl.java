/*
 * Builds paging, sorting and filter settings from the current HTTP request in the constructor, so
 * it can only be created while a request is bound to the thread. Missing values default to page 1,
 * page size 30 and order asc. A sort is kept only when every name and order passes the patterns,
 * and the filter parameter is parsed from JSON into GridFilterBean entries.
 */
package com.fenriren.platform.utils;

import com.fenriren.core.dao.GridFilterBean;
import com.fenriren.core.dao.PageRequestInfo;
import com.fenriren.core.utils.JsonUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang3.StringUtils;

/**
 * 获取分页参数
 */
public class PageRequestInfoImpl implements PageRequestInfo {
	private static final Pattern SORT_NAME_PATTERN = Pattern.compile("[A-Za-z0-9_.]+");
	private static final Pattern SORT_ORDER_PATTERN = Pattern.compile("(?i)asc|desc");

	private int start;
	private int count;
	private String sort;
	private Map<String, String> sortMap;
	private Map<String, GridFilterBean> filterRuleMap;

	public PageRequestInfoImpl() {
		HttpServletRequest request = RequestUtils.getServletRequest();
		String pageStr = StringUtils.defaultIfBlank(request.getParameter("pageNumber"), "1");
		String pagesizeStr = StringUtils.defaultIfBlank(request.getParameter("pageSize"), "30");
		String sortnameStr = StringUtils.defaultIfBlank(request.getParameter("sortName"), null);
		String sortorderStr = StringUtils.defaultIfBlank(request.getParameter("sortOrder"), "asc");
		String filterRulesStr = StringUtils.defaultIfBlank(request.getParameter("filter"), null);
		// For example, sortName "name,age" with sortOrder "desc" gives sort "name,age desc" and
		// sortMap name to desc, age to asc. "name, age" fails the pattern because of the space, so
		// sort and sortMap stay null.
		if (StringUtils.isNoneBlank(sortnameStr) && isValidSort(sortnameStr, sortorderStr)) {
			sort = sortnameStr;
			if (StringUtils.isNoneBlank(sortorderStr)) {
				sort += " " + sortorderStr;
			}

			sortMap = new HashMap<String, String>();

			String[] sortnameStrs = sortnameStr.split(",");
			String[] sortorderStrs = sortorderStr.split(",");

			for (int i = 0; i < sortnameStrs.length; i++) {
				// 排序方向个数不足时默认升序
				sortMap.put(sortnameStrs[i], i < sortorderStrs.length ? sortorderStrs[i] : "asc");
			}

		}
		// Non-numeric page values throw NumberFormatException. Page 3 with size 30 gives start 60,
		// and page 0 or below gives start 0.
		int page = Integer.valueOf(pageStr);
		count = Integer.valueOf(pagesizeStr);
		if (page <= 1) {
			start = 0;
		} else {
			start = (page - 1) * count;
		}

		//高级搜索条件
		filterRuleMap = new HashMap<String, GridFilterBean>();
		if (StringUtils.isNoneBlank(filterRulesStr)) {
			Map<String, String> requestMap = JsonUtils.converObjectFromJson(filterRulesStr, Map.class);
			requestMap.forEach((key, val) -> {
				filterRuleMap.put(key, new GridFilterBean(key, val));
			});
		}
	}

	public static boolean isValidSort(String sortnames, String sortorders) {
		for (String name : sortnames.split(",")) {
			if (!SORT_NAME_PATTERN.matcher(name).matches()) {
				return false;
			}
		}
		for (String order : sortorders.split(",")) {
			if (!SORT_ORDER_PATTERN.matcher(order).matches()) {
				return false;
			}
		}
		return true;
	}

	public int getStart() {
		return start;
	}

	public int getCount() {
		return count;
	}

	public String getSort() {
		return sort;
	}

	public Map<String, String> getSortMap() {
		return sortMap;
	}

	@Override
	public Map<String, GridFilterBean> getFilterRuleMap() {
		return filterRuleMap;
	}

	public void setFilterRuleMap(Map<String, GridFilterBean> filterRuleMap) {
		this.filterRuleMap = filterRuleMap;
	}
}
