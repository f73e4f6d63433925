/*
 * Backs a settings screen for the database connection files kept in config/db beside the compiled
 * classes. index reads the dbconfig properties file to list the available .conf files with their
 * titles, and dbConfig loads one file's parameters into the request for display.
 * saveDataBaseConfig writes the edited parameters back through ParamUtil, and testDataBase tries
 * an Oracle connection with the submitted values and answers with a text message as JSON.
 */
package com.cyvivel.frame.param.action;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.cyvivel.frame.common.BaseAction;
import com.cyvivel.frame.exception.EHLException;
import com.cyvivel.frame.log.api.RunningLog;
import com.cyvivel.frame.param.bean.ParamBean;
import com.cyvivel.frame.param.bean.ParamInfo;
import com.cyvivel.frame.param.util.ParamUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

public class DBAction extends BaseAction {
	private RunningLog logger        = new RunningLog("EHL_FRAME");
	private ParamUtil paramUtil      = new ParamUtil();
	@SuppressWarnings("deprecation")
	private String    dbPath       = DBAction.class.getResource("../../../../../config/db/").getPath().replaceAll("%20", " ");	// 数据库配置路径
	
	public List<ParamInfo> dbList;		// 数据库配置文件列表
	public String dbName;				// 数据库配置参数文件名
	
	/**
	 * dbconfig 文件配置数据库配置文件名称.
	 * 获取当前系统的数据库配置文件列表
	 * @return
	 * @throws EHLException
	 */
	public String index() throws EHLException {
		dbList        = new ArrayList<ParamInfo>();
		Properties properties = new Properties();
		
		try {
			// 加载数据库配置文件列表
			FileInputStream in = new FileInputStream(dbPath+"dbconfig");
			properties.load(in);
			in.close();
			// dbfile holds base names separated by commas, e.g. "orcl,mysql" reads orcl.conf and
			// mysql.conf; a missing key makes getProperty return null, and the split then fails
			// into the catch below.
			String[] dbs  = properties.getProperty("dbfile").split(",");
			// 读取每一个数据库配置文件的描述
			for(String db : dbs){
				ParamInfo paramInfo = new ParamInfo();
				paramInfo.setName(db);
				paramInfo.setTitle(paramUtil.getParamTitle(dbPath+db+".conf"));
				dbList.add(paramInfo);
			}
		} catch (Exception e) {
			logger.error(e);
			throw new EHLException("DB_LOAD_ERROR","config/db/dbconfig");
		}
		return "success";
	}
	
	/**
	 * 数据库配置参数
	 * @return
	 * @throws EHLException 
	 */
	public String dbConfig() throws EHLException {
		// getName keeps only the last path segment of dbName, so "x/orcl" reads dbPath +
		// "orcl.conf"; the page receives the name with .conf appended.
		List<ParamBean> paramList = paramUtil.load(dbPath+new File(dbName).getName()+".conf");
		request.setAttribute("paramList", paramList);
		request.setAttribute("dbName", dbName+".conf");
		return "success";
	}
	
	@SuppressWarnings("unused")
	public void testDataBase() {
		String config = request.getParameter("param");
		JSONObject jso = JSON.parseObject(config);
		// Starts as the failure text, and each caught exception appends its message; only a
		// returned connection switches it to the success text.
		String message = "连接失败 ";
		Connection conn = null;
		try {
			Class<?> driverCls = Class.forName("oracle.jdbc.driver.OracleDriver");
			Driver driver = (Driver) driverCls.newInstance();
			DriverManager.registerDriver(driver);
			 conn = DriverManager.getConnection(jso.getString("jdbcurl"), jso.getString("user"), jso.getString("password"));
			
			if (conn != null) {
				message = "连接成功";
			}
			conn.close();
		} catch (InstantiationException e) {
			message +=e.getMessage();
		} catch (IllegalAccessException e) {
			message +=e.getMessage();
		} catch (ClassNotFoundException e) {
			message +=e.getMessage();
		} catch (SQLException e) {
			message +=e.getMessage();
		} finally{
			if(conn!=null){
				try {
					conn.close();
				} catch (SQLException e) {}
			}
		}
		writeJson(message);
	}
	
	/**
	 * 保存参数
	 * @throws EHLException
	 */
	public void saveDataBaseConfig() throws EHLException {
		String dbParam = request.getParameter("params");
		dbName = request.getParameter("dbName");
		JSONArray jsonArr = JSONArray.parseArray(dbParam);
		List<ParamBean> paramList = new ArrayList<ParamBean>();
		for (int i = 0; i < jsonArr.size(); i++) {
			ParamBean pb= null;
			try {
				// Each array element is URL-encoded JSON, decoded as UTF-8 before being bound to a
				// ParamBean; every Java platform supports UTF-8, so the catch is not reached in
				// practice.
				pb = JSONObject.parseObject(URLDecoder.decode(jsonArr.get(i).toString(), "UTF-8"), ParamBean.class);
			} catch (UnsupportedEncodingException e) {
				throw new EHLException("后台字符转码失败:"+e.getMessage());
			}
			paramList.add(pb);
		}
		// Unlike dbConfig, no .conf is appended here, so dbName must arrive with its extension, as
		// dbConfig puts it on the page.
		paramUtil.save(dbPath+new File(dbName).getName(),paramList);
		writeJson("保存成功");
	}
}
