/*
 * Shows each received message's obj, cast to String, as an alert on QuoteTransferHomeActivity;
 * onSessionResult sends reply texts here.
 */
package meldalix.tradeActivity.QuoteTransfer;

import android.os.Handler;
import android.os.Message;

final class HomeMessageHandler extends Handler {
	private QuoteTransferHomeActivity activity;
	HomeMessageHandler(QuoteTransferHomeActivity activity){
		this.activity = activity;
	}
	@Override
	public final void handleMessage(Message msg) {
		activity.showAlert((String) msg.obj);
	}
}
