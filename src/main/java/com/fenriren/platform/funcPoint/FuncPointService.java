/*
 * Function-point service built on EntityDao. It covers paged queries, save and delete, membership
 * of function points in roles as RoleFuncPointEntity rows, and a per-user authorization check.
 * Comma-separated id strings are split, and each id gets its own DAO call. The role queries put
 * roleId into the page request's filter rule map before calling a named statement. The in-role
 * query then adds each row's operation auths from OptAuthService, and removal from a role clears
 * those auths before the link row is deleted.
 */
package com.fenriren.platform.funcPoint;

import com.fenriren.core.dao.EntityDao;
import com.fenriren.core.dao.GridFilterBean;
import com.fenriren.core.dao.PageRequestInfo;
import com.fenriren.platform.optAuth.OptAuthService;
import com.fenriren.platform.role.ext.RoleFuncPointEntity;
import com.fenriren.platform.utils.ResultData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service("funcPointService")
public class FuncPointService {

	/**
	 * Injected by field. All reads and writes in this class go through this DAO, using named
	 * statements such as "selectFuncPoints".
	 */
	@Autowired
	private EntityDao entityDao;

	public EntityDao getEntityDao() {
		return entityDao;
	}

	public void setEntityDao(EntityDao entityDao) {
		this.entityDao = entityDao;
	}

	/**
	 * 查询功能点
	 * 
	 * @return
	 */
	List<FuncPointEntity> queryFuncPoints(PageRequestInfo pageRequestInfo,
			String searchName, String searchUrl) {
		// The empty list is replaced by the DAO result. The filter rule map carries the search
		// criteria, and pageRequestInfo supplies paging to the statement "selectFuncPoints".
		List<FuncPointEntity> funcPoints = new ArrayList<FuncPointEntity>();
		Map<String, GridFilterBean> map = pageRequestInfo.getFilterRuleMap();
		funcPoints = entityDao.selectByPage(FuncPointEntity.class, map,
				"selectFuncPoints", pageRequestInfo);
		return funcPoints;
	}

	/**
	 * 保存功能点
	 * 
	 * @param funcPointEntity
	 *            需要保存的功能点
	 */
	public ResultData saveFuncPoint(FuncPointEntity funcPointEntity) {
		// Returns the shared SUCCESS constant. A DAO exception propagates to the controller, which
		// renders it as JSON.
		entityDao.save(funcPointEntity);
		return ResultData.SUCCESS;
	}

	/**
	 * 批量删除功能点
	 * 
	 * @param ids
	 *            需要删除的数据id
	 * @return
	 */
	ResultData delFuncPoint(String ids) {
		// Null, empty or whitespace-only ids stop here with a FAILURE result, and no DAO call is
		// made.
		if (StringUtils.isBlank(ids)) {
			return new ResultData(ResultData.FAILURE, "需要删除的数据id不能为空");
		}
		// Ids are not trimmed. "a, b" deletes "a" and " b", "a,,b" also passes an empty id, and a
		// trailing comma as in "a," yields only "a".
		String[] idList = ids.split(",");
		for (String id : idList) {
			entityDao.deleteById(FuncPointEntity.class, id);
		}
		return ResultData.SUCCESS;
	}

	/**
	 * 获取一个功能点
	 * 
	 * @param id
	 *            需要获取功能点的id
	 * @return
	 */
	public FuncPointEntity getFuncPoint(String id) {
		return entityDao.selectById(FuncPointEntity.class, id);
	}

