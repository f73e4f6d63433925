/*
 * Checks what application startup leaves in place: the log path, loaded parameter files, database
 * pools and dictionaries. Further tests cover delayed class loading, shutdown and restart through
 * the shared LISTENER, parameter lookup, SQL printing, exception messages and DBPool's main
 * method. DelayedService counts down a static latch in init, so a test can measure when the
 * listener initialised it.
 */
package com.cyvivel.frame.serviceinit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.cyvivel.frame.FrameTestCase;
import com.cyvivel.frame.db.DBPool;
import com.cyvivel.frame.db.DBProxy;
import com.cyvivel.frame.dict.action.DictManager;
import com.cyvivel.frame.dict.action.InitDicDataServlet;
import com.cyvivel.frame.exception.EHLException;
import com.cyvivel.frame.log.Constants;
import com.cyvivel.frame.param.api.ParamManage;
import com.cyvivel.frame.param.servlet.ParamServlet;

import java.sql.Connection;
import java.util.Arrays;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.servlet.ServletContextEvent;

import org.apache.commons.io.IOUtils;
import org.junit.Test;

/**
 * 启动、参数接口、异常信息、DBPool.main
 */
public class StartTest extends FrameTestCase {

	/** 延时启动的类 */
	public static class DelayedService implements ServerInitInterface {
		/**
		 * Static and one-shot: once counted down it stays open, so the delay check holds only the
		 * first time the class is started in a JVM.
		 */
		static CountDownLatch started = new CountDownLatch(1);
		public void init() { started.countDown(); }
		public void distroy() {}
		public void start() {}
		public void stop() {}
		public void restart() {}
	}

	@Test
	public void startLoadsLogPathParamsPoolsAndDictionaries() throws Exception {
		assertEquals("target", Constants.logPath);
		assertNotNull(ParamManage.getValue("sys", "printsql"));
		Connection con = DBPool.getConnection();
		assertNotNull(con);
		con.close();

		sql("delete from T_FRAME_DICTINFO where SYSID='START'", "delete from T_SSAW_DICT where TYPE='START'",
				"insert into T_FRAME_DICTINFO(ID,SYSID,TABLEID,DICTID,DICTVAL,DICTTYPE,DICTTYPEDES) values(90,'START','T_SSAW_DICT','ID','VALUE','TYPE','TYPEDESC')",
				"insert into T_SSAW_DICT(ID,VALUE,TYPE,TYPEDESC) values('1','开始','START','启动')");
		// Dictionary rows inserted above become visible only after InitDicDataServlet.init reloads
		// them; lookup takes system id, type and code.
		new InitDicDataServlet().init();
		assertEquals(Arrays.asList("开始"), DictManager.Getvalue("START", "START", "1"));
	}

	@Test
	public void delayedClassStartsLater() throws Exception {
		// The second element is the delay setting: init must not run within 300 ms, yet must run
		// within three seconds.
		LISTENER.loadClass(new String[] { DelayedService.class.getName(), "1" });
		assertFalse(DelayedService.started.await(300, TimeUnit.MILLISECONDS));
		assertTrue(DelayedService.started.await(3, TimeUnit.SECONDS));
	}

	@Test
	public void shutdownClosesPoolsAndStartOpensThemAgain() throws Exception {
		LISTENER.contextDestroyed(new ServletContextEvent(webContext()));
		// After contextDestroyed the pool hands out no connection; contextInitialized must build
		// it again.
		assertNull(DBPool.getConnection());
		LISTENER.contextInitialized(new ServletContextEvent(webContext()));
		Connection con = DBPool.getConnection();
		assertNotNull(con);
		con.close();
	}

	@Test
	public void paramsAndPrintSql() {
		assertEquals("127.0.0.1", ParamManage.getValue("message", "ip"));
		// getValues returns one entry per key, with null for a key missing from the file; an
		// unknown file gives null from both methods.
		assertEquals(Arrays.asList("127.0.0.1", "9999", null),
				Arrays.asList(ParamManage.getValues("message", new String[] { "ip", "port", "none" })));
		assertNull(ParamManage.getValue("nosuchfile", "ip"));
		assertNull(ParamManage.getValues("nosuchfile", new String[] { "ip" }));

		String printsql = ParamManage.getValue("sys", "printsql");
		try {
			// Changes the live parameter map, so the original value is put back in finally and
			// later tests see the usual setting.
			ParamServlet.getMap().get("sys").put("printsql", "console");
			// With printsql set to console the statement text is printed; with no, nothing is
			// printed at all.
			assertTrue(consoleOf(() -> DBProxy.getSingleResult("select 'printed' from dual")).contains("select 'printed' from dual"));
			ParamServlet.getMap().get("sys").put("printsql", "no");
			assertEquals("", consoleOf(() -> DBProxy.getSingleResult("select 'quiet' from dual")));
		} finally {
			ParamServlet.getMap().get("sys").put("printsql", printsql);
		}
	}

	@Test
	public void exceptionMessageComesFromEHLMessage() {
		assertEquals("参数文件a.conf加载失败", new EHLException("PARAM_LOAD_ERROR", "a.conf").getMessage());
		assertEquals("数据源配置文件config/db/dbconfig加载失败", new EHLException("DB_LOAD_ERROR", "config/db/dbconfig").getMessage());
		// A code with no message entry falls back to the code itself as the message.
		assertEquals("NO_SUCH_CODE", new EHLException("NO_SUCH_CODE").getMessage());
	}

	@Test
	public void dbPoolMainPrintsUsers() throws Exception {
		sql("delete from LESOGO_USER", "insert into LESOGO_USER values('7','lesogo','secret')");
		// Runs DBPool.main in a separate JVM with the test classpath, merging stderr into the
		// output that is read.
		Process main = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp", System.getProperty("java.class.path"),
				DBPool.class.getName()).redirectErrorStream(true).start();
		String out = IOUtils.toString(main.getInputStream(), "UTF-8");
		// All output is read before waitFor, so the child process cannot stall on a full pipe.
		assertEquals(0, main.waitFor());
		// Each column of the inserted row is printed on its own line.
		assertTrue(out, out.contains("7\nlesogo\nsecret\n"));
	}
}
