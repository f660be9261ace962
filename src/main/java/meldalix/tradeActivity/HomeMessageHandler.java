package meldalix.tradeActivity;

import android.os.Handler;
import android.os.Message;

/**
 * Handler that turns the message object into a string with toString and shows it as an alert; a
 * null obj throws NullPointerException.
 */
final class HomeMessageHandler extends Handler {
	private TradeHomeActivity activity;

	HomeMessageHandler(TradeHomeActivity activity) {
		this.activity = activity;
	}
	
	public final void handleMessage(Message msg) {
		String alert = msg.obj.toString();
		activity.showAlert(alert);
	}
}
