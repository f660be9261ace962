/*
 * Handler that shows an alert on MarginStockToStockActivity, titled with msg.obj, which must be a
 * String or null.
 */
package meldalix.tradeActivity.margin;

import android.os.Handler;
import android.os.Message;

final class MarginStockToStockMessageHandler extends Handler{
	private MarginStockToStockActivity activity;
	MarginStockToStockMessageHandler(MarginStockToStockActivity activity){
		this.activity = activity;
	}
	public final void handleMessage(Message msg) {
		String title = (String) msg.obj;
		activity.showAlert(title);
	}
}
