/*
 * Fixes one root log directory when the class loads and keeps, for each system name, a
 * subdirectory holding its log file and a properties file of log4j thresholds. initProperties
 * reads that file, or writes defaults when it is absent, and attaches a console appender and, when
 * configured, a daily-rolling file appender to the given Logger. setLogPriorityAndOutput replaces
 * the appenders and rewrites the file, and getLogConfig and setLogLevel read or edit it. loadLog4j
 * instead applies a fixed rolling-file setup through PropertyConfigurator. Every path helper
 * builds on the static path field set in the static block.
 */
package com.cyvivel.frame.log.util;

import com.cyvivel.frame.common.StringHelper;
import com.cyvivel.frame.log.Constants;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import org.apache.log4j.Appender;
import org.apache.log4j.ConsoleAppender;
import org.apache.log4j.DailyRollingFileAppender;
import org.apache.log4j.FileAppender;
import org.apache.log4j.Layout;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.PatternLayout;
import org.apache.log4j.Priority;
import org.apache.log4j.PropertyConfigurator;

public class LogUtils {
	/**
	 * Root log directory; every per-system path below is built by appending to it.
	 */
	public static String path = "";
	/**
	 * Threshold written for both appenders when a system has no properties file yet.
	 */
	private Level defaultLevel = Level.DEBUG;
	static {
		try {
			path = Constants.logPath;
			if (StringHelper.isEmpty(path)) {
				// With no configured path the classpath root is used; getPath keeps URL escaping,
				// which the next two lines undo.
				path = Thread.currentThread().getContextClassLoader()
						.getResource("").getPath();
				/*
				 * 下面两条语句将路径中的%20替换成空格,然后通过URLDecoder来解码得到原路径
				 */
				path = path.replaceAll("%20", " ");
				path = URLDecoder.decode(path, "utf-8");
				// Outside WEB-INF the log directory sits beside the classpath root, e.g.
				// /app/classes/ becomes /app/ plus Constants.logDir; inside WEB-INF it goes under
				// the classpath root itself.
				if (path.indexOf("WEB-INF") == -1) {
					File file = new File(path);
					path = file.getParentFile().getPath() + File.separator
							+ Constants.logDir;
					// Round-tripping through File normalizes the separators of the built path.
					path = new File(path).getPath();
					System.out.println("工程以非web形式发布...");
				} else {
					path += File.separator + Constants.logDir;
					System.out.println("web工程以非web形式发布...");
				}
			} else {
				path = path + File.separator + Constants.logDir;
				System.out.println("工程以web形式发布...");
			}
			if (!new File(path).exists()) {
				// mkdir creates only the last level, so the parent must already exist.
				new File(path).mkdir();
			}
			System.out.println("日志路径：" + path);
		} catch (UnsupportedEncodingException e) {
			// Only the decoding exception is caught here; any other exception thrown in this block
			// fails class initialization.
			e.printStackTrace();
		}
	}

