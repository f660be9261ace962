/*
 * Shows the String carried in message.obj as an alert on BuyBackBuyActivity, from the thread the
 * handler was created on.
 */
package meldalix.tradeActivity.buyback;

import android.os.Handler;
import android.os.Message;

final class MessageHandler extends Handler {
	
	private BuyBackBuyActivity activity;
	
	MessageHandler(BuyBackBuyActivity activity) {
	    super();
	    this.activity = activity;
	}
	
	@Override
    public final void handleMessage(Message message) {
    	activity.showAlert((String)message.obj);
    }
}
