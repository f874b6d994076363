package com.fenriren.core.dao;

import java.util.HashMap;
import java.util.List;

/**
 * 分页结果：由子类按表格组件的格式填入数据
 */
public class PageResultInfo<T> extends HashMap<String, Object> {

	/**
	 * Stores nothing itself; a subclass puts the items into the map in its grid's format.
	 */
	public PageResultInfo(List<T> items) {
	}
}
