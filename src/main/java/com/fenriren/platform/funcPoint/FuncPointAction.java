/*
 * Spring MVC controller that serves the function-point screens under /funcPointAction and hands
 * every request to FuncPointService. The list handlers take paging and filter rules from
 * PageUtils.getPageRequestInfo(), pass them to the service with the request values, and wrap the
 * returned list with PageUtils.getPageResultInfo. The save, delete and role handlers catch any
 * exception and render it through AjaxUtils.renderJsonInfo, so the client gets a JSON reply
 * whether the call succeeds or fails. getFuncPoint has no such handler and returns the entity
 * itself as the body.
 */
package com.fenriren.platform.funcPoint;

import com.fenriren.platform.utils.AjaxUtils;
import com.fenriren.platform.utils.PageUtils;
import com.fenriren.platform.utils.ResultData;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.ModelAttribute;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * 功能点管理操作类
 * 
 */
@Controller
@RequestMapping("/funcPointAction")
public class FuncPointAction {

	/**
	 * Injected by Spring through the field; the setter below lets the service be set by hand.
	 */
	@Autowired
	private FuncPointService funcPointService;

	/**
	 * 查询功能点表格数据
	 * 
	 * @return
	 */
	@RequestMapping("/queryFuncPoints")
	@ResponseBody
	public Object queryFuncPoints(
			@ModelAttribute FuncPointEntity funcPointEntity) {
		// The service builds the query from the filter rule map inside the page request info, and
		// the DAO uses the same object for paging.
		List<FuncPointEntity> list = funcPointService.queryFuncPoints(
				PageUtils.getPageRequestInfo(), funcPointEntity.getName(),
				funcPointEntity.getUrl());
		return PageUtils.getPageResultInfo(list);
	}

	/**
	 * 查询指定角色包含的功能点
	 * 
	 * @param name
	 *            查询功能点名称
	 * @param roleId
	 * @return
	 */
	@RequestMapping("/queryFuncPointsInRole")
	@ResponseBody
	public Object queryFuncPointsInRole(String name, String roleId) {
		// A blank roleId makes the service return null instead of a list, and that null is what
		// goes to getPageResultInfo. Each entity that is returned also carries the operation auths
		// it has in this role.
		List<FuncPointEntity> list = funcPointService.queryFuncPointsInRole(
				PageUtils.getPageRequestInfo(), name, roleId);
		return PageUtils.getPageResultInfo(list);
	}

	/**
	 * 查询指定角色不包含的功能点
	 * 
	 * @param name
	 *            查询功能点名称
	 * @param roleId
	 * @return
	 */
	@RequestMapping("/queryFuncPointsNotInRole")
	@ResponseBody
	public Object queryFuncPointsNotInRole(String name, String roleId) {
		// Same null result for a blank roleId as above. These rows get no operation auths loaded,
		// since they are not in the role.
		List<FuncPointEntity> list = funcPointService.queryFuncPointsNotInRole(
				PageUtils.getPageRequestInfo(), name, roleId);
		return PageUtils.getPageResultInfo(list);
	}

	/**
	 * 保存功能点
	 * 
	 * @param funcPointEntity
	 * @return
	 */
	@RequestMapping("/saveFuncPoint")
	@ResponseBody
	public Object saveFuncPoint(
			@ModelAttribute FuncPointEntity funcPointEntity) {
		try {
			ResultData result = funcPointService.saveFuncPoint(funcPointEntity);
			// Wraps the service status together with the entity after the save, so the client
			// receives the saved entity as well as the outcome.
			result = new ResultData(result, funcPointEntity);
			return AjaxUtils.renderJsonInfo(result);
		} catch (Exception ex) {
			return AjaxUtils.renderJsonInfo(ex);
		}
	}

	/**
	 * 批量删除功能点
	 * 
	 * @param ids
	 *            需要删除的数据id
	 * @return
	 */
	@RequestMapping("/delFuncPoint")
	@ResponseBody
	public Object delFuncPoint(String ids) {
		try {
			// ids is a comma-separated list such as "a,b". A blank value returns a FAILURE result
			// with a message instead of throwing.
			ResultData result = funcPointService.delFuncPoint(ids);
			return AjaxUtils.renderJsonInfo(result);
		} catch (Exception ex) {
			return AjaxUtils.renderJsonInfo(ex);
		}
	}

	/**
	 * 获取一个功能点
	 * 
	 * @param id
	 *            需要获取功能点的id
	 * @return
	 */
	@RequestMapping("/getFuncPoint")
	@ResponseBody
	public FuncPointEntity getFuncPoint(String id) {
		// No try/catch here, so a DAO exception is left to Spring rather than rendered as JSON.
		FuncPointEntity entity = funcPointService.getFuncPoint(id);
		return entity;
	}

	/**
	 * 一个或者多个功能点加入到指定角色
	 * 
	 * @param ids
	 *            功能点id列表
	 * @param roleId
	 *            指定角色id
	 * @return 返回操作成功或者抛错信息
	 */
	@RequestMapping("/setInToRole")
	@ResponseBody
	public Object setInToRole(String ids, String roleId) {
		try {
			// Every id in the comma-separated list becomes one role/function-point link row. A
			// null ids fails at split and is rendered as JSON by the catch below.
			ResultData result = funcPointService.setInToRole(ids, roleId);
			return AjaxUtils.renderJsonInfo(result);
		} catch (Exception ex) {
			return AjaxUtils.renderJsonInfo(ex);
		}
	}

	/**
	 * 一个或者多个功能点从指定角色中去掉
	 * 
	 * @param ids
	 *            功能点id列表
	 * @param roleId
	 *            指定角色id
	 * @return 返回操作成功或者抛错信息
	 */
	@RequestMapping("/removeFromRole")
	@ResponseBody
	public Object removeFromRole(String ids, String roleId) {
		try {
			// For each id the service first removes the function point's operation auths in the
			// role and then deletes the link row.
			ResultData result = funcPointService.removeFromRole(ids, roleId);
			return AjaxUtils.renderJsonInfo(result);
		} catch (Exception ex) {
			return AjaxUtils.renderJsonInfo(ex);
		}
	}

	public FuncPointService getFuncPointService() {
		return funcPointService;
	}

	public void setFuncPointService(FuncPointService funcPointService) {
		this.funcPointService = funcPointService;
	}
}
