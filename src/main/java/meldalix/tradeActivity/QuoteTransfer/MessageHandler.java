/*
 * Shows each message's obj as an alert on QuoteTransferBuySellActivity; obj must be a String or
 * null, or the cast throws.
 */
package meldalix.tradeActivity.QuoteTransfer;

import android.os.Handler;
import android.os.Message;

final class MessageHandler extends Handler {
	private QuoteTransferBuySellActivity activity;

	MessageHandler(QuoteTransferBuySellActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message msg) {
		activity.showAlert((String) msg.obj);
	}
}
