/*
 * Handles maintenance requests against the deployed web application. sysUpdate unpacks an uploaded
 * archive over the web root. loadWebXml and saveWebXml read and overwrite WEB-INF/web.xml as UTF-8
 * text, and serviceReload re-runs the parameter, database-pool and dictionary initialisers.
 * Results go back either as a request attribute or through the inherited write helpers.
 */
package com.cyvivel.frame.system.action;

import com.cyvivel.frame.common.BaseAction;
import com.cyvivel.frame.db.DbConfig;
import com.cyvivel.frame.dict.action.DictManager;
import com.cyvivel.frame.log.api.RunningLog;
import com.cyvivel.frame.log.bean.SubSystemBean;
import com.cyvivel.frame.param.servlet.ParamServlet;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.List;

import net.lingala.zip4j.core.ZipFile;

public class SysUpdateAction extends BaseAction {
	private static final long serialVersionUID = 1L;
	public List<SubSystemBean> systemList;
	private RunningLog logger = new RunningLog("EHL_FRAME");

	/**
	 * Uploaded archive. When it is null, sysUpdate skips extraction and reports the default
	 * failure message.
	 */
	public File sysZip;

	/**
	 * 导航主框架
	 * @return
	 */
	public String index(){
		return "success";
	}
	
	/**
	 * 整体系统更新
	 * @return
	 */
	public String sysUpdate(){
		String message="更新失败";
		try{
			String webPath = request.getSession().getServletContext()
					.getRealPath(File.separator);
			if (sysZip != null) {
				ZipFile zipFile = new ZipFile(sysZip);
				// Every entry of the archive is written under the web root, replacing any file
				// with the same path.
				zipFile.extractAll(webPath);
				message="更新成功";
			}
		}catch(Exception e){
			message+="，详情请查看日志:"+e.getMessage();
			logger.error("子系统更新失败！", e);
		}
		request.setAttribute("message", message);
		return "success";
	}
	
	/**
	 * web.xml读取
	 * 读取web.xml，用于配置
	 */
	public void loadWebXml() {
		String path = request.getSession().getServletContext()
				.getRealPath(File.separator);
		path += File.separator + "WEB-INF" + File.separator + "web.xml";
		File webXmlFile = new File(path);
		StringBuffer sb = new StringBuffer();
		InputStreamReader read = null;
		try {
			read = new InputStreamReader(new FileInputStream(
					webXmlFile), "UTF-8");// 考虑到编码格式
			BufferedReader bufferedReader = new BufferedReader(read);
			String lineTxt = null;
			// Lines are rejoined with "\n", so the text comes back with LF line endings whatever
			// the file used.
			while ((lineTxt = bufferedReader.readLine()) != null) {
				sb.append(lineTxt);
				sb.append("\n");
			}
		} catch (Exception e) {
			toWrite("读取错误:" + e.getMessage());
		} finally {
			try {
				if (read != null) {
					read.close();
				}
			} catch (IOException e) {
			}
		}

		// Runs even after a read error, sending whatever text was collected, which may be empty.
		toWriteXml(sb.toString());
	}

	/**
	 * web.xml保存
	 */
	public void saveWebXml() {
		String message = "保存成功,请重启服务生效!";
		FileOutputStream fos = null;
		OutputStreamWriter osw = null;
		String webXml = request.getParameter("webxml");
		String path = request.getSession().getServletContext()
				.getRealPath(File.separator);
		path += File.separator + "WEB-INF" + File.separator + "web.xml";
		try {
			if (webXml == null) {
				// Thrown so that a missing parameter is reported through the same catch block as a
				// write failure.
				throw new IOException("没有webxml参数");
			}
			// Truncates the file and replaces all of it with the submitted text.
			fos = new FileOutputStream(path);
			osw = new OutputStreamWriter(fos, "UTF-8");
			osw.write(webXml);
			osw.flush();
		} catch (Exception e) {
			logger.error("web.xml保存异常！", e);
			message = "web.xml保存异常:" + e.getMessage();
		} finally {
			try {
				if (osw != null) {
					osw.close();
				}
			} catch (IOException e) {
			}
			try {
				if (fos != null) {
					fos.close();
				}
			} catch (IOException e) {
			}
		}
		toWrite(message);
	}
	
	/**
	 * 重启服务
	 */
	public void serviceReload(){
		//重新加载参数
		ParamServlet.loadParams();
		//重启数据库连接池
		 DbConfig.initDbConfig();
		//重新加载字典
		 DictManager.initAllDict();
		// There is no exception handling here, so if any reload throws, this confirmation is never
		// written.
		toWrite("重启服务完成!");
	}
}
