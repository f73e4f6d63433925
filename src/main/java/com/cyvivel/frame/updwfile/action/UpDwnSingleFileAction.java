/*
 * Stores one uploaded file and supplies fixed base directories through UpDwnFileInterface.
 * uploadSinglFile copies the temporary file scFile into the directory resolved from path by the
 * inherited fileInFilePath. It uses the last path segment of scFileFileName as the file name and
 * creates the directory first if needed. When no file was sent, nothing is written.
 */
package com.cyvivel.frame.updwfile.action;

import com.cyvivel.frame.common.BaseAction;
import com.cyvivel.frame.updwfile.common.UpDwnFileInterface;

import java.io.File;
import java.io.IOException;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.io.FileUtils;

/**
 * 描述：上传下载单个文件
 */
public class UpDwnSingleFileAction extends BaseAction implements UpDwnFileInterface {

	private File scFile;
	private String scFileContentType;
	private String scFileFileName;
	public String path;

	public File getScFile() {
		return scFile;
	}

	public void setScFile(File scFile) {
		this.scFile = scFile;
	}

	public String getScFileContentType() {
		return scFileContentType;
	}

	public void setScFileContentType(String scFileContentType) {
		this.scFileContentType = scFileContentType;
	}

	public String getScFileFileName() {
		return scFileFileName;
	}

	public void setScFileFileName(String scFileFileName) {
		this.scFileFileName = scFileFileName;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	/**
	 * 描述：上传单个文件
	 */
	public void uploadSinglFile() throws IOException {
		try {
			if (scFile != null) {
				// getName drops any directories from the client name, so "dir/b.txt" is stored as
				// "b.txt".
				File destFile = new File(fileInFilePath(this.path), new File(scFileFileName).getName());
				if (!destFile.getParentFile().exists()) {
					destFile.getParentFile().mkdirs();
				}
				FileUtils.copyFile(scFile, destFile);
			}
		} catch (Exception e) {
			e.printStackTrace();
			// The exception is printed and then rethrown, so the caller still sees the upload
			// fail.
			throw e;
		}
	}

	/**
	 * 描述：获取文件下载路径
	 */
	@Override
	public String getDownloadFilePath(HttpServletRequest request) {
		// The request is ignored, and this method and getUploadFilePath return the same fixed
		// directory string on every call.
		String baseUrl = "D:\\\\Tomcat-6.0.37\\\\webapps\\\\UploadFile\\\\";
		return baseUrl;
	}

	/**
	 * 描述：获取上传文件路径
	 */
	@Override
	public String getUploadFilePath(HttpServletRequest request) {
		String baseUrl = "D:\\\\Tomcat-6.0.37\\\\webapps\\\\UploadFile\\\\";
		return baseUrl;
	}
}
