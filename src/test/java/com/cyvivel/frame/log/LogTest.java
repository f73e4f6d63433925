/*
 * Tests three logging paths. RunningLog writes to target/EHL_Logs/<system>/EHL_Log.log and keeps
 * its level and output in <system>.properties next to it. LogAction pages list systems, read or
 * zip a log, and save settings. OperatorLog writes operation records that the operateLog page
 * lists back. Most tests delete their log directory first so earlier runs leave no saved settings.
 */
package com.cyvivel.frame.log;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.cyvivel.frame.FrameTestCase;
import com.cyvivel.frame.common.UserObject;
import com.cyvivel.frame.log.Constants;
import com.cyvivel.frame.log.api.OperateType;
import com.cyvivel.frame.log.api.OperatorLog;
import com.cyvivel.frame.log.api.RunningLog;
import com.cyvivel.frame.log.bean.SubSystemBean;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.apache.commons.io.FileUtils;
import org.apache.log4j.Level;
import org.junit.Test;

/**
 * 运行日志、日志管理(LogAction)、操作日志
 */
public class LogTest extends FrameTestCase {

	@Test
	public void runningLogWritesAndKeepsItsSettings() throws Exception {
		FileUtils.deleteDirectory(new File("target/EHL_Logs/LOG_TEST"));
		RunningLog log = new RunningLog("LOG_TEST");
		// Expected paths are built with File so the separators match the platform.
		assertEquals(new File("target/EHL_Logs/LOG_TEST/EHL_Log.log").getPath(), log.getLogPath());
		assertEquals(new File("target/EHL_Logs/LOG_TEST/LOG_TEST.properties").getPath(), log.getLogConfigPath());
		log.debug("调试零");
		log.info("信息一");
		log.warn("警告二");
		log.error("错误三", new IllegalStateException("原因"));
		// The log file is read as GBK. Each message is expected after a '#', and an error also
		// records its cause's message.
		String text = FileUtils.readFileToString(new File(log.getLogPath()), "GBK");
		assertTrue(text, text.contains("#调试零") && text.contains("#信息一") && text.contains("#警告二") && text.contains("#错误三") && text.contains("原因"));

		// Switching to console output is tried first. The later change to ERROR with
		// consoleAndFile is then checked in the saved properties.
		log.setLogLevelAndOutput("WARN", "console");
		assertEquals(Level.WARN, log.getLogLevel());
		log.setLogLevelAndOutput("ERROR", "consoleAndFile");
		assertEquals(Level.ERROR, log.getLogLevel());
		String config = FileUtils.readFileToString(new File(log.getLogConfigPath()), "UTF-8");
		assertTrue(config, config.contains("log4j.appender.LOG_TEST.Threshold=ERROR"));
		log.warn("警告四");
		log.error("错误五");
		text = FileUtils.readFileToString(new File(log.getLogPath()), "GBK");
		// At threshold ERROR the warning stays out of the file and the error goes in.
		assertTrue(text, !text.contains("警告四") && text.contains("错误五"));
	}

	@Test
	public void newRunningLogStartsFromSavedSettings() throws Exception {
		FileUtils.deleteDirectory(new File("target/EHL_Logs/LOG_SAVED"));
		// With no saved properties, a new log starts at DEBUG.
		assertEquals(Level.DEBUG, new RunningLog("LOG_SAVED").getLogLevel());
		new RunningLog("LOG_SAVED").setLogLevelAndOutput("ERROR", "consoleAndFile");

		// 重启：子系统的日志重新建立
		Constants.logMap.remove("LOG_SAVED");
		String console = consoleOf(() -> {
			RunningLog log = new RunningLog("LOG_SAVED");
			log.info("信息六");
			log.error("错误七");
		});
		assertEquals(Level.ERROR, new RunningLog("LOG_SAVED").getLogLevel());
		String text = FileUtils.readFileToString(new File("target/EHL_Logs/LOG_SAVED/EHL_Log.log"), "GBK");
		// A split limit of -1 keeps trailing empty parts, so a length of 2 means exactly one
		// occurrence. For example, "a错误七b" splits into "a" and "b".
		assertTrue(text, !text.contains("信息六") && text.split("错误七", -1).length == 2);
		assertTrue(console, !console.contains("信息六") && console.split("错误七", -1).length == 2);
	}

