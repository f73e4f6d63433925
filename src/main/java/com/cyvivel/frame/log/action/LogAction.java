/*
 * Struts action behind the log management pages: it lists subsystems from an XML file, shows a
 * subsystem's running-log path and level settings, pages operation-log rows from LogDao as JSON,
 * saves new level and output settings through RunningLog, and returns a log file as text or its
 * whole directory as a zip download. Paths come from LogUtils, keyed by the subsystem name sent in
 * the request. Results go either to a view name or straight into the response through the
 * inherited writer helpers.
 */
package com.cyvivel.frame.log.action;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.cyvivel.frame.common.BaseAction;
import com.cyvivel.frame.log.api.RunningLog;
import com.cyvivel.frame.log.bean.SubSystemBean;
import com.cyvivel.frame.log.dao.LogDao;
import com.cyvivel.frame.log.util.LogUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import net.lingala.zip4j.core.ZipFile;
import net.lingala.zip4j.model.ZipParameters;
import net.lingala.zip4j.util.Zip4jConstants;

import org.apache.struts2.ServletActionContext;
import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.NodeList;

public class LogAction extends BaseAction {
	
	private static final long serialVersionUID = 1L;
	
	/**
	 * Rebuilt on each log() call: the XML entries in document order, then one fixed EHL_FRAME
	 * entry.
	 */
	public List<SubSystemBean> systemList;
	
	private LogDao logDao = new LogDao();
	
	private String rows;// 每页显示的记录数
	private String page;// 当前第几页

	/**
	 * 日志管理主页面
	 * @return
	 * @throws Exception
	 */
	public String log() throws Exception{
		// getRealPath can return null when the web app is not unpacked on disk, and loadSubSystem
		// would then fail building the File.
		String path = ServletActionContext.getServletContext().getRealPath("/xml/subsystems.xml");
		
		loadSubSystem(path);
		return "logIndex";
	}
	
	/**
	 * 运行日志页面，按请求参数sysid读取子系统日志设置
	 * @return
	 * @throws Exception
	 */
	public String runningLog() throws Exception{
		HttpServletRequest request = ServletActionContext.getRequest();
		String systemName = request.getParameter("sysid");
		
		String logPath = LogUtils.getLogPath(systemName);
		request.setAttribute("logPath", logPath);
		
		Map<String, String> map = new LogUtils().getLogConfig(systemName);
		request.setAttribute("level", map.get("level"));
		request.setAttribute("output", map.get("output"));
		
		request.setAttribute("systemName", systemName);
		return "success";
	}
	
	/**
	 * 操作日志
	 * @throws Exception
	 */
	public void operateLog() throws Exception{
		String systemName = request.getParameter("systemName");
		
		// Null or "0" falls back to page 1 and 10 rows, and a non-numeric value throws
		// NumberFormatException.
		int intPage = Integer.parseInt((page == null || "0".equals(page)) ? "1":page);// 第几页
		int number = Integer.parseInt((rows == null || "0".equals(rows)) ? "10":rows);// 每页多少条记录
		
		// Zero-based row offset: page 3 with 20 rows gives start (3-1)*20 = 40.
		int start = (intPage-1)*number;
		
		Map<String, Object> jsonMap = new HashMap<String, Object>();
		
		// The full count goes out alongside one page of rows, so the client can work out how many
		// pages exist.
		jsonMap.put("total", logDao.getCount(systemName));
        jsonMap.put("rows", logDao.getOperateLogList(systemName, start, number));
        
        writeJson(jsonMap);
	}
	
	/**
	 * 保存日志设置
	 */
	public void saveLogConfig(){
		RunningLog log = null;
		try {
			HttpServletRequest request = ServletActionContext.getRequest();
			String config = request.getParameter("param");
			JSONObject jso = JSON.parseObject(config);
			
			// Building a RunningLog configures the subsystem's shared logger on first use, so the
			// new level applies to that same logger.
			log = new RunningLog(jso.getString("systemName"));
			log.setLogLevelAndOutput(jso.getString("logLevel"), jso.getString("logOutput"));
			
			Map<String, String> map = new HashMap<String, String>();
			map.put("message", "保存成功");
			writeJson(JSONObject.toJSON(map));
		} catch (Exception e) {
			e.printStackTrace();
			// log is still null if parsing or the constructor failed, so such errors reach only
			// the console and no JSON reply is written.
			if (log != null) {
				log.error(e, e);
			}
		}
	}
	
