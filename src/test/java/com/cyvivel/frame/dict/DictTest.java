/*
 * Tests the dictionary pages and the cached lookups. The @Before step registers table T_SSAW_DICT
 * for system SSAW in T_FRAME_DICTINFO, naming its id, value, type and description columns. It then
 * adds two COLOR entries and one XB entry whose ID '1' repeats a COLOR id. The page actions run
 * through struts.xml, and DictManager answers from what initAllDict loads.
 */
package com.cyvivel.frame.dict;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.cyvivel.frame.FrameTestCase;
import com.cyvivel.frame.db.DBProxy;
import com.cyvivel.frame.dict.action.DictManager;

import java.net.URLEncoder;
import java.util.Arrays;
import java.util.Collections;

import org.junit.Before;
import org.junit.Test;

/**
 * 数据字典维护(DictManageAction)、字典接口(DictManager)
 */
public class DictTest extends FrameTestCase {

	@Before
	public void dictionary() {
		sql("delete from T_FRAME_DICTINFO", "delete from T_SSAW_DICT",
				"insert into T_FRAME_DICTINFO(ID,SYSID,TABLEID,TABLENAME,DICTID,DICTVAL,DICTTYPE,DICTTYPEDES) values(1,'SSAW','T_SSAW_DICT','颜色字典','ID','VALUE','TYPE','TYPEDESC')",
				"insert into T_SSAW_DICT(ID,VALUE,TYPE,TYPEDESC) values('1','红','COLOR','颜色')",
				"insert into T_SSAW_DICT(ID,VALUE,TYPE,TYPEDESC) values('2','绿','COLOR','颜色')",
				"insert into T_SSAW_DICT(ID,VALUE,TYPE,TYPEDESC) values('1','男','XB','性别')");
	}

	@Test
	public void dictionaryPagesListAndPage() throws Exception {
		// The table list is a JSON array, and its first entry is the single registered table.
		JSONObject table = JSON.parseArray(executeAction("/dict_getDictAllTbl.action")).getJSONObject(0);
		assertEquals("T_SSAW_DICT 颜色字典 ID VALUE TYPE TYPEDESC", table.getString("tableId") + " " + table.getString("tableName") + " "
				+ table.getString("dictId") + " " + table.getString("dictVal") + " " + table.getString("dictType") + " " + table.getString("dictTypeDes"));

		// Resets the mocks so parameters from the previous action do not carry over.
		initServletMockObjects();
		for (String[] param : new String[][] { { "bean.tableId", "T_SSAW_DICT" }, { "bean.dictId", "ID" }, { "bean.dictVal", "VALUE" },
				{ "bean.dictType", "TYPE" }, { "bean.dictTypeDes", "TYPEDESC" }, { "page", "2" }, { "rows", "2" } }) {
			request.setParameter(param[0], param[1]);
		}
		JSONObject grid = JSON.parseObject(executeAction("/dict_getDictDetTbl.action"));
		// Page 2 with two rows per page over three entries holds one row, the XB entry.
		assertEquals(3, grid.getIntValue("total"));
		assertEquals("男", grid.getJSONArray("rows").getJSONObject(0).getString("dictVal"));

		assertEquals(Arrays.asList("红", "绿"), search("COLOR", 1, 5));
		// Page 2 with one row per page gives the second COLOR entry.
		assertEquals(Arrays.asList("绿"), search("COLOR", 2, 1));
	}

	@Test
	public void saveInsertsUpdatesAndDeletesByRowId() throws Exception {
		// Edits for existing rows find them by database row id, so the ids are read before the
		// change.
		String red = rowId("红"), green = rowId("绿");
		// The inserted value is URL-encoded, and it is expected to read back as plain "蓝".
		String edits = "[{\"tableId\":\"T_SSAW_DICT\",\"dictId\":\"3\",\"dictVal\":\"" + URLEncoder.encode("蓝", "UTF-8")
				+ "\",\"dictType\":\"COLOR\",\"dictTypeDes\":\"颜色\",\"editOpt\":\"inserted\"},"
				+ "{\"tableId\":\"T_SSAW_DICT\",\"dictId\":\"1\",\"dictVal\":\"赤\",\"dictType\":\"COLOR\",\"dictTypeDes\":\"颜色\",\"rowId\":\"" + red + "\",\"editOpt\":\"updated\"},"
				+ "{\"tableId\":\"T_SSAW_DICT\",\"rowId\":\"" + green + "\",\"editOpt\":\"deleted\"}]";
		assertEquals("SUCC", save(edits));
		// Red was renamed and green deleted, leaving IDs 1 and 3.
		assertEquals(Arrays.asList("赤", "蓝"), search("COLOR", 1, 5));

		// 一条失败则都不执行
		edits = "[{\"tableId\":\"T_SSAW_DICT\",\"rowId\":\"" + rowId("赤") + "\",\"editOpt\":\"deleted\"},"
				+ "{\"tableId\":\"T_SSAW_DICT\",\"dictId\":\"12345678901234567890123\",\"dictVal\":\"x\",\"dictType\":\"COLOR\",\"dictTypeDes\":\"x\",\"editOpt\":\"inserted\"}]";
		assertEquals("FAIL", save(edits));
		assertEquals(Arrays.asList("赤", "蓝"), search("COLOR", 1, 5));
	}

