/*
 * Handler that, on any message, makes the list activity's toolbar grid re-measure and redraw, and
 * does nothing while that grid is still null.
 */
package meldalix.quoteActivity;

import android.os.Handler;
import android.os.Message;

final class ChartRefreshHandler extends Handler {

	private StocksListActivity activity;

	ChartRefreshHandler(StocksListActivity stocksListActivity) {
		activity = stocksListActivity;
	}

	public final void handleMessage(Message msg) {
		if (activity.toolbarGrid != null) {
			activity.toolbarGrid.requestLayout();
			activity.toolbarGrid.postInvalidate();
		}
	}
}
