/*
 * Shows each message's obj, cast to String, as an alert through the owning TradeClient on the
 * handler's thread.
 */
package trade;

import android.os.Handler;
import android.os.Message;

final class MessageHandler extends Handler {
	private TradeClient owner;

	MessageHandler(TradeClient client) {
		owner = client;
	}

	@Override
	public final void handleMessage(Message msg) {
		owner.showAlertDialog((String) msg.obj);
	}
}
