/*
 * Bean for the logged-in user: id, code, client IP and two more strings, all with plain getters
 * and setters. LogTest fills userId, userCode and ip before passing it to OperatorLog.execOptLog.
 */
package com.cyvivel.frame.common;

/**
 * 登录用户
 */
public class UserObject {
	private String userId;// 用户名
	private String userCode;// 用户编号
	private String ip;// 客户端IP
	private String xrzw;// 现任职务
	private String szgw;// 所在岗位

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getUserCode() {
		return userCode;
	}

	public void setUserCode(String userCode) {
		this.userCode = userCode;
	}

	public String getIp() {
		return ip;
	}

	public void setIp(String ip) {
		this.ip = ip;
	}

	public String getXrzw() {
		return xrzw;
	}

	public void setXrzw(String xrzw) {
		this.xrzw = xrzw;
	}

	public String getSzgw() {
		return szgw;
	}

	public void setSzgw(String szgw) {
		this.szgw = szgw;
	}
}
