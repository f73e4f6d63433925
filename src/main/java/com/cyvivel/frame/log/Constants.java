package com.cyvivel.frame.log;

import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * 常量类
 */
public class Constants {
	
	/* 日志配置文件路径 */
	public static String logPath = "";
	
	/* 子系统日志根目录 */
	public static String logDir = "EHL_Logs";
	
	/* 保存已存在的日志 */
	public static Map<String, String> logMap = new HashMap<String, String>();
	
	/* 属性 */
	public static Properties properties = null;
}
