/*
 * Drives the string-message action against local TCP servers and checks the reply text it returns
 * as JSON. Each call goes through send(), which resets the mock request and posts ip, port and
 * content to the action. freePort supplies ports both for fresh servers and for the case where
 * nothing listens. A hand-written slow server reads one length-prefixed frame and answers only
 * after a second. The client test captures System.out while TestClient runs against a server on
 * port 9999.
 */
package com.cyvivel.frame.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.cyvivel.frame.FrameTestCase;
import com.cyvivel.frame.message.test.TestClient;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.PrintStream;
import java.net.ServerSocket;
import java.net.Socket;

import org.junit.Test;

import stub.MessageServer;

/**
 * 消息：StringBodyTestAction与TestClient经MessageService发到消息服务器(stubs中的替身)
 */
public class MessageTest extends FrameTestCase {

	@Test
	public void sendMsgAnswersWithTheServersReply() throws Exception {
		int port = freePort();
		MessageServer server = MessageServer.start(port);
		assertEquals("\"已收到:你好\"", send(port, "你好"));
		server.close();
		// 换一台服务器
		port = freePort();
		server = MessageServer.start(port);
		try {
			assertEquals("\"已收到:再见\"", send(port, "再见"));
		} finally {
			server.close();
		}
		// freePort closes its socket before returning, so nothing listens there and the action
		// must report that it could not connect.
		assertEquals("\"没有连接上消息服务器！\"", send(freePort(), "没人"));

		// 一秒后才回复的服务器
		final ServerSocket slow = new ServerSocket(0);
		new Thread() {
			public void run() {
				try {
					Socket socket = slow.accept();
					DataInputStream in = new DataInputStream(socket.getInputStream());
					// A request frame is a four-byte big-endian length followed by that many
					// bytes; readInt then readFully consumes exactly one frame.
					in.readFully(new byte[in.readInt()]);
					Thread.sleep(1000);
					// The reply frame is length 2 as four bytes, then the two bytes "ok"; the
					// action must wait past the one-second sleep to receive it.
					new DataOutputStream(socket.getOutputStream()).write(new byte[] { 0, 0, 0, 2, 'o', 'k' });
				} catch (Exception e) {
				}
			}
		}.start();
		assertEquals("\"ok\"", send(slow.getLocalPort(), "慢了"));
		slow.close();
	}

	private String send(int port, String content) throws Exception {
		initServletMockObjects();
		request.setParameter("ip", "127.0.0.1");
		request.setParameter("port", String.valueOf(port));
		request.setParameter("content", content);
		return executeAction("/message/stringBodyTestAction!setSendMsg.action");
	}

	private static int freePort() throws Exception {
		// Binding port 0 lets the operating system choose a free port, which is read after the
		// socket is closed.
		ServerSocket socket = new ServerSocket(0);
		socket.close();
		return socket.getLocalPort();
	}

	@Test
	public void testClientSendsSubscriptionToTheConfiguredServer() throws Exception {
		MessageServer server = MessageServer.start(9999);
		try {
			PrintStream console = System.out;
			ByteArrayOutputStream buffer = new ByteArrayOutputStream();
			System.setOut(new PrintStream(buffer, true, "UTF-8"));
			try {
				TestClient.main(new String[0]);
				// Polls up to 50 times at 100 ms, about five seconds, until the closing
				// subscription tag shows the whole message has been printed.
				for (int i = 0; i < 50 && !buffer.toString("UTF-8").contains("</subscription>"); i++) {
					Thread.sleep(100);
				}
			} finally {
				// The real console is restored before the assertions, so failure output isn't
				// written into the buffer.
				System.setOut(console);
			}
			String out = buffer.toString("UTF-8");
			assertTrue(out, out.contains("收到消息:<?xml version=\"1.0\" encoding=\"GB2312\"?><subscription System=\"ATMS\" Ver=\"1.0\">"));
			assertTrue(out, out.contains("<messagetype>ALARM</messagetype>"));
		} finally {
			server.close();
		}
	}
}
