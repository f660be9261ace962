package meldalix.tradeActivity;

import android.os.Handler;
import android.os.Message;

/**
 * Handler that casts the message object to String and shows it as an alert on TradeSuoActivity.
 */
final class SuoMessageHandler extends Handler {
	private TradeSuoActivity activity;

	SuoMessageHandler(TradeSuoActivity activity) {
		this.activity = activity;
	}

	public final void handleMessage(Message msg) {
		String msgStr = (String) msg.obj;
		activity.showAlert(msgStr);
	}
}
