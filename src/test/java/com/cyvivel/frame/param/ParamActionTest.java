/*
 * Exercises the pages that list, show and save .conf files in the parameter and data-source config
 * directories, plus the database connection test. Each request after the first starts with
 * initServletMockObjects, so parameters from an earlier request don't carry over. Files written
 * for a test go under target/classes/config and are deleted in finally blocks. The conf format
 * used here is a title comment line, then a comment line before each key=value pair.
 */
package com.cyvivel.frame.param;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.cyvivel.frame.FrameTestCase;
import com.cyvivel.frame.db.DbConfig;
import com.cyvivel.frame.param.bean.ParamBean;
import com.cyvivel.frame.param.bean.ParamInfo;

import java.io.File;
import java.net.URLEncoder;
import java.util.List;
import java.util.Properties;

import org.apache.commons.io.FileUtils;
import org.junit.Test;

/**
 * 参数配置(ParamAction)、数据源配置(DBAction)
 */
public class ParamActionTest extends FrameTestCase {
	/**
	 * Compiled config directory, relative to the working directory, that the actions read the
	 * written files from.
	 */
	private static final String CONFIG = "target/classes/config/";

	@SuppressWarnings("unchecked")
	@Test
	public void paramPagesListAndSave() throws Exception {
		executeAction("/param_index.action");
		assertEquals("/WEB-INF/jsp/param/index.jsp", response.getForwardedUrl());
		boolean listed = false;
		for (ParamInfo info : (List<ParamInfo>) request.getAttribute("paramList")) {
			// Any entry named sys.conf with title 系统参数 passes, so the order of the list is not
			// assumed.
			listed |= info.getName().equals("sys.conf") && info.getTitle().equals("系统参数");
		}
		assertTrue(listed);

		File file = new File(CONFIG + "paramconfig/try.conf");
		// The first comment is the file title; the second is the comment of old=1, which the
		// action returns as that entry's comment.
		FileUtils.write(file, "#试用参数\n#旧说明\nold=1\n", "UTF-8");
		try {
			request.setParameter("paramName", "try.conf");
			executeAction("/param_paramConfig.action");
			ParamBean param = ((List<ParamBean>) request.getAttribute("paramList")).get(0);
			assertEquals("old=1 旧说明", param.getKey() + "=" + param.getValue() + " " + param.getComment());

			initServletMockObjects();
			request.setParameter("paramName", "try.conf");
			// The params array mixes a URL-encoded JSON string and a plain object; the second has
			// neither value nor comment.
			request.setParameter("params", "[\"" + URLEncoder.encode("{\"key\":\"ip\",\"value\":\"10.0.0.1\",\"comment\":\"地址\"}", "UTF-8") + "\",{\"key\":\"port\"}]");
			assertEquals("\"保存成功\"", executeAction("/param_saveParamConfig.action"));
			// Saving keeps the title line, replaces every entry, and writes a missing comment and
			// value as empty: "#" followed by "port=".
			assertEquals("#试用参数\n#地址\nip=10.0.0.1\n#\nport=\n", FileUtils.readFileToString(file, "UTF-8"));
		} finally {
			file.delete();
		}
		initServletMockObjects();
		assertTrue(executeAction("/param_getParams.action").contains("\"printsql\""));
	}

	@Test
	public void missingParamFileShowsLoadError() throws Exception {
		request.setParameter("paramName", "none.conf");
		executeAction("/param_paramConfig.action");
		assertEquals("/WEB-INF/jsp/error.jsp", response.getForwardedUrl());
		// The message is read from the thrown exception and matched loosely, since the text before
		// none.conf may hold a path.
		assertTrue(String.valueOf(findValueAfterExecute("exception.message")).matches("参数文件.*none.conf加载失败"));

		// 参数文件只在参数目录内
		initServletMockObjects();
		// Names that climb with ../ into another config directory must land on the error page, for
		// the param action and the db action alike.
		request.setParameter("paramName", "../db/defaultdb.conf");
		executeAction("/param_paramConfig.action");
		assertEquals("/WEB-INF/jsp/error.jsp", response.getForwardedUrl());
		initServletMockObjects();
		request.setParameter("dbName", "../paramconfig/sys");
		executeAction("/db_dbConfig.action");
		assertEquals("/WEB-INF/jsp/error.jsp", response.getForwardedUrl());
	}

	@SuppressWarnings("unchecked")
	@Test
	public void dataSourcePagesListSaveAndTest() throws Exception {
		executeAction("/db_index.action");
		List<ParamInfo> dbList = (List<ParamInfo>) findValueAfterExecute("dbList");
		assertEquals("defaultdb 默认数据源", dbList.get(0).getName() + " " + dbList.get(0).getTitle());

		initServletMockObjects();
		request.setParameter("dbName", "defaultdb");
		executeAction("/db_dbConfig.action");
		// A bare data-source name comes back with .conf appended.
		assertEquals("defaultdb.conf", request.getAttribute("dbName"));
		assertEquals("jdbcurl", ((List<ParamBean>) request.getAttribute("paramList")).get(0).getKey());

		File file = new File(CONFIG + "db/trydb.conf");
		FileUtils.write(file, "#试用数据源\n#地址\njdbcurl=a\n", "UTF-8");
		try {
			initServletMockObjects();
			request.setParameter("dbName", "trydb.conf");
			request.setParameter("params", "[{\"key\":\"jdbcurl\",\"value\":\"b\",\"comment\":\"地址\"}]");
			assertEquals("\"保存成功\"", executeAction("/db_saveDataBaseConfig.action"));
			assertEquals("#试用数据源\n#地址\njdbcurl=b\n", FileUtils.readFileToString(file, "UTF-8"));
		} finally {
			file.delete();
		}

		Properties db = new DbConfig().getDbConfigProperties("defaultdb.conf");
		// The stored password must connect; a wrong password and an unknown JDBC URL must both
		// yield 连接失败 followed by the error text.
		assertEquals("\"连接成功\"", testDataBase(db.getProperty("jdbcurl"), db.getProperty("password")));
		assertTrue(testDataBase(db.getProperty("jdbcurl"), "wrong").startsWith("\"连接失败 Wrong user name or password"));
		assertTrue(testDataBase("jdbc:nothing", "x").startsWith("\"连接失败 "));
	}

	private String testDataBase(String jdbcurl, String password) throws Exception {
		initServletMockObjects();
		// Single quotes in the URL are backslash-escaped before being placed inside the param
		// string; the user is fixed as frame.
		request.setParameter("param", "{\"jdbcurl\":\"" + jdbcurl.replace("'", "\\'") + "\",\"user\":\"frame\",\"password\":\"" + password + "\"}");
		return executeAction("/db_testDataBase.action");
	}
}
