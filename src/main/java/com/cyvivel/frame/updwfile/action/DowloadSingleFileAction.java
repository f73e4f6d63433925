/*
 * Opens one file for download. getInputFile joins the path and name request parameters, resolves
 * them through the inherited fileInFilePath, and returns an open stream, or null if the file is
 * absent or anything fails.
 */
package com.cyvivel.frame.updwfile.action;

import com.cyvivel.frame.common.BaseAction;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

/**
 * 描述：下载单个文件
 */
public class DowloadSingleFileAction extends BaseAction {
	private String dwFileName;// 文件名称

	public String getDwFileName() {
		return dwFileName;
	}

	public void setDwFileName(String dwFileName) {
		this.dwFileName = dwFileName;
	}

	public String path;

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	/**
	 * 描述：按请求参数 path 与 name 打开要下载的文件，文件不存在或不在上传下载目录内时返回 null
	 */
	public InputStream getInputFile() {
		try {
			String dlPath = super.getRequest().getParameter("path");
			String dlFileName = new String(super.getRequest().getParameter("name").getBytes("UTF-8"), "UTF-8");
			// The name's bytes in the platform charset become one ISO8859-1 character each, so
			// getDwFileName returns this byte form, not the readable name.
			setDwFileName(new String(dlFileName.getBytes(), "ISO8859-1"));
			// Path and name are joined with no separator, so path must end with one, e.g. "docs/"
			// plus "a.txt".
			File file = fileInFilePath(dlPath + dlFileName);
			if (!file.exists()) {
				return null;
			}
			return new FileInputStream(file);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	public String execute() {

		return "success";
	}

}
