/*
 * Manages user records and their links to organisations and roles through EntityDao, naming a
 * mapped statement for each query, and sets a logged-in user's organisation context through
 * OrgService. The bind, unbind and delete methods take comma-separated id strings and loop over
 * the pieces exactly as split, without trimming. At login, initLoginUser stores the user's
 * organisations and sets the current one only when there is exactly one. Otherwise a later
 * loginOrg call sets the current and bureau organisations.
 */
package com.fenriren.platform.user;

import com.fenriren.core.dao.EntityDao;
import com.fenriren.core.dao.GridFilterBean;
import com.fenriren.core.dao.PageRequestInfo;
import com.fenriren.platform.optAuth.OptAuthEntity;
import com.fenriren.platform.org.OrgEntity;
import com.fenriren.platform.org.OrgService;
import com.fenriren.platform.role.RoleEntity;
import com.fenriren.platform.role.ext.RoleUserEntity;
import com.fenriren.platform.utils.ResultData;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service("userService")
public class UserService {

	Logger logger = LoggerFactory.getLogger(UserService.class);
	@Autowired
	private EntityDao entityDao;

	@Autowired
	private OrgService orgService;

	public EntityDao getEntityDao() {
		return entityDao;
	}

	public void setEntityDao(EntityDao entityDao) {
		this.entityDao = entityDao;
	}

	public UserEntity getByLoginName(String loginName) {
		return entityDao.selectOne(UserEntity.class, loginName, "selectByLoginName");
	}

	/**
	 * A non-blank password is written by the separate updateUserPwd statement after the save,
	 * using the id the entity holds at that point; a null or blank password skips that step.
	 */
	public void saveUser(UserEntity user) {
		boolean isUpdatePwd = false;
		if (StringUtils.isNoneBlank(user.getPassword())) {
			isUpdatePwd = true;
		}

		entityDao.save(user);

		if (isUpdatePwd) {
			updateUserPwd(user.getId(), user.getPassword());
		}
	}

