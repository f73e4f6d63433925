package com.cyvivel.frame.serviceinit;

/**
 * 启动加载接口
 */
public interface ServerInitInterface {
	
	/**
	 * 初始化
	 * 启动时的初始化操作必须在该方法中实现
	 */
	public void init();
	
	/**
	 * 销毁
	 */
	public void distroy();
	
	/**
	 * 启动任务
	 */
	public void start();
	
	/**
	 * 结束任务
	 */
	public void stop();
	
	/**
	 * 重启任务
	 */
	public void restart();
}
