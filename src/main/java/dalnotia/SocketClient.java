/*
 * Holds one process-wide connection in the static instance. The constructor runs run on a new
 * thread, which opens a socket on port IMPORT, sets its options, then starts SendQueueThread for
 * writes and ReceiveThread for reads. Those threads and HeartbeatThread share connected, output,
 * lastHeartbeatTime and stopped with this class, and the static helpers let the receive thread
 * change that state. Callers reset the connection with closeSocket, stopHeartbeat and instance =
 * null; getInstance then builds and connects a fresh client.
 */
package dalnotia;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;

import app.baseclass.ActionListener;
import util.StringUtils;

/**
 * <p>Description: socket control center</p>
 */

public final class SocketClient implements Runnable {
	public static SocketClient instance;
	long sentTime;
	long receivedTime;
	// bytes announced by the frame headers received so far
	long totalBytes;
	// option names
	private final byte optNoDelay = 0;
	private final byte optLinger = 1;
	private final byte optKeepAlive = 2;
	private final byte optReceiveBuffer = 3;
	private final byte optSendBuffer = 4;
	
	private final int noValue=-1;//no value API
	private final int heartbeatTimeout =2*60000;//当网络中断之后，心跳应该多长时间没有应答才重连,设为两分钟
	private final int retryDelay =60000;//重连等待时间一分钟
	private Socket socket;
	public SendQueueThread sendThread;

	HeartbeatThread heartbeat;

	private ReceiveThread reader;
	boolean connected;
	InputStream input;
	OutputStream output;
	int counter;
	byte[] receiveBuffer;
	ActionListener listener;
	int connectState;
	public final static int	IMPORT=1920;
	// indicate a reconnect is required
	boolean reconnectNeeded=false;
	private int sequence=0;
	private String serverUrl="";
	long lastHeartbeatTime=0;//上次接到server发来心跳应答的时间，毫秒值
	/**
	 * HeartbeatThread queues this unchanged on each tick while replies keep arriving.
	 */
	final byte heartbeatPacket[] ={
		0,
		0,
		0,
		0,
		9
	};
	private final boolean autoReconnect=true;
	PushCallback callback;
	/**
	 * constructor
	 * @param callback
	 */
	private SocketClient(PushCallback callback, String url) {
		this.callback = callback;
		this.connecting = false;
		this.stopped = false;
		this.reconnecting = false;
		this.sequence = 0;
		this.serverUrl = url;
		this.startThread();
	}
	/**
	 * Not synchronized. The callback and URL take effect only when a new instance is made, so a
	 * call with another URL returns the existing client unchanged.
	 */
	public static SocketClient getInstance(PushCallback callback, String url){
		if(instance == null){
			instance = new SocketClient(callback,url);
		}
		return instance;
	}
	/**
	 * set socket option
	 * @param optionName
	 * @param intValue
	 */
	private void setSocketOption(byte optionName, int intValue) 
	throws IOException {
		// Needs an open socket. For the boolean options 0 means off and any other value on; a
		// linger of 0 disables lingering and a positive value is the time in seconds; buffer sizes
		// must be positive.
		if (this.socket == null || this.socket.isClosed())
			throw new IOException();
		switch (optionName) {
		case optNoDelay:
			boolean bln = (intValue == 0) ? false : true;
			this.socket.setTcpNoDelay(bln);
			break;
		case optLinger:
			if (intValue < 0)
				throw new IllegalArgumentException();
			if (intValue == 0)
				this.socket.setSoLinger(false, intValue);
			else
				this.socket.setSoLinger(true, intValue);
			break;
		case optKeepAlive:
			bln = (intValue == 0) ? false : true;
			this.socket.setKeepAlive(bln);
			break;
		case optReceiveBuffer:
			if (intValue <= 0)
				throw new IllegalArgumentException();
			this.socket.setReceiveBufferSize(intValue);
			break;
		case optSendBuffer:
			if (intValue <= 0)
				throw new IllegalArgumentException();
			this.socket.setSendBufferSize(intValue);
			break;
		default:
			throw new IllegalArgumentException();
		}
	}

	// multiplies the first 16 bytes pairwise with a key made of a fixed secret and the following bytes
	static byte[] multiplyWithKey(byte[] bytes) throws IOException {
		// Needs at least 23 input bytes, because the 9-byte secret leaves 7 key bytes to take from
		// offsets 16 to 22. Each product fits in 16 bits and is written big-endian, giving 32
		// bytes; a head byte of 2 times a key byte of 3 becomes 00 06.
		byte[] head = new byte[16];
		System.arraycopy(bytes, 0, head, 0, 16);
		byte[] key = new byte[16];
		byte[] secret = "SECRETKEY".getBytes();
		System.arraycopy(secret, 0, key, 0, secret.length);
		System.arraycopy(bytes, 16, key, secret.length, secret.length > 8 ? 16 - secret.length : 8);
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		DataOutputStream dataOut = new DataOutputStream(buffer);
		for (int i = 0; i < head.length; i++) {
			dataOut.writeShort((head[i] & 0xff) * (key[i] & 0xff));
		}
		return buffer.toByteArray();
	}

