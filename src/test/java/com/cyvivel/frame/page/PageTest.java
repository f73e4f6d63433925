/*
 * Tests paging through the page action and PageCoreImpl against five dictionary rows of type PAGE
 * that the @Before method recreates. The action instantiates the class named in the pageAction
 * parameter. XmlPageAction shows that initPageXml returns whatever string the subclass's
 * getObjList builds from getPageInfoData. The last test calls PageCoreImpl directly for the row
 * count, sorted pages and rejected sort arguments.
 */
package com.cyvivel.frame.page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.cyvivel.frame.FrameTestCase;
import com.cyvivel.frame.page.action.PageBaseAction;
import com.cyvivel.frame.page.core.impl.PageCoreImpl;
import com.cyvivel.frame.taglib.bean.TagLibBean;

import java.util.List;

import org.junit.Before;
import org.junit.Test;

/**
 * 分页
 */
public class PageTest extends FrameTestCase {

	/** 调用模块的分页action：返回xml字符串 */
	public static class XmlPageAction extends PageBaseAction {
		/**
		 * Echoes the requested page and row count as a one-row array, so getObjList can show what
		 * values the action passed in.
		 */
		public Object[][] getPageInfoData(int page, int row) {
			return new Object[][] { { page, row } };
		}

		public Object getObjList(Object[][] pageData) {
			return "<page no=\"" + pageData[0][0] + "\" rows=\"" + pageData[0][1] + "\"/>";
		}
	}

	@Before
	public void rows() {
		sql("delete from T_SSAW_DICT");
		for (int i = 1; i <= 5; i++) {
			sql("insert into T_SSAW_DICT(ID,VALUE,TYPE,TYPEDESC) values('" + i + "','v" + i + "','PAGE','分页')");
		}
	}

	@Test
	public void initPageJsonGivesThatPage() throws Exception {
		// The extra id 0 makes six rows, so page 2 of size 2 is the third and fourth rows, ids 2
		// and 3.
		sql("insert into T_SSAW_DICT(ID,VALUE,TYPE,TYPEDESC) values('0','v0','PAGE','分页')");
		request.setParameter("pageAction", "com.cyvivel.frame.page.action.PageBaseTestAction");
		request.setParameter("page", "2");
		request.setParameter("rows", "2");
		JSONArray rows = JSON.parseArray(executeAction("/page_initPageJson.action"));
		assertEquals(2, rows.size());
		assertEquals("v2 PAGE Test", rows.getJSONObject(0).getString("dictVal") + " " + rows.getJSONObject(0).getString("dictType")
				+ " " + rows.getJSONObject(0).getString("tableId"));
		assertEquals("3", rows.getJSONObject(1).getString("dictId"));
	}

	@Test
	public void initPageXmlWritesTheSubclassString() throws Exception {
		request.setParameter("pageAction", XmlPageAction.class.getName());
		request.setParameter("page", "3");
		// This action reads the parameter row, not rows; the expected output shows 10 reaching
		// getPageInfoData.
		request.setParameter("row", "10");
		assertEquals("<page no=\"3\" rows=\"10\"/>", executeAction("/page_initPageXml.action"));
	}

	@Test
	public void pageCoreCountsPagesAndRejectsBadSort() throws Exception {
		PageCoreImpl core = new PageCoreImpl();
		String sql = "select ID value, VALUE text from T_SSAW_DICT where TYPE='PAGE'";
		assertEquals(5, core.findListCountBySql(sql));
		// Sorting by value descending orders the values 5,4,3,2,1, so page 2 of size 2 is 3 then
		// 2.
		List<Object> page = core.findListBySql(sql, 2, 2, "desc", "value", TagLibBean.class.getName());
		assertEquals("3 2", ((TagLibBean) page.get(0)).getValue() + " " + ((TagLibBean) page.get(1)).getValue());
		// Page 3 of size 2 over five rows holds only the fifth row; the sort string may list
		// several columns, each with its own direction.
		assertEquals(1, core.findListBySql(sql, 3, 2, "", "text asc, value", TagLibBean.class.getName()).size());
		// Each pair is a direction and a sort column: extra statement text after the column, a
		// null column and an unknown direction must each throw IllegalArgumentException.
		for (String[] bad : new String[][] { { "asc", "value; drop table T_SSAW_DICT" }, { "asc", null }, { "sideways", "value" } }) {
			try {
				core.findListBySql(sql, 1, 2, bad[0], bad[1], TagLibBean.class.getName());
				fail(bad[0] + " " + bad[1]);
			} catch (IllegalArgumentException e) {
			}
		}
	}
}
