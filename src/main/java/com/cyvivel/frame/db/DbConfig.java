/*
 * Loads data source settings from classpath properties files and builds DBPool pools from them.
 * initDb reads /config/db/dbconfig, splits its dbfile value on commas, and for each name loads
 * /config/db/<name>.conf and passes it to DBPool.initPool under that name. As a server init hook,
 * init builds the pools, distroy closes them, and restart, also reached through initDbConfig,
 * closes and then rebuilds them on a shared static instance.
 */
package com.cyvivel.frame.db;

import com.cyvivel.frame.log.api.RunningLog;
import com.cyvivel.frame.serviceinit.ServerInitInterface;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class DbConfig implements ServerInitInterface {

	private RunningLog logger = new RunningLog("EHL_FRAME");
	/**
	 * Static instance that restart and initDbConfig act on, whichever instance the call arrives
	 * through.
	 */
	private static DbConfig dbConfig = new DbConfig();
	
	/**
	 * A missing or unreadable file is logged, and an empty or partly filled Properties is returned
	 * instead of an exception.
	 */
	public Properties getDbConfigProperties(String db) {
		Properties p=new Properties();
		try{
			InputStream in=getClass().
			getResourceAsStream("/config/db/"+db);
			p.load(in);
			in.close();
		}catch(Exception e ){
			logger.error("加载数据源文件出错，请检查/config/db/"+db+"是否存在",e);
		}
		return p;
	}
	
	public void initDb(){
		
		Properties p=new Properties();
		InputStream in=getClass().getResourceAsStream("/config/db/dbconfig");
		try{
			p.load(in);
			in.close();
		}catch(IOException e ){
			logger.error("加载数据源配置文件出错，请检查/config/db/dbconfig是否存在",e);
		}

	    String dbName=p.getProperty("dbfile");
		// For example, dbfile=main,report builds pools "main" and "report" from main.conf and
		// report.conf.
		String[] dbs=dbName.split(",");
		for(int i=0;i<dbs.length;i++){
			DBPool.getInstance().initPool(dbs[i],getDbConfigProperties(dbs[i]+".conf"));
		}
	}

	@Override
	public void distroy() {
		DBPool.getInstance().closeDataSources();
	}

	@Override
	public void init() {
		initDb();
	}

	@Override
	public void restart() {
		// Closes the existing data sources first, so the rebuild starts from none.
		dbConfig.distroy();
		dbConfig.initDb();
	}
	@Override
	public void start() {
	}
	@Override
	public void stop() {
		
	}

	public static void initDbConfig(){		
		dbConfig.restart();
	}
	
}
