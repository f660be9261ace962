package app.socket;

final class SocketWriter implements Runnable{ 
	private byte[] inBuffer;
	private SocketClient socket;
	public SocketWriter(SocketClient client){
		this.socket=client;
		new Thread(this).start();
	}

	public final synchronized void enqueue(byte[] buffer) {
		inBuffer = buffer;
		notify();
	}

	@Override
	public final synchronized void run() {
		try {
			while (socket.running) {
				wait();
				if (socket.output != null) {
					socket.output.write(inBuffer, 0, inBuffer.length);
					socket.output.flush();
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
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
