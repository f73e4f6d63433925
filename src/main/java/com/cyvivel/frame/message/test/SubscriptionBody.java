/*
 * Holds the fields of a subscription message: system name, version, message and system types,
 * credentials, and source and target addresses. Only setters are declared.
 */
package com.cyvivel.frame.message.test;

/**
 * 订阅消息体
 */
public class SubscriptionBody {
	/**
	 * Inside this class the name System refers to this field, so System.out would not resolve to
	 * java.lang.System.
	 */
	private String System;
	private String Ver;
	private String messagetype;
	private String systemtype;
	private String password;
	private String user;
	private String sourceIP;
	private String targetIP;

	public void setSystem(String system) {
		System = system;
	}

	public void setVer(String ver) {
		Ver = ver;
	}

	public void setMessagetype(String messagetype) {
		this.messagetype = messagetype;
	}

	public void setSystemtype(String systemtype) {
		this.systemtype = systemtype;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public void setUser(String user) {
		this.user = user;
	}

	public void setSourceIP(String sourceIP) {
		this.sourceIP = sourceIP;
	}

	public void setTargetIP(String targetIP) {
		this.targetIP = targetIP;
	}
}
