/*
 * Watches one SocketClient from its own thread, waking every 60 seconds and closing the connection
 * once the last read is over 15 seconds old. A weak map keeps the newest monitor for each client,
 * and an older monitor exits when a newer one replaces it.
 */
package app.socket;

import java.io.IOException;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;

public final class HeartbeatMonitor implements Runnable{
	private static final Map<SocketClient, HeartbeatMonitor> LATEST =
			Collections.synchronizedMap(new WeakHashMap<SocketClient, HeartbeatMonitor>());
	private SocketClient socket;
	public HeartbeatMonitor(SocketClient client){
		this.socket=client;
		LATEST.put(client, this);
		new Thread(this).start();
	}
	@Override
	public final void run() {
		while (socket.running) {
			try {
				Thread.sleep(60000L);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			if (LATEST.get(socket) != this) {
				break;
			}
			//自杀，且不再复活
			if ((System.currentTimeMillis() - socket.lastActiveTime > 15000L) 
					&& socket.lastActiveTime != 0 && socket.running) {
				SocketClient.instance = null;
				socket.fatalError = true;
				socket.closeSocket();
				try {
					if (socket.socket != null) {
						socket.socket.close();
						socket.socket = null;
					}
				} catch (IOException e1) {
				}
			}
		}
	}

}
