package com.fenriren.platform.user;

import com.fenriren.core.utils.JsonUtils;
import com.fenriren.platform.org.OrgEntity;
import com.fenriren.platform.role.RoleEntity;
import com.fenriren.platform.security.SessionUserUtils;
import com.fenriren.platform.utils.AjaxUtils;
import com.fenriren.platform.utils.PageUtils;
import com.fenriren.platform.utils.RequestUtils;
import com.fenriren.platform.utils.ResultData;

import java.io.IOException;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.util.DigestUtils;
import org.springframework.web.bind.annotation.ModelAttribute;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * 
 * 用户控制器
 *
 */
@Controller
@RequestMapping("/userAction")
public class UserAction {
	Logger logger = LoggerFactory.getLogger(UserAction.class);

	@Autowired
	private UserService userService;

	@RequestMapping("/getUserById")
	@ResponseBody
	public UserEntity getUserById(String id) {
		UserEntity user = userService.getById(id);
		return user;
	}
	@RequestMapping("/queryForList")
	@ResponseBody
	public Object queryForList(@ModelAttribute UserEntity user) {
		List<UserEntity> list = userService.queryForList(PageUtils.getPageRequestInfo(), user.getUserName(),user.getLoginName());
		return PageUtils.getPageResultInfo(list);
	}

	@RequestMapping("/queryByOrgId")
	@ResponseBody
	public Object queryByOrgId(@ModelAttribute UserEntity user,String orgId) {
		List<UserEntity> list = userService.queryByOrgId(PageUtils.getPageRequestInfo(), user.getUserName(),user.getLoginName(), orgId);
		return PageUtils.getPageResultInfo(list);
	}
	
	@RequestMapping("/saveUser")
	@ResponseBody
	public Object saveUser(@ModelAttribute("userForm") UserEntity user) throws IOException {
		try {
			String orgId=null;
			if(StringUtils.isBlank(user.getId())){
				orgId=RequestUtils.getStringParam("orgId", null);
			}
			if(StringUtils.isNoneBlank(user.getPassword())){
				user.setPassword(DigestUtils.md5DigestAsHex(user.getPassword().getBytes()));
			}
			userService.saveUser(user);
			if(StringUtils.isNoneBlank(orgId)){
				userService.bindOrgs(user.getId(), orgId);
			}
			ResultData result=ResultData.SUCCESS;
			result = new ResultData(result, user);
			return AjaxUtils.renderJsonInfo(result);
		} catch (Exception ex) {
			return AjaxUtils.renderJsonInfo(ex);
		}
	}
	
	
	@RequestMapping("/saveUserRole")
	@ResponseBody
	public Object saveUserRole(String userId,String roleIds) {
		try {
			if(StringUtils.isNoneBlank(roleIds)){
				userService.bindRoles(userId, roleIds);
			}
			return AjaxUtils.renderJsonInfo(ResultData.SUCCESS);
		} catch (Exception ex) {
			return AjaxUtils.renderJsonInfo(ex);
		}
	}
	
	@RequestMapping("/removeUserRole")
	@ResponseBody
	public Object removeUserRole(String userId,String roleIds) {
		try {
			if(StringUtils.isNoneBlank(roleIds)){
				userService.unBindRoles(userId, roleIds);
			}
			return AjaxUtils.renderJsonInfo(ResultData.SUCCESS);
		} catch (Exception ex) {
			return AjaxUtils.renderJsonInfo(ex);
		}
	}
	
	@RequestMapping("/delUser")
	@ResponseBody
	public Object delUser(String ids){
		try {
			ResultData result = userService.delUser(ids);
			return AjaxUtils.renderJsonInfo(result);
		} catch (Exception ex) {
			return AjaxUtils.renderJsonInfo(ex);
		}
	}

	@RequestMapping("/removeUserFromOrg")
	@ResponseBody
	public Object removeUserFromOrg(String orgId,String ids){
		try {
			ResultData result = userService.removeUsersFromOrg(orgId,ids);
			return AjaxUtils.renderJsonInfo(result);
		} catch (Exception ex) {
			return AjaxUtils.renderJsonInfo(ex);
		}
	}

	@RequestMapping("/queryUserRoles")
	@ResponseBody
	public Object queryUserRoles(String userId) {
		List<RoleEntity> list = userService.queryUserRoles(PageUtils.getPageRequestInfo(), userId);
		return PageUtils.getPageResultInfo(list);
	}
	
	@RequestMapping("/queryUserOrgs")
	@ResponseBody
	public Object queryUserOrgs(String userId) {
		List<OrgEntity> list = userService.queryUserOrgs(PageUtils.getPageRequestInfo(), userId);
		return PageUtils.getPageResultInfo(list);
	}
	
	@RequestMapping("/findCurrentUser")
	@ResponseBody
	public void findCurrentUser() {
		UserEntity user = SessionUserUtils.getCurrendUser();
		AjaxUtils.writeJsonInfo(JsonUtils.converJsonStr(user, null));
	}
	
	@RequestMapping("/saveUserOrg")
	@ResponseBody
	public Object saveUserOrg(String userId,String orgIds) {
		try {
			if(StringUtils.isNoneBlank(orgIds)){
				userService.bindOrgs(userId, orgIds);
			}
			return AjaxUtils.renderJsonInfo(ResultData.SUCCESS);
		} catch (Exception ex) {
			return AjaxUtils.renderJsonInfo(ex);
		}
	}

	@RequestMapping("/removeUserOrg")
	@ResponseBody
	public Object removeUserOrg(String userId,String orgIds) {
		try {
			if(StringUtils.isNoneBlank(orgIds)){
				userService.unBindOrgs(userId, orgIds);
			}
			return AjaxUtils.renderJsonInfo(ResultData.SUCCESS);
		} catch (Exception ex) {
			return AjaxUtils.renderJsonInfo(ex);
		}
	}
}
