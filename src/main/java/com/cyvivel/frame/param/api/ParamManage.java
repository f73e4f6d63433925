/*
 * Static entry point that reads loaded parameter values by file name and key, delegating to
 * ParamServlet's in-memory map.
 */
package com.cyvivel.frame.param.api;

import com.cyvivel.frame.param.servlet.ParamServlet;

public class ParamManage {
	
	/**
	 * 获取参数值
	 * @param sysid
	 * @param key
	 * @return
	 */
	public static String getValue(String sysid,String key) {
		return ParamServlet.getValue(sysid,key);
		
	}
	
	/*
	 * 批量获取参数值
	 */
	public static String[] getValues(String sysid,String[] keys){
		return ParamServlet.getValues(sysid,keys);
	}
}
