package meldalix.tradeActivity;

import android.os.Handler;
import android.os.Message;

/**
 * Handler that ignores the message contents and passes the activity's pendingData to
 * TradeHomeActivity.onUserInfoResponse on the handler's thread.
 */
final class HomeRefreshHandler extends Handler{
	private TradeHomeActivity activity;
	HomeRefreshHandler(TradeHomeActivity activity) {
		this.activity = activity;
	}

	public final void handleMessage(Message msg) {
		TradeHomeActivity.onUserInfoResponse(activity, activity.pendingData);
	}
}
