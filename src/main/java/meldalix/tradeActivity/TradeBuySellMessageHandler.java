/*
 * Shows each message's object, cast to String, as an alert on the activity, so other threads can
 * raise alerts by posting here.
 */
package meldalix.tradeActivity;

import android.os.Handler;
import android.os.Message;

final class TradeBuySellMessageHandler extends Handler {
	private TradeBuySellActivity activity;

	TradeBuySellMessageHandler(TradeBuySellActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message msg) {
		activity.showAlert((String) msg.obj);
	}
}
