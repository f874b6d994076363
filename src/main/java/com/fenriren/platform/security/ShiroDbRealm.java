package com.fenriren.platform.security;

import com.fenriren.platform.user.UserEntity;
import com.fenriren.platform.user.UserService;

import org.apache.shiro.authc.AuthenticationException;
import org.apache.shiro.authc.AuthenticationInfo;
import org.apache.shiro.authc.AuthenticationToken;
import org.apache.shiro.authc.LockedAccountException;
import org.apache.shiro.authc.SimpleAuthenticationInfo;
import org.apache.shiro.authc.UnknownAccountException;
import org.apache.shiro.authc.UsernamePasswordToken;
import org.apache.shiro.authz.AuthorizationInfo;
import org.apache.shiro.authz.SimpleAuthorizationInfo;
import org.apache.shiro.realm.AuthorizingRealm;
import org.apache.shiro.subject.PrincipalCollection;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * 
 * @Desc shiro安全数据域
 *
 */
public class ShiroDbRealm extends AuthorizingRealm {

	@Autowired
	private UserService userService;

	/**
	 * 授权查询回调函数, 进行鉴权但缓存中无用户的授权信息时调用.
	 */
	@Override
	protected AuthorizationInfo doGetAuthorizationInfo(PrincipalCollection pc) {
		SimpleAuthorizationInfo authorizationInfo = new SimpleAuthorizationInfo();
		UserEntity user = (UserEntity) pc.getPrimaryPrincipal();
		user.setRoles(userService.findUserRoles(user.getLoginName()));
		user.setOptAuths(userService.findUserOptAuths(user.getLoginName()));
		authorizationInfo.setRoles(user.getRoles());
		authorizationInfo.setStringPermissions(user.getOptAuths());
		return authorizationInfo;
	}

	@Override
	protected AuthenticationInfo doGetAuthenticationInfo(AuthenticationToken authcToken) throws AuthenticationException {
		UsernamePasswordToken token = (UsernamePasswordToken) authcToken;
		UserEntity user = userService.getByLoginName(token.getUsername());
		if (user == null) {
			throw new UnknownAccountException("用户帐号不存在");
		} else {
			if (user.getLocked() == 1) {
				throw new LockedAccountException("用户帐号已被锁定");
			} 
			if (user.getEnabled() == 0){
				throw new LockedAccountException("用户帐号失效");
			}
		}
		return new SimpleAuthenticationInfo(user, user.getPassword(),getName()); 
	}

	public UserService getUserService() {
		return userService;
	}

	public void setUserService(UserService userService) {
		this.userService = userService;
	}

}
