/*
 * Plain holder for one parameter entry: its key, value and annotation, each with a matching getter
 * and setter and no checks.
 */
package com.cyvivel.frame.param.bean;

/**
 * 参数项
 */
public class ParamBean {
	private String key;
	private String value;
	private String comment;// 注释

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public String getComment() {
		return comment;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}
}
