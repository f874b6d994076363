/*
 * Carries an operation's state code, description and optional data. SUCCESS, FAILURE and REPEAT
 * are shared instances that callers return directly.
 */
package com.fenriren.platform.utils;

public class ResultData {
	public static final int SUCCESS_STATE = 1;
	public static final int FAILURE_STATE = 2;
	public static final int REPEAT_STATE = 3;
	public static ResultData SUCCESS = new ResultData(SUCCESS_STATE, "操作成功");
	public static ResultData FAILURE = new ResultData(FAILURE_STATE, "操作失败");
	public static ResultData REPEAT = new ResultData(REPEAT_STATE, "重复录入");
	
	private String desc;
	private int state;
	private Object data;

	public ResultData(int state, String desc) {
		this.desc = desc;
		this.state = state;
	}

	public ResultData(int state, String desc, Object data) {
		this.desc = desc;
		this.state = state;
		this.data = data;
	}

	/**
	 * Takes only the state from the other result; data stays null.
	 */
	public ResultData(ResultData resultData, String desc) {
		state = resultData.getState();
		this.desc = desc;
	}

	/**
	 * Keeps the other result's state and description and attaches new data, for example SUCCESS
	 * with a list.
	 */
	public ResultData(ResultData resultData, Object data) {
		this.state = resultData.getState();
		this.desc = resultData.getDesc();
		this.data = data;
	}

	public String getDesc() {
		return desc;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public Object getData() {
		return data;
	}

	public void setData(Object data) {
		this.data = data;
	}

}
