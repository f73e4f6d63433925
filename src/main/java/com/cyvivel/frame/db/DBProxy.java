/*
 * Static helpers that run SQL on connections taken from DBPool, using either the default pool or a
 * named data source. Depending on the method, the result comes back as a boolean, a single value,
 * one row as Object[] or all rows as Object[][]. Each method first hands the SQL to printSql, then
 * opens a statement, runs it, and releases the result set, statement and connection through
 * closeDB in a finally block. The ByPrepare variants bind params by position with setObject.
 * Failures are reported in three ways: the execute methods return false, the single-value methods
 * return null, and the row, multi-row and batch methods rethrow them as RuntimeException.
 */
package com.cyvivel.frame.db;

import com.cyvivel.frame.common.StringHelper;
import com.cyvivel.frame.log.api.RunningLog;
import com.cyvivel.frame.param.api.ParamManage;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.List;

public class DBProxy {

	/**
	 * Shared by every method; in printSql's "log" mode the SQL text is written at error level
	 * through this logger.
	 */
	private static RunningLog logger = new RunningLog("EHL_FRAME");

	/**
	 * 打印sql语句
	 * 
	 * @param sql
	 */
	public static void printSql(String sql) {
		// The setting is read again on every call, so a changed parameter takes effect on the next
		// statement. Any value other than "console" or "log", including "no" or an empty value,
		// prints nothing.
		String printsql = ParamManage.getValue("sys", "printsql");
		if (StringHelper.isNotEmpty(printsql)) {
			if ("console".equals(printsql))// 打印到控制台
			{
				System.out.println(sql);
			} else if ("log".equals(printsql))// 打印到日志
			{
				logger.error(sql);
			} else if ("no".equals(printsql))// 不打印
			{
				return;
			}
		} else {
			return;
		}
	}

	/**
	 * Runs sql on the default pool and discards any result set or update count. It returns true
	 * only if no exception was raised; a missing connection or a failing statement is logged and
	 * yields false.
	 */
	public static boolean execute(String sql) {
		printSql(sql);
		Connection con = null;
		Statement stat = null;
		try {
			con = DBPool.getConnection();
			if (con == null) {
				logger.error("【execute】获取数据库连接：");
				throw new RuntimeException("数据库连接失败");
			}
			stat = con.createStatement();
			stat.execute(sql);
			con.close();
		} catch (Exception e) {
			logger.error("【execute】执行语句失败:" + sql, e);
			return false;
		} finally {
			closeDB(null, stat, null, null, con);
		}

		return true;
	}

	/**
	 * The name is passed to DBPool as is; unlike the ByPrepare methods, this method has no
	 * fallback to the default pool for a null or empty name.
	 */
	public static boolean execute(String dataSource, String sql) {
		printSql(sql);
		Connection con = null;
		Statement stat = null;
		try {
			con = DBPool.getConnection(dataSource);
			if (con == null) {
				throw new RuntimeException("数据库连接失败");
			}
			stat = con.createStatement();
			stat.execute(sql);
			con.close();
		} catch (Exception e) {

			logger.error("【getSingleResult】执行语句失败：" + sql, e);
			return false;
		} finally {
			closeDB(null, stat, null, null, con);
		}
		return true;
	}

	/**
	 * 预编译数据库执行sql语句
	 * 
	 * @param dataSource
	 * @param sql
	 * @param params
	 * @return
	 */
	public static boolean executeByPerpare(String dataSource, String sql,
			Object[] params) {
		printSql(sql);
		Connection con = null;
		PreparedStatement pStatement = null;
		try {
			// A null or empty dataSource selects the default pool; every ByPrepare method applies
			// this same rule.
			if (dataSource == null || "".equals(dataSource)) {
				con = DBPool.getConnection();
			} else {
				con = DBPool.getConnection(dataSource);
			}
			if (con == null) {
				throw new RuntimeException("数据库连接失败");
			}
			pStatement = con.prepareStatement(sql);
			if (params != null) {
				// JDBC parameters are 1-based, so params {"a", 5} bind "a" to the first '?' and 5
				// to the second; a count that does not match the placeholders makes the statement
				// fail and the method return false.
				for (int i = 0, j = params.length; i < j; i++) {
					pStatement.setObject((i + 1), params[i]);
				}
			}
			int r = pStatement.executeUpdate();
			// The affected-row count goes through printSql, so it only shows when SQL printing is
			// enabled.
			printSql("操作成功：" + r);
			con.close();
		} catch (Exception e) {

			logger.error("【executePerpare】执行语句失败：" + sql, e);
			return false;
		} finally {
			closeDB(null, null, pStatement, null, con);
		}
		return true;
	}

