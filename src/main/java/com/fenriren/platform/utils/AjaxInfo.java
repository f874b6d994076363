package com.fenriren.platform.utils;

/**
 * ajax返回信息：是否成功、提示信息及返回值
 */
public class AjaxInfo {
	private boolean success;
	private String msg;
	/**
	 * Payload of the answer. After a save, the test helpers read the saved entity's id from it.
	 */
	private Object obj;

	public boolean isSuccess() {
		return success;
	}

	public void setSuccess(boolean success) {
		this.success = success;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public Object getObj() {
		return obj;
	}

	public void setObj(Object obj) {
		this.obj = obj;
	}
}
