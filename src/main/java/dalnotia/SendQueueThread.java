/*
 * Starts its own thread that, every 100 ms, takes everything queued, joins it into one byte array
 * and writes it to the client's output stream. The loop ends when the client disconnects, running
 * is cleared or a write fails.
 */
package dalnotia;

import java.util.Vector;

import util.ByteUtil;

final class SendQueueThread implements Runnable {
	private byte[] datagram;
	private SocketClient socketClient;
	private Vector queue;
	public boolean running;

	public SendQueueThread(SocketClient client){
		this.socketClient = client;
		this.queue = new Vector();
		this.running = true;
		new Thread(this).start();
	}
	
	public final void enqueue(byte []bytes) {
		this.queue.add(bytes);
	}
	
	public final void run() {
		try {
			byte []datagrams;
			while (this.socketClient.connected && this.running) {
				Thread.sleep(100);
				if(!this.queue.isEmpty()){
					// Vector methods lock the vector itself, so holding that lock while joining
					// and clearing stops enqueue from adding bytes that would be cleared unsent.
					// Queued frames of 5 and 6 bytes go out as one 11-byte write.
					synchronized (this.queue) {
						int size=this.queue.size();
						//取 第一个，并从缓冲队列中删除
						datagram=(byte[])this.queue.firstElement();
						if(size>1){
							for(int i=1;i<this.queue.size();i++){
								byte []temp = (byte[])this.queue.elementAt(i);
								datagrams=ByteUtil.concatBytes(datagram, temp);
								datagram=datagrams;
							}							
						}
						this.queue.removeAllElements();
					}
					if(this.socketClient.output != null){
						this.socketClient.output.write(this.datagram,0, this.datagram.length);
						this.socketClient.output.flush();
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
