/*
 * Menu tree service that reads children by parent id or parent code within a sysFlag, saves,
 * deletes and reorders menus, and builds the menu list for one user. The user queries use
 * statements that also take userId and fill in funcPoint and childrenSize. isAuthorized keeps a
 * menu that has a function point, or whose descendants, searched recursively one query per node,
 * include one. Every tree query returns null for a blank sysFlag, and the ForUser methods turn
 * that into an empty list.
 */
package com.fenriren.platform.menu;

import com.fenriren.core.dao.EntityDao;
import com.fenriren.platform.funcPoint.FuncPointService;
import com.fenriren.platform.utils.ResultData;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service("menuService")
public class MenuService {

	@Autowired
	private FuncPointService funcPointService;

	@Autowired
	private EntityDao entityDao;

	public EntityDao getEntityDao() {
		return entityDao;
	}

	public void setEntityDao(EntityDao entityDao) {
		this.entityDao = entityDao;
	}

	/**
	 * 查询树节点
	 * 
	 * @param pid
	 *            父节点id
	 * @return
	 */
	List<MenuEntity> queryMenuTreeNodes(String pid, String sysFlag) {
		// A blank sysFlag gives null instead of a list. pid is passed as given and may be null.
		if (StringUtils.isBlank(sysFlag)) {
			return null;
		}
		Map<String, String> params = new HashMap<String, String>();
		params.put("pid", pid);
		params.put("sysFlag", sysFlag);
		return getEntityDao().select(MenuEntity.class, params,
				"selectMenuTreeNodes");
	}

	/**
	 * 查询树节点
	 * 
	 * @param pid
	 *            父节点id
	 * @return
	 */
	List<MenuEntity> queryMenuTreeNodesWithFuncPoint(String userId, String pid,
			String sysFlag) {
		// userId goes to the statement along with pid and sysFlag. isAuthorized relies on the
		// funcPoint and childrenSize values of the returned rows.
		if (StringUtils.isBlank(sysFlag)) {
			return null;
		}
		Map<String, String> params = new HashMap<String, String>();
		params.put("pid", pid);
		params.put("userId", userId);
		params.put("sysFlag", sysFlag);
		return getEntityDao().select(MenuEntity.class, params,
				"selectMenuTreeNodesWithFuncPoint");
	}

	/**
	 * 查询树节点
	 * 
	 * @param pCode
	 *            父节点code
	 * @return
	 */
	List<MenuEntity> queryMenuTreeNodesWithFuncPointByCode(String userId,
			String pCode, String sysFlag) {
		if (StringUtils.isBlank(sysFlag)) {
			return null;
		}
		Map<String, String> params = new HashMap<String, String>();
		params.put("userId", userId);
		params.put("code", pCode);
		params.put("sysFlag", sysFlag);
		return getEntityDao().select(MenuEntity.class, params,
				"selectMenuTreeNodesWithFuncPointByCode");
	}

	/**
	 * 获取一个节点
	 * 
	 * @param id
	 *            要获取的节点id
	 * @return
	 */
	MenuEntity getMenu(String id) {
		// The id string itself is the statement parameter.
		return getEntityDao().selectOne(MenuEntity.class, id,
				"selectMenuEntity");
	}

	/**
	 * 保存节点
	 * 
	 * @param menuEntity
	 * @return
	 */
	ResultData saveMenu(MenuEntity menuEntity) {
		// Only new menus get a seqNum, the current time in milliseconds. That is far larger than
		// the 1..n values written by seqNodes, so a new menu sorts after the reordered ones.
		// Existing menus keep their value.
		if (StringUtils.isBlank(menuEntity.getId())) {
			menuEntity.setSeqNum(Calendar.getInstance().getTimeInMillis());
		}
		getEntityDao().save(menuEntity);
		return ResultData.SUCCESS;
	}

	/**
	 * 批量删除节点
	 * 
	 * @param ids
	 *            需要删除的数据id
	 * @return
	 */
	ResultData delMenu(String ids) {
		// A blank ids returns FAILURE. Only the listed ids are deleted, and this method issues no
		// delete for their child menus.
		if (StringUtils.isBlank(ids)) {
			return new ResultData(ResultData.FAILURE, "需要删除的数据id不能为空");
		}
		String[] idList = ids.split(",");
		for (String id : idList) {
			getEntityDao().deleteById(MenuEntity.class, id);
		}
		return ResultData.SUCCESS;
	}

