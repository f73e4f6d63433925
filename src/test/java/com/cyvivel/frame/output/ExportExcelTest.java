/*
 * Checks that the Excel export writes an .xls workbook into the servlet response, then reads it
 * back with POI. bean() builds the export settings every test shares, sheet() parses the response
 * bytes and cell() reads one text cell. Row 0 holds the title, row 1 the column names split from
 * the comma-separated header, and data starts at row 2.
 */
package com.cyvivel.frame.output;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.cyvivel.frame.FrameTestCase;
import com.cyvivel.frame.output.bean.ExportExcelBean;
import com.cyvivel.frame.output.dao.ExportExcelDaoImpl;

import java.io.ByteArrayInputStream;

import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.junit.Test;
import org.springframework.mock.web.MockHttpServletResponse;

/**
 * 导出Excel
 */
public class ExportExcelTest extends FrameTestCase {

	@Test
	public void writesTitleColumnNamesAndRows() throws Exception {
		ExportExcelBean bean = bean("编号,名称");
		bean.setData(new Object[][] { { "1", "甲" }, { "2", null } });
		MockHttpServletResponse out = new MockHttpServletResponse();
		assertTrue(new ExportExcelDaoImpl().wirteToExcel(bean, out));
		// Spaces are stripped so the check holds whether or not the content type has a space after
		// the semicolon.
		assertEquals("application/vnd.ms-excel;charset=UTF-8", out.getContentType().replace(" ", ""));
		// The file name 导出 set in bean() must appear percent-encoded as UTF-8 in the header.
		assertTrue(out.getHeader("Content-Disposition").contains("%E5%AF%BC%E5%87%BA.xls"));
		HSSFSheet sheet = sheet(out);
		assertEquals("标题", cell(sheet, 0, 0));
		assertEquals("编号 名称", cell(sheet, 1, 0) + " " + cell(sheet, 1, 1));
		assertEquals("1 甲", cell(sheet, 2, 0) + " " + cell(sheet, 2, 1));
		// A null value in the data is written as an empty text cell, so the cell exists and reads
		// as "".
		assertEquals("", cell(sheet, 3, 1));
	}

	@Test
	public void readsRowsWithItsSql() throws Exception {
		sql("delete from T_SYS_CODE", "insert into T_SYS_CODE values('1','男','XB')");
		// Runs once with no data source and once naming defaultdb; both must read the same
		// inserted row.
		for (String dataSource : new String[] { null, "defaultdb" }) {
			ExportExcelBean bean = bean("代码,说明");
			bean.setSql("select DM, DMSM from T_SYS_CODE");
			bean.setDataSource(dataSource);
			MockHttpServletResponse out = new MockHttpServletResponse();
			assertTrue(new ExportExcelDaoImpl().wirteToExcel(bean, out));
			assertEquals("1 男", cell(sheet(out), 2, 0) + " " + cell(sheet(out), 2, 1));
		}
	}

	@Test
	public void noColumnNamesIsNotFound() throws Exception {
		MockHttpServletResponse out = new MockHttpServletResponse();
		// An empty header means no column names, so the export returns false and sends 404 with an
		// error message instead of a workbook.
		assertFalse(new ExportExcelDaoImpl().wirteToExcel(bean(""), out));
		assertEquals(404, out.getStatus());
		assertTrue(out.getErrorMessage().contains("未指定列名"));
	}

	private static ExportExcelBean bean(String header) {
		ExportExcelBean bean = new ExportExcelBean();
		bean.setTabHeader(header);
		bean.setFileName("导出");
		bean.setSheetName("数据");
		bean.setTitleName("标题");
		return bean;
	}

	private static HSSFSheet sheet(MockHttpServletResponse out) throws Exception {
		return new HSSFWorkbook(new ByteArrayInputStream(out.getContentAsByteArray())).getSheetAt(0);
	}

	private static String cell(HSSFSheet sheet, int row, int col) {
		// getCell takes a short column index in this POI API, hence the cast.
		return sheet.getRow(row).getCell((short) col).getRichStringCellValue().getString();
	}
}