	/**
	 * 返回单个记录
	 * 
	 * @param sql
	 * @return
	 */
	public static Object getSingleResult(String sql) {
		printSql(sql);
		Connection con = null;
		Object result = null;
		ResultSet rs = null;
		Statement stat = null;

		try {

			con = DBPool.getConnection();
			if (con == null) {
				throw new RuntimeException("数据库连接失败");
			}
			stat = con.createStatement();
			rs = stat.executeQuery(sql);
			// Only the first column of the first row is read, and extra rows or columns are
			// ignored. Null is returned for no rows, for a SQL NULL value and for any failure
			// alike, so callers cannot tell these cases apart.
			if (rs != null && rs.next()) {
				result = rs.getObject(1);
			}
		} catch (Exception e) {
			logger.error("【getSingleResult】执行语句失败：" + sql, e);
			return null;
		} finally {
			closeDB(rs, stat, null, null, con);
		}
		return result;
	}

	/**
	 * 根据传入参数进行查询
	 * 
	 * @param dataSource
	 * @param sql
	 * @param params
	 * @return
	 */
	public static Object getSingleResultByPrepare(String dataSource,
			String sql, Object[] params) {
		printSql(sql);
		Connection con = null;
		Object result = null;
		ResultSet rs = null;
		PreparedStatement pStatement = null;
		try {
			if (dataSource == null || "".equals(dataSource)) {
				con = DBPool.getConnection();
			} else {
				con = DBPool.getConnection(dataSource);
			}
			if (con == null) {
				throw new RuntimeException("数据库连接失败");
			}
			pStatement = con.prepareStatement(sql);
			if (params != null) {
				for (int i = 0, j = params.length; i < j; i++) {
					pStatement.setObject((i + 1), params[i]);
				}
			}

			rs = pStatement.executeQuery();

			// Same single-value rule as getSingleResult, applied after the params are bound.
			if (rs != null && rs.next()) {
				result = rs.getObject(1);
			}
			con.close();
		} catch (Exception e) {

			logger.error("【getSingleResultByPrepare--指定数据源】执行语句失败："
					+ sql, e);
			return null;
		} finally {
			closeDB(rs, null, pStatement, null, con);
		}
		return result;
	}

	/**
	 * Named-source form of getSingleResult; the name is used without the null or empty fallback.
	 */
	public static Object getSingleResult(String dataSource, String sql) {
		printSql(sql);
		Connection con = null;
		Object result = null;
		Statement stat = null;
		ResultSet rs = null;
		try {

			con = DBPool.getConnection(dataSource);

			if (con == null) {
				throw new RuntimeException("数据库连接失败");
			}
			stat = con.createStatement();
			rs = stat.executeQuery(sql);
			if (rs != null && rs.next()) {
				result = rs.getObject(1);
			}
			con.close();
		} catch (Exception e) {

			logger.error("【getLineResult--多数据源】执行语句失败：" + sql, e);
			return null;
		} finally {
			closeDB(rs, stat, null, null, con);
		}
		return result;
	}

