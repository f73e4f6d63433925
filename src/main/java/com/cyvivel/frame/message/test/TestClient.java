/*
 * Command-line client that loads parameters and sends one fixed subscription request through
 * MessageService. The server address comes from the message/ip and message/port parameters. Errors
 * are printed to standard output.
 */
package com.cyvivel.frame.message.test;

import com.cyvivel.frame.message.IStringBody;
import com.cyvivel.frame.message.MessageService;
import com.cyvivel.frame.param.api.ParamManage;
import com.cyvivel.frame.param.servlet.ParamServlet;

import org.apache.mina.common.IoSession;

/**
 * 
 * Title: TestClient
 * Description: 
 */
public class TestClient implements IStringBody {
	private String atmsServerIp = ParamManage.getValue("message", "ip");
	/**
	 * Construction fails with NumberFormatException when the port parameter is not a decimal
	 * integer.
	 */
	private int atmsServerPort = Integer.parseInt(ParamManage.getValue("message", "port"));
	
	public static void main(String[] args){
		// Parameters must be loaded before the constructor runs, because the field initializers
		// read them.
		ParamServlet.loadParams();
		new TestClient().test();
	}
	
	public void test(){
			MessageService obj = MessageService.getInstance(atmsServerIp, atmsServerPort);
			// A second instance is created as the body, so it reads the parameters again.
			IStringBody test = new TestClient();
			obj.sendMsg(test);
	}

	@Override
	public void backMsg(Object content) {
		System.out.println("------------------"+content);
	}

	@Override
	public void errors(String e) {
		System.out.println("------------------"+e);
	}

	@Override
	public String sendBodyMsg() {
		// The subscription carries fixed ATMS/TGS values with empty source and target IPs.
		SubscriptionBody tgsBody = new SubscriptionBody();
		
		tgsBody.setSystem("ATMS");
		tgsBody.setVer("1.0");
		tgsBody.setMessagetype("ALARM");
		tgsBody.setSystemtype("TGS");
		tgsBody.setPassword("TGS");
		tgsBody.setUser("TGS");
		tgsBody.setSourceIP("");
		tgsBody.setTargetIP("");
		
		String sendStr = new SubscriptionPack().makeString(tgsBody);
		
		return sendStr;
	}

	@Override
	public void backMsg(Object content, IoSession session) {
		
	}

	@Override
	public String backMsg() {
		return null;
	}
}