	/**
	 * 查询树节点
	 * 
	 * @param pid
	 *            父节点id
	 * @return
	 */
	List<MenuEntity> queryMenuTreeNodesForUser(String userId, String pid,
			String sysFlag) {
		// A blank pid means the top level, which is stored as "-1".
		pid = StringUtils.defaultIfBlank(pid, "-1");
		List<MenuEntity> menus = queryMenuTreeNodesWithFuncPoint(userId, pid,
				sysFlag);
		List<MenuEntity> menuReals = new ArrayList<MenuEntity>();
		// no menus are queried when sysFlag is blank
		if (menus == null) {
			return menuReals;
		}
		for (MenuEntity menu : menus) {
			// Each candidate is kept only if it or a descendant has a function point for this
			// user.
			if (isAuthorized(menu, userId, sysFlag)) {
				menuReals.add(menu);
			}
		}
		return menuReals;
	}

	/**
	 * 查询树节点
	 * 
	 * @param pCode
	 *            父节点code
	 * @return
	 */
	List<MenuEntity> queryMenuTreeNodesForUserByCode(String userId,
			String pCode, String sysFlag) {
		// pCode has no default, unlike pid in queryMenuTreeNodesForUser.
		List<MenuEntity> menus = queryMenuTreeNodesWithFuncPointByCode(userId,
				pCode, sysFlag);
		List<MenuEntity> menuReals = new ArrayList<MenuEntity>();
		// no menus are queried when sysFlag is blank
		if (menus == null) {
			return menuReals;
		}
		for (MenuEntity menu : menus) {
			if (isAuthorized(menu, userId, sysFlag)) {
				menuReals.add(menu);
			}
		}
		return menuReals;
	}

	private boolean isAuthorized(MenuEntity menu, String userId, String sysFlag) {
		// isNoneBlank with one argument is true when the id is not null, empty or whitespace.
		if (menu.getFuncPoint() != null
				&& StringUtils.isNoneBlank(menu.getFuncPoint().getId())) {
			return true;
		}
		// A leaf without a function point is dropped, and no query is made for it.
		if (menu.getChildrenSize() == 0) {
			return false;
		}
		// For example, menu A has two children: B, a leaf without a function point, and C, which
		// has one. B returns false and C returns true, so A is kept. sysFlag is non-blank here
		// because the callers return early otherwise, so this query does not take the null branch.
		List<MenuEntity> subMenus = queryMenuTreeNodesWithFuncPoint(userId,
				menu.getId(), sysFlag);
		for (MenuEntity subMenu : subMenus) {
			if (isAuthorized(subMenu, userId, sysFlag)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 对节点排序
	 * 
	 * @param ids
	 *            排序后节点id列表
	 * @param pid
	 *            父节点id
	 * @return
	 */
	ResultData seqNodes(String pid, String ids) {
		Map<String, Object> param = new HashMap<String, Object>();
		// For "x,y,z" the updates give x seqNum 1, y 2 and z 3. One param map is reused: pid stays
		// the same while id and seqNum are overwritten before each update. A null ids throws at
		// split.
		String[] idList = ids.split(",");
		param.put("pid", pid);
		int i = 1;
		for (String id : idList) {
			param.put("id", id);
			param.put("seqNum", i++);
			getEntityDao().updateByStatment(MenuEntity.class, param, "updateSeq");
	    }
		return ResultData.SUCCESS;
	}

	public FuncPointService getFuncPointService() {
		return funcPointService;
	}

	public void setFuncPointService(FuncPointService funcPointService) {
		this.funcPointService = funcPointService;
	}

	/**
	 * There is no blank check here. code and sysFlag together select a single menu.
	 */
	MenuEntity getMenuByCode(String code, String sysFlag) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("code", code);
		params.put("sysFlag", sysFlag);
		return getEntityDao().selectOne(MenuEntity.class, params, "selectMenuByCode");
	}
}