	// state changes made by the receive thread (ReceiveThread)
	// the connection has failed: the receive and send loops end
	static void notifyFailure(SocketClient client) {
		client.connected = false;
	}

	// the authentication failed: no later reply is taken as success until the next connect
	static void resetState(SocketClient client) {
		client.reconnectNeeded = true;
	}

	// login accepted: the heartbeat thread reconnects 120 s after the last reply, counted from now
	static void scheduleRetry(SocketClient client) {
		client.lastHeartbeatTime = System.currentTimeMillis();
	}

	// reading failed: a new connection may be started again
	static void handleReceiveError(SocketClient client) {
		client.connecting = false;
	}

	public boolean connecting;
	public boolean stopped;
	public boolean reconnecting;
	/**
	 * Starts a connect attempt only when none is under way; run sets connecting at its start and
	 * clears it at its end.
	 */
	final void startThread() {
		if (!this.connecting) {
			new Thread(this).start();
		}		
	}
	
	/**
	 * Sets stopped, which ends the heartbeat loop and its reconnects, and drops the singleton; the
	 * socket stays open until closeSocket is called.
	 */
	public final void shutdown() {
		this.stopped = true;
		instance = null;
	}
	
	/**
	 * Bytes sent before run has created the send thread are dropped.
	 */
	public final void send(byte[] bytes) {
		if(sendThread != null){
			this.sendThread.enqueue(bytes);
		}
	}
	
	public final boolean isConnected() {
		return this.connected;
	}
	
	public final void stopHeartbeat() {
		if (this.heartbeat != null) {
			this.heartbeat.running = false;
		}
		this.heartbeat = null;
	}
	/**
	 * Clears connected and the running flags so the send and receive loops end, then closes the
	 * streams and the socket, nulling them even when closing fails; the heartbeat thread keeps
	 * going.
	 */
	public final void closeSocket() {
		this.connected = false;
		if ((this.reader != null)) {
			this.reader.running=false;
		}
		if(this.sendThread != null){
			this.sendThread.running = false;
		}
		try {
			if(this.output != null){
				this.output.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
			this.output = null;
		}
		try {
			if(this.input != null){
				this.input.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
			this.input = null;
		}
		try {
			if(this.socket != null){
				this.socket.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
			this.socket = null;
		}
		this.input = null;
		this.output = null;
		this.socket = null;
		System.gc();
	}
	
	@Override
	public final void run() {
		this.connecting = true;
		try {
			// The host comes from serverUrl through StringUtils.extractBetween with "//" and ":";
			// the port is always IMPORT.
			String a_strUrl = StringUtils.extractBetween(this.serverUrl, "//", ":");
			System.out.println("--ge--a_strUrl:"+a_strUrl);
			System.out.println("--ge--%%%%%%%%%%%m_sokect:"+(this.socket == null));
			this.socket = new Socket(a_strUrl, IMPORT);
			// Sets a 1024-byte send buffer, a 10240-byte receive buffer, TCP_NODELAY off and a 120
			// s linger.
			this.setSocketOption(this.optSendBuffer,1024);
			this.setSocketOption(this.optReceiveBuffer,1024*10);
			this.setSocketOption(this.optNoDelay,0);
			this.setSocketOption(this.optLinger,120);
			this.input = this.socket.getInputStream();
			this.output = this.socket.getOutputStream();
			// connected must already be true when SendQueueThread starts, because its loop exits
			// at once when connected is false.
			this.connected = true;
			this.connectState = 1;
			this.receivedTime = 0;
			// Clears the flag that resetState sets after a failed authentication.
			this.reconnectNeeded = false;
			this.sendThread = new SendQueueThread(this);
			System.out.println("--ge--开启接收线程");
			this.reader = new ReceiveThread(this);
			System.gc();
		} catch (Exception e) {
			e.printStackTrace();
			System.out.println("--ge--连接异常:"+e.toString());
			this.closeSocket();
			try {
				if (this.socket!=null) {
					this.socket.close();
					this.socket = null;
				}
			} catch (IOException e1) {
				e1.printStackTrace();
			}
		}
		// Cleared after both success and failure, so the next startThread can start another
		// attempt.
		this.connecting=false;
	}	
}