	/**
	 * 查询指定角色包含的功能点
	 * 
	 * @param searchFuncPointName
	 *            查询功能点名称
	 * @param roleId
	 * @return
	 */
	List<FuncPointEntity> queryFuncPointsInRole(
			PageRequestInfo pageRequestInfo, String searchFuncPointName,
			String roleId) {
		// Returns null rather than an empty list, and the controller passes that on.
		if (StringUtils.isBlank(roleId)) {
			return null;
		}
		List<FuncPointEntity> funcPoints = new ArrayList<FuncPointEntity>();
		Map<String, GridFilterBean> map = pageRequestInfo.getFilterRuleMap();
		// roleId is put into the map that getFilterRuleMap returned, so "selectFuncPointsInRole"
		// can filter by role alongside the grid rules.
		map.put("roleId", new GridFilterBean("roleId", roleId));
		funcPoints = entityDao.selectByPage(FuncPointEntity.class, map,
				"selectFuncPointsInRole", pageRequestInfo);
		// Makes one OptAuthService call per row. A page of 20 function points means 20 extra
		// lookups, each scoped to this role.
		for (FuncPointEntity funcPoint : funcPoints) {
			funcPoint.setOptAuths(optAuthService.loadAuthsByFuntcPointInRole(
					funcPoint.getId(), roleId));
		}
		return funcPoints;
	}

	/**
	 * 查询指定角色不包含的功能点
	 * 
	 * @param searchFuncPointName
	 *            查询功能点名称
	 * @param roleId
	 * @return
	 */
	List<FuncPointEntity> queryFuncPointsNotInRole(
			PageRequestInfo pageRequestInfo, String searchFuncPointName,
			String roleId) {
		if (StringUtils.isBlank(roleId)) {
			return null;
		}
		List<FuncPointEntity> funcPoints = new ArrayList<FuncPointEntity>();
		Map<String, GridFilterBean> map = pageRequestInfo.getFilterRuleMap();
		// Same role filter as the in-role query, but the "NotIn" statement is used and no auths
		// are attached.
		map.put("roleId", new GridFilterBean("roleId", roleId));
		funcPoints = entityDao.selectByPage(FuncPointEntity.class, map,
				"selectFuncPointsNotInRole", pageRequestInfo);
		return funcPoints;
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
	ResultData setInToRole(String ids, String roleId) {
		// No blank check here, so a null ids throws NullPointerException at split.
		String[] idList = ids.split(",");
		RoleFuncPointEntity roleFuncPointEntity = null;
		for (String id : idList) {
			// A new link entity is created for each id. The variable is only reused as a holder
			// between iterations.
			roleFuncPointEntity = new RoleFuncPointEntity();
			roleFuncPointEntity.setFuncPointId(id);
			roleFuncPointEntity.setRoleId(roleId);
			entityDao.save(roleFuncPointEntity);
		}
		return ResultData.SUCCESS;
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
	ResultData removeFromRole(String ids, String roleId) {
		String[] idList = ids.split(",");
		RoleFuncPointEntity roleFuncPointEntity = null;
		for (String id : idList) {
			// Auths are removed before the link row, so the role keeps no operation auths for a
			// function point it no longer contains.
			optAuthService.removeFromRoleByFuncPointId(roleId, id);
			roleFuncPointEntity = new RoleFuncPointEntity();
			roleFuncPointEntity.setFuncPointId(id);
			roleFuncPointEntity.setRoleId(roleId);
			// The entity is the parameter for the named delete statement "removeFromRole", which
			// matches on both roleId and funcPointId.
			entityDao.delete(RoleFuncPointEntity.class, roleFuncPointEntity,
					"removeFromRole");
		}
		return ResultData.SUCCESS;
	}

	/**
	 * Used by the role queries and by removal above. It is injected by field even though it is
	 * declared after those methods.
	 */
	@Autowired
	private OptAuthService optAuthService;

	public OptAuthService getOptAuthService() {
		return optAuthService;
	}

	public void setOptAuthService(OptAuthService optAuthService) {
		this.optAuthService = optAuthService;
	}

	/**
	 * Counts rows from "selectIsAuthorized" for the function point id and the user id. Any count
	 * above zero means authorized and zero means not.
	 */
	public boolean isAuthorized(String id, String userId) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("id", id);
		params.put("userId", userId);
		int size = entityDao.selectForInt(FuncPointEntity.class, params,
				"selectIsAuthorized");
		if (size > 0) {
			return true;
		}
		return false;
	}

}
