package com.fenriren.platform.security;

import com.fenriren.platform.user.UserEntity;
import com.fenriren.platform.user.UserService;
import com.fenriren.platform.utils.RequestUtils;

import javax.servlet.http.HttpServletRequest;

import org.apache.shiro.SecurityUtils;
import org.apache.shiro.authc.AuthenticationException;
import org.apache.shiro.authc.IncorrectCredentialsException;
import org.apache.shiro.authc.UnknownAccountException;
import org.apache.shiro.authc.UsernamePasswordToken;
import org.apache.shiro.subject.Subject;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.util.DigestUtils;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.servlet.ModelAndView;

/**
 * 
 * 登陆登出控制器
 *
 */
@Controller
@RequestMapping("/loginAction")
public class LoginAction {

	@Autowired
	private UserService userService;

	@RequestMapping("/login")
	public ModelAndView login(UserEntity currUser, HttpServletRequest req) {
		Subject subject = SecurityUtils.getSubject();
		UsernamePasswordToken token = null;
		// 是否记住密码
		Boolean canRememberMe = RequestUtils.getBooleanParam("canRememberMe", false);
		String error = null;
		try {
			// 判断上次登陆是否记住了密码
			if (subject != null && !subject.isAuthenticated() && subject.isRemembered()) {
				UserEntity user = (UserEntity) subject.getPrincipal();
				// 重新请求一次数据库
				currUser = userService.getByLoginName(user.getLoginName());
				token = new UsernamePasswordToken(currUser.getLoginName(), currUser.getPassword());
				token.setRememberMe(true);
				subject.login(token);
			} else {
				if (subject != null && subject.isAuthenticated()) {
					// 已经登陆则直接进入主页
					return new ModelAndView("redirect:/Main.jsp");
				}
				String md5Password = DigestUtils.md5DigestAsHex(currUser.getPassword().getBytes());
				token = new UsernamePasswordToken(currUser.getLoginName(), md5Password);
				token.setRememberMe(canRememberMe);
				subject.login(token);
			}
			UserEntity user = SessionUserUtils.getCurrendUser();
			userService.initLoginUser(user);
			// 如果用户对象对应的组织机构不止一个，则需要用户选择一个组织机构进行登陆
			if (user.getOrgs() != null && user.getOrgs().size() > 1) {
				return new ModelAndView("redirect:/common/selectOrgs.jsp");
			}
		} catch (UnknownAccountException e) {
			error = "用户名/密码错误";
			if (token != null) {
				token.clear();
			}
		} catch (IncorrectCredentialsException e) {
			error = "用户名/密码错误";
			if (token != null) {
				token.clear();
			}
		} catch (AuthenticationException e) {
			error = "其他错误：" + e.getMessage();
			if (token != null) {
				token.clear();
			}
		} catch (Exception e) {
			error = "未知错误";
			e.printStackTrace();
			if (token != null) {
				token.clear();
			}
		}
		if (error != null) {
			req.setAttribute("error", error);
			return new ModelAndView("forward:/Index.jsp");
		} else {
			return new ModelAndView("redirect:/Main.jsp");
		}

	}

	@RequestMapping("/logout")
	public ModelAndView logout() {
		Subject user = SecurityUtils.getSubject();
		user.logout();
		return new ModelAndView("redirect:/Index.jsp");
	}

	@RequestMapping("/loginOrg")
	public ModelAndView loginOrg() {
		String orgId = RequestUtils.getStringParam("orgId", "");
		UserEntity user = SessionUserUtils.getCurrendUser();
		// Only one of the user's own organisations can be chosen.
		if (user.getOrgs() == null || user.getOrgs().stream().noneMatch(org -> org.getId().equals(orgId))) {
			return new ModelAndView("redirect:/common/selectOrgs.jsp");
		}
		userService.loginOrg(user, orgId);
		return new ModelAndView("redirect:/Main.jsp");
	}

	public UserService getUserService() {
		return userService;
	}

	public void setUserService(UserService userService) {
		this.userService = userService;
	}
}
