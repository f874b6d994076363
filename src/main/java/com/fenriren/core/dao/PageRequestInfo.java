package com.fenriren.core.dao;

import java.util.Map;

/**
 * 分页请求：起始行、每页行数、排序及查询条件
 */
public interface PageRequestInfo {

	/**
	 * A row offset, not a page number; EntityDaoImpl passes it with getCount to
	 * PageHelper.offsetPage.
	 */
	int getStart();

	int getCount();

	/**
	 * Raw ORDER BY text; blank keeps the statement's own order.
	 */
	String getSort();

	Map<String, String> getSortMap();

	Map<String, GridFilterBean> getFilterRuleMap();
}
