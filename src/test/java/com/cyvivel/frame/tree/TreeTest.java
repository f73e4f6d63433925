/*
 * Tests the menu, department and area tree actions and the TreeCoreImpl and TreeUtils builders
 * that nest flat rows into nodes with text and children. The @Before method rebuilds users,
 * privileges, roles, four menu functions, four departments and three areas. texts() flattens a
 * node array into a string such as "A[B, C] D", so a whole tree is checked with one assertion.
 * node() builds the TreeBean rows used by the TreeUtils tests.
 */
package com.cyvivel.frame.tree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.cyvivel.frame.FrameTestCase;
import com.cyvivel.frame.common.UserObject;
import com.cyvivel.frame.tree.bean.TreeBean;
import com.cyvivel.frame.tree.core.impl.TreeCoreImpl;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;

/**
 * 菜单、部门、行政区域树
 */
public class TreeTest extends FrameTestCase {

	@Before
	public void trees() {
		// User u2 (code c2) gets privilege P1 directly and through role R1; P1 covers only 010000
		// and 010100, so that user's menu lacks 010200 and 020000.
		sql("delete from T_SYS_FUNC", "delete from T_SYS_PRIVFUNC", "delete from T_SYS_USERPRIV", "delete from T_SYS_ROLEPRIV",
				"delete from T_SYS_USERROLE", "delete from T_SYS_USER", "delete from T_SYS_DEPARTMENT", "delete from T_SYS_AREA",
				"insert into T_SYS_USER(USERID,USERNAME,USERCODE) values('u2','zhang','c2')",
				"insert into T_SYS_PRIVFUNC values('P1','010000')", "insert into T_SYS_PRIVFUNC values('P1','010100')",
				"insert into T_SYS_USERPRIV values('u2','P1','04')",
				"insert into T_SYS_USERROLE values('R1','c2')", "insert into T_SYS_ROLEPRIV values('R1','P1')",
				"insert into T_SYS_DEPARTMENT values('110000000000','交管局','01','0')",
				"insert into T_SYS_DEPARTMENT values('110100000000','一支队','0101','1')",
				"insert into T_SYS_DEPARTMENT values('110101000000','一大队','010101','2')",
				"insert into T_SYS_DEPARTMENT values('110200000000','二支队','0102','1')",
				"insert into T_SYS_AREA values('110000000000','北京市','01')", "insert into T_SYS_AREA values('110100000000','东城区','02')",
				"insert into T_SYS_AREA values('110101000000','东华门','03')");
		// Each row is id, text and parent code; parent 000000 marks a top-level menu.
		String[][] funcs = { { "010000", "系统管理", "000000" }, { "010100", "用户管理", "010000" }, { "010200", "角色管理", "010000" },
				{ "020000", "日志", "000000" } };
		for (String[] f : funcs) {
			sql("insert into T_SYS_FUNC(ID,TEXT,FUNCTYPE,PARENTCODE,DSPFLG,ORDERCODE,ISDISPLAY) values('" + f[0] + "','" + f[1] + "','0','" + f[2] + "','1','1','1')");
		}
	}

	@Test
	public void menuTreeOfSignedInUser() throws Exception {
		// With no user in the session the action returns the JSON literal null.
		assertEquals("null", executeAction("/tree_getSysTree.action"));

		// admin sees every function, the P1 user only the two it grants, and a nodeID returns just
		// the children of that node.
		assertEquals("系统管理[用户管理, 角色管理] 日志", menu(signIn("admin", "u1"), null));
		assertEquals("系统管理[用户管理]", menu(signIn("zhang", "u2"), null));
		assertEquals("用户管理 角色管理", menu(signIn("admin", "u1"), "010000"));
	}

	private UserObject signIn(String name, String code) {
		UserObject user = new UserObject();
		user.setUserId(name);
		user.setUserCode(code);
		return user;
	}

	private String menu(UserObject user, String nodeID) throws Exception {
		initServletMockObjects();
		request.getSession().setAttribute("USER", user);
		// All three session keys are filled from the same user object so they agree with each
		// other.
		request.getSession().setAttribute("pcode", user.getUserCode());
		request.getSession().setAttribute("pname", user.getUserId());
		if (nodeID != null) {
			request.setParameter("nodeID", nodeID);
		}
		return texts(JSON.parseArray(executeAction("/tree_getSysTree.action")));
	}

