/*
 * Carries one operation-log entry: who acted, from which client address, what was done, when, and
 * under which log type, subsystem and menu. Every value, the record time included, is a plain
 * string.
 */
package com.cyvivel.frame.log.bean;

/**
 * 操作日志
 */
public class OperateLogBean {
	/**
	 * Under JavaBeans naming, getLCode exposes a property named LCode, not lCode, because its
	 * first two letters are both uppercase; PName works the same way.
	 */
	private String LCode;// 日志编号
	private String PName;// 操作用户
	private String ipAddress;// 客户端IP
	private String event;// 操作描述
	/**
	 * Kept as a String, so its format is whatever the caller supplies, and nothing here parses it.
	 */
	private String recordTime;// 记录时间
	private String userPerson;// 用户ID
	private String type;// 日志类型
	private String sysId;// 子系统编号
	private String deptName;// 操作菜单名称

	public String getLCode() {
		return LCode;
	}

	public void setLCode(String LCode) {
		this.LCode = LCode;
	}

	public String getPName() {
		return PName;
	}

	public void setPName(String PName) {
		this.PName = PName;
	}

	public String getIpAddress() {
		return ipAddress;
	}

	public void setIpAddress(String ipAddress) {
		this.ipAddress = ipAddress;
	}

	public String getEvent() {
		return event;
	}

	public void setEvent(String event) {
		this.event = event;
	}

	public String getRecordTime() {
		return recordTime;
	}

	public void setRecordTime(String recordTime) {
		this.recordTime = recordTime;
	}

	public String getUserPerson() {
		return userPerson;
	}

	public void setUserPerson(String userPerson) {
		this.userPerson = userPerson;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getSysId() {
		return sysId;
	}

	public void setSysId(String sysId) {
		this.sysId = sysId;
	}

	public String getDeptName() {
		return deptName;
	}

	public void setDeptName(String deptName) {
		this.deptName = deptName;
	}
}
