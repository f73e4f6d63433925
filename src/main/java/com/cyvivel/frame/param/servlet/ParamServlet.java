/*
 * Holds every parameter file under /config/paramconfig/ in a static map keyed by file name without
 * extension, each entry mapping keys to values. loadParams fills the map, and the server lifecycle
 * calls init, restart and distroy. getValue, getValues and getMap read the map for ParamManage and
 * ParamAction.
 */
package com.cyvivel.frame.param.servlet;

import com.cyvivel.frame.common.StringHelper;
import com.cyvivel.frame.log.api.RunningLog;
import com.cyvivel.frame.param.bean.ParamBean;
import com.cyvivel.frame.param.util.ParamUtil;
import com.cyvivel.frame.serviceinit.ServerInitInterface;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ParamServlet implements ServerInitInterface{
	private static String paramPath = null;
	private static ParamUtil paramUtil = new ParamUtil();
	
	private static RunningLog logger        = new RunningLog("EHL_FRAME");
	private static ParamServlet paramServlet=new ParamServlet();
	// 参数文件名（去掉扩展名） -> 该文件的参数键值
	private static Map<String, Map<String, String>> paramsMap = new HashMap<String, Map<String, String>>();
	
	
	public static void loadParams() {
		
		try {
			
			paramPath = ParamServlet.class.getResource("/config/paramconfig/").getPath().replaceAll("%20", " ");
			System.out.println("参数加载...");
			if(StringHelper.isEmpty(paramPath)) {
				paramPath = ParamServlet.class.getResource("/config/paramconfig/").getPath().replaceAll("%20", " ");
			}
			
			// Decodes the remaining percent escapes, such as those for non-ASCII directory names,
			// that the %20 replacement leaves in place.
			paramPath = URLDecoder.decode(paramPath, "utf-8");
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		logger.info("参数配置开始加载...:"+paramPath);
		// Cleared first so that files removed from disk disappear after a reload.
		paramsMap.clear();
		File file = new File(paramPath);
		String[] systemNames = file.list();
		if(systemNames!= null) {
			for (String name : systemNames) {
				try {
					List<ParamBean> paramList = paramUtil.load(paramPath + name);
					Map<String, String> paramMap = new HashMap<String, String>();
					for (ParamBean paramBean : paramList) {
						paramMap.put(paramBean.getKey(), paramBean.getValue());
					}
					// The key is the name before the last dot, e.g. "traffic.conf" becomes
					// "traffic"; a name with no dot throws, and the catch skips that file alone.
					// When a key repeats in one file, the last value wins.
					paramsMap.put(name.substring(0, name.lastIndexOf(".")), paramMap);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	/**
	 * 获取参数值
	 * @param key
	 * @return
	 */
	public static String getValue(String systemId,String key) {
		Map<String, String> paramMap = paramsMap.get(systemId);
		if(paramMap==null) {
			return null;
		}
		return paramMap.get(key);
	}
	
	/*
	 * 批量获取参数值
	 */
	public static String[] getValues(String systemId,String[] keys) {
		String[] values=new String[keys.length];
		Map<String, String> paramMap = paramsMap.get(systemId);
		// Returns null rather than an array when the system is unknown; otherwise each missing key
		// gives a null element.
		if(paramMap==null) {
			return null;
		}
		for (int i=0;i<keys.length;i++) {
			values[i] = paramMap.get(keys[i]);
		}
		
		return values;
	}
	
	/**
	 * 获取全部参数
	 * @return
	 */
	public static Map<String, Map<String, String>> getMap() {
		// The stored map itself is returned, so callers see later reloads.
		return paramsMap;
	}

	public void distroy() {
		paramsMap.clear();
	}

	public void init() {
		loadParams();
	}

	public void restart() {
		paramsMap.clear();
		loadParams();
	}

	public void start() {}

	public void stop() {}
	/**
	 * Static trigger for a full clear and reload through the shared instance.
	 */
	public static void initParam(){
		paramServlet.restart();
	}

}