	/**
	 * Sets the global log4j configuration for the logger named systemName: DEBUG to the console
	 * and to path/systemName/EHL_Log.log, rolled at 8MB, appended and written in GBK.
	 */
	public static void loadLog4j(String systemName, Logger logger) {
		File file = new File(path + File.separator + systemName);
		try {
			if (!file.exists()) {
				file.mkdir();
			}
			Properties properties = new Properties();

			properties.setProperty("log4j.logger." + systemName,
					"DEBUG,stdout,logfile");
			properties.setProperty("log4j.appender.stdout",
					"org.apache.log4j.ConsoleAppender");
			properties.setProperty("log4j.appender.stdout.layout",
					"org.apache.log4j.PatternLayout");
			properties
					.setProperty(
							"log4j.appender.stdout.layout.ConversionPattern",
							"[%-5p] %d{yyyy-MM-dd HH:mm:ss}  %m%n");
			// These entries set levels for other logger names in the same global configuration.
			properties.setProperty("log4j.logger.noModule", "FATAL");
			properties.setProperty("log4j.logger.com.opensymphony", "INFO");
			properties.setProperty("log4j.logger.com.opensymphony.webwork",
					"DEBUG");
			properties.setProperty("log4j.appender.logfile",
					"org.apache.log4j.RollingFileAppender");
			properties.setProperty("log4j.appender.logfile.file", path
					+ File.separator + systemName + File.separator
					+ "EHL_Log.log");
			properties.setProperty("log4j.appender.logfile.MaxFileSize", "8MB");
			properties.setProperty("log4j.appender.logfile.Append", "true");
			properties.setProperty("log4j.appender.logfile.Encoding", "GBK");
			properties.setProperty("log4j.appender.logfile.layout",
					"org.apache.log4j.PatternLayout");
			properties.setProperty(
					"log4j.appender.logfile.layout.ConversionPattern",
					"[%-5p] %d{yyyy-MM-dd HH:mm:ss}  %m%n");
			PropertyConfigurator.configure(properties);

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	private static void initLogger(Logger logger, String systemName) {
		try {
			Properties properties = Constants.properties;
			Layout layout = new PatternLayout(properties.getProperty("log4j.appender.logfile.layout.ConversionPattern"));
			String logfile = properties.getProperty("log4j.appender.logfile.file");
			// The substring starts at the last '/', so the name keeps its slash, e.g. logs/app.log
			// gives /app.log; a value with no '/' makes lastIndexOf return -1 and substring throw.
			logfile = logfile.substring(logfile.lastIndexOf("/"));
			Appender appender = new FileAppender(layout, path + File.separator+ systemName + File.separator + logfile);
			logger.addAppender(appender);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public void initProperties(String systemName, Logger logger) {
		// Both the directory and the config file are named after systemName, matching
		// getLogConfigPath.
		String logDir = path + File.separator + systemName;
		String logConfigPath = logDir + File.separator + systemName+ ".properties";
		if (!new File(logDir).exists()) {
			new File(logDir).mkdirs();
		}
		File logConfigFile = new File(logConfigPath);
		Properties properties = new Properties();
		// With no file yet, default thresholds are written so that later calls and getLogConfig
		// read the same settings.
		if (!logConfigFile.exists()) {// 如果没有配置文件
			addFileAppender(properties,
					getPriority(defaultLevel.toString()), systemName);
			addConsoleAppender(properties,
					getPriority(defaultLevel.toString()));
			saveLogProperties(properties, logConfigPath);
		} else {
			properties = loadLogProperties(logConfigPath);
		}
		// Appenders are added without removing existing ones, so calling this again on the same
		// Logger attaches another set.
		addConsoleAppender(logger, systemName, properties);
		// The file appender is built only when the properties hold log4j.appender.<systemName>,
		// the key the Properties overload of addFileAppender writes.
		if (properties.getProperty("log4j.appender." + systemName) != null)
			addFileAppender(logger, systemName, properties);

	}

	/**
	 * 修改日志的优先级和输出方式
	 * 
	 * @param priority
	 *            日志级别
	 * @param output
	 *            日志输出方式
	 * @param systemName
	 *            工程名
	 * @param logger
	 *            输出日志
	 */
	public void setLogPriorityAndOutput(Priority priority, String output,
			String systemName, Logger logger) {
		// Existing appenders go first and the properties start empty, so the saved file afterwards
		// holds only what this call sets; any output other than consoleAndFile leaves console
		// only.
		logger.removeAllAppenders();
		Properties properties = new Properties();
		addConsoleAppender(properties, priority);
		addConsoleAppender(logger, systemName, properties);
		if ("consoleAndFile".equals(output)) {
			addFileAppender(properties, priority, systemName);
			addFileAppender(logger, systemName, properties);
		}

		// Saving keeps later initProperties and getLogConfig calls in line with the appenders just
		// attached.
		String logConfigPath = getLogConfigPath(systemName);
		saveLogProperties(properties, logConfigPath);
	}

	/**
	 * 增加输出到文件的输出形式
	 * 
	 * @param properties
	 *            日志配置属性变量
	 * @param priority
	 *            日志级别
	 * @param systemName
	 *            子系统名
	 * @return
	 */
	private Properties addFileAppender(Properties properties,
			Priority priority, String systemName) {
		String logPath = getLogPath(systemName);

		properties.setProperty("log4j.logger." + systemName, systemName);
		properties.setProperty("log4j.appender." + systemName
				+ ".layout.ConversionPattern", "[%c]-[%-5p] %d{yyyy-MM-dd HH:mm:ss}  %m%n");
		// The presence of this key is what initProperties and getLogConfig take as file output
		// being on.
		properties.setProperty(
				"log4j.appender." + systemName,
				"org.apache.log4j.DailyRollingFileAppender");
		properties.setProperty("log4j.appender." + systemName + ".Threshold",
				priority.toString());
		properties
				.setProperty("log4j.appender." + systemName + ".File", logPath);
		// Rolled files get an underscore and the day appended to the EHL_Log.log name.
		properties.setProperty(
				"log4j.appender." + systemName + ".DatePattern",
				"'_'yyyy-MM-dd");

		return properties;
	}

	/**
	 * 增加输出到控制台的输出形式
	 * 
	 * @param properties
	 *            日志属性变量
	 * @param priority
	 *            日志级别
	 * @return
	 */
	private Properties addConsoleAppender(Properties properties,
			Priority priority) {
		// Only the console threshold is stored; the console layout is fixed in the Logger
		// overload.
		properties.setProperty("log4j.appender.CONSOLE.Threshold",
				priority.toString());
		return properties;
	}

	/**
	 * 增加输出到文件的输出形式
	 * 
	 * @param logger
	 *            输出日志
	 * @param systemName
	 *            子系统名
	 * @param properties
	 *            日志属性变量
	 */
	private void addFileAppender(Logger logger, String systemName,
			Properties properties) {
		// Reads back the keys written by the Properties overload, so both must be given the same
		// systemName.
		PatternLayout layout = new PatternLayout();
		layout.setConversionPattern(properties
				.getProperty("log4j.appender." + systemName
						+ ".layout.ConversionPattern"));
		DailyRollingFileAppender fileAppender = new DailyRollingFileAppender();
		fileAppender.setName(systemName + "fileAppender");
		fileAppender.setFile(properties.getProperty("log4j.appender."
				+ systemName + ".File"));
		fileAppender.setDatePattern(properties.getProperty("log4j.appender."
				+ systemName + ".DatePattern"));
		fileAppender.setLayout(layout);
		// The encoding is set before activateOptions, which opens the file with the settings
		// present at that moment.
		fileAppender.setEncoding("GBK");
		fileAppender.activateOptions();
		String level = properties.getProperty("log4j.appender." + systemName
				+ ".Threshold");
		// getPriority returns null for any name outside DEBUG, INFO, WARN and ERROR.
		fileAppender.setThreshold(getPriority(level));
		logger.addAppender(fileAppender);
	}

	/**
	 * 增加输出到控制台的输出形式
	 * 
	 * @param logger
	 *            输出日志
	 * @param systemName
	 *            子系统名
	 * @param properties
	 *            日志属性变量
	 */
	private void addConsoleAppender(Logger logger, String systemName,
			Properties properties) {
		PatternLayout layout = new PatternLayout();
		layout.setConversionPattern("[%c]-[%-5p] %d{yyyy-MM-dd HH:mm:ss}  %m%n");
		ConsoleAppender consoleAppender = new ConsoleAppender();
		consoleAppender.setLayout(layout);
		consoleAppender.activateOptions();
		String consoleLevel = properties
				.getProperty("log4j.appender.CONSOLE.Threshold");
		// A missing key or unknown level name reaches setThreshold as null through getPriority.
		consoleAppender.setThreshold(getPriority(consoleLevel));
		logger.addAppender(consoleAppender);
	}

	/**
	 * 获取日志配置，包括日志看打印级别和打印方式
	 * 
	 * @param systemName
	 *            子系统名
	 * @return
	 */
	public Map<String, String> getLogConfig(String systemName) {
		Map<String, String> map = new HashMap<String, String>();
		String logConfigPath = getLogConfigPath(systemName);
		File file = new File(logConfigPath);
		// These defaults match what initProperties writes for a system with no file.
		if (!file.exists()) {
			map.put("level", defaultLevel.toString());
			map.put("output", "consoleAndFile");
		} else {
			Properties properties = loadLogProperties(logConfigPath);
			// The reported level is the console threshold only; the file threshold is not read.
			map.put("level",
					properties.getProperty("log4j.appender.CONSOLE.Threshold"));
			String fileAppender = properties.getProperty("log4j.appender."
					+ systemName);
			if (fileAppender == null)
				map.put("output", "console");
			else
				map.put("output", "consoleAndFile");
		}
		return map;
	}

	/**
	 * 修改日志级别
	 * 
	 * @param systemName
	 *            子系统名
	 * @param priority
	 *            日志级别
	 */
	public void setLogLevel(String systemName, Priority priority) {
		String logConfigPath = getLogConfigPath(systemName);
		// Only the file threshold key changes, and only in the saved file; the running Logger
		// keeps its appenders until initProperties or setLogPriorityAndOutput runs. A missing file
		// loads as empty, so the file written then holds just this key.
		Properties properties = loadLogProperties(logConfigPath);
		properties.setProperty("log4j.appender." + systemName + ".Threshold",
				priority.toString());
		saveLogProperties(properties, logConfigPath);
	}

	/**
	 * 保存配置文件
	 * 
	 * @param properties
	 * @param path
	 */
	private void saveLogProperties(Properties properties, String path) {
		OutputStreamWriter writer = null;
		try {
			// Failures are only printed; the caller continues as if the file were saved.
			writer = new OutputStreamWriter(new FileOutputStream(path), "UTF-8");
			properties.store(writer, " system log config file");
		} catch (Exception e) {
			System.err.println("配置文件创建失败:" + e.getMessage());
		} finally {
			if (writer != null)
				try {
					writer.close();
				} catch (IOException e) {
				}
		}
	}

	/**
	 * 获取配置属性
	 * 
	 * @param logConfigPath
	 * @return
	 */
	private Properties loadLogProperties(String logConfigPath) {
		// On any failure, such as a missing file, the empty Properties is returned and every
		// lookup yields null.
		Properties properties = new Properties();
		try {
			FileInputStream in = new FileInputStream(logConfigPath);
			properties.load(in);
			in.close();
		} catch (Exception e) {
			System.err.println(e.getMessage());
		}
		return properties;
	}

	/**
	 * 获取配置文件路径
	 * 
	 * @param systemName
	 *            子系统名
	 * @return
	 */
	public static String getLogConfigPath(String systemName) {
		// E.g. path /var/log and systemName sys give /var/log/sys/sys.properties where the
		// separator is '/'.
		String logConfigPath = path + File.separator + systemName
				+ File.separator + systemName + ".properties";
		return logConfigPath;
	}

	/**
	 * 获取日志文件路径
	 * 
	 * @param systemName
	 *            子系统名
	 * @return
	 */
	public static String getLogPath(String systemName) {
		// Same file name that loadLog4j configures, in the same directory.
		String logPath = path + File.separator + systemName
				+ File.separator + "EHL_Log.log";
		return logPath;
	}

	/**
	 * 获取日志目录
	 * 
	 * @param systemName
	 *            子系统名
	 * @return
	 */
	public static String getLogDirectory(String systemName) {
		// Ends with a separator, so a file name can be appended directly.
		String logDirectory = path + File.separator + systemName
				+ File.separator;
		return logDirectory;
	}

	/**
	 * 根据日志级别的名称获常量
	 * 
	 * @param level
	 *            日志级别名称
	 * @return
	 */
	public static Level getLevel(String level) {
		// Matching is exact and case-sensitive; any other name, including null, returns null.
		if (Level.DEBUG.toString().equals(level)) {
			return Level.DEBUG;
		} else if (Level.INFO.toString().equals(level)) {
			return Level.INFO;
		} else if (Level.WARN.toString().equals(level)) {
			return Level.WARN;
		} else if (Level.ERROR.toString().equals(level)) {
			return Level.ERROR;
		}
		return null;
	}

	/**
	 * 根据日志级别的名称获常量
	 * 
	 * @param level
	 *            日志级别名称
	 * @return
	 */
	public static Priority getPriority(String level) {
		// DEBUG returns Level.DEBUG, a Priority subclass, while the other names return the
		// Priority constants; unmatched names return null.
		if (Priority.DEBUG.toString().equals(level)) {
			return Level.DEBUG;
		} else if (Priority.INFO.toString().equals(level)) {
			return Priority.INFO;
		} else if (Priority.WARN.toString().equals(level)) {
			return Priority.WARN;
		} else if (Priority.ERROR.toString().equals(level)) {
			return Priority.ERROR;
		}
		return null;
	}

}