	public void updateUserPwd(String userId, String pwd) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("id", userId);
		params.put("password", pwd);
		entityDao.updateByStatment(UserEntity.class, params, "updateUserPwd");
	}

	/**
	 * Both names go into the map even when null or blank, so how empty values filter is decided by
	 * the queryForList statement.
	 */
	public List<UserEntity> queryForList(PageRequestInfo pageRequestInfo, String userName, String loginName) {
		Map<String, Object> map = new HashMap<>();
		map.put("userName", userName);
		map.put("loginName", loginName);

		List<UserEntity> userList = entityDao.selectByPage(UserEntity.class, map, "queryForList", pageRequestInfo);
		return userList;
	}

	/**
	 * The orgId rule, and the name rules when given, are put into the request's own filter map, so
	 * the caller's PageRequestInfo keeps them after the call.
	 */
	List<UserEntity> queryByOrgId(PageRequestInfo pageRequestInfo, String userName, String loginName, String orgId) {
		Map<String, GridFilterBean> map = pageRequestInfo.getFilterRuleMap();
		// The orgId rule is added even when orgId is null or blank, and the whole filter map
		// becomes the parameters of the shared queryForList statement.
		map.put("orgId", new GridFilterBean("orgId", orgId));
		if (StringUtils.isNoneBlank(userName)) {
			map.put("userName", new GridFilterBean("userName", userName));
		}
		if (StringUtils.isNoneBlank(loginName)) {
			map.put("loginName", new GridFilterBean("loginName", loginName));
		}
		List<UserEntity> userList = entityDao.selectByPage(UserEntity.class, map, "queryForList", pageRequestInfo);
		return userList;
	}

	UserEntity getById(String id) {
		return entityDao.selectById(UserEntity.class, id);
	}

	/**
	 * A blank argument throws. A link is saved only when selectTheSameCount finds none, so "a,b"
	 * for a user already bound to a saves only the link to b.
	 */
	void bindOrgs(String userId, String orgIds) throws Exception {
		if (StringUtils.isBlank(userId) || StringUtils.isBlank(orgIds)) {
			throw new Exception("用户id或组织机构id为空");
		}

		String[] orgIdList = orgIds.split(",");

		for (String orgId : orgIdList) {
			UserOrgEntity userOrg = new UserOrgEntity();
			userOrg.setOrgId(orgId);
			userOrg.setUserId(userId);

			int count = entityDao.selectForInt(UserOrgEntity.class, userOrg, "selectTheSameCount");
			if (count <= 0) {
				entityDao.save(userOrg);
			}
		}
	}

	/**
	 * Same pattern as bindOrgs for roles: a RoleUserEntity is saved only for role ids whose
	 * selectTheSameCount is zero or less.
	 */
	void bindRoles(String userId, String roleIds) throws Exception {
		if (StringUtils.isBlank(userId) || StringUtils.isBlank(roleIds)) {
			throw new Exception("用户id或角色id为空");
		}

		String[] roleIdList = roleIds.split(",");

		for (String roleId : roleIdList) {
			RoleUserEntity roleUser = new RoleUserEntity();
			roleUser.setRoleId(roleId);
			roleUser.setUserId(userId);

			int count = entityDao.selectForInt(RoleUserEntity.class, roleUser, "selectTheSameCount");
			if (count <= 0) {
				entityDao.save(roleUser);
			}
		}
	}

	/**
	 * Blank ids return a new failure result instead of throwing; otherwise each id loses its
	 * organisation links before its user row is deleted.
	 */
	ResultData delUser(String ids) {
		if (StringUtils.isBlank(ids)) {
			return new ResultData(ResultData.FAILURE, "需要删除的数据id不能为空");
		}
		String[] idList = ids.split(",");

		for (String id : idList) {
			// The null orgId goes to delRelation with this user id, so which links are removed
			// depends on how that statement treats a null orgId.
			removeUserOrg(null, id);
			entityDao.deleteById(UserEntity.class, id);
		}
		return ResultData.SUCCESS;
	}

	public void removeUserOrg(String orgId, String userId) {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("orgId", orgId);
		map.put("userId", userId);

		entityDao.delete(UserOrgEntity.class, map, "delRelation");
	}

	/**
	 * There is no blank check here; each id is unlinked from the single orgId through
	 * removeUserOrg.
	 */
	ResultData removeUsersFromOrg(String orgId, String ids) {
		String[] idList = ids.split(",");

		for (String id : idList) {
			removeUserOrg(orgId, id);
		}
		return ResultData.SUCCESS;
	}

	List<RoleEntity> queryUserRoles(PageRequestInfo pageRequestInfo, String userId) {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("userId", userId);
		return entityDao.selectByPage(RoleEntity.class, map, "selectUserRoles", pageRequestInfo);
	}

	List<OrgEntity> queryUserOrgs(PageRequestInfo pageRequestInfo, String userId) {
		return entityDao.selectByPage(OrgEntity.class, userId, "selectOrgsByUserId", pageRequestInfo);
	}

	/**
	 * A blank argument throws; otherwise deleteRoleUser runs once per role id, with no check that
	 * the link exists.
	 */
	void unBindRoles(String userId, String roleIds) throws Exception {
		if (StringUtils.isBlank(userId) || StringUtils.isBlank(roleIds)) {
			throw new Exception("用户id或角色id为空");
		}

		String[] roleIdList = roleIds.split(",");

		for (String roleId : roleIdList) {
			RoleUserEntity roleUser = new RoleUserEntity();
			roleUser.setRoleId(roleId);
			roleUser.setUserId(userId);

			entityDao.delete(RoleUserEntity.class, roleUser, "deleteRoleUser");
		}
	}

	/**
	 * 获取登录用户角色权限key
	 *
	 * @param loginName
	 * @return
	 */
	public Set<String> findUserRoles(String loginName) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("loginName", loginName);
		// The same selectUserRoles statement serves queryUserRoles, which passes userId and
		// paging; here it gets loginName and no paging.
		List<RoleEntity> roles = entityDao.select(RoleEntity.class, params, "selectUserRoles");

		// The HashSet drops duplicate keys, so a key held by two roles appears once, and order is
		// not kept.
		Set<String> roleStrs = new HashSet<String>();
		roles.stream().forEach((role) -> {
			roleStrs.add(role.getRoleKey());
		});

		return roleStrs;
	}

	/**
	 * 获取登录用户权限
	 *
	 * @param loginName
	 * @return
	 */
	public Set<String> findUserOptAuths(String loginName) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("loginName", loginName);
		List<OptAuthEntity> optAuths = entityDao.select(OptAuthEntity.class, params, "selectUserOptAuths");

		Set<String> optAuthStrs = new HashSet<String>();
		// As in findUserRoles, the codes go into a set, so duplicates collapse.
		optAuths.stream().forEach((optAuth) -> {
			optAuthStrs.add(optAuth.getCode());
		});

		return optAuthStrs;
	}

	/**
	 * 初始化系统用户:如果有一个组织机构，则进入系统默认进入该组织机构;否则都手动选择组织机构
	 *
	 * @param currUser
	 */
	public void initLoginUser(UserEntity currUser) {
		//加载用户所属组织机构
		List<OrgEntity> orgs = orgService.loadUserOrgs(currUser.getId());
		// The list is stored on the user even when it is null or empty.
		currUser.setOrgs(orgs);

		// With zero or several organisations nothing is chosen here, and loginOrg(UserEntity,
		// String) handles the later choice.
		if (orgs != null && orgs.size() == 1) {
			loginOrg(currUser, orgs.get(0));
		}
	}

	public void loginOrg(UserEntity currUser, String orgId) {
		loginOrg(currUser, orgService.findOrgById(orgId));
	}

	/**
	 * 设置用户当前登录机构
	 *
	 * @param currUser
	 * @param org
	 */
	public void loginOrg(UserEntity currUser, OrgEntity org) {
		// The extended attributes are attached before the org becomes current, and OrgService then
		// derives the bureau org from that same org.
		org.setOrgExtAttrMap(orgService.findOrgExtAttrsMap(org.getId()));
		currUser.setCurrentOrg(org);
		OrgEntity bureauOrg = orgService.getBureauOrg(org);
		currUser.setBureauOrg(bureauOrg);
	}

	public OrgService getOrgService() {
		return orgService;
	}

	public void setOrgService(OrgService orgService) {
		this.orgService = orgService;
	}

	/**
	 * 解除组织机构与用户的关系
	 *
	 * @param userId
	 * @param orgIds
	 */
	void unBindOrgs(String userId, String orgIds) {
		// Unlike bindOrgs this does no blank check and never throws; each org id is unlinked
		// through removeUserOrg.
		String[] orgIdList = orgIds.split(",");

		for (String orgId : orgIdList) {
			removeUserOrg(orgId, userId);
		}
	}

}
