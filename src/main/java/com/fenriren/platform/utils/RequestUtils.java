/*
 * Static helpers that reach the request, response, session and servlet context bound to the
 * current thread by Spring's RequestContextHolder, and read typed request parameters with
 * defaults.
 */
package com.fenriren.platform.utils;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.commons.lang3.StringUtils;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;

/**
 * request等请求工具类
 */
public class RequestUtils {

	public static HttpServletRequest getServletRequest() {
		// Outside a request-bound thread, getRequestAttributes returns null and this line throws
		// NullPointerException.
		ServletRequestAttributes requestAttributes=(ServletRequestAttributes) RequestContextHolder.getRequestAttributes();
		HttpServletRequest request=requestAttributes.getRequest();
		return request;
	}
	
	public static HttpServletResponse getServletResponse() {
		ServletRequestAttributes requestAttributes=(ServletRequestAttributes) RequestContextHolder.getRequestAttributes();
		return requestAttributes.getResponse();
	}
	
	public static HttpSession getHttpSession() {
		// getSession creates a session when none exists.
		return getServletRequest().getSession();
	}

	public static ServletContext getServletContext() {
		return getServletRequest().getServletContext();
	}
	
	public static String getStringParam(String key, String defaultValue) {
		HttpServletRequest request=getServletRequest();
		String result=request.getParameter(key);
		// An empty or whitespace-only value also falls back to the default.
		result=StringUtils.defaultIfBlank(result, defaultValue);
		return result;
	}
	
	public static Integer getIntegerParam(String key, Integer defaultValue) {
		Integer result=defaultValue;
		HttpServletRequest request=getServletRequest();
		final String param=request.getParameter(key);
		// Only a blank value gives the default; "abc" throws NumberFormatException instead.
		if (StringUtils.isNoneBlank(param)) {
			result=Integer.valueOf(param);
		}
		return result;
	}
	
	public static Long getLongParam(String key, Long defaultValue) {
		Long result=defaultValue;
		HttpServletRequest request=getServletRequest();
		final String param=request.getParameter(key);
		if (StringUtils.isNoneBlank(param)) {
			result=Long.valueOf(param);
		}
		return result;
	}
	
	public static Boolean getBooleanParam(String key, Boolean defaultValue) {
		Boolean result=defaultValue;
		HttpServletRequest request=getServletRequest();
		final String param=request.getParameter(key);
		if (StringUtils.isNoneBlank(param)) {
			// Boolean.valueOf is true only for "true" in any case, so "yes" yields false rather
			// than the default.
			result=Boolean.valueOf(param);
		}
		return result;
	}
}
