/*
 * Base for the integration tests. A static @BeforeClass step copies src/main/webapp into
 * target/test-webapp and starts the application once through ServerInitListener. Every mock
 * servlet context then points at that copy, so actions run through struts.xml against the started
 * application. sql and consoleOf are shared helpers for seeding the database and capturing printed
 * output.
 */
package com.cyvivel.frame;

import static org.junit.Assert.assertTrue;

import com.cyvivel.frame.db.DBProxy;
import com.cyvivel.frame.serviceinit.ServerInitListener;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;

import javax.servlet.ServletContextEvent;

import org.apache.commons.io.FileUtils;
import org.apache.struts2.StrutsJUnit4TestCase;
import org.junit.BeforeClass;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockPageContext;
import org.springframework.mock.web.MockServletContext;

/**
 * 测试基类：应用按web.xml启动一次(ServerInitListener)，web根目录是target/test-webapp这份副本，
 * action经struts.xml执行。
 */
public abstract class FrameTestCase extends StrutsJUnit4TestCase<Object> {
	protected static final File WEB_ROOT = new File("target/test-webapp");
	protected static final ServerInitListener LISTENER = new ServerInitListener();
	private static boolean started;

	@BeforeClass
	public static void startApp() throws Exception {
		if (!started) {
			// Deleting first means files left from an earlier run never survive into the fresh
			// copy.
			FileUtils.deleteDirectory(WEB_ROOT);
			FileUtils.copyDirectory(new File("src/main/webapp"), WEB_ROOT);
			// Runs the same start-up as web.xml, against the copied web root.
			LISTENER.contextInitialized(new ServletContextEvent(webContext()));
			started = true;
		}
	}

	protected static MockServletContext webContext() {
		return new MockServletContext("file:" + WEB_ROOT.getAbsolutePath());
	}

	@Override
	protected void initServletMockObjects() {
		// Tests call this again between executeAction calls to get an empty request and response
		// that still share the started application's web root.
		servletContext = webContext();
		response = new MockHttpServletResponse();
		request = new MockHttpServletRequest(servletContext);
		pageContext = new MockPageContext(servletContext, request, response);
	}

	/**
	 * 在默认数据源上执行语句
	 */
	protected static void sql(String... statements) {
		for (String statement : statements) {
			// The statement itself is the failure message. The loop stops at the first statement
			// that returns false.
			assertTrue(statement, DBProxy.execute(statement));
		}
	}

	/**
	 * 执行并返回其间打印到控制台的内容
	 */
	protected static String consoleOf(Runnable runnable) {
		PrintStream out = System.out;
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		// The PrintStream flushes automatically, so everything printed during run is in the
		// buffer.
		System.setOut(new PrintStream(buffer, true));
		try {
			runnable.run();
		} finally {
			// System.out is restored even if run throws.
			System.setOut(out);
		}
		// Decoded with the platform default charset.
		return buffer.toString();
	}
}
