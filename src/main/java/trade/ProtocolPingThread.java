/*
 * Sends a type "32" packet built from the client's pending body every 15 seconds, while the client
 * is connecting and within trading hours.
 */
package trade;

final class ProtocolPingThread extends Thread {
	private TradeClient owner;

	ProtocolPingThread(TradeClient client) {
		owner = client;
	}

	@Override
	public final void run() {
		while (owner.connecting && TradeClient.isTradingHours()) {
			byte[] bs = owner.buildPacket("32", owner.pendingBody, 0, 0);
			owner.sendPacketDirect(bs, owner.callback);
			try {
				Thread.sleep(15000L);
			} catch (InterruptedException e) {
			}
		}
	}
}
