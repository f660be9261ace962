/*
 * Writes dateView's slash-formatted date into trustCountView. The message content is ignored, so
 * any message triggers the refresh.
 */
package meldalix.tradeActivity.buyback;

import android.os.Handler;
import android.os.Message;

final class DateTextHandler extends Handler {
	
	private BuyBackBuyActivity activity;
	
	DateTextHandler(BuyBackBuyActivity activity) {
	    super();
	    this.activity = activity;
	}
	
	@Override
    public final void handleMessage(Message message) {
    	activity.trustCountView.setText(activity.dateView.getSlashDate());
    }
}
