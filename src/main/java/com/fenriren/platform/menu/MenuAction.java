/*
 * Controller for the menu tree under /menuAction, delegating to MenuService. The admin tree
 * endpoint writes JSON itself through AjaxUtils.writeJsonInfo. The user menu endpoints take the
 * current user from SessionUserUtils and return only the menus the service keeps for that user.
 * Save, delete and reorder catch every exception and render the result or the error as JSON.
 */
package com.fenriren.platform.menu;

import com.fenriren.core.utils.JsonUtils;
import com.fenriren.platform.security.SessionUserUtils;
import com.fenriren.platform.user.UserEntity;
import com.fenriren.platform.utils.AjaxUtils;
import com.fenriren.platform.utils.ResultData;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.ModelAttribute;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@RequestMapping("/menuAction")
public class MenuAction {

	@Autowired
	private MenuService menuService;

	/**
	 * 查询树节点
	 * 
	 * @param pid
	 *            父节点id
	 */
	@RequestMapping("/queryMenuTreeNodes")
	@ResponseBody
	public void queryMenuTreeNodes(String pid, String sysFlag) {
		// The list is null when sysFlag is blank and goes to JsonUtils.converJsonList as is. The
		// method returns void, so the response comes from writeJsonInfo and not from a return
		// value.
		List<MenuEntity> list = menuService.queryMenuTreeNodes(pid, sysFlag);
		AjaxUtils.writeJsonInfo(JsonUtils.converJsonList(list, null));
	}

	/**
	 * 查询树节点
	 * 
	 * @param pid
	 *            父节点id
	 * @return
	 */
	@RequestMapping("/loadUserMenus")
	@ResponseBody
	public List<MenuEntity> loadUserMenus(String pid, String sysFlag) {
		// The user id is read from the session, not from request parameters. A blank pid becomes
		// "-1" in the service, so the top-level menus are loaded.
		UserEntity user = SessionUserUtils.getCurrendUser();
		List<MenuEntity> list = menuService.queryMenuTreeNodesForUser(
				user.getId(), pid, sysFlag);
		return list;
	}

	/**
	 * 查询树节点
	 * 
	 * @param pCode
	 *            父code（非id）
	 * @return
	 */
	@RequestMapping("/loadUserMenusByCode")
	@ResponseBody
	public List<MenuEntity> loadUserMenusByCode(String pCode, String sysFlag) {
		UserEntity user = SessionUserUtils.getCurrendUser();
		// Looks up children by the parent's code instead of its id. Unlike pid, a blank pCode gets
		// no default.
		List<MenuEntity> list = menuService.queryMenuTreeNodesForUserByCode(
				user.getId(), pCode, sysFlag);
		return list;
	}

	/**
	 * 获取一个节点
	 * 
	 * @param id
	 *            要获取的节点id
	 * @return
	 */
	@RequestMapping("/getMenu")
	@ResponseBody
	public MenuEntity getMenu(String id) {
		MenuEntity menu = menuService.getMenu(id);
		return menu;
	}

	/**
	 * 获取一个菜单根据参数code
	 * 
	 * @param code
	 *            要获取的菜单code
	 * @return
	 */
	@RequestMapping("/getMenuByCode")
	@ResponseBody
	public MenuEntity getMenuByCode(String code, String sysFlag) {
		MenuEntity menu = menuService.getMenuByCode(code, sysFlag);
		return menu;
	}

	/**
	 * 保存节点
	 * 
	 * @param menuEntity
	 * @return
	 */
	@RequestMapping("/saveMenu")
	@ResponseBody
	public Object saveMenu(@ModelAttribute MenuEntity menuEntity) {
		try {
			ResultData result = menuService.saveMenu(menuEntity);
			// A new menu, one with a blank id, has its seqNum set by the service before the save.
			// The reply carries the entity with that value.
			result = new ResultData(result, menuEntity);
			return AjaxUtils.renderJsonInfo(result);
		} catch (Exception ex) {
			return AjaxUtils.renderJsonInfo(ex);
		}
	}

	/**
	 * 批量删除节点
	 * 
	 * @param ids
	 *            需要删除的数据id
	 * @return
	 */
	@RequestMapping("/delMenu")
	@ResponseBody
	public Object delMenu(String ids) {
		try {
			// ids is comma-separated. A blank value returns a FAILURE result instead of throwing.
			ResultData result = menuService.delMenu(ids);
			return AjaxUtils.renderJsonInfo(result);
		} catch (Exception ex) {
			return AjaxUtils.renderJsonInfo(ex);
		}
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
	@RequestMapping("/seqNodes")
	@ResponseBody
	public Object seqNodes(String ids, String pid) {
		try {
			// The argument order is swapped: this handler receives ids then pid, and the service
			// takes pid then ids. The position of an id in the list becomes its seqNum, starting
			// at 1.
			ResultData result = menuService.seqNodes(pid, ids);
			return AjaxUtils.renderJsonInfo(result);
		} catch (Exception ex) {
			return AjaxUtils.renderJsonInfo(ex);
		}
	}

	public MenuService getMenuService() {
		return menuService;
	}

	public void setMenuService(MenuService menuService) {
		this.menuService = menuService;
	}

}
