/*
 * Runs its own thread from construction and wakes every 30 s while the client is not stopped. If a
 * heartbeat reply came within the last 120 s, it queues the heartbeat packet; otherwise it closes
 * and restarts the shared SocketClient after a back-off that grows with each failed check.
 */
package dalnotia;

final class HeartbeatThread implements Runnable {
	private SocketClient client;
	boolean running;
	private Thread t;
	private int reconnectCount;

	public HeartbeatThread(SocketClient so){
		this.client = so;
		this.running = true;
		this.t = new Thread(this);
		this.reconnectCount =0;
		this.t.start();
	}
	
	public final void run() {
		while (!this.client.stopped) {
			try {
				Thread.sleep(1000*30);//每隔30秒发送一次心跳
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			if(!this.running){
				break;
			}
			long timeNow = System.currentTimeMillis();
			long timeLastHeart = timeNow - this.client.lastHeartbeatTime;
			System.out.println("--ge--￥￥发送心跳线程￥￥ 距离上次接到心跳应答时间:"+(timeLastHeart/1000));
			if(timeLastHeart>120000L){//如果两分钟没有得到心跳应答，重连
				// With reconnectCount n the thread waits a further n*30 s, so the third failed
				// check in a row waits an extra 60 s.
				if (this.reconnectCount > 0)
					try {
						Thread.sleep(this.reconnectCount*30*1000);	
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				this.reconnectCount++;
				System.out.println("--ge--￥￥发送心跳线程￥￥=======>需要重连:"+this.reconnectCount);
				if(SocketClient.instance != null){
					SocketClient.instance.closeSocket();
					try {
						//发送新的连接请求
						if(!SocketClient.instance.stopped)
							SocketClient.instance.startThread();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}else{////如果在规定的时间内得到了心跳应答，发送下一次心跳
				this.reconnectCount = 0;
				System.out.println("--ge--￥￥发送心跳线程￥￥=======> Send Heart Jump");
				if(this.client.sendThread != null){
					this.client.sendThread.enqueue(this.client.heartbeatPacket);
				}
			}
		}
	}
	
}
