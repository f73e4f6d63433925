/*
 * Keeps c3p0 connection pools for Oracle in a static map keyed by data source name and hands out
 * connections from them. initPool must be called on the singleton for a name before getConnection
 * is used with that name. The no-argument getConnection always reads the "defaultdb" entry.
 * closeDataSources destroys every registered pool. The map is static, while the name list belongs
 * to the singleton instance.
 */
package com.cyvivel.frame.db;

import com.cyvivel.frame.log.api.RunningLog;
import com.mchange.v2.c3p0.ComboPooledDataSource;
import com.mchange.v2.c3p0.DataSources;

import java.beans.PropertyVetoException;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * 数据源(连接池策略) 强依赖c3p0
 * 
 */

public class DBPool {

	private static DBPool dbPool = new DBPool();
	private ArrayList<String> dbNameList = new ArrayList<String>();
	/**
	 * A static map shared by all callers, keyed by the db name passed to initPool.
	 */
	private static Map<String,ComboPooledDataSource>dataSourceMap = new HashMap<String,ComboPooledDataSource>();
	private static  RunningLog logger = new RunningLog("EHL_FRAME");
	
	
	public void initPool(String db,Properties properties) { 
		try {
			ComboPooledDataSource dataSource = new ComboPooledDataSource();
			// Every numeric key must be present and parse as an int. A missing key becomes the
			// text "null" and throws NumberFormatException, which the catch below does not handle.
			dataSource.setJdbcUrl(String.valueOf(properties.get("jdbcurl")));
			dataSource.setDriverClass("oracle.jdbc.driver.OracleDriver");
			dataSource.setUser(String.valueOf(properties.get("user")));
			dataSource.setPassword(String.valueOf(properties.get("password")));
			dataSource.setInitialPoolSize(Integer.parseInt(String.valueOf(properties.get("initialpoolsize"))));
			dataSource.setMinPoolSize(Integer.parseInt(String.valueOf(properties.get("minpoolsize"))));
			dataSource.setMaxPoolSize(Integer.parseInt(String.valueOf(properties.get("maxpoolsize"))));
			dataSource.setAcquireIncrement(Integer.parseInt(String.valueOf(properties.get("acquireincrement"))));
			dataSource.setIdleConnectionTestPeriod(Integer.parseInt(String.valueOf(properties.get("idleConnectionTestPeriod"))));
			dataSource.setAcquireRetryAttempts(Integer.parseInt(String.valueOf(properties.get("acquireretryattempts"))));
			dataSource.setAcquireRetryDelay(Integer.parseInt(String.valueOf(properties.get("acquireretrydelay"))));
			dataSource.setCheckoutTimeout (Integer.parseInt(String.valueOf(properties.get("checkouttimeout"))));		
			// A missing value, or any value other than "true", turns testConnectionOnCheckin off.
			dataSource.setTestConnectionOnCheckin(Boolean.valueOf(String.valueOf(properties.get("testConnectionOnCheckin"))));		
			dataSource.setMaxIdleTime(Integer.parseInt(String.valueOf(properties.get("maxidletime"))));
		
			// Registering the same name again replaces the map entry but adds a second copy of the
			// name to dbNameList.
			dataSourceMap.put(db, dataSource);
			dbNameList.add(db);
		} catch (PropertyVetoException e) {		
			logger.error("默认数据源初始化失败", e);
			throw new RuntimeException(e);
		}
	}

	public static final DBPool getInstance() {
		return dbPool;
	}

	public static final Connection getConnection() {
		try {
			// If "defaultdb" was never registered, the map lookup gives null and this line throws
			// a NullPointerException instead of returning null.
			return dataSourceMap.get("defaultdb").getConnection();
		} catch (SQLException e) {			
			logger.error("默认数据库连接获取失败", e);
			return null;
		}		

	}
	/**
	 * Returns null when the pool fails to hand out a connection. An unregistered name throws a
	 * NullPointerException.
	 */
	public static final Connection getConnection(String datasource) {
		Connection conn = null;
		try {			
			conn = dataSourceMap.get(datasource).getConnection();
		} catch (SQLException e) {			
			logger.error("多数据源连接获取失败", e);
		}
		return conn;
	}

	public final boolean closeDataSources() {
		logger.error("【提示信息】连接池正在关闭");
		try {			
			if (dataSourceMap != null && dataSourceMap.size() > 0) {
				// Stops at the first pool that fails to close and returns false; the map is not
				// cleared in either case.
				for (Map.Entry<String, ComboPooledDataSource> entry : dataSourceMap.entrySet()) {					
					DataSources.destroy(entry.getValue());			
				}
			}
		} catch (SQLException e) {
			e.printStackTrace(); 
			return false;
		}
		return true;
	}
	
	
	
	public static void main(String[] args) throws SQLException {
		Connection con=null;
		// DbConfig.init runs before the default connection is requested.
		new DbConfig().init();
		try {
			con=  getConnection();
			// Prints the first three columns of every row as a manual connectivity check.
			ResultSet rs= con.createStatement().executeQuery("SELECT * FROM LESOGO_USER");
			while (rs.next()) {
				System.out.println(rs.getObject(1));
				System.out.println(rs.getObject(2));
				System.out.println(rs.getObject(3));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		finally {				
			if (con!=null) {con.close();}
		}
		
	}
}
