/*
 * Factory methods: one builds a paging request from the current HTTP request, the other wraps a
 * list as a paged result.
 */
package com.fenriren.platform.utils;

import com.fenriren.core.dao.PageRequestInfo;

import java.util.List;

/**
 * 分页查询辅助类
 */
public class PageUtils {
	public static PageRequestInfo getPageRequestInfo() {
		return new PageRequestInfoImpl();
	}
	
	public static PageResultInfoImpl getPageResultInfo(List items){
		return new PageResultInfoImpl(items);
	}
}
