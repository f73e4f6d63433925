/*
 * Lists, shows and saves the parameter files in config/paramconfig, resolved relative to
 * DBAction's class location. index builds the file list with titles, paramConfig loads one file
 * into the request, and saveParamConfig writes the edited entries back via ParamUtil. getParams
 * returns the whole map that ParamServlet holds in memory.
 */
package com.cyvivel.frame.param.action;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.cyvivel.frame.common.BaseAction;
import com.cyvivel.frame.exception.EHLException;
import com.cyvivel.frame.param.bean.ParamBean;
import com.cyvivel.frame.param.bean.ParamInfo;
import com.cyvivel.frame.param.servlet.ParamServlet;
import com.cyvivel.frame.param.util.ParamUtil;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

/**
 * 参数维护管理
 */
public class ParamAction extends BaseAction { 
	private ParamUtil paramUtil  = new ParamUtil();
	@SuppressWarnings("deprecation")
	private String    paramPath = DBAction.class.getResource("../../../../../config/paramconfig/").getPath().replaceAll("%20", " ");
	public String index(){
		File file  = new File(paramPath);
		String[] systemNames  = file.list();
		List<ParamInfo> paramList = new ArrayList<ParamInfo>();
		// A file whose title is blank or cannot be read is left out, since getParamTitle returns
		// null on any read failure.
		for(String name : systemNames){
			String title = paramUtil.getParamTitle(paramPath + name);
			if (title != null && !title.trim().isEmpty()) {
				ParamInfo paramInfo = new ParamInfo();
				paramInfo.setName(name);
				paramInfo.setTitle(title);
				paramList.add(paramInfo);
			}
		}
		request.setAttribute("paramList", paramList);
		return "success";
	}
	
	/**
	 *  获取参数配置列表
	 * @return
	 * @throws EHLException
	 */
	public String paramConfig() throws EHLException {
		String paramName = request.getParameter("paramName");
		// Only the last path segment of paramName is kept; the name already carries its extension,
		// so nothing is appended.
		List<ParamBean> paramList = paramUtil.load(paramPath+new File(paramName).getName());
		request.setAttribute("paramList", paramList);
		request.setAttribute("paramName", paramName);
		return "success";
	}
	
	
	/**
	 * 保存参数
	 * @throws EHLException
	 */
	public void saveParamConfig() throws EHLException {
		String params = request.getParameter("params");
		String paramName = request.getParameter("paramName");
		JSONArray jsonArr = JSONArray.parseArray(params);
		List<ParamBean> paramList = new ArrayList<ParamBean>();
		for (int i = 0; i < jsonArr.size(); i++) {
			ParamBean pb= null;
			try {
				pb = JSONObject.parseObject(URLDecoder.decode(jsonArr.get(i).toString(), "UTF-8"), ParamBean.class);
			} catch (UnsupportedEncodingException e) {
				throw new EHLException("后台字符转码失败:"+e.getMessage());
			}
			paramList.add(pb);
		}
		// Trimmed before getName so that surrounding spaces from the form do not change the file
		// name written.
		paramUtil.save(paramPath+new File(paramName.trim()).getName(),paramList);
		writeJson("保存成功");
	}
	
	public void getParams() {
		// Sends the map as ParamServlet last loaded it, so edits saved after that load appear only
		// once ParamServlet reloads.
		writeJson(ParamServlet.getMap());
	}
	
	public static void main(String []args) {
		// Prints the names in the parameter directory, without the %20 replacement the instance
		// field applies.
		@SuppressWarnings("deprecation")
		String    paramPath = DBAction.class.getResource("../../../../../config/paramconfig/").getPath();
		File file  = new File(paramPath);
		String[] systemNames  = file.list();
		for(String name : systemNames){
			System.out.println(name);
		}
	}
}
