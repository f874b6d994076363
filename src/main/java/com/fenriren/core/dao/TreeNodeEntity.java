package com.fenriren.core.dao;

/**
 * 树节点实体
 */
public interface TreeNodeEntity {

	/** 子节点数量，0为叶子节点 */
	int getChildrenSize();

	/** 节点显示文本 */
	String getText();
}
