/*
 * Runs SQL on a pooled connection and maps the result rows to objects of a class the caller gives,
 * using reflection, or calls a stored procedure described by a CallProcedureBean. Each public
 * method uses the named data source when one is given and the pool's default otherwise. When no
 * connection comes back it fails with a RuntimeException. The query methods hand the connection to
 * queryLineResult or queryMultiResult, which use a plain Statement when params is null and a
 * PreparedStatement otherwise, then release resources through DBProxy.closeDB. Any failure is
 * logged with its SQL and rethrown wrapped in a RuntimeException.
 */
package com.cyvivel.frame.db;

import com.cyvivel.frame.common.BigRowUtils;
import com.cyvivel.frame.common.CallProcedureBean;
import com.cyvivel.frame.common.ReflectUtil;
import com.cyvivel.frame.common.StringHelper;
import com.cyvivel.frame.log.api.RunningLog;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DBProxyBean {

	/**
	 * Shared by every static method and logs under the "EHL_FRAME" name.
	 */
	private static RunningLog logger = new RunningLog("EHL_FRAME");
	
	/**
	 * Returns the first row mapped to clazz, or null when the query yields no rows; a null or
	 * empty datasource selects the pool's default.
	 */
	public static Object queryObject(String sql, Class clazz,String datasource) {
		DBProxy.printSql(sql);
		Connection con = null;
		Object obj = null;
		try {
			if(datasource!=null && !"".equals(datasource)){
				con = DBPool.getConnection(datasource);
			}else{
				con = DBPool.getConnection();
			}
			
			if (con == null) {
				throw new RuntimeException("数据库连接失败");
			}
			// Passing null params makes queryLineResult run the SQL as a plain statement, so sql
			// must already contain its own values.
			obj = queryLineResult(sql, clazz, con, null);
			if (con != null) {
				con.close();
			}
		} catch (Exception e) {
			logger.error("根据sql获取对象失败:" + sql, e);
			throw new RuntimeException(e);
		} finally {
			try {
				if (con != null) {
					con.close();
				}
			} catch (Exception e) {
				throw new RuntimeException(e.getMessage());
			}
		}
		return obj;
	}
	
	/**
	 * Works like queryObject but binds params in order to the ? placeholders, so params[0] fills
	 * position 1.
	 */
	public static Object queryObjectByPrepare(String sql, Class clazz,String datasource,Object[] params) {
		DBProxy.printSql(sql);
		Connection con = null;
		Object obj = null;
		try {
			if(datasource!=null && !"".equals(datasource)){
				con = DBPool.getConnection(datasource);
			}else{
				con = DBPool.getConnection();
			}
			
			if (con == null) {
				throw new RuntimeException("数据库连接失败");
			}
			obj = queryLineResult(sql, clazz, con, params);
			if (con != null) {
				con.close();
			}
		} catch (Exception e) {
			logger.error("根据sql获取对象失败:" + sql, e);
			throw new RuntimeException(e);
		} finally {
			try {
				if (con != null) {
					con.close();
				}
			} catch (Exception e) {
				throw new RuntimeException(e.getMessage());
			}
		}
		return obj;
	}
	
	/**
	 * Returns every row mapped to clazz in result order, or an empty list when nothing matches;
	 * params bind by position as in queryObjectByPrepare.
	 */
	public static List<Object> queryListByPrepare(String sql, Class clazz,String datasource,Object[] params) {
		DBProxy.printSql(sql);
		Connection con = null;
		List<Object> objList = new ArrayList<Object>();
		try {
			if(datasource!=null && !"".equals(datasource)){
				con = DBPool.getConnection(datasource);
			}else{
				con = DBPool.getConnection();
			}
			
			if (con == null) {
				throw new RuntimeException("数据库连接失败");
			}
			objList = queryMultiResult(sql, clazz, con, params);
			if (con != null) {
				con.close();
			}
		} catch (Exception e) {
			logger.error("根据sql获取列表失败:" + sql, e);
			throw new RuntimeException(e);
		} finally {
			try {
				if (con != null) {
					con.close();
				}
			} catch (Exception e) {
				throw new RuntimeException(e.getMessage());
			}
		}
		return objList;
	}
	
	/**
	 * Unparameterised form of queryListByPrepare, with sql run as given.
	 */
	public static List<Object> queryList(String sql, Class clazz,String datasource) {
		DBProxy.printSql(sql);
		Connection con = null;
		List<Object> objList = new ArrayList<Object>();
		try {
			if(datasource!=null && !"".equals(datasource)){
				con = DBPool.getConnection(datasource);
			}else{
				con = DBPool.getConnection();
			}
			
			if (con == null) {
				throw new RuntimeException("数据库连接失败");
			}
			objList = queryMultiResult(sql, clazz, con, null);
			if (con != null) {
				con.close();
			}
		} catch (Exception e) {
			logger.error("根据sql获取列表失败:" + sql, e);
			throw new RuntimeException(e);
		} finally {
			try {
				if (con != null) {
					con.close();
				}
			} catch (Exception e) {
				throw new RuntimeException(e.getMessage());
			}
		}
		return objList;
	}
	
	/**
	 * Results come back through cBean rather than a return value: executeResult is set true once
	 * the call runs and false on any failure, and outResult holds either the raw out value or,
	 * when clazz is given, the list of rows mapped from a cursor.
	 */
	public static void executeCall(CallProcedureBean cBean, Class<?> clazz, String dataSource) {
		Connection con = null;
		CallableStatement stmt = null;
		ResultSet rs = null;
		Integer outKey = null, outValue = null;
		try {
			if(dataSource!=null && !"".equals(dataSource)){
				con = DBPool.getConnection(dataSource);
			}else{
				con = DBPool.getConnection();
			}
			
			if (con == null) {
				throw new RuntimeException("数据库连接失败");
			}

			stmt = con.prepareCall(cBean.getCallSql());
			if (cBean.getInParameterMap() != null) {
				// Each BigRowUtils input is replaced in the map, before binding, by a Blob or Clob
				// built from its stream on this connection.
				for (Map.Entry<Integer, Object> inMap : cBean.getInParameterMap().entrySet()) {
					if (inMap.getValue() instanceof BigRowUtils) {
						BigRowUtils bigRowUtils = (BigRowUtils) inMap.getValue();
						if (StringHelper.isNotEmpty(bigRowUtils.getRowType())) {
							if (bigRowUtils.getRowType().equals(BigRowUtils.BLOB)) {
								inMap.setValue(ReflectUtil.inputStreamToBlob(bigRowUtils.getInputStream(),stmt.getConnection()));
							} else {
								inMap.setValue(ReflectUtil.inputStreamToClob(bigRowUtils.getInputStream(),stmt.getConnection()));
							}
						} else {
							// A BigRowUtils with no row type stops the call before anything is
							// executed.
							throw new RuntimeException("没指定存储类型BigRowUtils.BLOB或BigRowUtils.CLOB");
						}
					}
					stmt.setObject(inMap.getKey(), inMap.getValue());
				}
			}
			if (cBean.getOutParameterMap() != null) {
				// outKey and outValue keep only the last entry seen, so only that position's value
				// is read back after execution.
				for (Map.Entry<Integer, Integer> outMap : cBean.getOutParameterMap().entrySet()) {
					outKey = outMap.getKey();
					outValue = outMap.getValue();
					stmt.registerOutParameter(outKey, outValue);
				}
			}
			stmt.execute();
			cBean.setExecuteResult(true);
			// When no out parameters were registered, outKey stays null and outResult is left
			// unchanged.
			if (outKey != null) {
				Object objResult = stmt.getObject(outKey);
				// For example, an out entry at position 2 with type -10 plus a non-null clazz
				// turns the returned cursor into a list of mapped objects; any other type stores
				// the raw value in outResult and then throws, so executeResult ends false.
				if (clazz != null) {
					List<Object> objList = new ArrayList<Object>();
					// -10 is OracleTypes.CURSOR
					if (outValue != -10) {
						cBean.setOutResult(objResult);
						throw new RuntimeException("OutParameterMap中的value != OracleTypes.CURSOR，确定返回的是结果集时，请对应设置，否则设置clazz为null");
					} else {
						rs = (ResultSet) objResult;
					}
					ResultSetMetaData resultMetaData = rs.getMetaData();
					if (rs != null) {
						while (rs.next()) {
							Object obj = ReflectUtil.reflectObject(clazz, rs, resultMetaData);
							objList.add(obj);
						}
					}
					if (rs != null) {
						try {
							rs.close();
						} catch (Exception e) {
						}
					}
					cBean.setOutResult(objList);
				} else {
					cBean.setOutResult(objResult);
				}
			}
			if (stmt != null) {
				try {
					stmt.close();
				} catch (Exception e) {
				}
			}
			if (con != null) {
				try {
					con.close();
				} catch (Exception e) {
				}
			}
		} catch (Exception e) {
			cBean.setExecuteResult(false);
			logger.error("执行存储过程失败:" + cBean.getCallSql(), e);
			throw new RuntimeException(e);
		} finally {
			// Releases the cursor result set, statement and connection on every path, failures
			// included.
			DBProxy.closeDB(rs, null, null, stmt, con);
		}
	}

	/**
	 * Maps only the first row and ignores any after it; a null connection returns null without
	 * running the SQL.
	 */
	private static Object queryLineResult(String sql, Class clazz,Connection con, Object[] params) {
		Statement stat = null;
		ResultSet rs = null;
		PreparedStatement pStatement = null;
		Object obj = null;
		if (con == null) {
			return null;
		}
		try {			
			if(params != null){
				// Opens a scroll-insensitive, read-only cursor, though only forward next() calls
				// are made on it.
				pStatement = con.prepareStatement(sql,ResultSet.TYPE_SCROLL_INSENSITIVE,ResultSet.CONCUR_READ_ONLY);

				int j = params.length;
				// JDBC positions start at 1, so params[i] goes to i + 1; for example, {"a", 5}
				// binds "a" at 1 and 5 at 2.
				for(int i=0;i<j;i++){
					pStatement.setObject(i + 1, params[i]);
				}
				rs = pStatement.executeQuery();
			}else{
			 stat = con.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE,
			 ResultSet.CONCUR_READ_ONLY);
			 rs = stat.executeQuery(sql);
			}
	         ResultSetMetaData resultMetaData=rs.getMetaData();
			if (rs != null && rs.next()) {
				obj = ReflectUtil.reflectObject(clazz, rs, resultMetaData);
			}
		} catch (Exception e) {
			logger.error("根据sql获取对象失败:" + sql, e);
			throw new RuntimeException(e);
		} finally {
			// Also closes con, which the caller opened, so the connection must not be reused after
			// this returns.
			DBProxy.closeDB(rs, stat, pStatement, null, con);
		}
		return obj;
	}

	/**
	 * Collects one mapped object per row in cursor order; a null connection returns null instead
	 * of a list.
	 */
	private static List<Object> queryMultiResult(String sql, Class clazz,Connection con,Object[] params) {
		Statement stat = null;
		ResultSet rs = null;
		PreparedStatement pStatement = null;
		List<Object> objList = new ArrayList<Object>();
		if (con == null) {
			return null;
		}
		try {
			if(params != null){
				pStatement = con.prepareStatement(sql,ResultSet.TYPE_SCROLL_INSENSITIVE,ResultSet.CONCUR_READ_ONLY);

				int j = params.length;
				for(int i=0;i<j;i++){
					pStatement.setObject(i + 1, params[i]);
				}
				rs = pStatement.executeQuery();
			}else{
				stat = con.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
				rs = stat.executeQuery(sql);
			}
			// Metadata is read once and shared by the mapping of every row.
			ResultSetMetaData resultMetaData = rs.getMetaData();
			if (rs != null) {
				while (rs.next()) {
					Object obj = ReflectUtil.reflectObject(clazz, rs,
							resultMetaData);
					objList.add(obj);
				}
			}
			if (rs != null) {
				rs.close();
			}
			if (stat != null) {
				stat.close();
			}
		} catch (Exception e) {
			logger.error("根据sql获取列表失败:" + sql, e);
			// The rethrown exception carries only the message, while the full cause goes to the
			// log above.
			throw new RuntimeException(e.getMessage());
		} finally {
			DBProxy.closeDB(rs, stat, pStatement, null, con);
		}
		return objList;
	}
}
