/*
 * Closes the activity's progress dialog when a message arrives, but only while activity.active is
 * true. Otherwise the message is ignored.
 */
package meldalix.tradeActivity.buyback;

import android.os.Handler;
import android.os.Message;

final class RefreshHandler extends Handler {
	
	private BuyBackBuyActivity activity;
	
	RefreshHandler(BuyBackBuyActivity activity) {
	    super();
	    this.activity = activity;
	}
	
	@Override
    public final void handleMessage(Message message) {
	if (activity.active) {
	    activity.dismissProgress();
	}
    }
}
