/*
 * Integration tests for the data layer on table T_DATA_TEST. DBProxy runs statements and queries
 * on the default source (no source, or null) or on the named source "defaultdb". DBProxyBean fills
 * beans from rows and calls procedures with LOB inputs. Proxy inserts and updates beans and reads
 * sequences. Each test starts from rows 1 to 3, created in the @Before step.
 */
package com.cyvivel.frame.db;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.cyvivel.frame.FrameTestCase;
import com.cyvivel.frame.common.BigRowUtils;
import com.cyvivel.frame.common.CallProcedureBean;
import com.cyvivel.frame.page.core.impl.Proxy;

import java.io.ByteArrayInputStream;
import java.math.BigDecimal;
import java.sql.Types;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;

/**
 * DBProxy、DBProxyBean、Proxy
 */
public class DataTest extends FrameTestCase {
	private static final String DS = "defaultdb";

	/** T_DATA_TEST的行 */
	public static class T_DATA_TEST {
		private int id;
		private String name;
		private BigDecimal amount;
		private java.util.Date created;
	}

	@Before
	public void createTable() {
		// "if not exists" plus the delete leaves exactly ids 1, 2 and 3 before every test.
		sql("create table if not exists T_DATA_TEST (ID NUMBER(10), NAME VARCHAR2(20), AMOUNT NUMBER(10,2), CREATED DATE)",
				"delete from T_DATA_TEST",
				"insert into T_DATA_TEST(ID,NAME) values(1,'one')",
				"insert into T_DATA_TEST(ID,NAME) values(2,'two')",
				"insert into T_DATA_TEST(ID,NAME) values(3,'three')");
	}

	@Test
	public void dbProxyQueriesOnDefaultAndNamedDataSource() {
		assertTrue(DBProxy.execute(DS, "insert into T_DATA_TEST(ID,NAME) values(4,'four')"));
		assertTrue(DBProxy.executeByPerpare(DS, "insert into T_DATA_TEST(ID,NAME) values(?,?)", new Object[] { 5, "five" }));
		// Passing null as the source uses the default source.
		assertTrue(DBProxy.executeByPerpare(null, "update T_DATA_TEST set NAME=? where ID=?", new Object[] { "FIVE", 5 }));
		// A failing statement returns false instead of throwing.
		assertFalse(DBProxy.execute("insert into NO_SUCH_TABLE values(1)"));

		// Rows 1 to 5 exist at this point. The count is compared as text because its numeric type
		// comes from the driver.
		assertEquals("5", DBProxy.getSingleResult("select count(*) from T_DATA_TEST").toString());
		assertEquals("four", DBProxy.getSingleResult(DS, "select NAME from T_DATA_TEST where ID=4"));
		assertEquals("FIVE", DBProxy.getSingleResultByPrepare(DS, "select NAME from T_DATA_TEST where ID=?", new Object[] { 5 }));
		// No row gives null, for single values as well as for lines and result sets.
		assertNull(DBProxy.getSingleResult("select NAME from T_DATA_TEST where ID=99"));

		assertEquals("two", DBProxy.getLineResult("select ID,NAME from T_DATA_TEST where ID=2")[1]);
		assertEquals("three", DBProxy.getLineResult(DS, "select ID,NAME from T_DATA_TEST where ID=3")[1]);
		assertEquals("one", DBProxy.getLineResultByPrepare(null, "select NAME from T_DATA_TEST where ID=?", new Object[] { 1 })[0]);
		assertNull(DBProxy.getLineResult("select ID from T_DATA_TEST where ID=99"));

		assertEquals(5, DBProxy.getMultiResult("select ID,NAME from T_DATA_TEST order by ID").length);
		// Row [3] of the ordered result is ID 4.
		assertEquals("four", DBProxy.getMultiResult(DS, "select ID,NAME from T_DATA_TEST order by ID")[3][1]);
		// ID>3 matches 4 and 5.
		assertEquals(2, DBProxy.getMultiResultByPrepare(DS, "select ID from T_DATA_TEST where ID>?", new Object[] { 3 }).length);
		assertNull(DBProxy.getMultiResult("select ID from T_DATA_TEST where ID=99"));

		// Page 2 with two rows per page over ids 1 to 5 gives ids 3 and 4.
		Object[][] page = DBProxy.getMultiResult(DBProxy.getPageSql("select ID,NAME from T_DATA_TEST order by ID", 2, 2));
		assertEquals(Arrays.asList("three", "four"), Arrays.asList(page[0][1], page[1][1]));
	}

