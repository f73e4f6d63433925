/*
 * Passes MINA session events on to the current IStringBody. Received messages go to its
 * two-argument backMsg, and exceptions go to errors with the exception message. setBody lets a
 * reused session reply to a newer body.
 */
package com.cyvivel.frame.message;

import org.apache.mina.common.IoHandlerAdapter;
import org.apache.mina.common.IoSession;

/**
 * 
 * Title: MessageHander
 * Description: 
 * 			1.消息处理
 */
public class MessageHander extends IoHandlerAdapter  {
	private IStringBody body = null;

	public MessageHander(IStringBody body) {
		this.body = body;
	}

	public void setBody(IStringBody body) {
		this.body = body;
	}

	public void messageReceived(IoSession session, Object message)
			throws Exception {
		body.backMsg(message, session);
	}

	@Override
	public void exceptionCaught(IoSession session, Throwable cause) throws Exception {
		if(body!=null){
			body.errors(cause.getMessage());
		}
	}
	
}
