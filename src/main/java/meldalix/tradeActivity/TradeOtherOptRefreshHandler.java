/*
 * Any message dismisses the progress indicator, but only while activity.isVisible is true;
 * otherwise the message has no effect.
 */
package meldalix.tradeActivity;

import android.os.Handler;
import android.os.Message;

final class TradeOtherOptRefreshHandler extends Handler {
	private TradeOtherOptActivity activity;

	TradeOtherOptRefreshHandler(TradeOtherOptActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message msg) {
		if (activity.isVisible) {
			activity.dismissProgress();
		}
	}
}
