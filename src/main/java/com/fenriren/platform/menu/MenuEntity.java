/*
 * Menu row mapped to table ZINO_PF_MENU, which is also a tree node through TreeNodeEntity, with
 * the node text taken from the name. Fields without @Transient are persisted. funcPoint and
 * childrenSize are filled in by queries and read by MenuService when it decides which menus a user
 * may see.
 */
package com.fenriren.platform.menu;

import com.fenriren.core.dao.BaseEntity;
import com.fenriren.core.dao.TreeNodeEntity;
import com.fenriren.platform.funcPoint.FuncPointEntity;

import javax.persistence.Id;
import javax.persistence.Table;
import javax.persistence.Transient;

/**
 * 菜单表
 */
@Table(name = "ZINO_PF_MENU")
public class MenuEntity implements BaseEntity, TreeNodeEntity {
	private String id;

	private String pid;

	private String name;

	private String code;

	private String iconCss;

	private String iconPath;

	private String openType;

	/**
	 * Id of the linked function point. The joined entity, when a query loads it, is kept in
	 * funcPoint.
	 */
	private String funcPointId;

	private String sysFlag;

	/**
	 * Sort key. A new menu gets the current time in milliseconds, and reordering rewrites it to
	 * 1..n, so Long holds both.
	 */
	private Long seqNum;

	/**
	 * For the user menu queries, a value with a non-blank id is what makes the menu count as
	 * authorized.
	 */
	@Transient
	private FuncPointEntity funcPoint;
	/**
	 * Zero marks a leaf, and MenuService stops searching for authorized descendants there.
	 */
	@Transient
	private int childrenSize;

	@Id
	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getIconCss() {
		return iconCss;
	}

	public void setIconCss(String iconCss) {
		this.iconCss = iconCss;
	}

	public String getIconPath() {
		return iconPath;
	}

	public void setIconPath(String iconPath) {
		this.iconPath = iconPath;
	}

	public String getOpenType() {
		return openType;
	}

	public void setOpenType(String openType) {
		this.openType = openType;
	}

	public String getFuncPointId() {
		return funcPointId;
	}

	public void setFuncPointId(String funcPointId) {
		this.funcPointId = funcPointId;
	}

	public String getPid() {
		return pid;
	}

	public void setPid(String pid) {
		this.pid = pid;
	}

	@Override
	public int getChildrenSize() {
		return childrenSize;
	}

	public void setChildrenSize(int childrenSize) {
		this.childrenSize = childrenSize;
	}

	/**
	 * The tree text is the menu name.
	 */
	@Override
	public String getText() {
		return this.getName();
	}

	public String getSysFlag() {
		return sysFlag;
	}

	public void setSysFlag(String sysFlag) {
		this.sysFlag = sysFlag;
	}

	public FuncPointEntity getFuncPoint() {
		return funcPoint;
	}

	public void setFuncPoint(FuncPointEntity funcPoint) {
		this.funcPoint = funcPoint;
	}

	public Long getSeqNum() {
		return seqNum;
	}

	public void setSeqNum(Long seqNum) {
		this.seqNum = seqNum;
	}
}
