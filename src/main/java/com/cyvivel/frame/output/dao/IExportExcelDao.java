/*
 * Contract for writing an ExportExcelBean to an HTTP response as an Excel download.
 */
package com.cyvivel.frame.output.dao;

import com.cyvivel.frame.output.bean.ExportExcelBean;

import javax.servlet.http.HttpServletResponse;

public interface IExportExcelDao {
	public boolean wirteToExcel(ExportExcelBean excelBean, HttpServletResponse response) throws Exception;
}
