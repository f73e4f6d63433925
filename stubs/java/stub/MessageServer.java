/*
 * run() accepts connections until close() shuts the server socket, and each connection is answered
 * on its own thread until the client ends the stream.
 */
package stub;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

/**
 * 替身：消息服务器。MessageService用MINA的前缀字符串协议(4字节长度+UTF-8)发消息，
 * 本服务器在本机端口上收消息，打印后回复"已收到:"加原消息。
 * 启动：java stubs/java/stub/MessageServer.java [端口，默认9999]
 */
public class MessageServer implements Runnable {
	private final ServerSocket server;

	public MessageServer(int port) throws IOException {
		server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
	}

	/**
	 * 在后台线程启动
	 */
	public static MessageServer start(int port) throws IOException {
		MessageServer messageServer = new MessageServer(port);
		Thread thread = new Thread(messageServer, "MessageServer-" + port);
		thread.setDaemon(true);
		thread.start();
		return messageServer;
	}

	public void run() {
		System.out.println("消息服务器已启动:" + server.getLocalSocketAddress());
		while (!server.isClosed()) {
			try {
				final Socket socket = server.accept();
				new Thread(new Runnable() {
					public void run() {
						answer(socket);
					}
				}).start();
			} catch (IOException e) {
				if (!server.isClosed()) {
					e.printStackTrace();
				}
			}
		}
	}

	private void answer(Socket socket) {
		try {
			DataInputStream in = new DataInputStream(socket.getInputStream());
			DataOutputStream out = new DataOutputStream(socket.getOutputStream());
			while (true) {
				byte[] data = new byte[in.readInt()];
				in.readFully(data);
				String message = new String(data, StandardCharsets.UTF_8);
				System.out.println("收到消息:" + message);
				byte[] reply = ("已收到:" + message).getBytes(StandardCharsets.UTF_8);
				out.writeInt(reply.length);
				out.write(reply);
				out.flush();
			}
		} catch (EOFException e) {
			// 客户端关闭连接
		} catch (IOException e) {
			System.out.println("连接断开:" + e.getMessage());
		} finally {
			try {
				socket.close();
			} catch (IOException e) {
			}
		}
	}

	public void close() throws IOException {
		server.close();
	}

	public static void main(String[] args) throws IOException {
		new MessageServer(args.length > 0 ? Integer.parseInt(args[0]) : 9999).run();
	}
}