	@Test
	public void updateBatchIsAllOrNothing() {
		// Updates row 1 and deletes row 2, leaving ids 1 and 3.
		assertTrue(DBProxy.updateBatch(null, Arrays.asList("update T_DATA_TEST set NAME='x' where ID=1",
				"delete from T_DATA_TEST where ID=2")));
		assertEquals("2", DBProxy.getSingleResult("select count(*) from T_DATA_TEST").toString());
		// An empty batch counts as success.
		assertTrue(DBProxy.updateBatch(null, Arrays.<String>asList()));
		try {
			DBProxy.updateBatch(DS, Arrays.asList("update T_DATA_TEST set NAME='y' where ID=1",
					"insert into T_DATA_TEST(ID,NAME) values(9,'a name that is far too long')"));
			fail();
		} catch (RuntimeException e) {
			assertEquals("x", DBProxy.getSingleResult("select NAME from T_DATA_TEST where ID=1"));
		}
	}

	@Test
	public void dbProxyBeanFillsBeans() {
		T_DATA_TEST row = (T_DATA_TEST) DBProxyBean.queryObject("select ID,NAME from T_DATA_TEST where ID=2", T_DATA_TEST.class, null);
		assertEquals("2 two", row.id + " " + row.name);
		row = (T_DATA_TEST) DBProxyBean.queryObjectByPrepare("select ID,NAME from T_DATA_TEST where ID=?", T_DATA_TEST.class, DS, new Object[] { 3 });
		assertEquals("three", row.name);
		// No row gives null, not an empty bean.
		assertNull(DBProxyBean.queryObject("select ID from T_DATA_TEST where ID=99", T_DATA_TEST.class, DS));

		List<Object> rows = DBProxyBean.queryList("select ID,NAME from T_DATA_TEST order by ID", T_DATA_TEST.class, DS);
		assertEquals("one", ((T_DATA_TEST) rows.get(0)).name);
		// ID>1 matches 2 and 3, so the second bean has id 3.
		rows = DBProxyBean.queryListByPrepare("select ID,NAME from T_DATA_TEST where ID>? order by ID", T_DATA_TEST.class, null, new Object[] { 1 });
		assertEquals(2, rows.size());
		assertEquals(3, ((T_DATA_TEST) rows.get(1)).id);
	}

	@Test
	public void executeCallSetsOutResultWithLobInputs() {
		// The function returns "blob length/clob text/name", so the inputs can be checked through
		// the single out value.
		sql("create alias if not exists T_LOB_SIZES as $$ String sizes(java.sql.Blob b, java.sql.Clob c, String name) throws Exception {"
				+ " return b.length() + \"/\" + c.getSubString(1, (int) c.length()) + \"/\" + name; } $$");
		CallProcedureBean call = new CallProcedureBean();
		// Parameter 1 is the return value, registered as VARCHAR in the out map. The in-map keys 2
		// to 4 are the call arguments.
		call.setCallSql("{? = call T_LOB_SIZES(?, ?, ?)}");
		Map<Integer, Object> in = new HashMap<Integer, Object>();
		in.put(2, lob(BigRowUtils.BLOB, new byte[] { 1, 2, 3 }));
		in.put(3, lob(BigRowUtils.CLOB, "长文本".getBytes()));
		in.put(4, "n");
		call.setInParameterMap(in);
		Map<Integer, Integer> out = new HashMap<Integer, Integer>();
		out.put(1, Types.VARCHAR);
		call.setOutParameterMap(out);
		DBProxyBean.executeCall(call, null, DS);
		assertTrue(call.isExecuteResult());
		// A 3-byte blob, "长文本" and "n" give "3/长文本/n".
		assertEquals("3/长文本/n", call.getOutResult());

		// 指定了结果类却不是游标
		call.getInParameterMap().put(2, lob(BigRowUtils.BLOB, new byte[0]));
		call.getInParameterMap().put(3, lob(BigRowUtils.CLOB, new byte[0]));
		try {
			DBProxyBean.executeCall(call, T_DATA_TEST.class, null);
			fail();
		} catch (RuntimeException e) {
			// On failure the bean reports false and the exception is still thrown.
			assertFalse(call.isExecuteResult());
		}
		// 没指定大字段类型
		call.getInParameterMap().put(2, lob(null, new byte[0]));
		try {
			DBProxyBean.executeCall(call, null, null);
			fail();
		} catch (RuntimeException e) {
			// A LOB input without a row type is rejected with a message naming the missing storage
			// type.
			assertTrue(e.getMessage().contains("没指定存储类型"));
		}
	}

