/*
 * Stores uploaded files and opens files for download. uploadMultiFile copies each temporary file
 * in scFile into the directory resolved from path, naming it by the entry at the same index of
 * scFileFileName. downloadSinglFile resolves the path and name request parameters together and
 * returns an open stream, or null.
 */
package com.cyvivel.frame.updwfile.action;

import com.cyvivel.frame.common.BaseAction;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.commons.io.FileUtils;
import org.apache.struts2.ServletActionContext;

/**
 * 描述：上传下载多个文件
 */
public class UpDwnMultiFileAction extends BaseAction {

	private File[] scFile;
	private String[] scFileContentType;
	private String[] scFileFileName;
	public String path;

	public File[] getScFile() {
		return scFile;
	}

	public void setScFile(File[] scFile) {
		this.scFile = scFile;
	}

	public String[] getScFileContentType() {
		return scFileContentType;
	}

	public void setScFileContentType(String[] scFileContentType) {
		this.scFileContentType = scFileContentType;
	}

	public String[] getScFileFileName() {
		return scFileFileName;
	}

	public void setScFileFileName(String[] scFileFileName) {
		this.scFileFileName = scFileFileName;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	/**
	 * 描述：上传多个文件
	 */
	public void uploadMultiFile() throws IOException {
		try {
			File file = fileInFilePath(this.path);
			if (!file.exists()) {
				file.mkdirs();
			}
			if (scFile != null) {
				// Names are paired with files by index, so scFileFileName needs at least as many
				// entries as scFile. A shorter array throws ArrayIndexOutOfBoundsException, which
				// is rethrown below.
				for (int i = 0; i < scFile.length; i++) {
					// getName keeps only the last segment of the client name, so "x/report.pdf" is
					// stored as "report.pdf". copyFile overwrites any file already there.
					FileUtils.copyFile(scFile[i], new File(file, new File(scFileFileName[i]).getName()));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}
	}

	/**
	 * 描述：下载单个文件到本地
	 */
	public InputStream downloadSinglFile() {
		try {
			String dlPath = super.getRequest().getParameter("path");
			String dlFileName = super.getRequest().getParameter("name");
			// Here the name is used as received, and no header form of it is stored.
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

}