	private static String texts(JSONArray nodes) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < nodes.size(); i++) {
			sb.append(i > 0 ? " " : "").append(nodes.getJSONObject(i).getString("text"));
			JSONArray children = nodes.getJSONObject(i).getJSONArray("children");
			if (children != null) {
				// Siblings come back joined by spaces; replacing them with ", " marks one nesting
				// level. For 交管局 the children give "一支队[一大队] 二支队", which becomes "一支队[一大队], 二支队".
				sb.append("[").append(texts(children).replace(" ", ", ")).append("]");
			}
		}
		return sb.toString();
	}

	@Test
	public void deptAndAreaTrees() throws Exception {
		request.getSession().setAttribute("pname", "admin");
		// Department codes 01, 0101, 010101 and 0102 nest by prefix into the expected tree.
		assertEquals("交管局[一支队[一大队], 二支队]", texts(JSON.parseArray(executeAction("/tree_getDeptTree.action"))));

		initServletMockObjects();
		request.setParameter("userName", "zhang");
		// jgid picks the subtree root; iconCls and state are copied onto the returned nodes.
		request.setParameter("jgid", "110100000000");
		request.setParameter("iconCls", "icon-dept");
		request.setParameter("state", "closed");
		JSONArray dept = JSON.parseArray(executeAction("/tree_getDeptTree.action"));
		assertEquals("一支队[一大队]", texts(dept));
		assertEquals("icon-dept closed", dept.getJSONObject(0).getString("iconCls") + " " + dept.getJSONObject(0).getString("state"));

		initServletMockObjects();
		assertEquals("北京市[东城区[东华门]]", texts(JSON.parseArray(executeAction("/tree_getAreaTree.action"))));
		initServletMockObjects();
		// showtree is a condition added to the area query; excluding level 03 drops 东华门.
		request.setParameter("showtree", "XZJB<>'03'");
		assertEquals("北京市[东城区]", texts(JSON.parseArray(executeAction("/tree_getAreaTree.action"))));
	}

	@Test
	public void deptTreeFiltersByShowtreeAndTakesAnyIcon() throws Exception {
		request.getSession().setAttribute("pname", "admin");
		// Excluding JGCCBM 0102 removes 二支队, and an icon name containing a quote comes back
		// unchanged.
		request.setParameter("showtree", "JGCCBM<>'0102'");
		request.setParameter("iconCls", "icon'dept");
		JSONArray dept = JSON.parseArray(executeAction("/tree_getDeptTree.action"));
		assertEquals("交管局[一支队[一大队]] icon'dept", texts(dept) + " " + dept.getJSONObject(0).getString("iconCls"));
	}

	@Test
	public void sysTreeById() {
		TreeCoreImpl core = new TreeCoreImpl();
		assertEquals("用户管理 角色管理", texts((JSONArray) JSON.toJSON(core.getSysTreeById("admin", "01", null, ""))));
		assertEquals("用户管理", texts((JSONArray) JSON.toJSON(core.getSysTreeById("zhang", "01", null, ""))));
		// An empty user name gives null instead of a tree.
		assertNull(core.getSysTreeById("", "01", null, ""));
		// 用户在模块中没有功能时为空树；用户名可带引号
		assertEquals("", texts((JSONArray) JSON.toJSON(core.getSysTreeById("zhang", "02", null, ""))));
		// The doubled quote stores a user name containing an apostrophe; looking it up by that
		// name must still reach role R1's functions.
		sql("insert into T_SYS_USER(USERID,USERNAME,USERCODE) values('u3','o''neil','c3')", "insert into T_SYS_USERROLE values('R1','c3')");
		assertEquals("用户管理", texts((JSONArray) JSON.toJSON(core.getSysTreeById("o'neil", "01", null, ""))));
	}

	@Test
	public void treeUtilsNestChildrenUnderParents() {
		List<Object> byCode = new ArrayList<Object>();
		byCode.add(node("1", "0", "01", "局"));
		byCode.add(node("2", "1", "0101", "支队"));
		byCode.add(node("3", "2", "010101", "大队"));
		byCode.add(node("4", "1", "0102", "二支队"));
		// Nesting here follows n_id prefixes: 0101 and 0102 fall under 01, and 010101 under 0101.
		assertEquals("局[支队[大队], 二支队]", texts((JSONArray) JSON.toJSON(TreeUtils.getEasyUiTreeByJgccbm(byCode, ""))));

		List<Object> byId = new ArrayList<Object>();
		// The root names itself as its parent, yet it appears once, as the root, without nesting
		// under itself.
		byId.add(node("1", "1", null, "根"));
		byId.add(node("2", "1", null, "子"));
		byId.add(node("3", "2", null, "孙"));
		assertEquals("根[子[孙]]", texts((JSONArray) JSON.toJSON(TreeUtils.getEasyUiTree(byId, ""))));

		List<Object> menus = new ArrayList<Object>();
		menus.add(node("a", "top", null, "菜单A"));
		menus.add(node("a1", "a", null, "A1"));
		menus.add(node("b", "top", null, "菜单B"));
		// The function tree starts from the nodes whose parent is the given code top.
		assertEquals("菜单A[A1] 菜单B", texts((JSONArray) JSON.toJSON(TreeUtils.getEasyUiFuncTree(menus, "top"))));
	}

	@Test
	public void treeUtilsCompareCodesByPrefix() {
		assertEquals("02[0201[020101[02010101]], 0202[020201]]", texts((JSONArray) JSON.toJSON(TreeUtils.getEasyUiTreeByJgccbm(depts(), ""))));
		// A non-empty code roots the tree at that code's node and keeps only its descendants, so
		// the 0202 branch drops out.
		assertEquals("0201[020101[02010101]]", texts((JSONArray) JSON.toJSON(TreeUtils.getEasyUiTreeByJgccbm(depts(), "0201"))));
	}

	@Test
	public void treeUtilsFuncTreeDescendsEveryLevel() {
		List<Object> menus = new ArrayList<Object>();
		menus.add(node("1", "0", null, "系统"));
		menus.add(node("2", "1", null, "用户"));
		menus.add(node("3", "2", null, "用户新增"));
		// Three levels check that grandchildren are attached, not only direct children.
		assertEquals("系统[用户[用户新增]]", texts((JSONArray) JSON.toJSON(TreeUtils.getEasyUiFuncTree(menus, "0"))));
	}

	private static List<Object> depts() {
		List<Object> depts = new ArrayList<Object>();
		for (String code : new String[] { "02", "0201", "020101", "02010101", "0202", "020201" }) {
			// id, n_id and text are all the code and p_id is null, so nesting can come only from
			// code prefixes.
			depts.add(node(code, null, code, code));
		}
		return depts;
	}

	private static TreeBean node(String id, String pid, String nid, String text) {
		TreeBean node = new TreeBean();
		node.setId(id);
		node.setP_id(pid);
		node.setN_id(nid);
		node.setText(text);
		return node;
	}
}
