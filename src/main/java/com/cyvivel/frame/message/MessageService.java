/*
 * Keeps one shared MINA client connection to a message server and sends text over it. sendMsg
 * first calls init, which either reuses a live session or builds a new connector and waits for the
 * connection. It then writes the body's text. Replies reach the body passed to the latest init,
 * through the session's MessageHander. connFlag records whether a connection was obtained.
 */
package com.cyvivel.frame.message;

import java.net.InetSocketAddress;
import java.nio.charset.Charset;

import org.apache.log4j.Logger;
import org.apache.mina.common.CloseFuture;
import org.apache.mina.common.ConnectFuture;
import org.apache.mina.common.IoConnector;
import org.apache.mina.common.IoSession;
import org.apache.mina.filter.codec.ProtocolCodecFilter;
import org.apache.mina.filter.codec.prefixedstring.PrefixedStringCodecFactory;
import org.apache.mina.transport.socket.nio.NioSocketConnector;

/**
 * 
 * Title: MessageService
 * Description: 
 * 				1.发送消息
 */
public class MessageService {
	private static final Logger logger = Logger.getLogger(MessageService.class);
	private static MessageService instance = null;
	private String atmsServerIp;
	private int atmsServerPort;

	private IoSession ioSession;
	
	private IoConnector connector;
	
	private boolean connFlag;
	
	public IoSession getIoSession() {
		return ioSession;
	}

	public void setIoSession(IoSession ioSession) {
		this.ioSession = ioSession;
	}
	
	private MessageService(String atmsServerIp,int atmsServerPort){
		this.atmsServerIp = atmsServerIp;
		this.atmsServerPort = atmsServerPort;
	}
	
	public static synchronized MessageService getInstance(String atmsServerIp,int atmsServerPort) {
		// Asking for another IP or port creates a new instance with no session, so its first init
		// opens a new connection.
		if (instance == null || !instance.atmsServerIp.equals(atmsServerIp) || instance.atmsServerPort != atmsServerPort) {
			instance = new MessageService(atmsServerIp,atmsServerPort);
		}
		return instance;
	}

	//发送连接
	public synchronized void init(IStringBody body) {
		try {
			// A session that is closing or disconnected counts as absent, for example one a body
			// closed after its reply. A live session is kept, and only the body on its handler is
			// replaced.
			if (ioSession == null || ioSession.isClosing()
					|| !ioSession.isConnected()) {
				
				// 释放上一个连接器
				if (connector != null) {
					connector.dispose();
				}
				// The handler and the UTF-8 length-prefixed string codec are installed before
				// connect, so every message on the session is framed as one string.
				connector = new NioSocketConnector();
				// 设置踪迹请求处理的类
				MessageHander atmsHandler = new MessageHander(body);
				connector.setHandler(atmsHandler);
				// 设置协议过滤器
				connector
						.getFilterChain()
						.addLast(
								"codec",
								new ProtocolCodecFilter(
										new PrefixedStringCodecFactory(Charset
												.forName("UTF-8"))));
				// 连接远程服务

				ConnectFuture future = connector.connect(new InetSocketAddress(
						atmsServerIp, atmsServerPort));

				// 等待连接成功

				future.awaitUninterruptibly();
				ioSession = future.getSession();
				// connFlag becomes true only once a session is obtained; on the reuse path it
				// keeps its earlier value.
				connFlag = true;
				logger.info("已连接上消息服务器MessageService:"+this.atmsServerIp+":"+this.atmsServerPort+"...");
			} else {
				// 沿用连接时，回复交给本次的消息体
				((MessageHander) ioSession.getHandler()).setBody(body);
			}
		} catch (Exception e) {
			// Clearing the session makes the next init attempt a full reconnect.
			connFlag = false;
			if (ioSession != null) {
				CloseFuture cf = ioSession.close();
				cf.setClosed();
				ioSession = null;
			}
			logger.info("已连接上消息服务器MessageService"+this.atmsServerIp+":"+this.atmsServerPort+"出错。");
		}
	}

	public void sendMsg(IStringBody body) {
		init(body);
		// A failed connection goes to the body's errors callback rather than being thrown, so
		// pollers of the body see it like a reply.
		if(!connFlag){
			body.errors("没有连接上消息服务器！");
			return;
		}
		IoSession session = getIoSession();
		session.write(body.sendBodyMsg());
	}

}
