package meldalix.tradeActivity;

import android.os.Handler;
import android.os.Message;

/**
 * Handler that dismisses the progress indicator only while the activity's isVisible flag is set;
 * otherwise it ignores the message.
 */
final class ModifyPwdRefreshHandler extends Handler {
	private TradeModifyPwdActivity activity;

	ModifyPwdRefreshHandler(TradeModifyPwdActivity activity) {
		this.activity = activity;
	}

	public final void handleMessage(Message msg) {
		if (activity.isVisible) {
			activity.dismissProgress();
		}
	}
}
