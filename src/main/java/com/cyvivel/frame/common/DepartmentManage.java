/*
 * Looks up department rows in t_sys_department for a user or a department id and returns them as
 * strings or arrays. Each method builds one SQL string and passes it to DBProxy. Single quotes in
 * the caller's value are doubled so the value stays inside the SQL literal. Columns are read by
 * position: 0 jgid, 1 the F_GET_FULLDEPT value, 2 jgccbm, 3 jglx. Most methods print exceptions
 * and return null, false or an empty string instead of throwing, and no state is kept between
 * calls.
 */
package com.cyvivel.frame.common;

import com.cyvivel.frame.db.DBProxy;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

public class DepartmentManage {
	/**
	 * 
	 * @param request
	 * @param returnType 0:只返回JGID 1:返回JGID,JGMC,JGCCBM,JGLX
	 * @return
	 * @throws Exception
	 */
	public static String getDeptInfo(HttpServletRequest request,
			String returnType) throws Exception {
		// setCharacterEncoding runs outside the try, so an encoding failure reaches the caller
		// instead of producing null.
		request.setCharacterEncoding("UTF-8");
		HttpSession session = request.getSession();
		// A missing "pcode" attribute becomes "", which drops the WHERE clause below so the query
		// covers every department row.
		String userCode = StringHelper.obj2str(session.getAttribute("pcode"),
				"");
		String sql = "";
		Object[] results = null;
		String strDeptInfo = "";
		try {
			sql = "SELECT jgid,F_GET_FULLDEPT(jgid),jgccbm ,jglx FROM t_sys_department ";
			if (!userCode.equals("")) {
				// Doubling quotes keeps the value inside the literal, so a code such as O'Neil is
				// sent as O''Neil.
				sql += " WHERE jgid=(SELECT deptcode FROM t_sys_user WHERE userid='"
						+ userCode.replace("'", "''") + "')";
			}
			results = DBProxy.getLineResult(sql);
			// Only "0" and "1" produce output; any other returnType leaves the result as the empty
			// string.
			if (returnType.equals("0")) {
				if (results != null) {
					String strJGID = results[0] == null ? "" : results[0]
							.toString();
					strDeptInfo = strJGID;
				}
			}
			if (returnType.equals("1")) {
				if (results != null) {
					String strJGID = results[0] == null ? "" : results[0]
							.toString();
					String strJGMC = results[1] == null ? "" : results[1]
							.toString();
					String strJGCCBM = results[2] == null ? "" : results[2]
							.toString();
					String strJGLX = results[3] == null ? "" : results[3]
							.toString();
					// For returnType "1" the four columns are joined with commas and null columns
					// become empty text, so a null second column gives something like
					// "12,,0102,1".
					strDeptInfo = strJGID + "," + strJGMC + "," + strJGCCBM
							+ "," + strJGLX;
				}
			}
			return strDeptInfo;
		} catch (Exception ex) {
			ex.printStackTrace();
			return null;
		}
	}

