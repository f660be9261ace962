package app.socket;

import java.io.IOException;

public final class HeartbeatMonitor implements Runnable{
	private SocketClient socket;
	public HeartbeatMonitor(SocketClient client){
		this.socket=client;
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
			//自杀，且不再复活
			if ((System.currentTimeMillis() - socket.lastActiveTime > 15000L) 
					&& socket.lastActiveTime != 0 && socket.running) {
				SocketClient.instance = null;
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
