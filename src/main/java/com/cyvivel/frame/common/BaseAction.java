/*
 * Base class for Struts actions. Struts passes in the servlet request and response through the two
 * setters before the action runs, and the write helpers send text, JSON or XML straight into that
 * response. writeJson serialises with fastjson using a fixed date pattern, then hands the text to
 * writeString and on to the private write, which sets the content type before writing the body.
 * fileInFilePath limits file paths to the directory named by the sys filepath parameter.
 */
package com.cyvivel.frame.common;

import com.alibaba.fastjson.JSON;
import com.cyvivel.frame.param.api.ParamManage;
import com.opensymphony.xwork2.ActionSupport;

import java.io.File;
import java.io.IOException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts2.interceptor.ServletRequestAware;
import org.apache.struts2.interceptor.ServletResponseAware;

/**
 * Action基类：持有请求与响应，输出json、文本与xml
 */
@SuppressWarnings("serial")
public class BaseAction extends ActionSupport implements ServletRequestAware, ServletResponseAware {

	protected HttpServletRequest request;

	/**
	 * write uses this, so a write helper only works after setServletResponse has run.
	 */
	protected HttpServletResponse response;

	/* json转换 */
	protected JsonBuilder jsonBuilder = new JsonBuilder();

	@Override
	public void setServletRequest(HttpServletRequest request) {
		this.request = request;
	}

	@Override
	public void setServletResponse(HttpServletResponse response) {
		this.response = response;
	}

	public HttpServletRequest getRequest() {
		return request;
	}

	/**
	 * 对象转成json输出
	 * @param object
	 */
	public void writeJson(Object object) {
		// Dates come out to the second, e.g. "2026-01-02 03:04:05".
		writeString(JSON.toJSONStringWithDateFormat(object, "yyyy-MM-dd HH:mm:ss"));
	}

	/**
	 * 输出字符串
	 * @param str
	 */
	public void writeString(String str) {
		write(str, "text/html;charset=utf-8");
	}

	/**
	 * 输出文本
	 * @param str
	 */
	public void toWrite(String str) {
		writeString(str);
	}

	/**
	 * 输出xml
	 * @param xml
	 */
	public void toWriteXml(String xml) {
		write(xml, "text/xml;charset=utf-8");
	}

	/**
	 * 上传下载的文件须在参数sys.filepath所指的目录之内
	 * @param path 文件或目录
	 * @return 该文件
	 * @throws IOException 不在该目录之内
	 */
	protected File fileInFilePath(String path) throws IOException {
		File file = new File(path);
		// The base is made canonical on every call, so a relative or linked setting is compared by
		// its real path.
		String base = new File(ParamManage.getValue("sys", "filepath")).getCanonicalPath();
		// A separator is added to both sides so a sibling directory with a longer name does not
		// pass. With base /data/files, /data/files/a.txt passes, while /data/files2/a.txt and
		// /data/files/../x are rejected. The base itself also passes.
		if (!(file.getCanonicalPath() + File.separator).startsWith(base + File.separator)) {
			throw new IOException(path + " 不在上传下载目录内");
		}
		// The File built from the path as given is returned, not the canonical one.
		return file;
	}

	/**
	 * The content type must be set before getWriter is first called, or the servlet writer keeps
	 * its earlier charset.
	 */
	private void write(String str, String contentType) {
		try {
			response.setContentType(contentType);
			// A null string is written as an empty body.
			response.getWriter().write(str == null ? "" : str);
			response.getWriter().flush();
		} catch (IOException e) {
			// Write errors are only printed and never reach the caller.
			e.printStackTrace();
		}
	}
}
