/*
 * Hands each incoming Message whole to showErrorDialog on the handler's thread, leaving the
 * activity to read its fields.
 */
package meldalix.tradeActivity;

import android.os.Handler;
import android.os.Message;

final class TradeQueryResultHandler extends Handler {

	private TradeQueryResultActivity activity;

	TradeQueryResultHandler(TradeQueryResultActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message msg) {
		activity.showErrorDialog(msg);
	}
}
