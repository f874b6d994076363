package com.fenriren.platform.utils;

import com.fenriren.core.utils.PropertyUtil;

import java.util.Arrays;

import org.apache.commons.lang3.StringUtils;

/**
 * 定义上传文件类型过滤器
 */
public class FileTypeFilter {

	private static final String allowFileTypesProp="platform.upload.allowFileTypes";
	private static String allowFileTypes=PropertyUtil.getPropertyValue(allowFileTypesProp, null);
	
	/**
	 * With no allowed types configured every extension passes; otherwise it must be one of the
	 * comma-separated entries of the configured list.
	 */
	public static boolean filter(String ext){
		if (StringUtils.isBlank(allowFileTypes)) {
			return true;
		}
		ext=ext.toLowerCase();
		ext=ext.replace(".", "");
		return Arrays.asList(allowFileTypes.split("\\s*,\\s*")).contains(ext);
	}
}
