/*
 * Holds one large-object procedure parameter: a type tag and the stream that supplies its content.
 */
package com.cyvivel.frame.common;

import java.io.InputStream;

/**
 * 存储过程的大字段参数
 */
public class BigRowUtils {
	public static final String BLOB = "BLOB";
	public static final String CLOB = "CLOB";

	/**
	 * Meant to hold BLOB or CLOB from the constants above, but the setter accepts any string,
	 * including null.
	 */
	private String rowType;// BLOB或CLOB
	private InputStream inputStream;

	public String getRowType() {
		return rowType;
	}

	public void setRowType(String rowType) {
		this.rowType = rowType;
	}

	public InputStream getInputStream() {
		return inputStream;
	}

	public void setInputStream(InputStream inputStream) {
		this.inputStream = inputStream;
	}
}
