package com.fenriren.platform.security;

import com.fenriren.platform.user.UserEntity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.shiro.SecurityUtils;
import org.apache.shiro.subject.Subject;

/**
 * 
 * @Desc 当前会话用户信息工具类，用来获取包括登陆用户、权限和角色信息等
 * 
 */
public class SessionUserUtils {
	/**
	 * 获取当前登录的用户
	 * @return UserEntity 返回当前登录的用户对象
	 */
	public static UserEntity getCurrendUser(){
		try {
			Subject subject = SecurityUtils.getSubject();
			if(subject==null){
				return null;
			}else{
				UserEntity user=(UserEntity) subject.getPrincipal();
				return user;
			}
		} catch (Exception ex) {
			return null;
		}
	}

	/**
	 * 判断当前用户是否拥有permitted权限
	 * @param permitted 权限
	 * @return boolean 有该权限返回true，反之返回false
	 */
	public static boolean isPermitted(String permitted){
		Subject subject = SecurityUtils.getSubject();
		return subject.isPermitted(permitted);
	}
	
	/**
	 * 判断当前用户是否拥有permitteds集合中的所有权限
	 * @param permitteds 权限列表
	 * @return boolean 拥有该权限列表中的所有权限返回true，反之返回false
	 */
	public static boolean isPermittedAll(String... permitteds){
		Subject subject = SecurityUtils.getSubject();
		return subject.isPermittedAll(permitteds);
	}
	
	/**
	 * 判断当前用户是否拥有role角色
	 * @param role 角色
	 * @return boolean 有该角色返回true，反之返回false
	 */
	public static boolean hasRole(String role){
		Subject subject = SecurityUtils.getSubject();
		return subject.hasRole(role);
	}
		
	/**
	 * 判断当前用户是否拥有roleArgs角色集合中的所有角色
	 * @param roleArgs 角色集合
	 * @return boolean 拥有该角色集合中所有角色返回true，反之返回false
	 */
	public static boolean hasAllRole(String... roleArgs){
		Subject subject = SecurityUtils.getSubject();
		List<String> roles=new ArrayList<String>();
		roles.addAll(Arrays.asList(roleArgs));
		return subject.hasAllRoles(roles);
	}
}
