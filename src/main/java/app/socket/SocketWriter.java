/*
 * Sends queued byte arrays to the socket in FIFO order on its own thread. enqueue and run both
 * synchronize on this writer, so run's wait releases the monitor and enqueue's notify wakes it. A
 * write failure counts a retry and, unless fatalError is set or a connect is already under way,
 * closes the socket and starts a new connection.
 */
package app.socket;

import java.util.LinkedList;

final class SocketWriter implements Runnable{ 
	private byte[] inBuffer;
	private final LinkedList<byte[]> queue = new LinkedList<byte[]>();
	private SocketClient socket;
	public SocketWriter(SocketClient client){
		this.socket=client;
		new Thread(this).start();
	}

	public final synchronized void enqueue(byte[] buffer) {
		queue.addLast(buffer);
		notify();
	}

	@Override
	public final synchronized void run() {
		try {
			while (socket.running) {
				while (queue.isEmpty() && socket.running) {
					wait();
				}
				if (queue.isEmpty()) {
					continue;
				}
				inBuffer = queue.removeFirst();
				if (socket.output != null) {
					socket.output.write(inBuffer, 0, inBuffer.length);
					socket.output.flush();
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			// Unlike the receiver, this path does not check the five-attempt limit before
			// reconnecting.
			socket.retryCount++;
			if (socket.fatalError) {
				socket.closeSocket();
			}
			if (socket.connecting || socket.fatalError) {
				//忽略连续断开的情况
			} else {
				
				socket.connecting = true;
				socket.closeSocket();
				
				
				try {
					if (!socket.reconnecting) {
						socket.startThread();
					}
					socket.listener.onDisconnected();
				} catch (Exception e) {
					e.printStackTrace();
				}
				
			}
		}
	}

}
