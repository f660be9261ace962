/*
 * A message whose object equals "clean" empties the home and mobile phone fields; every message,
 * clean or not, then schedules a redraw of tradeBuySellLayout.
 */
package meldalix.tradeActivity;

import android.os.Handler;
import android.os.Message;

final class TradeOtherOptUpdateHandler extends Handler {

	private TradeOtherOptActivity activity;

	TradeOtherOptUpdateHandler(TradeOtherOptActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message msg) {
		if ("clean".equals(msg.obj)) {
			activity.homeTelEditText.setText("");
			activity.mobileTelEditText.setText("");
		}
		activity.tradeBuySellLayout.postInvalidate();
	}
}