	@SuppressWarnings("unchecked")
	@Test
	public void logPagesShowSystemsAndSettings() throws Exception {
		executeAction("/log_log.action");
		// The listing page forwards to its JSP and exposes systemList in the value stack.
		assertEquals("/WEB-INF/jsp/log/log.jsp", response.getForwardedUrl());
		List<String> ids = new ArrayList<String>();
		for (SubSystemBean system : (List<SubSystemBean>) findValueAfterExecute("systemList")) {
			ids.add(system.getId());
		}
		assertEquals("[EHL_IFRAME, EHL_FRAME]", ids.toString());

		FileUtils.deleteDirectory(new File("target/EHL_Logs/LOG_PAGE"));
		// A fresh system reports the defaults, DEBUG and consoleAndFile.
		assertEquals("DEBUG consoleAndFile", runningLog("LOG_PAGE"));
		initServletMockObjects();
		// The settings are sent as one JSON parameter.
		request.setParameter("param", "{\"systemName\":\"LOG_PAGE\",\"logLevel\":\"WARN\",\"logOutput\":\"console\"}");
		assertEquals("{\"message\":\"保存成功\"}", executeAction("/log_saveLogConfig.action"));
		assertEquals("WARN console", runningLog("LOG_PAGE"));
		// request is now the mock created inside runningLog, so logPath comes from the last
		// runningLog action.
		assertEquals(new File("target/EHL_Logs/LOG_PAGE/EHL_Log.log").getPath(), request.getAttribute("logPath"));
	}

	private String runningLog(String system) throws Exception {
		initServletMockObjects();
		request.setParameter("sysid", system);
		executeAction("/log_runningLog.action");
		// Level and output come back as request attributes, joined here with a space.
		return request.getAttribute("level") + " " + request.getAttribute("output");
	}

	@Test
	public void logTextAndZip() throws Exception {
		new RunningLog("LOG_READ").info("读日志");
		request.setParameter("systemName", "LOG_READ");
		// The log text is returned with each entry on a '#'-prefixed line.
		assertTrue(executeAction("/log_loadLog.action").contains("#读日志\n"));
		initServletMockObjects();
		request.setParameter("systemName", "LOG_NONE");
		// An unknown system gives a fixed message instead of an empty body.
		assertEquals("没有日志信息...", executeAction("/log_loadLog.action"));

		initServletMockObjects();
		request.setParameter("systemName", "LOG_READ");
		executeAction("/log_downLoadLog.action");
		assertEquals("attachment; filename=LOG_READ_log.zip", response.getHeader("Content-Disposition"));
		File file = new File("target/LOG_READ_log.zip");
		// The response bytes are written to a file so ZipFile can open them. Entries are stored
		// under the system's folder name.
		FileUtils.writeByteArrayToFile(file, response.getContentAsByteArray());
		ZipFile zip = new ZipFile(file);
		List<String> names = new ArrayList<String>();
		for (ZipEntry entry : Collections.list(zip.entries())) {
			names.add(entry.getName());
		}
		zip.close();
		assertTrue(names.toString(), names.contains("LOG_READ/EHL_Log.log"));

		initServletMockObjects();
		// Without systemName, the download returns an error text instead of a zip.
		assertTrue(executeAction("/log_downLoadLog.action").contains("错误,请传入子系统名称!"));
	}

	@Test
	public void operationLogsAreWrittenThenListed() throws Exception {
		// Only this system's rows are cleared, so the listing should show exactly the two records
		// written below.
		sql("delete from T_SYS_LOG where SYSSERVICEID='OPT_TEST'");
		assertTrue(OperatorLog.execOptLog("张三", "u2", "用户管理", "OPT_TEST", OperateType.OPTLOG, "新增用户", "10.0.0.8"));
		UserObject user = new UserObject();
		user.setUserId("admin");
		user.setUserCode("u1");
		user.setIp("127.0.0.1");
		// The UserObject overload takes the name, code and IP from the user.
		assertTrue(OperatorLog.execOptLog(user, "OPT_TEST", "登录", OperateType.SYSWLOG, "登录失败"));

		request.setParameter("systemName", "OPT_TEST");
		request.setParameter("page", "1");
		request.setParameter("rows", "10");
		JSONObject page = JSON.parseObject(executeAction("/log_operateLog.action"));
		assertEquals(2, page.getIntValue("total"));
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < 2; i++) {
			JSONObject row = page.getJSONArray("rows").getJSONObject(i);
			// Columns as expected: the user name or id, user code, IP, event text, the type as a
			// label, the module argument under deptName, and the system id.
			rows.add(row.getString("pName") + " " + row.getString("userPerson") + " " + row.getString("ipAddress") + " "
					+ row.getString("event") + " " + row.getString("type") + " " + row.getString("deptName") + " " + row.getString("sysId"));
		}
		// contains is used because the order of the two rows is not checked.
		assertTrue(rows.toString(), rows.contains("张三 u2 10.0.0.8 新增用户 操作日志 用户管理 OPT_TEST"));
		assertTrue(rows.toString(), rows.contains("admin u1 127.0.0.1 登录失败 系统异常日志 登录 OPT_TEST"));

		initServletMockObjects();
		request.setParameter("systemName", "OPT_TEST");
		request.setParameter("page", "2");
		request.setParameter("rows", "1");
		// Page 2 with one row per page holds the second of the two records.
		assertEquals(1, JSON.parseObject(executeAction("/log_operateLog.action")).getJSONArray("rows").size());
	}
}
