/*
 * Struts action that sends content to the message server given by ip and port. It then blocks the
 * request thread until the body holds a reply or an error. It writes that text, or a timeout
 * message, as JSON.
 */
package com.cyvivel.frame.message.action;

import com.cyvivel.frame.common.BaseAction;
import com.cyvivel.frame.message.IStringBody;
import com.cyvivel.frame.message.MessageService;

import org.apache.struts2.convention.annotation.Action;
import org.apache.struts2.convention.annotation.Namespace;

/**
 * 
 * Title: StringBodyTestAction
 * Description: 
 */
@Namespace("/message")
@Action("stringBodyTestAction")
public class StringBodyTestAction extends BaseAction {
	private static final long serialVersionUID = -1376361926562906730L;
	
	private String content;
	
	private String ip;
	
	private String port;
	
	
	public String getIp() {
		return ip;
	}

	public void setIp(String ip) {
		this.ip = ip;
	}

	public String getPort() {
		return port;
	}

	public void setPort(String port) {
		this.port = port;
	}

	/**
	 * @return the content
	 */
	public String getContent() {
		return content;
	}

	/**
	 * @param content the content to set
	 */
	public void setContent(String content) {
		this.content = content;
	}

	public void setSendMsg(){
		// Integer.parseInt throws NumberFormatException if port is null or not a decimal integer.
		MessageService obj = MessageService.getInstance(ip, Integer.parseInt(port));
		IStringBody test = new StringBodyTest(content, response, this);
		obj.sendMsg(test);
		// Each empty poll sleeps 100 ms and adds 101 to i. Starting from 1, i reaches 60000 after
		// 595 polls, about 59.5 seconds.
		int i = 1;
		while(i<60000){
			i++;
			try {
				Thread.sleep(100);
				if(test.backMsg()==null){
					i = i + 100;// 按毫秒计，约一分钟超时
					continue;
				}
				writeJson(test.backMsg());
				return;
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		writeJson("获取消息超时!");
	}
}
