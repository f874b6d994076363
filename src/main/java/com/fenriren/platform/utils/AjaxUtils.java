package com.fenriren.platform.utils;

import com.fenriren.core.utils.JsonUtils;

import java.io.IOException;
import java.util.List;

import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * ajax格式返回值
 */
public class AjaxUtils {

	/**
	 * Writes AjaxInfo or plain JSON straight to the current servlet response.
	 */
	public static Logger logger = LoggerFactory.getLogger(AjaxUtils.class);

	/**
	 * json字符串
	 *
	 * @param success 是否成功
	 * @param message 异常信息
	 * @param obj     返回值
	 * @return json字符串
	 */
	public static String getJsonInfo(boolean success, String message, Object obj, String[] filters) {
		AjaxInfo info = new AjaxInfo();
		info.setSuccess(success);
		info.setMsg(message);
		info.setObj(obj);
		return JsonUtils.converJsonStr(info, filters);
	}

	/**
	 * json对象
	 *
	 * @param success 是否成功
	 * @param message 异常信息
	 * @param obj     返回值
	 * @return json对象
	 */
	public static AjaxInfo renderJsonInfo(boolean success, String message, Object obj) {
		AjaxInfo info = new AjaxInfo();
		info.setSuccess(success);
		info.setMsg(message);
		info.setObj(obj);
		return info;
	}

	/**
	 * json对象
	 *
	 * @param result 返回值
	 * @return json对象
	 */
	public static AjaxInfo renderJsonInfo(ResultData result) {
		// Only SUCCESS_STATE counts as success; FAILURE and REPEAT both map to false.
		return renderJsonInfo((result.getState() == ResultData.SUCCESS_STATE), result.getDesc(), result.getData());
	}

	/**
	 * json对象
	 *
	 * @param ex 异常
	 * @return json对象
	 */
	public static AjaxInfo renderJsonInfo(Exception ex) {
		// A blank exception message falls back to toString, so the client always gets some text.
		ex.printStackTrace();
		String msg = ex.getMessage();
		if (StringUtils.isBlank(msg)) {
			msg = ex.toString();
		}
		return renderJsonInfo(false, msg, null);
	}

	/**
	 * json字符串
	 *
	 * @param success 是否成功
	 * @param message 异常信息
	 * @param obj     返回值
	 * @return json字符串
	 */
	public static String writeJsonInfo(boolean success, String message, Object obj, String[] filters) {
		String json = getJsonInfo(success, message, obj, filters);
		writeJsonInfo(json);
		return json;
	}

	/**
	 * json字符串
	 *
	 * @param result 返回值
	 * @return json字符串
	 */
	public static String writeJsonInfo(ResultData result, String[] filters) {
		String json = writeJsonInfo((result.getState() == ResultData.SUCCESS_STATE), result.getDesc(), result.getData(), filters);
		return json;
	}

	/**
	 * json字符串
	 *
	 * @param ex 异常
	 * @return json字符串
	 */
	public static String writeJsonError(Exception ex) {
		// Same blank-message fallback as renderJsonInfo, then written to the response with no
		// filters.
		ex.printStackTrace();
		String msg = ex.getMessage();
		if (StringUtils.isBlank(msg)) {
			msg = ex.toString();
		}
		String json = writeJsonInfo(false, msg, null, null);
		return json;
	}

	/**
	 * json字符串
	 *
	 * @param result 返回值
	 * @return json字符串
	 */
	public static String writeJsonInfo(ResultData result) {
		String json = writeJsonInfo(result, null);
		return json;
	}

	/**
	 * html字符串
	 *
	 * @param success 是否成功
	 * @param message 异常信息
	 * @param obj     返回值
	 * @return html字符串
	 */
	public static String writeHtmlInfo(boolean success, String message, Object obj, String[] filters) {
		String json = getJsonInfo(success, message, obj, filters);
		writeHtmlInfo(json);
		return json;
	}

	/**
	 * json输出信息
	 *
	 * @param obj
	 * @param filters 要过滤的属性（如子实体属性）
	 */
	public static void writeJsonObj(Object obj, String[] filters) {
		writeJsonInfo(JsonUtils.converJsonStr(obj, filters));
	}

	/**
	 * json输出分页PageResultInfoImpl
	 *
	 * @param list    可以是PageList、List等
	 * @param filters 要过滤的属性（如子实体属性）
	 */
	public static void writeJsonPage(List list, String[] filters) {
		// The filters argument is not passed on; the page result is always serialized unfiltered.
		writeJsonObj(PageUtils.getPageResultInfo(list), null);
	}

	/**
	 * json输出列表list
	 *
	 * @param obj
	 * @param filters 要过滤的属性（如子实体属性）
	 */
	public static void writeJsonList(Object obj, String[] filters) {
		writeJsonInfo(JsonUtils.converJsonList(obj, filters));
	}

	public static void writeJsonInfo(String writeString) {
		writeInfo(writeString, "UTF-8", "text/json");
	}

	public static void writeHtmlInfo(String writeString) {
		writeInfo(writeString, "UTF-8", "text/html");
	}

	/**
	 * Blank encoding or content type default to UTF-8 and text/json; the writer is flushed and
	 * closed in finally, so nothing more can be written to this response afterwards.
	 */
	public static void writeInfo(String writeString, String encoding, String contentType) {
		HttpServletResponse response = RequestUtils.getServletResponse();
		encoding = StringUtils.defaultIfBlank(encoding, "UTF-8");
		contentType = StringUtils.defaultIfBlank(contentType, "text/json");
		// The charset goes both in the header and via setCharacterEncoding, which has to happen
		// before getWriter for the writer to use it.
		response.setContentType(contentType + ";charset=" + encoding);
		response.setCharacterEncoding(encoding);
		try {
			response.getWriter().print(writeString);
		} catch (IOException e) {
			logger.error(e.getMessage(), e);
		} finally {
			try {
				if (response.getWriter() != null) {
					response.getWriter().flush();
					response.getWriter().close();
				}
			} catch (IOException e) {
				logger.error(e.getMessage(), e);
			}
		}
	}
}
