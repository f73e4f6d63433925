/*
 * Describes one table column by name, data type and length, all kept as strings; no setters are
 * declared.
 */
package com.cyvivel.frame.common;

/**
 * 表字段信息(ALL_TAB_COLUMNS)
 */
public class TableBean {
	private String column_name;
	private String data_type;
	private String data_length;

	public String getColumn_name() {
		return column_name;
	}

	public String getData_type() {
		return data_type;
	}

	public String getData_length() {
		return data_length;
	}
}
