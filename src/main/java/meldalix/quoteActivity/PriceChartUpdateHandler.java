package meldalix.quoteActivity;

import android.os.Handler;
import android.os.Message;

/**
 * Reacts to string messages: "request" asks for fresh data while the activity is initialized and
 * not finishing, and "updateTitle" shows the stock name and code in the title.
 */
final class PriceChartUpdateHandler extends Handler {
	private PriceChartActivity activity;

	PriceChartUpdateHandler(PriceChartActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message msg) {
		// equals on the literal copes with a null msg.obj, which matches neither branch.
		if ("request".equals(msg.obj)) {
			if (!activity.initialized) {
				return;
			}
			if (!activity.finishing) { //发送刷新行情请求
				activity.requestData();
			}
		}
		else if ("updateTitle".equals(msg.obj)) {
			activity.titleView.setText(new StringBuilder(String.valueOf(activity.stockData.name)).
					append(" ").
					append(activity.stockData.code).
					toString());
		} 
	}
}
