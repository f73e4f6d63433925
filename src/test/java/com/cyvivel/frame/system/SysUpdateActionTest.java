/*
 * Tests the system-update action: unpacking an uploaded zip into the web root, reading and saving
 * web.xml, and reloading services. The zip test sets the upload field directly on the action taken
 * from the proxy, then executes. The web.xml test keeps the original text and writes it back in
 * finally, because saving overwrites the real file.
 */
package com.cyvivel.frame.system;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.cyvivel.frame.FrameTestCase;
import com.cyvivel.frame.db.DBPool;
import com.cyvivel.frame.system.action.SysUpdateAction;

import java.io.File;
import java.io.FileOutputStream;
import java.sql.Connection;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.apache.commons.io.FileUtils;
import org.junit.Test;

import com.opensymphony.xwork2.ActionProxy;

/**
 * 系统更新(SysUpdateAction)
 */
public class SysUpdateActionTest extends FrameTestCase {

	@Test
	public void updateUnpacksZipIntoWebRoot() throws Exception {
		File zip = new File("target/update.zip");
		ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip));
		// Entry path upd/hello.txt must end up as WEB_ROOT/upd/hello.txt after the update.
		out.putNextEntry(new ZipEntry("upd/hello.txt"));
		out.write("更新内容".getBytes("UTF-8"));
		out.close();

		// Getting the proxy first gives access to the action instance so its sysZip field can be
		// filled without a multipart upload.
		ActionProxy proxy = getActionProxy("/sysUpdate_sysUpdate.action");
		((SysUpdateAction) proxy.getAction()).sysZip = zip;
		proxy.execute();
		assertEquals("更新成功", request.getAttribute("message"));
		assertEquals("更新内容", FileUtils.readFileToString(new File(WEB_ROOT, "upd/hello.txt"), "UTF-8"));

		initServletMockObjects();
		// A fresh request carries no zip, so the update reports 更新失败 and forwards back to the
		// update page.
		executeAction("/sysUpdate_sysUpdate.action");
		assertEquals("更新失败", request.getAttribute("message"));
		assertEquals("/WEB-INF/jsp/system/sysUpdate.jsp", response.getForwardedUrl());
	}

	@Test
	public void webXmlIsReadAndWritten() throws Exception {
		assertTrue(executeAction("/sysUpdate_loadWebXml.action").contains("ServerInitListener"));
		String webXml = FileUtils.readFileToString(new File(WEB_ROOT, "WEB-INF/web.xml"), "UTF-8");
		try {
			initServletMockObjects();
			request.setParameter("webxml", "<web-app/>");
			assertEquals("保存成功,请重启服务生效!", executeAction("/sysUpdate_saveWebXml.action"));
			assertEquals("<web-app/>", FileUtils.readFileToString(new File(WEB_ROOT, "WEB-INF/web.xml"), "UTF-8"));
			// 没有webxml参数：报错，文件不变
			initServletMockObjects();
			// Without the webxml parameter the save returns an error message and leaves the
			// previously saved file as it was.
			assertTrue(executeAction("/sysUpdate_saveWebXml.action").startsWith("web.xml保存异常"));
			assertEquals("<web-app/>", FileUtils.readFileToString(new File(WEB_ROOT, "WEB-INF/web.xml"), "UTF-8"));
		} finally {
			FileUtils.write(new File(WEB_ROOT, "WEB-INF/web.xml"), webXml, "UTF-8");
		}
	}

	@Test
	public void serviceReloadRestartsParamsPoolsAndDictionaries() throws Exception {
		executeAction("/sysUpdate_index.action");
		assertEquals("/WEB-INF/jsp/system/index.jsp", response.getForwardedUrl());
		initServletMockObjects();
		// After the reload, the pool must hand out a connection again.
		assertEquals("重启服务完成!", executeAction("/sysUpdate_serviceReload.action"));
		Connection con = DBPool.getConnection();
		assertNotNull(con);
		con.close();
	}
}
