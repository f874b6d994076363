package com.fenriren.core.dao.model;

import java.util.ArrayList;
import java.util.List;

/**
 * 物理表模型
 */
public class TableModel {
	private String name;
	private String comment;
	/**
	 * Never null; columns are created in the order added. getColumnModels returns this live list.
	 */
	private List<ColumnModel> columnModels = new ArrayList<ColumnModel>();

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getComment() {
		return comment;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	public List<ColumnModel> getColumnModels() {
		return columnModels;
	}

	public void addColumnModel(ColumnModel columnModel) {
		this.columnModels.add(columnModel);
	}
}
