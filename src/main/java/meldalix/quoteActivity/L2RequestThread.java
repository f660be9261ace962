/*
 * A background thread that posts one "request" message to L2tradeorderqueueActivity.titleHandler,
 * which handles it on that handler's own thread.
 */
package meldalix.quoteActivity;

import android.os.Message;

final class L2RequestThread extends Thread {
	private L2tradeorderqueueActivity l2TradeOrderQueueActivity;
	L2RequestThread(L2tradeorderqueueActivity l2TradeOrderQueueActivity) {
		super();
		
		this.l2TradeOrderQueueActivity = l2TradeOrderQueueActivity;
	}
	
	@Override
	public final void run() {
		Message message = new Message();
		message.obj = "request";
		this.l2TradeOrderQueueActivity.titleHandler.sendMessage(message);
	}
}
