package com.fenriren.platform.utils;

import com.fenriren.core.utils.PropertyUtil;

import org.apache.commons.lang3.StringUtils;

/**
 * 定义上传文件类型过滤器
 */
public class FileTypeFilter {

	private static final String allowFileTypesProp="platform.upload.allowFileTypes";
	private static String allowFileTypes=PropertyUtil.getPropertyValue(allowFileTypesProp, null);
	
	/**
	 * With no allowed types configured every extension passes; otherwise a substring check, e.g.
	 * "jpeg" is accepted only if that text appears in the configured list.
	 */
	public static boolean filter(String ext){
		if (StringUtils.isBlank(allowFileTypes)) {
			return true;
		}
		ext=ext.toLowerCase();
		ext=ext.replace(".", "");
		return allowFileTypes.contains(ext);
	}
}
