/*
 * Owns one TCP connection to the quote server as a process-wide singleton. The constructor starts
 * a thread whose run() connects, tunes socket options, then creates a SocketWriter, a
 * SocketReceiver and a HeartbeatMonitor that all share this object's package-private fields.
 * running gates the loops of all three, and closeSocket clears it. Reconnecting reuses this same
 * instance by calling startThread again, and connecting, reconnecting, fatalError and retryCount
 * decide whether that happens.
 */
package app.socket;

import app.AppConfig;
import app.baseclass.ActionListener;
import util.StringUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;

public final class SocketClient implements Runnable {
	Socket socket;
	InputStream input;
	OutputStream output;
	public SocketWriter writer;
	private SocketReceiver receiver;
	private HeartbeatMonitor monitor;
	
	public static SocketClient instance = null;
	private static Object lock = new Object();
	private long startTime;
	static ActionListener progressCallback;
	private final int codeNone = -1;
	private final int codeAuthFailed = -16;
	private final int codeTimeout= -15;
	private final int codeClosed = -14;
	private final int sleepIntervalMs = 60000;
	boolean fatalError;
	int retryCount = 0; //错误重试次数
	private Object syncLock = new Object();
	private final int port=8110;
	private int idleTimeoutMs=15000;
	/**
	 * Reset to 1 by run() on each successful connect; only SocketReceiver advances it.
	 */
	int step;//1:密钥交换 2:认证结果 3:消息
	byte[] authBlock;
	int packetLength;
	SocketListener listener;
	boolean connecting;//是否连接中
	public boolean reconnecting;//是否重联中
	boolean disconnected;
	long totalBytes;
	boolean running;

	/**
	 * Set by SocketReceiver after each frame header is read; 0 right after a connect means nothing
	 * has been received yet.
	 */
	long lastActiveTime; //最后交互时间

	
	private SocketClient(SocketListener listener) {
		this.listener=listener;
		connecting = false;
		reconnecting=false;
		disconnected=false;
		retryCount=0;
		startThread();
	}

	/**
	 * Only the first call creates the client and stores the callback; later calls return the
	 * existing instance and ignore both arguments. instance is cleared by reset, by a failed
	 * connect or by the heartbeat timeout.
	 */
	public static SocketClient getInstance(SocketListener listener, ActionListener callback) {
		synchronized (lock) {
			if (instance == null) {
				instance = new SocketClient(listener);
				progressCallback = callback;
			}
		}
		return instance;
	}

	public static void reset() {
		instance = null;
	}

	/**
	 * optID selects the option: 0 TCP_NODELAY, 1 SO_LINGER with newValue as the linger time, 2
	 * SO_KEEPALIVE, 3 receive buffer size, 4 send buffer size. Any other ID, a negative linger or
	 * a non-positive buffer size throws IllegalArgumentException.
	 */
	private void setSocketOption(byte optID, int newValue) throws IOException {
		
		if (socket == null || socket.isClosed()) {
			throw new IOException();
		}
		switch (optID) {
		case 0:
			boolean tcpNoDelay = (newValue == 0) ? false : true;
			socket.setTcpNoDelay(tcpNoDelay);
			break;
		case 1:
			if (newValue < 0) {
				throw new IllegalArgumentException();
			}
			boolean on = (newValue != 0);
			socket.setSoLinger(on, newValue);
			break;
		case 2:
			boolean keepAlive = (newValue == 0) ? false : true;
			socket.setKeepAlive(keepAlive);
			break;
		case 3:
			if (newValue <= 0) {
				throw new IllegalArgumentException();
			}
			socket.setReceiveBufferSize(newValue);
			break;
		case 4:
			if (newValue <= 0) {
				throw new IllegalArgumentException();
			}
			socket.setSendBufferSize(newValue);
			break;
		default:
			throw new IllegalArgumentException();
		}
	}

	/**
	 * Drops the message when no writer exists yet, that is, before the first successful connect.
	 */
	public final void send(byte[] message) {
		if (writer != null) {
			writer.enqueue(message);
		}
	}

	public final boolean isRunning() {
		return running;
	}

	
	
	/**
	 * Clearing running first makes the writer, receiver and monitor loops stop at their next
	 * check. If a close throws, the remaining fields are not nulled.
	 */
	public final void closeSocket() {
		try {
			running = false;
			//先关闭连接，杀死线程
			if (output != null) {
				output.close();
			}
			if (input != null) {
				input.close();
			}
			if (socket != null) {
				socket.close();
			}
			input = null;
			output = null;
			socket = null;
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	@Override
	public final void run() { //取IP
		connecting = true;
		try {
			// The host is taken from the configured quote server URL using the "//" and ":"
			// delimiters, and the connection always uses the fixed port field.
			String host=StringUtils.extractBetween(AppConfig.quoteServerUrl,"//",":");
			socket = new Socket(host, port);
			System.out.println("socketConn address:"+host);
			setSocketOption((byte) 4, 1024); //SO_SNDBUF
			setSocketOption((byte) 3, 10240); //SO_RCVBUF
			setSocketOption((byte) 0, 0); //TCP_NODELAY
			setSocketOption((byte) 1, 15); //SO_LINGER
			
			input = socket.getInputStream();
			output = socket.getOutputStream();
			// These resets must happen before the helper threads are created, because each loop
			// runs only while running is true and the receiver expects the key-exchange frame
			// first.
			running = true;
			step = 1;
			lastActiveTime =  0;
			startTime =  0;
			fatalError = false;
			
			writer = new SocketWriter(this);//发送消息
			receiver = new SocketReceiver(this);//接收消息
			monitor = new HeartbeatMonitor(this);//长时间不活动，关闭连接
			connecting = false;
		} catch (Exception ex) {
			System.out.println("socket conn exception");
			instance=null;
			ex.printStackTrace();
			closeSocket();
			try {
				if (socket != null) {
					socket.close();
					socket = null;
				}
			} catch (IOException e1) {
				e1.printStackTrace();
			}
			if(listener!=null){
				listener.onError("网络连接异常！");
			}
		}
	}

	/**
	 * Each call starts a fresh connection attempt on a new thread. The constructor calls it, and
	 * so do the reconnect paths in the reader and writer.
	 */
	final void startThread() {
		new Thread(this).start();
	}
}