	@Test
	public void dictManagerAnswersFromLoadedDictionaries() {
		DictManager.initAllDict();
		// Looked up by system and type, the COLOR entries give their ids "1" and "2".
		assertEquals(Arrays.asList("1", "2"), DictManager.Getvalue("SSAW", "COLOR"));
		assertEquals(Arrays.asList("男"), DictManager.Getvalue("SSAW", "XB", "1"));
		// Looking up by table and key "1" returns matches from both types.
		assertEquals(Arrays.asList("红", "男"), DictManager.GetvalueByTableId("SSAW", "T_SSAW_DICT", "1"));
		// Reverse lookup: from value "绿" back to key "2".
		assertEquals(Arrays.asList("2"), DictManager.Getkey("SSAW", "T_SSAW_DICT", "COLOR", "绿"));
		// Maps each value to its type description.
		assertEquals(Collections.singletonMap("男", "性别"), DictManager.GetKeyValues("SSAW", "XB", "T_SSAW_DICT"));
		assertEquals("{\"男\":\"性别\"}", DictManager.GetKeyValueJsons("SSAW", "XB", "T_SSAW_DICT"));
		// An unknown system gives an empty list, not null.
		assertTrue(DictManager.Getvalue("NOSYS", "COLOR").isEmpty());
	}

	@Test
	public void dictManagerKeepsEveryTableOfASystem() {
		// Registers a second table under the same system, so both must stay loaded.
		sql("create table if not exists T_SSAW_SHAPE(ID VARCHAR2(10), VALUE VARCHAR2(20), TYPE VARCHAR2(20), TYPEDESC VARCHAR2(20))",
				"delete from T_SSAW_SHAPE", "insert into T_SSAW_SHAPE values('9','圆','SHAPE','形状')",
				"insert into T_FRAME_DICTINFO(ID,SYSID,TABLEID,TABLENAME,DICTID,DICTVAL,DICTTYPE,DICTTYPEDES) values(2,'SSAW','T_SSAW_SHAPE','形状字典','ID','VALUE','TYPE','TYPEDESC')");
		DictManager.initAllDict();
		assertEquals(Arrays.asList("2"), DictManager.Getkey("SSAW", "T_SSAW_DICT", "COLOR", "绿"));
		assertEquals(Arrays.asList("圆"), DictManager.GetvalueByTableId("SSAW", "T_SSAW_SHAPE", "9"));

		sql("delete from T_FRAME_DICTINFO where ID=2");
		// After the registration is removed and the cache reloaded, only the removed table's
		// entries disappear.
		DictManager.initAllDict();
		assertTrue(DictManager.GetvalueByTableId("SSAW", "T_SSAW_SHAPE", "9").isEmpty());
		assertEquals(Arrays.asList("2"), DictManager.Getkey("SSAW", "T_SSAW_DICT", "COLOR", "绿"));
	}

	@Test
	public void saveWithoutTypeDescriptionColumn() throws Exception {
		// With no description column configured, inserts and updates must still save.
		sql("update T_FRAME_DICTINFO set DICTTYPEDES=null where ID=1");
		assertEquals("SUCC", save("[{\"tableId\":\"T_SSAW_DICT\",\"dictId\":\"3\",\"dictVal\":\"蓝\",\"dictType\":\"COLOR\",\"editOpt\":\"inserted\"},"
				+ "{\"tableId\":\"T_SSAW_DICT\",\"dictId\":\"1\",\"dictVal\":\"赤\",\"dictType\":\"COLOR\",\"rowId\":\"" + rowId("红") + "\",\"editOpt\":\"updated\"}]"));
		// Row 2 (green) is excluded, so ID 1 now holds "赤" and ID 3 holds the new "蓝".
		assertEquals("赤,蓝", DBProxy.getSingleResult("select listagg(VALUE) within group (order by ID) from T_SSAW_DICT where TYPE='COLOR' and ID<>'2'"));
	}

	private String rowId(String value) {
		// The value is put straight into the SQL, so this helper is only for the test's own
		// constants.
		return (String) DBProxy.getSingleResult("select rowidtochar(rowid) from T_SSAW_DICT where VALUE='" + value + "'");
	}

	private String save(String edits) throws Exception {
		initServletMockObjects();
		request.setParameter("editData", edits);
		// Returns the action's body, "SUCC" or "FAIL".
		return executeAction("/dict_saveDictEditInfo.action");
	}

	private java.util.List<Object> search(String type, int page, int rows) throws Exception {
		initServletMockObjects();
		request.setParameter("dictType", type);
		request.setParameter("tableId", "T_SSAW_DICT");
		request.setParameter("page", String.valueOf(page));
		request.setParameter("rows", String.valueOf(rows));
		// Collects the dictVal of each row, in the order the action returned them.
		JSONArray found = JSON.parseObject(executeAction("/dict_searchDictData.action")).getJSONArray("rows");
		java.util.List<Object> values = new java.util.ArrayList<Object>();
		for (int i = 0; i < found.size(); i++) {
			values.add(found.getJSONObject(i).getString("dictVal"));
		}
		return values;
	}
}
