/*
 * Pairs a grid's total row count with only the rows of the current page, so total can exceed
 * rows.size().
 */
package com.cyvivel.frame.common;

import java.util.List;

/**
 * 表格数据：总数和当前页的行
 */
@SuppressWarnings("rawtypes")
public class DataGrid {
	/**
	 * Boxed, so it stays null until set.
	 */
	private Long total;
	private List rows;

	public Long getTotal() {
		return total;
	}

	public void setTotal(Long total) {
		this.total = total;
	}

	public List getRows() {
		return rows;
	}

	public void setRows(List rows) {
		this.rows = rows;
	}
}
