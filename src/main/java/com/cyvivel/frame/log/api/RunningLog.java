package com.cyvivel.frame.log.api;

import com.cyvivel.frame.log.Constants;
import com.cyvivel.frame.log.util.LogUtils;

import java.util.Map;

import org.apache.log4j.AppenderSkeleton;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.Priority;

/**
 * Wraps the log4j Logger named after the subsystem. Instances for the same name share that Logger.
 */
public final class RunningLog {
	/**
	 * 私有的全局变量，只能通过内部方法调用执行
	 */
	private Logger logger = null;

	/**
	 * 子系统名称
	 */
	private String systemName;

	/**
	 * 日志工具
	 */
	private LogUtils logUtils = new LogUtils();

	/**
	 * 构造函数
	 * 
	 * @param systemName
	 *            子系统名称
	 */
	public RunningLog(String systemName) {
		this.systemName = systemName;
		logger = Logger.getLogger(this.systemName);

		Map<String, String> logMap = Constants.logMap;
		// Only the first instance for a name configures the Logger. Later instances reuse it as
		// configured, because Constants.logMap remembers the name for the life of the JVM.
		if (logMap.get(this.systemName) == null) {
			LogUtils.loadLog4j(systemName, logger);
			// Appenders are cleared before initProperties runs, so earlier ones do not stay
			// attached alongside the subsystem's settings.
			logger.removeAllAppenders();
			logUtils.initProperties(systemName, logger);
			Constants.logMap.put(this.systemName, systemName);
		}
	}

	/**
	 * 获取子系统日志配置路径
	 * 
	 * @return
	 */
	public String getLogConfigPath() {
		return LogUtils.getLogConfigPath(this.systemName);
	}

	/**
	 * 获取子系统日志文件路径
	 * 
	 * @return
	 */
	public String getLogPath() {
		return LogUtils.getLogPath(this.systemName);
	}


	/**
	 * 设置子系统日志级别和输出路径形式
	 * 
	 * @param level
	 *            日志级别
	 * @param output
	 *            日志级别和是否输出控制台
	 */
	public void setLogLevelAndOutput(String level, String output) {
		// An unrecognised level string is ignored and the current settings stay unchanged.
		if (LogUtils.getLevel(level) != null) {
			Priority priority = LogUtils.getPriority(level);
			logUtils.setLogPriorityAndOutput(priority, output, this.systemName, logger);
		}
	}

	/**
	 * 读取文件输出器的日志级别
	 * 
	 * @return 级别
	 */
	public Level getLogLevel() {
		// The file appender is found by the name systemName + "fileAppender". Without it, the
		// first attached appender is used.
		AppenderSkeleton appender = (AppenderSkeleton) logger.getAppender(this.systemName + "fileAppender");
		if (appender == null) {// 只输出到控制台时读控制台输出器
			appender = (AppenderSkeleton) logger.getAllAppenders().nextElement();
		}
		Priority priority = appender.getThreshold();
		String basicLevel = priority.toString();

		return LogUtils.getLevel(basicLevel);
	}

	/**
	 * 封装日志
	 */
	private String getLogsInfo(Object message) {
		String logsInfo = "";
		// Index 0 is getStackTrace, 1 is this method, 2 is the public log method, and 3 is its
		// caller. This only holds when getLogsInfo is called directly from those methods. A result
		// looks like com.x.Foo.bar(Foo.java:42)#message.
		StackTraceElement[] stacks = Thread.currentThread().getStackTrace();
		logsInfo = stacks[3].getClassName() + "." + stacks[3].getMethodName() + "(" + stacks[3].getFileName() + ":"
				+ stacks[3].getLineNumber() + ")";
		return logsInfo + "#" + message;
	}

	/**
	 * 记录debug级别的消息
	 * 
	 * @param message
	 *            the message object to log.
	 */
	public void debug(Object message) {
		logger.debug(getLogsInfo(message));
	}

	/**
	 * 记录debug级别的消息
	 * 
	 * @param message
	 *            the message object to log
	 * @param t
	 *            the exception to log, including its stack trace.
	 */
	public void debug(Object message, Throwable t) {
		logger.debug(getLogsInfo(message), t);
	}

	/**
	 * 记录info级别的消息
	 * 
	 * @param message
	 *            the message object to log.
	 */
	public void info(Object message) {
		logger.info(getLogsInfo(message));
	}

	/**
	 * 记录info级别的消息
	 * 
	 * @param message
	 *            the message object to log
	 * @param t
	 *            the exception to log, including its stack trace.
	 */
	public void info(Object message, Throwable t) {
		logger.info(getLogsInfo(message), t);
	}

	/**
	 * 记录error级别的消息
	 * 
	 * @param message
	 *            the message object to log.
	 */
	public void error(Object message) {
		logger.error(getLogsInfo(message));
	}

	/**
	 * 记录error级别的消息
	 * 
	 * @param message
	 *            the message object to log
	 * @param t
	 *            the exception to log, including its stack trace.
	 */
	public void error(Object message, Throwable t) {
		logger.error(getLogsInfo(message), t);
	}

	/**
	 * 记录warn级别的消息
	 * 
	 * @param message
	 *            the message object to log.
	 */
	public void warn(Object message) {
		logger.warn(getLogsInfo(message));
	}

	/**
	 * 记录warn级别的消息
	 * 
	 * @param message
	 *            the message object to log
	 * @param t
	 *            the exception to log, including its stack trace.
	 */
	public void warn(Object message, Throwable t) {
		logger.warn(getLogsInfo(message), t);
	}
}
