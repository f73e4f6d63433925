/*
 * Plain holder for a subsystem's id, name and display string. LogTest reads the id of each entry
 * in the log page's systemList.
 */
package com.cyvivel.frame.log.bean;

/**
 * 子系统
 */
public class SubSystemBean {
	private String id;
	private String name;
	private String display;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDisplay() {
		return display;
	}

	public void setDisplay(String display) {
		this.display = display;
	}
}