	/**
	 * 获取一条记录，返回该行各列的值；无记录时返回 null
	 * 
	 * @param sql
	 * @return
	 */
	public static Object[] getLineResult(String sql) {
		printSql(sql);
		Connection con = null;
		Object[] result = null;
		Statement stat = null;
		ResultSet rs = null;
		try {
			con = DBPool.getConnection();
			if (con == null) {
				throw new Exception("数据库连接失败");
			}
			stat = con.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE,
					ResultSet.CONCUR_READ_ONLY);
			rs = stat.executeQuery(sql);
			// Only the first row is copied, one element per column in column order; for example a
			// row (7, 'x') gives {7, "x"}, with each value in the Java type the driver maps it to.
			if (rs != null && rs.next()) {
				ResultSetMetaData rsmd = rs.getMetaData();// 获取结果集的元数据的引用
				int columnCount = rsmd.getColumnCount();// 列的总数目
				result = new Object[columnCount];
				for (int i = 0; i < columnCount; i++) {
					result[i] = rs.getObject((i + 1));
				}
			}
			con.close();
		} catch (Exception e) {
			logger.error("【getLineResult】执行语句失败：" + sql, e);
			// Failures are rethrown with the cause wrapped, so a null return from this method
			// means only that there was no row.
			throw new RuntimeException(e);
		} finally {
			closeDB(rs, stat, null, null, con);
		}
		return result;
	}

	/**
	 * 获取某数据源一条记录
	 * 
	 * @param datasource
	 * @param sql
	 * @return
	 */
	public static Object[] getLineResult(String datasource, String sql) {
		printSql(sql);
		Connection con = null;
		Object[] result = null;
		Statement stat = null;
		ResultSet rs = null;
		try {
			con = DBPool.getConnection(datasource);
			if (con == null) {
				throw new Exception("数据库连接失败");
			}
			stat = con.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE,
					ResultSet.CONCUR_READ_ONLY);
			rs = stat.executeQuery(sql);
			if (rs != null && rs.next()) {
				ResultSetMetaData rsmd = rs.getMetaData();
				int columnCount = rsmd.getColumnCount();
				result = new Object[columnCount];
				for (int i = 0; i < columnCount; i++) {
					result[i] = rs.getObject((i + 1));
				}
			}
			con.close();
		} catch (Exception e) {
			logger.error("【getLineResult】执行语句失败：" + sql, e);
			throw new RuntimeException(e);
		} finally {
			closeDB(rs, stat, null, null, con);
		}
		return result;
	}

	/**
	 * 根据传入参数获取指定数据源一条记录
	 * 
	 * @param dataSource
	 * @param sql
	 * @param params
	 * @return
	 */
	public static Object[] getLineResultByPrepare(String dataSource,
			String sql, Object[] params) {
		printSql(sql);
		Connection con = null;
		Object[] result = null;
		ResultSet rs = null;
		PreparedStatement pStatement = null;
		try {
			if (dataSource == null || "".equals(dataSource)) {
				con = DBPool.getConnection();
			} else {
				con = DBPool.getConnection(dataSource);
			}
			if (con == null) {
				throw new RuntimeException("数据库连接失败");
			}
			pStatement = con.prepareStatement(sql);
			if (params != null) {
				for (int i = 0, j = params.length; i < j; i++) {
					pStatement.setObject((i + 1), params[i]);
				}
			}

			rs = pStatement.executeQuery();
			// Same one-row copy as getLineResult, applied after the params are bound.
			if (rs != null && rs.next()) {
				ResultSetMetaData rsmd = rs.getMetaData();
				int columnCount = rsmd.getColumnCount();
				result = new Object[columnCount];
				for (int i = 0; i < columnCount; i++) {
					result[i] = rs.getObject((i + 1));
				}
			}
			con.close();
		} catch (Exception e) {

			logger.error(
					"【getLineResultByPrepare--指定数据源】执行语句失败：" + sql, e);
			result = null;
			throw new RuntimeException(e);
		} finally {
			closeDB(rs, null, pStatement, null, con);
		}
		return result;
	}

	/**
	 * 查询多条记录
	 * 
	 * @param sql
	 * @return
	 * @throws RuntimeException
	 */
	public static Object[][] getMultiResult(String sql) {
		printSql(sql);
		Connection con = null;
		Object[][] result = null;
		ResultSet rs = null;
		Statement stat = null;

		try {
			con = DBPool.getConnection();
			if (con == null) {
				throw new RuntimeException("数据库连接失败");
			}
			// A scrollable type is needed because the row count is found by jumping to the last
			// row and back; a forward-only result set would reject last() and first().
			stat = con.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE,
					ResultSet.CONCUR_READ_ONLY);
			rs = stat.executeQuery(sql);
			if (rs != null && rs.next()) {
				ResultSetMetaData rsmd = rs.getMetaData();
				int columnCount = rsmd.getColumnCount();
				// For example, with 3 rows and 2 columns, last() moves to row 3, getRow() gives 3,
				// first() rewinds and a 3x2 array is filled row by row. The final next() moves
				// past the end and returns false, which is harmless. When there are no rows the
				// first next() is false and null is returned, not an empty array.
				rs.last();
				int rowCount = rs.getRow();
				rs.first();
				result = new Object[rowCount][columnCount];

				for (int i = 0; i < rowCount; i++) {
					for (int j = 0; j < columnCount; j++) {
						result[i][j] = rs.getObject((j + 1));
					}
					rs.next();
				}
			}
			con.close();
		} catch (Exception e) {
			logger.error("【getMultiResult】执行语句失败：" + sql, e);
			result = null;
			throw new RuntimeException(e);
		} finally {
			closeDB(rs, stat, null, null, con);
		}

		return result;
	}

	/**
	 * 可选数据源查询多条记录
	 * 
	 * @param datasource
	 *            使用xml文件中指定的数据源作为查询
	 * 
	 *            <pre>
	 * 示例：
	 *        获取某数据源多行查询结果
	 *        Object[][] object = (Object[][]) DBProxy.getMultiResult("user", sql);
	 *            </pre>
	 */
	public static Object[][] getMultiResult(String datasource, String sql) {
		printSql(sql);
		Connection con = null;
		Statement stat = null;
		ResultSet rs = null;
		Object[][] result = null;

		try {
			con = DBPool.getConnection(datasource);
			if (con == null) {
				// A null connection is only logged here; the following createStatement then
				// throws, and the catch turns that into a RuntimeException.
				logger.error("【getMultiResult-指定数据源】数据库连接获取失败");
			}
			stat = con.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE,
					ResultSet.CONCUR_READ_ONLY);
			rs = stat.executeQuery(sql);
			if (rs != null && rs.next()) {
				ResultSetMetaData rsmd = rs.getMetaData();
				int columnCount = rsmd.getColumnCount();
				rs.last();
				int rowCount = rs.getRow();
				rs.first();
				result = new Object[rowCount][columnCount];

				for (int i = 0; i < rowCount; i++) {
					for (int j = 0; j < columnCount; j++) {
						result[i][j] = rs.getObject((j + 1));
					}
					rs.next();
				}
			}
			con.close();
		} catch (Exception e) {
			logger.error("【getMultiResult-指定数据源】执行语句失败：" + sql, e);
			throw new RuntimeException(e);
		} finally {
			closeDB(rs, stat, null, null, con);
		}

		return result;
	}

	/**
	 * 预编译模式根据数据源和sql查询结果
	 * 
	 * @param dataSource
	 * @param sql
	 * @param params
	 * @return
	 */
	public static Object[][] getMultiResultByPrepare(String dataSource,
			String sql, Object[] params) {
		printSql(sql);
		Connection con = null;
		PreparedStatement pStatement = null;
		ResultSet rs = null;
		Object[][] result = null;

		try {
			if (dataSource == null || "".equals(dataSource)) {
				con = DBPool.getConnection();
			} else {
				con = DBPool.getConnection(dataSource);
			}
			if (con == null) {
				logger.error("【getMultiResultByPrepare-指定数据源】数据库连接获取失败");
			}
			// The prepared statement is made scrollable for the same last()/first() row counting
			// as in getMultiResult.
			pStatement = con.prepareStatement(sql, ResultSet.TYPE_SCROLL_INSENSITIVE,
					ResultSet.CONCUR_READ_ONLY);
			if (params != null) {

				for (int i = 0, j = params.length; i < j; i++) {
					pStatement.setObject((i + 1), params[i]);
				}

			}

			rs = pStatement.executeQuery();
			if (rs != null && rs.next()) {
				ResultSetMetaData rsmd = rs.getMetaData();
				int columnCount = rsmd.getColumnCount();
				rs.last();
				int rowCount = rs.getRow();
				rs.first();

				result = new Object[rowCount][columnCount];

				for (int i = 0; i < rowCount; i++) {
					for (int j = 0; j < columnCount; j++) {
						result[i][j] = rs.getObject((j + 1));
					}
					rs.next();
				}
			}
			con.close();
		} catch (Exception e) {
			logger.error("【getMultiResult-指定数据源】执行语句失败：" + sql, e);
			throw new RuntimeException(e);
		} finally {
			closeDB(rs, null, pStatement, null, con);
		}

		return result;
	}

	// 批量更新数据
	public static boolean updateBatch(String datasource, List<String> sqlList) {
		Connection con = null;

		Statement st = null;
		boolean result = false;
		try {
			// Only null selects the default pool here; an empty string is passed to DBPool as a
			// data source name, unlike in the ByPrepare methods.
			if (datasource == null) {
				con = DBPool.getConnection();
			} else {
				con = DBPool.getConnection(datasource);
			}

			if (con == null) {
				logger.error("【批量更新数据方法】数据库连接获取失败");
				return false;
			}
			// Auto-commit is turned off so that all statements in the batch are committed together
			// by the single commit below, or undone together by the rollback.
			con.setAutoCommit(false);
			st = con.createStatement(ResultSet.TYPE_SCROLL_SENSITIVE,
					ResultSet.CONCUR_READ_ONLY);

			for (String sql : sqlList) {
				printSql(sql);
				st.addBatch(sql);

			}
			int[] res = st.executeBatch();
			// Prints only the first statement's count, straight to standard output whatever the
			// printsql setting; an empty list prints 0.
			System.out.println("操作成功：" + (res.length > 0 ? res[0] : 0));

			con.commit();
			// Auto-commit is switched back on both here and on the failure path, so the connection
			// leaves this method in auto-commit mode.
			con.setAutoCommit(true);
			result = true;
		} catch (Exception e) {
			logger.error("【批量更新数据方法】数据库执行出现异常", e);
			try {
				// Rollback undoes the statements already applied in this transaction. If the
				// rollback fails, that is only logged and the original exception is still
				// rethrown.
				con.rollback();
				con.setAutoCommit(true);
			} catch (SQLException e1) {
				logger.error("【批量更新数据方法】数据库执行出现异常", e1);
				e1.printStackTrace();
			}
			result = false;
			throw new RuntimeException(e);
		} finally {
			closeDB(null, st, null, null, con);
		}
		return result;
	}

	/**
	 * 关闭数据库相关资源
	 * 
	 * @param rs
	 * @param stat
	 * @param pStatement
	 * @param stmt
	 * @param con
	 */
	public static void closeDB(ResultSet rs, Statement stat,
			PreparedStatement pStatement, CallableStatement stmt, Connection con) {
		// Any argument may be null and is then skipped; callers pass only what they opened.
		// Resources close in the order result set, callable statement, statement, prepared
		// statement, connection. The first close that throws ends the call with a
		// RuntimeException, so the resources after it are not closed here. Because callers run
		// this in finally, such an exception replaces their return value or exception.
		if (rs != null) {
			try {
				rs.close();
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		}

		if (stmt != null) {
			try {
				stmt.close();
			} catch (SQLException e) {
				throw new RuntimeException(e);
			}
		}

		if (stat != null) {
			try {
				stat.close();
			} catch (SQLException e) {
				throw new RuntimeException(e);
			}
		}

		if (pStatement != null) {
			try {
				pStatement.close();
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		}
		if (con != null) {
			try {
				con.close();
			} catch (SQLException e) {
				logger.error("【getMultiResult-指定数据源】数据库执行出现异常", e);
				throw new RuntimeException(e);
			}
		}
	}

	/**
	 * 获得分页查询的sql
	 * 
	 * @param sql
	 * @param page
	 * @param rows
	 * @return
	 */
	public static String getPageSql(String sql, int page, int rows) {
		// Builds an Oracle ROWNUM window with 1-based pages. For page 3 and rows 10, start is 20,
		// the inner query keeps rownum <= 30 and the outer query keeps rowno > 20, which yields
		// rows 21 to 30. Any ordering must come from the given sql itself, since the wrapper adds
		// none.
		int start = (page - 1) * rows;
		String pageSql = "select * from (select tt.*, ROWNUM AS ROWNO from ("
				+ sql + ") tt where rownum <= " + (start + rows)
				+ ") ttt where ttt.rowno >" + start;
		return pageSql;
	}

}