	private static BigRowUtils lob(String type, byte[] data) {
		BigRowUtils lob = new BigRowUtils();
		lob.setRowType(type);
		lob.setInputStream(new ByteArrayInputStream(data));
		return lob;
	}

	@Test
	public void proxyWritesRowsFromAllTabColumns() throws Exception {
		T_DATA_TEST bean = new T_DATA_TEST();
		bean.id = 7;
		// The quote checks that quoting survives the round trip.
		bean.name = "it's";
		bean.amount = new BigDecimal("12.50");
		bean.created = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse("2026-01-02 03:04:05");
		// The table name is given in lower case here.
		assertTrue(Proxy.insert("t_data_test", bean));
		assertEquals(Arrays.asList("it's", new BigDecimal("12.50"), "2026-01-02 03:04:05"),
				Arrays.asList(DBProxy.getLineResult("select NAME,AMOUNT,to_char(CREATED,'yyyy-mm-dd hh24:mi:ss') from T_DATA_TEST where ID=7")));

		bean.name = "seven";
		// A null field is left out of the update, so AMOUNT keeps 12.50 as shown by the next
		// assertion. This matches the rule in ReflectUtil.getSqlValue.
		bean.amount = null;
		assertTrue(Proxy.update(bean, "ID=7"));
		assertArrayEquals(new Object[] { "seven", new BigDecimal("12.50") }, DBProxy.getLineResult("select NAME,AMOUNT from T_DATA_TEST where ID=7"));

		T_DATA_TEST row = (T_DATA_TEST) Proxy.queryObject("select * from T_DATA_TEST where ID=7", T_DATA_TEST.class);
		assertEquals("seven 2026-01-02 03:04:05", row.name + " " + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(row.created));
		// The rows are ids 1, 2, 3 and 7.
		assertEquals(4, Proxy.queryList("select * from T_DATA_TEST", T_DATA_TEST.class, DS).size());

		// 失败的语句也把连接还给连接池(最多10个)
		for (int i = 0; i < 11; i++) {
			assertFalse(Proxy.execute("insert into NO_SUCH_TABLE values(1)"));
		}
		assertEquals("4", Proxy.getSingleResult("select count(*) from T_DATA_TEST").toString());
	}

	@Test
	public void sequenceValuesAreZeroPadded() {
		// Restarting at 41 makes the values drawn below predictable.
		sql("create sequence if not exists SEQ_DATA_TEST", "alter sequence SEQ_DATA_TEST restart with 41");
		Proxy proxy = new Proxy();
		// 41 padded to six digits gives "000041".
		assertEquals("000041", proxy.getSequenceByName("SEQ_DATA_TEST", 6));
		// The next value, 42, is drawn from the same sequence and padded to four digits.
		assertEquals("0042", proxy.getMaxForId("SEQ_DATA_TEST", 4));
		// An unknown sequence gives "".
		assertEquals("", proxy.getSequenceByName("NO_SUCH_SEQ", 4));
	}
}
