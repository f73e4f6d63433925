package com.cyvivel.frame.message;

import org.apache.mina.common.IoSession;

/**
 * 创建消息对象
 * Title: IStringBody
 */
public interface IStringBody {
	/**
	 * 发送的消息
	 * @return
	 */
	public String sendBodyMsg();
	
	/**
	 * 得到反馈信息
	 * @param backMsg
	 */
	public void backMsg(Object backMsg);
	
	/**
	 * 收到服务器消息时的回调
	 * @param message
	 * @param session
	 */
	public void backMsg(Object message, IoSession session);
	
	/**
	 * 返回消息
	 * @return
	 */
	public String backMsg();
	
	/**
	 * 错误时的反馈
	 * @param er
	 */
	public void errors(String er);
	
}
