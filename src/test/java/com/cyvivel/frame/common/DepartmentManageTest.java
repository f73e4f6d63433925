/*
 * Tests DepartmentManage lookups against four departments and one user. Department codes nest by
 * prefix (01, 0101, 010101, and a second branch 0102), with levels 0 to 2. The user u2 belongs to
 * the lowest unit.
 */
package com.cyvivel.frame.common;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.cyvivel.frame.FrameTestCase;

import org.junit.Before;
import org.junit.Test;

/**
 * 部门
 */
public class DepartmentManageTest extends FrameTestCase {

	@Before
	public void departments() {
		// Clears users as well as departments so each test starts from exactly these rows.
		sql("delete from T_SYS_DEPARTMENT", "delete from T_SYS_USER",
				"insert into T_SYS_DEPARTMENT values('110000000000','交管局','01','0')",
				"insert into T_SYS_DEPARTMENT values('110100000000','一支队','0101','1')",
				"insert into T_SYS_DEPARTMENT values('110101000000','一大队','010101','2')",
				"insert into T_SYS_DEPARTMENT values('110200000000','二支队','0102','1')",
				"insert into T_SYS_USER(USERID,USERNAME,DEPTCODE) values('u2','zhang','110101000000')");
	}

	@Test
	public void deptInfoOfSessionUserOrUserId() throws Exception {
		// getDeptInfo(request, ...) finds the user through the session attribute "pcode".
		request.getSession().setAttribute("pcode", "u2");
		// Mode "0" returns only the department id.
		assertEquals("110101000000", DepartmentManage.getDeptInfo(request, "0"));
		// Mode "1" returns id, the names of the chain from the top unit joined together, the code
		// and the level, separated by commas.
		assertEquals("110101000000,交管局一支队一大队,010101,2", DepartmentManage.getDeptInfo(request, "1"));
		assertEquals("110101000000,交管局一支队一大队,010101,2", DepartmentManage.getDeptInfo("u2", "1"));
		// An unknown user gives "", not null.
		assertEquals("", DepartmentManage.getDeptInfo("nobody", "0"));
	}

	@Test
	public void managersIdRangesAndTop() {
		// Expected true for the level-1 unit and false for the level-2 unit and for an unknown id.
		assertTrue(DepartmentManage.isManager("110100000000"));
		assertFalse(DepartmentManage.isManager("110101000000"));
		assertFalse(DepartmentManage.isManager("none"));
		// For the lower unit, the expected result is a comma-joined list of two quoted ids, its
		// parent's and its own. The top id comes back bare and unquoted.
		assertEquals("'110100000000','110101000000'", DepartmentManage.getDeptIdStr("110101000000"));
		assertEquals("110000000000", DepartmentManage.getDeptIdStr("110000000000"));
		assertEquals("110000000000;交管局", DepartmentManage.getTopDeptIdAndName());
		// The name field again holds the joined names of the chain.
		assertArrayEquals(new Object[] { "110200000000", "交管局二支队", "0102", "1" }, DepartmentManage.getDeptById("110200000000"));
	}
}
