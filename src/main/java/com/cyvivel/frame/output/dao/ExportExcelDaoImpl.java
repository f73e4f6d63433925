/*
 * Streams an .xls workbook to the HTTP response, built from an ExportExcelBean's title, column
 * headers and row data. wirteToExcel resolves the headers and sets the download headers. It can
 * fill the bean's data by running its SQL. It then hands a buffered response stream to
 * executeToExcel. That method lays out a title row, a header row and one row per record, then
 * writes the workbook. Failures are reported with a 404 error response and a false result.
 */
package com.cyvivel.frame.output.dao;

import com.cyvivel.frame.common.StringHelper;
import com.cyvivel.frame.db.DBProxy;
import com.cyvivel.frame.log.api.RunningLog;
import com.cyvivel.frame.output.bean.ExportExcelBean;

import java.io.BufferedOutputStream;
import java.io.OutputStream;
import java.net.URLEncoder;

import javax.servlet.http.HttpServletResponse;

import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFCellStyle;
import org.apache.poi.hssf.usermodel.HSSFFont;
import org.apache.poi.hssf.usermodel.HSSFFooter;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.hssf.util.Region;

public class ExportExcelDaoImpl implements IExportExcelDao {
	private static RunningLog logger = new RunningLog(
			"EHL_IFRAME");

	@Override
	public boolean wirteToExcel(ExportExcelBean excelBean, HttpServletResponse response) throws Exception {
		boolean bResult = false;
		// An empty or null header list falls back to StringHelper.divide on tabHeader with a comma
		// delimiter. If that also yields nothing, the request gets a 404 and no file.
		if (excelBean.getListTabHeader() == null || excelBean.getListTabHeader().size() <= 0) {
			excelBean.setListTabHeader(StringHelper.divide(excelBean.getTabHeader(), ","));
			if(excelBean.getListTabHeader() == null || excelBean.getListTabHeader().size() <= 0) {
				response.sendError(HttpServletResponse.SC_NOT_FOUND,
						"File not found,导出表格失败,失败原因：未指定列名！！");
				return false;
			}
		}
		// The column count is the header count cast to short. It bounds both the header loop and
		// the merged title region.
		excelBean.setColumnCount((short)excelBean.getListTabHeader().size());
		try {
			// reset discards anything already buffered in the response so the workbook bytes form
			// the body. URL-encoding the file name in UTF-8 keeps non-ASCII names valid inside the
			// header.
			response.reset();
			response.setContentType("application/vnd.ms-excel; charset=UTF-8");
			response.setHeader("Content-Disposition", "attachment; filename="
					+ URLEncoder.encode(excelBean.getFileName() + ".xls",  "UTF-8"));
			OutputStream out = new BufferedOutputStream(response.getOutputStream());
			// Only a non-empty SQL string replaces the bean's data. A named data source is used
			// when set, otherwise DBProxy's default one. With no SQL, any data the caller preset
			// is exported.
			if(excelBean.getSql()!=null && !"".equals(excelBean.getSql())){
				if(StringHelper.isNotEmpty(excelBean.getDataSource())){
					excelBean.setData(DBProxy.getMultiResult(excelBean.getDataSource(), excelBean.getSql()));
				}else{
					excelBean.setData(DBProxy.getMultiResult(excelBean.getSql()));
				}
			}
			bResult = executeToExcel(excelBean, out);
			// executeToExcel catches its own exceptions and returns false, so this close runs in
			// both its outcomes.
			out.close();
		} catch (Exception e) {
			e.printStackTrace();
			response.sendError(HttpServletResponse.SC_NOT_FOUND, "File not found,导出表格失败,失败原因：" + e);
			logger.error("导出数据到excel出异常:" + e.getMessage());
			bResult = false;
			return bResult;
		}

		// A false result means the layout or write step inside executeToExcel threw.
		if (!bResult) {
			response.sendError(HttpServletResponse.SC_NOT_FOUND, "File not found,导出表格失败！！");
		}
		return bResult;
	}