	/**
	 * 
	 * @param userID
	 * @param returnType 0:只返回JGID 1:返回JGID,JGMC,JGCCBM,JGLX
	 * @return
	 * @throws Exception
	 */
	public static String getDeptInfo(String userID,
			String returnType) throws Exception {
		String sql = "";
		Object[] results = null;
		String strDeptInfo = "";
		try {
			sql = "SELECT jgid,F_GET_FULLDEPT(jgid),jgccbm ,jglx FROM t_sys_department ";
			// Works like the request-based overload, but the user id comes from the argument. An
			// empty id again drops the WHERE clause, and a null id throws inside the try, so null
			// is returned.
			if (!userID.equals("")) {
				sql += " WHERE jgid=(SELECT deptcode FROM t_sys_user WHERE userid='"
						+ userID.replace("'", "''") + "')";
			}
			results = DBProxy.getLineResult(sql);
			if (returnType.equals("0")) {
				if (results != null) {
					String strJGID = results[0] == null ? "" : results[0]
							.toString();
					strDeptInfo = strJGID;
				}
			}
			if (returnType.equals("1")) {
				if (results != null) {
					String strJGID = results[0] == null ? "" : results[0]
							.toString();
					String strJGMC = results[1] == null ? "" : results[1]
							.toString();
					String strJGCCBM = results[2] == null ? "" : results[2]
							.toString();
					String strJGLX = results[3] == null ? "" : results[3]
							.toString();
					strDeptInfo = strJGID + "," + strJGMC + "," + strJGCCBM
							+ "," + strJGLX;
				}
			}
			return strDeptInfo;
		} catch (Exception ex) {
			ex.printStackTrace();
			return null;
		}
	}
	 /**
	  * 判断该部门是否为授权部门
	  * @param jgid 需要验证的机构ID
	  * @return
	  */
	public static boolean isManager(String jgid){
		 boolean flag =false;
		    try{
		    	String sql="select jglx from t_sys_department where jgid='" + String.valueOf(jgid).replace("'", "''") + "'";
		    	// If the lookup yields nothing to call toString on, the exception is caught and
		    	// false is returned.
		    	String jglx=DBProxy.getSingleResult(sql).toString();
		    	// Only jglx values "0" and "1" set flag to true; any other value leaves it false.
		    	if(jglx.equals("0")){
		    		flag = true;
		    	}
		    	if(jglx.equals("1")){
		    		flag = true;
		    	}
		    	return flag;
		    }
		    catch(Exception ex){
		    	ex.printStackTrace();
		    	return false;
		    }	 
	 }
	
	/**
	 * 得到登录帐号的组织表ID范围字符串(用来查询所属数据)
	 * 
	 * @param jgid
	 * @return 机构ID字符串
	 */
	public static String getDeptIdStr(String jgid){
		String sql = null;
		String getIdSql = null;
		try {
			String strJGID = "";
			sql = "select jgccbm from t_sys_department where jgid='" + String.valueOf(jgid).replace("'", "''")
					+ "'";
			String jgccbm = DBProxy.getSingleResult(sql).toString();
			// Codes shorter than four characters skip the prefix search, and jgid itself is
			// returned without quotes.
			if (jgccbm.length() >= 4) {
				jgccbm = jgccbm.substring(0, 4);
				// For example, jgccbm "01020304" is cut to the prefix "0102", and every row whose
				// jgccbm starts with that prefix is matched.
				getIdSql = "select jgid from t_sys_department where jgccbm like '"
						+ jgccbm + "%'";
				Object[][] jgids = DBProxy.getMultiResult(getIdSql);
				// Each id is wrapped in single quotes and the ids are separated by commas, for
				// example 'A1','A2'. If no rows match, the result is "".
				for (int i = 0; i < jgids.length; i++) {
					if (i != jgids.length - 1) {
						strJGID += "'" + jgids[i][0].toString() + "',";
					} else {
						strJGID += "'" + jgids[i][0].toString() + "'";
					}
				}
				return strJGID;
			} else {
				return jgid;
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			return "";
		}
	}	
	
	
	/**
	 * 取顶级部门ID和名称，用ID;名称返回
	 * @return
	 */
	public static String getTopDeptIdAndName() {
		String sql = null;
		Object[][] res = null;
		String returnStr = "";
		try {
			sql = "select jgid,jgmc from t_sys_department order by jgid";
			res = DBProxy.getMultiResult(sql);
			if(res != null){
				// Only the first row of the jgid-ordered result is used. An empty result throws on
				// res[0], and the catch turns that into null.
				returnStr = StringHelper.obj2str(res[0][0], "")+";"+StringHelper.obj2str(res[0][1], "");
			}
			return returnStr;
		} catch (Exception ex) {
			ex.printStackTrace();
			return null;
		}
	}
	/**
	 * 根据ID返回部门ID，部门完整名称，机构层次编码，机构类型
	 * @param jgid
	 * @return
	 */
	public static Object[] getDeptById(String jgid) {
		// There is no try here, so exceptions from DBProxy reach the caller. The array holds jgid,
		// the F_GET_FULLDEPT value, JGCCBM and JGLX in that order.
		String sql = "SELECT JGID,F_GET_FULLDEPT(jgid),JGCCBM,JGLX FROM T_SYS_DEPARTMENT WHERE JGID='"+String.valueOf(jgid).replace("'", "''")+"'";
		Object[] res = DBProxy.getLineResult(sql);
		return res;
	}
}
