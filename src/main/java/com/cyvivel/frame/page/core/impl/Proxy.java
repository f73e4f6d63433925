/*
 * Provides static JDBC helpers over pooled connections for an Oracle database. Most public methods
 * take a connection from DBPool (default or a named datasource), run one statement and release
 * resources in finally. Results come back as a single value, a row array, a row-by-column matrix,
 * or objects mapped from rows by ReflectUtil. insert and update first read the table's columns
 * from all_tab_columns, let ReflectUtil generate the DML, then pass it to execute. execute reports
 * failure as false, while the query methods log and rethrow as RuntimeException carrying only the
 * message.
 */
package com.cyvivel.frame.page.core.impl;

import com.cyvivel.frame.common.ReflectUtil;
import com.cyvivel.frame.common.StringHelper;
import com.cyvivel.frame.common.TableBean;
import com.cyvivel.frame.db.DBPool;
import com.cyvivel.frame.db.DBProxy;
import com.cyvivel.frame.param.api.ParamManage;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

public class Proxy {
	/**
	 * Reads the next value of sequence seq and left-pads it with zeros to len characters, so value
	 * 42 with len 6 gives "000042". A value already longer than len is returned unpadded and
	 * untruncated, and any failure yields "".
	 */
	public String getSequenceByName(String seq, int len) {
		String strMaxID = "";
		String sql = "select " + seq + ".Nextval from dual";
		try {
			Object[] strIDObj = getLineResult(sql);
			String strID = "";
			if (strIDObj != null) {
				strID = StringHelper.obj2str(strIDObj[0]);
				if (!"".equals(strID)) {
					strMaxID = strID.trim();
					strMaxID = fill("0", len - strMaxID.length()) + strMaxID;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return strMaxID;
	}

	public static boolean update(Object obj, String condition) {
		boolean isSuccess = false;
		Connection con = null;
		try {
			con = DBPool.getConnection();
			if (con == null) {
				throw new RuntimeException("数据库连接失败");
			}

			Class clazz = obj.getClass();

			// Column names, types and lengths of the object's table come from the Oracle
			// dictionary view; ReflectUtil builds the UPDATE from them, the object and the
			// caller's condition.
			String sql = "select column_name,data_type,data_length from all_tab_columns where table_name='"
					+ ReflectUtil.getTableByClass(clazz).toUpperCase() + "'";
			// This is the private connection-taking overload, mapping each column row to a
			// TableBean.
			List<Object> colList = getMultiResult(sql, TableBean.class, con);
			String updateSql = ReflectUtil.reflectUpdateSql(colList, obj,
					condition);

			// An empty statement leaves the result false. execute takes its own pooled connection,
			// so con serves only the column lookup.
			if (!"".equals(updateSql)) {
				isSuccess = Proxy.execute(updateSql);
			}
			if (con != null)
				con.close();
		} catch (Exception e) {
			throw new RuntimeException(e.getMessage());
		} finally {
			try {
				if (con != null)
					con.close();
				System.out.println(con.isClosed());
			} catch (Exception e1) {
				throw new RuntimeException(e1.getMessage());
			}
		}
		return isSuccess;
	}

	public static Object[][] query() {
		return null;
	}

	private static Logger logger = Logger.getLogger(Proxy.class);

	/**
	 * 将即将执行的语句进行打印操作
	 * 
	 * @param sql
	 */
	public static void printSql(String sql) {
		// Parameter sys/printsql selects the echo target: console prints to standard output, log
		// writes at error level, and any other value, including no, prints nothing.
		if ("console".equals(ParamManage.getValue("sys", "printsql"))) {
			System.out.println(sql);
		} else if ("log".equals(ParamManage.getValue("sys", "printsql"))) {
			logger.error(sql);
		} else if ("no".equals(ParamManage.getValue("sys", "printsql"))) {

		}
	}

	/**
	 * 根据传入sql直接执行
	 * 
	 * @param sql
	 * @return
	 */
	public static boolean execute(String sql) {
		printSql(sql);
		Connection con = null;
		Statement stat = null;
		try {
			con = DBPool.getConnection();
			if (con == null) {
				throw new RuntimeException("数据库连接失败");
			}
			stat = con.createStatement();
			stat.execute(sql);
			stat.close();
			con.close();
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			logger.error("执行语句失败:", e);
			logger.error("执行语句失败:" + sql);
			return false;
		} finally {
			DBProxy.closeDB(null, stat, null, null, con);
		}
	}

	/**
	 * 返回单个值的语句查询
	 * 
	 * @param sql
	 * @return
	 */
	public static Object getSingleResult(String sql) {
		printSql(sql);
		Connection con = null;
		Statement stat = null;
		ResultSet rs = null;
		Object result = null;
		try {
			con = DBPool.getConnection();
			if (con == null) {
				throw new RuntimeException("数据库连接失败");
			}
			stat = con.createStatement();
			rs = stat.executeQuery(sql);
			if (rs != null) {
				// Only the first column of the first row is read; an empty result gives null.
				if (rs.next()) {
					result = rs.getObject(1);
				}
			}
			con.close();
			return result;
		} catch (Exception e) {
			logger.error("执行语句失败:", e);
			logger.error("执行语句失败:" + sql);
			throw new RuntimeException(e.getMessage());
		} finally {
			DBProxy.closeDB(rs, stat, null, null, con);
		}
	}

	/**
	 * 返回单行多字段值的语句查询
	 * 
	 * @param sql
	 * @return
	 */
	public static Object[] getLineResult(String sql) {
		printSql(sql);
		Connection con = null;
		Statement stat = null;
		ResultSet rs = null;
		Object[] result = null;
		try {
			con = DBPool.getConnection();
			if (con == null) {
				throw new RuntimeException("数据库连接失败");
			}
			stat = con.createStatement();
			rs = stat.executeQuery(sql);
			if (rs != null) {
				// Only the first row is copied, one array slot per column; with no row, result
				// stays null.
				if (rs.next()) {
					ResultSetMetaData rsmd = rs.getMetaData();
					int columnCount = rsmd.getColumnCount();
					result = new Object[columnCount];
					for (int i = 0; i < columnCount; i++) {
						result[i] = rs.getObject(i + 1);
					}
				}
			}
			con.close();
			return result;
		} catch (Exception e) {
			logger.error("执行语句失败:", e);
			logger.error("执行语句失败:" + sql);
			throw new RuntimeException(e.getMessage());
		} finally {
			DBProxy.closeDB(rs, stat, null, null, con);
		}
	}

	/**
	 * 返回多行多字段值的语句查询
	 * 
	 * @param sql
	 * @return
	 */
	public static Object[][] getMultiResult(String sql) {
		printSql(sql);
		Connection con = null;
		Statement stat = null;
		ResultSet rs = null;
		Object[][] result = null;
		try {
			con = DBPool.getConnection();
			if (con == null) {
				throw new RuntimeException("数据库连接失败");
			}
			// A scrollable cursor is required because the row count is found by jumping to the
			// last row and back before copying.
			stat = con.createStatement(
					ResultSet.TYPE_SCROLL_INSENSITIVE,
					ResultSet.CONCUR_READ_ONLY);
			rs = stat.executeQuery(sql);
			if (rs != null) {
				// An empty result returns null, not an empty array.
				if (rs.next()) {
					ResultSetMetaData rsmd = rs.getMetaData();
					int columnCount = rsmd.getColumnCount();
					rs.last();
					int rowCount = rs.getRow();
					rs.first();
					result = new Object[rowCount][columnCount];
					for (int i = 0; i < rowCount; i++) {
						for (int j = 0; j < columnCount; j++) {
							result[i][j] = rs.getObject(j + 1);
						}
						// Advancing past the last row only moves the cursor beyond the end, so the
						// loop bound, not next(), stops the copying.
						rs.next();
					}
				}

			}
			con.close();
			return result;
		} catch (Exception e) {
			logger.error("执行语句失败:", e);
			logger.error("执行语句失败:" + sql);
			throw new RuntimeException(e.getMessage());
		} finally {
			DBProxy.closeDB(rs, stat, null, null, con);
		}
	}
	
	/**
	 * 返回多行多字段值的语句查询
	 * 
	 * @param sql
	 * @return
	 */
	public static Object[][] getMultiResult(String sql,String datasource) {
		printSql(sql);
		Connection con = null;
		Statement stat = null;
		ResultSet rs = null;
		Object[][] result = null;
		try {
			// Works like the one-argument form but draws the connection from the named datasource.
			con = DBPool.getConnection(datasource);
			if (con == null) {
				throw new RuntimeException("数据库连接失败");
			}
			stat = con.createStatement(
					ResultSet.TYPE_SCROLL_INSENSITIVE,
					ResultSet.CONCUR_READ_ONLY);
			rs = stat.executeQuery(sql);
			if (rs != null) {
				if (rs.next()) {
					ResultSetMetaData rsmd = rs.getMetaData();
					int columnCount = rsmd.getColumnCount();
					rs.last();
					int rowCount = rs.getRow();
					rs.first();
					result = new Object[rowCount][columnCount];
					for (int i = 0; i < rowCount; i++) {
						for (int j = 0; j < columnCount; j++) {
							result[i][j] = rs.getObject(j + 1);
						}
						rs.next();
					}
				}

			}
			con.close();
			return result;
		} catch (Exception e) {
			logger.error("执行语句失败:", e);
			logger.error("执行语句失败:" + sql);
			throw new RuntimeException(e.getMessage());
		} finally {
			DBProxy.closeDB(rs, stat, null, null, con);
		}
	}

	/**
	 * 将java对象保存至数据库
	 * 
	 * @param tableName
	 * @param object
	 * @return
	 */
	public static boolean insert(String tableName, Object object) {
		Connection con = null;
		List<Object> objList = null;
		boolean result = false;
		try {
			con = DBPool.getConnection();
			if (con == null) {
				throw new RuntimeException("数据库连接失败");
			}
			// Table metadata is read on this method's own connection, while the INSERT goes
			// through execute on a separate pooled connection; an empty generated statement leaves
			// the result false.
			String sql = "select column_name,data_type,data_length from all_tab_columns where table_name='"
					+ tableName.toUpperCase() + "'";
			objList = Proxy.getMultiResult(sql, TableBean.class, con);
			String insertSql = ReflectUtil.reflectInsertSql(tableName, objList,
					object);
			if (!"".equals(insertSql)) {
				result = Proxy.execute(insertSql);
			}
			if (con != null)
				con.close();
		} catch (Exception e) {
			e.printStackTrace();
			throw new RuntimeException(e.getMessage());
		} finally {
			try {
				if (con != null)
					con.close();
				System.out.println("con连接状态：" + con.isClosed());
			} catch (Exception e1) {
				e1.printStackTrace();
				throw new RuntimeException(e1.getMessage());
			}
		}
		return result;
	}

	/**
	 * Maps the first result row to a clazz instance via ReflectUtil, or returns null when there is
	 * no row, using a connection from the named datasource.
	 */
	public static Object queryObject(String sql, Class clazz,String datasource) {
		printSql(sql);
		Connection con = null;
		Object obj = null;
		try {
			con = DBPool.getConnection(datasource);
			if (con == null) {
				throw new RuntimeException("数据库连接失败");
			}
			obj = Proxy.getLineResult(sql, clazz, con);
			if (con != null)
				con.close();
		} catch (Exception e) {
			throw new RuntimeException(e.getMessage());
		} finally {
			try {
				if (con != null)
					con.close();
			} catch (Exception e1) {
				throw new RuntimeException(e1.getMessage());
			}
		}
		return obj;
	}

	/**
	 * Repeats str len times, so fill("0", 3) is "000"; a zero or negative len gives "".
	 */
	public String fill(String str, int len) {
		String retval = "";
		for (int i = 0; i < len; i++) {
			retval += str;
		}
		return retval;
	}

	/**
	 * Follows the same steps as getSequenceByName: the next sequence value, zero-padded to len, or
	 * "" on failure.
	 */
	public String getMaxForId(String seq, int len) {
		String strMaxID = "";
		String sql = "select " + seq + ".Nextval from dual";
		try {
			Object[] strIDObj = getLineResult(sql);
			String strID = "";
			if (strIDObj != null) {
				strID = StringHelper.obj2str(strIDObj[0]);
				if (!"".equals(strID)) {
					strMaxID = strID.trim();
					strMaxID = fill("0", len - strMaxID.length()) + strMaxID;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return strMaxID;
	}

	/**
	 * Default-datasource counterpart of the three-argument queryObject.
	 */
	public static Object queryObject(String sql, Class clazz) {
		printSql(sql);
		Connection con = null;
		Object obj = null;
		try {
			con = DBPool.getConnection();
			if (con == null) {
				throw new RuntimeException("数据库连接失败");
			}
			
			obj = Proxy.getLineResult(sql, clazz, con);
			if (con != null)
				con.close();
		} catch (Exception e) {
			throw new RuntimeException(e.getMessage());
		} finally {
			try {
				if (con != null)
					con.close();
			} catch (Exception e1) {
				throw new RuntimeException(e1.getMessage());
			}
		}
		return obj;
	}

	/**
	 * Maps every result row to a clazz instance; no rows gives an empty list.
	 */
	public static List<Object> queryList(String sql, Class clazz,String datasource) {
		printSql(sql);
		Connection con = null;
		List<Object> objList = new ArrayList<Object>();
		try {
			con = DBPool.getConnection(datasource);
			if (con == null) {
				throw new RuntimeException("数据库连接失败");
			}
			objList = Proxy.getMultiResult(sql, clazz, con);
			if (con != null)
				con.close();
			if (con != null)
				con.close();
		} catch (Exception e) {
			throw new RuntimeException(e.getMessage());
		} finally {
			try {
				if (con != null)
					con.close();
			} catch (Exception e1) {
				throw new RuntimeException(e1.getMessage());
			}
		}
		return objList;
	}
	
	/**
	 * Default-datasource form of queryList, which PageCoreImpl uses for its paged rows.
	 */
	public static List<Object> queryList(String sql, Class clazz) {
		printSql(sql);
		Connection con = null;
		List<Object> objList = new ArrayList<Object>();
		try {
			con = DBPool.getConnection();
			if (con == null) {
				throw new RuntimeException("数据库连接失败");
			}
			objList = Proxy.getMultiResult(sql, clazz, con);
			if (con != null)
				con.close();
		} catch (Exception e) {
			throw new RuntimeException(e.getMessage());
		} finally {
			try {
				if (con != null)
					con.close();
			} catch (Exception e1) {
				throw new RuntimeException(e1.getMessage());
			}
		}
		return objList;
	}


	/**
	 * The caller owns con and must close it. This method closes only its statement and result set,
	 * and returns null for a null connection.
	 */
	private static Object getLineResult(String sql, Class clazz, Connection con) {
		Statement stat = null;
		ResultSet rs = null;
		Object obj = null;
		if (con == null)
			return null;
		try {
			stat = con.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE,
					ResultSet.CONCUR_READ_ONLY);
			rs = stat.executeQuery(sql);
			if (rs != null) {
				if (rs.next()) {
					// ReflectUtil builds the object from the row the cursor is on.
					obj = ReflectUtil.reflectObject(clazz, rs);
				}
			}
			if (rs != null)
				rs.close();
			if (stat != null)
				stat.close();
		} catch (Exception e) {
			logger.error("执行语句失败:", e);
			logger.error("执行语句失败:" + sql);
			throw new RuntimeException(e.getMessage());
		} finally {
			try {
				if (rs != null)
					rs.close();
				if (stat != null)
					stat.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return obj;
	}

	/**
	 * Follows the same ownership rule as the single-row helper: con stays open for the caller.
	 * Rows are mapped in cursor order, so the list keeps the query's ORDER BY.
	 */
	private static List<Object> getMultiResult(String sql, Class clazz,
			Connection con) {
		Statement stat = null;
		ResultSet rs = null;
		List<Object> objList = new ArrayList<Object>();
		if (con == null)
			return null;
		try {
			stat = con.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE,
					ResultSet.CONCUR_READ_ONLY);
			rs = stat.executeQuery(sql);
			if (rs != null) {
				while (rs.next()) {
					Object obj = ReflectUtil.reflectObject(clazz, rs);
					objList.add(obj);
				}
			}
			if (rs != null)
				rs.close();
			if (stat != null)
				stat.close();
		} catch (Exception e) {
			logger.error("执行语句失败:", e);
			logger.error("执行语句失败:" + sql);
			throw new RuntimeException(e.getMessage());
		} finally {
			try {
				if (rs != null)
					rs.close();
				if (stat != null)
					stat.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return objList;
	}
}
