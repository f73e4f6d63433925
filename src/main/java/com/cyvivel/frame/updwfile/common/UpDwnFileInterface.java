package com.cyvivel.frame.updwfile.common;

import javax.servlet.http.HttpServletRequest;

/**
 * 描述：提供上传下载文件的统一接口
 */
public interface UpDwnFileInterface {

	/**
	 * 描述：获取上传路径
	 */
	String getUploadFilePath(HttpServletRequest request);

	/**
	 * 描述：获取下载路径
	 */
	String getDownloadFilePath(HttpServletRequest request);
}
