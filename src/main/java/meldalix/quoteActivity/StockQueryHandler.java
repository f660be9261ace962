package meldalix.quoteActivity;

import android.os.Handler;
import android.os.Message;

import app.AppConfig;

final class StockQueryHandler extends Handler {

	private StocksListActivity activity;

	StockQueryHandler(StocksListActivity stocksListActivity) {
		activity = stocksListActivity;
	}

	public final void handleMessage(Message msg) {
		// authStep 1 submits the built query to AppConfig.autoRegUrl, 2 shows the downloaded list
		// (showMyStocks(false)), and any other value does nothing.
		if (activity.initialized) {
			if (activity.authStep == 1) {
				String str = activity.buildQueryString();
				activity.submitData(str.getBytes(), AppConfig.autoRegUrl);
			} else if (activity.authStep == 2) {
				activity.showMyStocks(false);
			}
		}
	}
}
