/*
 * Wraps a list as a map of "rows" and "total". For a PageHelper Page the total is the count across
 * all pages; otherwise it is the list size, and null gives empty rows and 0.
 */
package com.fenriren.platform.utils;

import com.github.pagehelper.Page;
import com.fenriren.core.dao.PageResultInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 返回JSON分页数据
 */
public final class PageResultInfoImpl<T> extends PageResultInfo<T> {

	public PageResultInfoImpl(List<T> items) {
		super(items);
		if (items != null) {
			if (items instanceof Page) {
				Page page = (Page) items;
				this.put("rows", items);
				this.put("total", page.getTotal());
			} else {
				this.put("rows", items);
				this.put("total", items.size());
			}

		} else {
			this.put("rows", new ArrayList<>());
			this.put("total", 0);
		}

	}

}
