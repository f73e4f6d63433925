/*
 * Tests the select-box data actions against T_SYS_CODE rows reset before each test: two XB codes
 * and one MZ code. Results are JSON arrays of text and value objects, with an optional default
 * option first.
 */
package com.cyvivel.frame.taglib;

import static org.junit.Assert.assertEquals;

import com.cyvivel.frame.FrameTestCase;

import org.junit.Before;
import org.junit.Test;

/**
 * 下拉框数据
 */
public class TagLibActionTest extends FrameTestCase {

	@Before
	public void codes() {
		sql("delete from T_SYS_CODE", "insert into T_SYS_CODE values('1','男','XB')", "insert into T_SYS_CODE values('2','女','XB')",
				"insert into T_SYS_CODE values('01','汉族','MZ')");
	}

	@Test
	public void selectGivesDefaultOptionThenRows() throws Exception {
		// Parameters may carry the bean. prefix or be bare, as the next test shows.
		request.setParameter("bean.sql", "select DM value, DMSM text from T_SYS_CODE where DMLB='XB' order by DM");
		request.setParameter("bean.defaultText", "请选择");
		request.setParameter("bean.defaultValue", "-1");
		assertEquals("[{\"text\":\"请选择\",\"value\":\"-1\"},{\"text\":\"男\",\"value\":\"1\"},{\"text\":\"女\",\"value\":\"2\"}]",
				executeAction("/tagLib_getSelect.action"));
	}

	@Test
	public void selectTakesModelParameters() throws Exception {
		request.setParameter("sql", "select DM value, DMSM text from T_SYS_CODE where DMLB='MZ'");
		request.setParameter("defaultText", "请选择");
		// With no defaultValue the default option has only text and no value key.
		assertEquals("[{\"text\":\"请选择\"},{\"text\":\"汉族\",\"value\":\"01\"}]", executeAction("/tagLib_getSelect.action"));
	}

	@Test
	public void selCodesComeFromSysCode() throws Exception {
		// The code is a quoted SQL list fragment; each returned row also reports its category as
		// code.
		request.setParameter("bean.code", "'XB'");
		assertEquals("[{\"code\":\"XB\",\"text\":\"男\",\"value\":\"1\"},{\"code\":\"XB\",\"text\":\"女\",\"value\":\"2\"}]",
				executeAction("/tagLib_initSelCodes.action"));

		initServletMockObjects();
		request.setParameter("bean.code", "'XB'");
		// sqlWhere narrows the XB rows to DM='2' and unionSql adds the MZ row; the expected result
		// lists the MZ row first.
		request.setParameter("bean.sqlWhere", "DM='2'");
		request.setParameter("bean.unionSql", "select DM, DMSM, DMLB from T_SYS_CODE where DMLB='MZ'");
		request.setParameter("bean.dataSource", "defaultdb");
		assertEquals("[{\"code\":\"MZ\",\"text\":\"汉族\",\"value\":\"01\"},{\"code\":\"XB\",\"text\":\"女\",\"value\":\"2\"}]",
				executeAction("/tagLib_initSelCodes.action"));
	}
}
