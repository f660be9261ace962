/*
 * Shows each received message's obj as alert text on the warrant trade screen.
 */
package meldalix.tradeActivity;

import android.os.Handler;
import android.os.Message;

final class TradeWarrantMessageHandler extends Handler {
	private TradeWarrantActivity activity;

	TradeWarrantMessageHandler(TradeWarrantActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message msg) {
		// obj must be a String or null; any other type throws ClassCastException.
		activity.showAlert((String) msg.obj);
	}
}