	/**
	 * 加载日志
	 */
	public void loadLog(){
		String systemName = request.getParameter("systemName");
		String path = LogUtils.getLogPath(systemName);
		
		File logFile = new File(path);
		if (!logFile.exists()) {
			toWrite("没有日志信息...");
			return ;
		}
		
		StringBuffer sb = new StringBuffer();
		try {
			// The file is decoded as GBK and each line is re-joined with \n, so the original line
			// endings are not kept.
			InputStreamReader read = new InputStreamReader(new FileInputStream(logFile), "GBK");
			BufferedReader bufferedReader = new BufferedReader(read);
			String lineTxt = null;
			while ((lineTxt = bufferedReader.readLine()) != null) {
				sb.append(lineTxt);
				sb.append("\n");
			}
			read.close();
		} catch (Exception e) {
			toWrite("读取错误:"+e.getMessage());
		}
		
		toWrite(sb.toString());
	}
	
	/**
	 * 下载日志
	 */
	public void downLoadLog() throws Exception{
		ServletOutputStream o	= response.getOutputStream();
		String systemName 		= request.getParameter("systemName");
		
		// A blank name gets a small UTF-8 HTML error page instead of an archive.
		if (systemName == null || systemName.trim().equals("")) {
			this.response.setContentType("text/html; charset=UTF-8");
			OutputStreamWriter ow = new OutputStreamWriter(o,"UTF-8");
			ow.write("<h1>错误,请传入子系统名称!</h1><br><a href='history.go(-1)'>返回</a>");
			ow.close();
			o.close();
		} else {
			String directory 	= LogUtils.getLogDirectory(systemName);
			File f 				= new File(directory);
			// The directory is created when missing, so the zip step always has a folder to add.
			if(!f.exists()){
				f.mkdirs();
			}
			
			// 压缩文件路径
			String zipPath = f.getParent() + File.separator + System.currentTimeMillis()+".zip";
			
			ZipFile zipFile = new ZipFile(zipPath);
			ZipParameters parameters = new ZipParameters();
			parameters.setCompressionMethod(Zip4jConstants.COMP_DEFLATE); 		  // 压缩方式  
			parameters.setCompressionLevel(Zip4jConstants.DEFLATE_LEVEL_NORMAL);  // 压缩级别
			
			zipFile.addFolder(f, parameters); // 添加文件夹至压缩文件
			
			// This local response from the action context shadows the inherited field, and headers
			// are set on it while the bytes still go to stream o taken at the top.
			HttpServletResponse response = ServletActionContext.getResponse();
			response.reset();
			response.setContentType("application/zip");
			response.setHeader("Content-Disposition", "attachment; filename=" + systemName + "_log.zip");
			
			FileInputStream	in	= new FileInputStream(zipPath);
			byte[] b			= new byte[1024];
			int len;
			// Copied in 1 KB chunks, and the temporary zip is deleted once both streams are
			// closed.
			while ((len = in.read(b)) != -1) {
				o.write(b, 0, len);
			}
			o.close();
			in.close();
			
			// 删除压缩文件
			new File(zipPath).delete();
		}
	}
	
	/**
	 * 加载子系统XML文件
	 * @param path
	 * @throws Exception
	 */
	private void loadSubSystem(String path) throws Exception{
		systemList = new ArrayList<>();
		
		File f = new File(path);
		
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		// 不解析外部实体
		factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
		// Both external-entity features are set before the builder is made, so they apply to the
		// parse below.
		factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		DocumentBuilder builder = factory.newDocumentBuilder();
		
		Document doc = builder.parse(f);
		NodeList nl = doc.getElementsByTagName("items");
		
		for (int i=0; i<nl.getLength(); i++){
			NamedNodeMap attr = nl.item(i).getAttributes();
			
			SubSystemBean ssb = new SubSystemBean();
			// Each items element needs id, name and isdisplay attributes, because getNamedItem
			// returns null for a missing one and the chained call then throws.
			ssb.setId(attr.getNamedItem("id").getNodeValue());
			ssb.setName(attr.getNamedItem("name").getNodeValue());
			ssb.setDisplay(attr.getNamedItem("isdisplay").getNodeValue());
			
			// 添加
			systemList.add(ssb);
		}
		
		// Added after the XML entries, so the framework's own log always comes last.
		SubSystemBean ssb = new SubSystemBean();
		ssb.setId("EHL_FRAME");
		ssb.setName("系统架构");
		ssb.setDisplay("block");
		
		systemList.add(ssb);
	}
	
	public String getRows() {
		return rows;
	}

	public void setRows(String rows) {
		this.rows = rows;
	}

	public String getPage() {
		return page;
	}

	public void setPage(String page) {
		this.page = page;
	}
}
