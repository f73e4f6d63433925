/*
 * Message body for a single request. It supplies msg as the outgoing text and stores whatever
 * comes back in backMsg. That field is polled by StringBodyTestAction. Both a server reply and an
 * error text land in the same field, so the poller treats either as the answer.
 */
package com.cyvivel.frame.message.action;

import com.alibaba.fastjson.JSON;
import com.cyvivel.frame.message.IStringBody;

import javax.servlet.http.HttpServletResponse;

import org.apache.mina.common.IoSession;

/**
 * 
 * Title: StringBodyTest
 * Description: 
 */
public class StringBodyTest implements IStringBody {
	private StringBodyTestAction action;
	private HttpServletResponse response;
	
	private String msg;
	/**
	 * volatile because a MINA I/O thread writes this field while the request thread polls it.
	 */
	private volatile String backMsg;

	public StringBodyTest(String msg, HttpServletResponse response,StringBodyTestAction action){
		this.response = response;
		this.msg = msg;
		this.action = action;
	}

	public String getBackMsg() {
		return backMsg;
	}


	public void setBackMsg(String backMsg) {
		this.backMsg = backMsg;
	}


	public String getMsg() {
		return msg;
	}


	public void setMsg(String msg) {
		this.msg = msg;
	}


	@Override
	public void backMsg(Object content, IoSession session) {
		System.out.println("back==="+content);
		backMsg = content.toString();
		// Closing the session after one reply means the next MessageService.init sees it closing
		// and opens a new connection.
		session.close();
	}
	
	@Override
	public void errors(String er){
		// The error text sits where a reply would, so the poller stops waiting when it sees it.
		backMsg = er;
	}
	
	/**
	 * 输出消息，用ajax或者流的方式输出
	 * @param con
	 */
	@SuppressWarnings("unused")
	private void sendPage(Object con) {
		try {
			String json = JSON.toJSONStringWithDateFormat(con, "yyyy-MM-dd HH:mm:ss");
			response.setContentType("text/html;charset=utf-8");
			System.out.println("con--------"+con);
			response.getWriter().write(json);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public String sendBodyMsg() {
		return msg;
	}

	@Override
	public void backMsg(Object content) {
		
	}

	@Override
	public String backMsg() {
		return backMsg;
	}
}
