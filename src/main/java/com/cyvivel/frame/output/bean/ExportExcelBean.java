/*
 * Gathers what an Excel export needs. It holds column headers both as a list and as one
 * comma-separated string, a column count, and file, sheet and title names. It also holds the rows
 * as a two-dimensional array, plus a SQL query and a data-source name. Nothing here keeps the two
 * header forms or the count in step.
 */
package com.cyvivel.frame.output.bean;

import java.util.List;

/**
 * 导出Excel
 */
@SuppressWarnings("rawtypes")
public class ExportExcelBean {
	private List listTabHeader;// 列名
	/**
	 * For example "Name,Age,City" for three columns; splitting it is left to the caller.
	 */
	private String tabHeader;// 逗号分隔的列名
	/**
	 * A short, so the largest count it can hold is 32767.
	 */
	private short columnCount;
	private String fileName;
	private String sql;
	private String dataSource;
	private Object[][] data;
	private String sheetName;
	private String titleName;// 标题

	public List getListTabHeader() {
		return listTabHeader;
	}

	public void setListTabHeader(List listTabHeader) {
		this.listTabHeader = listTabHeader;
	}

	public String getTabHeader() {
		return tabHeader;
	}

	public void setTabHeader(String tabHeader) {
		this.tabHeader = tabHeader;
	}

	public short getColumnCount() {
		return columnCount;
	}

	public void setColumnCount(short columnCount) {
		this.columnCount = columnCount;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public String getSql() {
		return sql;
	}

	public void setSql(String sql) {
		this.sql = sql;
	}

	public String getDataSource() {
		return dataSource;
	}

	public void setDataSource(String dataSource) {
		this.dataSource = dataSource;
	}

	public Object[][] getData() {
		return data;
	}

	public void setData(Object[][] data) {
		this.data = data;
	}

	public String getSheetName() {
		return sheetName;
	}

	public void setSheetName(String sheetName) {
		this.sheetName = sheetName;
	}

	public String getTitleName() {
		return titleName;
	}

	public void setTitleName(String titleName) {
		this.titleName = titleName;
	}
}
