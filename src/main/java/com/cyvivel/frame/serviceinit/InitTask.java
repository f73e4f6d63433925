/*
 * TimerTask that runs a service's init when its timer fires, and does nothing for a null service.
 */
package com.cyvivel.frame.serviceinit;

import java.util.TimerTask;

/**
 * 延时启动任务
 */
public class InitTask extends TimerTask{
	
	
	private ServerInitInterface service = null;
	
	public InitTask(ServerInitInterface service){
		this.service = service;
	}
	
	public void run() {
		if(service != null){
			service.init();
		}
	}

}
