/*
 * Reloads the stock list whenever any message arrives, ignoring its contents, but only while the
 * activity is initialized and not finishing.
 */
package meldalix.quoteActivity;

import android.os.Handler;
import android.os.Message;

final class AutoRefreshHandler extends Handler {

	private StocksListActivity activity;

	AutoRefreshHandler(StocksListActivity stocksListActivity) {
		activity = stocksListActivity;
	}

	public final void handleMessage(Message msg) {
		if (activity.initialized && !activity.finishing)
			activity.reloadData();
	}
}
