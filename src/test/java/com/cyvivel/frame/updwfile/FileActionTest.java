/*
 * Drives the single-file and multi-file upload actions and two download actions through Struts
 * action proxies, then checks the files written under target/files and the mock response. The
 * @Before step deletes that directory, so each test starts without leftover files. Each case is
 * run against a freshly initialised request and response.
 */
package com.cyvivel.frame.updwfile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.cyvivel.frame.FrameTestCase;
import com.cyvivel.frame.updwfile.action.UpDwnMultiFileAction;
import com.cyvivel.frame.updwfile.action.UpDwnSingleFileAction;

import java.io.File;

import org.apache.commons.io.FileUtils;
import org.junit.Before;
import org.junit.Test;

import com.opensymphony.xwork2.ActionProxy;

/**
 * 上传下载
 */
public class FileActionTest extends FrameTestCase {
	private static final File DIR = new File("target/files");

	@Before
	public void clean() throws Exception {
		FileUtils.deleteDirectory(DIR);
	}

	/**
	 * Writes the text as UTF-8 to a new temp file, which the action then reads as the uploaded
	 * content.
	 */
	private static File upload(String name, String text) throws Exception {
		File file = File.createTempFile("upload", ".tmp");
		FileUtils.write(file, text, "UTF-8");
		return file;
	}

	@Test
	public void uploadsLeaveTheBytesAtPathAndName() throws Exception {
		request.setParameter("path", DIR.getPath() + "/single");
		ActionProxy proxy = getActionProxy("/upDwnSingleFile_uploadSinglFile.action");
		// The action is fetched from the proxy before execute, so the upload file and file name
		// are set straight on it instead of coming from a multipart request.
		UpDwnSingleFileAction single = (UpDwnSingleFileAction) proxy.getAction();
		single.setScFile(upload("a", "单个"));
		single.setScFileFileName("单个.txt");
		proxy.execute();
		assertEquals("单个", FileUtils.readFileToString(new File(DIR, "single/单个.txt"), "UTF-8"));

		initServletMockObjects();
		request.setParameter("path", DIR.getPath() + "/multi");
		proxy = getActionProxy("/upDwnMultiFile_uploadMultiFile.action");
		UpDwnMultiFileAction multi = (UpDwnMultiFileAction) proxy.getAction();
		multi.setScFile(new File[] { upload("a", "一"), upload("b", "二") });
		multi.setScFileFileName(new String[] { "1.txt", "2.txt" });
		proxy.execute();
		// Joining both reads checks that each file got its own content: "一" + "二" gives "一二", and
		// a swap would give "二一".
		assertEquals("一二", FileUtils.readFileToString(new File(DIR, "multi/1.txt"), "UTF-8")
				+ FileUtils.readFileToString(new File(DIR, "multi/2.txt"), "UTF-8"));

		// path须在sys.conf的filepath(target)之内
		initServletMockObjects();
		request.setParameter("path", "src/files");
		proxy = getActionProxy("/upDwnSingleFile_uploadSinglFile.action");
		single = (UpDwnSingleFileAction) proxy.getAction();
		single.setScFile(upload("a", "单个"));
		single.setScFileFileName("单个.txt");
		proxy.execute();
		// Only the absence of src/files is asserted; no error page is checked for a refused
		// upload.
		assertFalse(new File("src/files").exists());
	}

	@Test
	public void downloadsStreamTheFileOrFail() throws Exception {
		FileUtils.write(new File(DIR, "d.txt"), "下载内容", "UTF-8");
		// Both download routes run the same three cases. Only /dowloadSingleFile.action is
		// expected to add ;filename="d.txt" to the Content-Disposition header.
		for (String action : new String[] { "/dowloadSingleFile.action", "/upDwnMultiFile_downloadSinglFile.action" }) {
			initServletMockObjects();
			request.setParameter("path", DIR.getPath() + "/");
			request.setParameter("name", "d.txt");
			executeAction(action);
			assertEquals("下载内容", new String(response.getContentAsByteArray(), "UTF-8"));
			assertEquals(action, "attachment" + (action.startsWith("/dow") ? ";filename=\"d.txt\"" : ""), response.getHeader("Content-Disposition"));

			initServletMockObjects();
			request.setParameter("path", DIR.getPath() + "/");
			request.setParameter("name", "none.txt");
			executeAction(action);
			// A missing file must forward to the error page and send no bytes.
			assertEquals(action, "/WEB-INF/jsp/error.jsp", response.getForwardedUrl());
			assertEquals(0, response.getContentAsByteArray().length);

			initServletMockObjects();
			// sys.conf is a real file, but it lies outside target, so it must still be refused.
			request.setParameter("path", "src/main/resources/config/paramconfig/");
			request.setParameter("name", "sys.conf");
			executeAction(action);
			assertEquals(action, "/WEB-INF/jsp/error.jsp", response.getForwardedUrl());
		}
	}
}