	private boolean executeToExcel(ExportExcelBean excelBean,
			OutputStream out) throws Exception {
		// POI measures column width in 1/256 of a character, so 4000 is about 15.6 characters.
		short columnWidth = 4000;
		try {
			String sheetName = excelBean.getSheetName();
			HSSFWorkbook hwb = new HSSFWorkbook();
			HSSFSheet sheet = hwb.createSheet();
			hwb.setSheetName(0, sheetName, HSSFWorkbook.ENCODING_UTF_16);
			String strHeaderName = excelBean.getTitleName();

			HSSFFooter footer = sheet.getFooter();
			footer.setCenter("Page " + HSSFFooter.page() + " of "
					+ HSSFFooter.numPages());
			footer.setRight(HSSFFooter.font("Stencil-Normal", "Italic")
					+ HSSFFooter.fontSize((short) 10) + HSSFFooter.date());

			HSSFFont headerFont = hwb.createFont();
			headerFont.setFontHeightInPoints((short) 16);
			headerFont.setBoldweight(HSSFFont.BOLDWEIGHT_BOLD);
			HSSFCellStyle headerStyle = hwb.createCellStyle();
			headerStyle.setFont(headerFont);
			headerStyle.setAlignment(HSSFCellStyle.ALIGN_CENTER);
			// The title goes in cell 0 of row 0 only. The merge below spreads that cell across
			// every column so the centered style centers it over the table.
			HSSFRow row = sheet.createRow(0);
			row.setHeight((short) 500);
			HSSFCell cel = row.createCell((short) 0);
			cel.setEncoding(HSSFCell.ENCODING_UTF_16);
			cel.setCellStyle(headerStyle);
			cel.setCellValue(strHeaderName);

			HSSFFont columnNameFont = hwb.createFont();
			columnNameFont.setBoldweight(HSSFFont.BOLDWEIGHT_BOLD);
			HSSFCellStyle style = hwb.createCellStyle();
			style.setFont(columnNameFont);
			style.setBorderBottom(HSSFCellStyle.BORDER_THIN);
			style.setBorderLeft(HSSFCellStyle.BORDER_THIN);
			style.setBorderRight(HSSFCellStyle.BORDER_THIN);
			style.setBorderTop(HSSFCellStyle.BORDER_THIN);
			style.setAlignment(HSSFCellStyle.ALIGN_CENTER);

			row = sheet.createRow(1);

			// With three headers, the merged region covers row 0, columns 0 to 2.
			sheet.addMergedRegion(new Region(0, (short) 0, 0,
					(short) (excelBean.getColumnCount() - 1)));

			String strColumnName = "";
			for (short i = 0; i < excelBean.getColumnCount(); i++) {
				strColumnName = (String) excelBean.getListTabHeader().get(i);
				// 列名为"1"的列宽度设为0，即隐藏该列
				if (strColumnName.equals("1")) {
					sheet.setColumnWidth(i, (short) 0);
				} else {
					sheet.setColumnWidth(i, columnWidth);
				}
				cel = row.createCell(i);
				cel.setCellStyle(style);
				cel.setEncoding(HSSFCell.ENCODING_UTF_16);
				cel.setCellValue(strColumnName);
			}
			HSSFCellStyle dbStyle = hwb.createCellStyle();
			dbStyle.setBorderBottom(HSSFCellStyle.BORDER_THIN);
			dbStyle.setBorderLeft(HSSFCellStyle.BORDER_THIN);
			dbStyle.setBorderRight(HSSFCellStyle.BORDER_THIN);
			dbStyle.setBorderTop(HSSFCellStyle.BORDER_THIN);
			
			HSSFCellStyle strStyle = hwb.createCellStyle();
			strStyle.setAlignment(HSSFCellStyle.ALIGN_LEFT);
			strStyle.setVerticalAlignment(HSSFCellStyle.VERTICAL_CENTER);
			strStyle.setBorderBottom(HSSFCellStyle.BORDER_THIN);
			strStyle.setBorderLeft(HSSFCellStyle.BORDER_THIN);
			strStyle.setBorderRight(HSSFCellStyle.BORDER_THIN);
			strStyle.setBorderTop(HSSFCellStyle.BORDER_THIN);
			
			// Data rows start at sheet row 2, below the title and headers, so data[0] lands in row
			// 2. Each record writes as many cells as it has values, which need not match the
			// header count.
			if (excelBean.getData() != null) {
				for (int i = 0; i < excelBean.getData().length; i++) {
					row = sheet.createRow(i + 2);
					for (short j = 0; j < excelBean.getData()[i].length; j++) {
						cel = row.createCell(j);
						cel.setEncoding(HSSFCell.ENCODING_UTF_16);
						cel.setCellStyle(dbStyle);
						Object object = excelBean.getData()[i][j];
							// Values for which StringHelper.obj2str gives an empty string become
							// empty cells. Everything else is stored as text through
							// String.valueOf, so numbers are not numeric cells.
							if (StringHelper.isEmpty(StringHelper.obj2str(object))) {
								cel.setCellValue("");
							}else {
								cel.setCellValue(String.valueOf(object));
							}
					}
				}
			}
			// The workbook is written to the caller's stream, which this method leaves open.
			hwb.write(out);
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			logger.error("导出数据到excel出异常:" + e.getMessage());
			return false;
		}
	}
}
