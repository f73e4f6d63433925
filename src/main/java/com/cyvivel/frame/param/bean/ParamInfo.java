/*
 * Plain holder that pairs a parameter file's name with its title, through getters and setters
 * only.
 */
package com.cyvivel.frame.param.bean;

/**
 * 参数文件
 */
public class ParamInfo {
	private String name;// 文件名
	private String title;// 标题

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}
}
