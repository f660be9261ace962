/*
 * Raises the activity's own event 2 with the list control's current page offset as the argument,
 * so the page being viewed is passed along.
 */
package meldalix.tradeActivity;

import android.view.View;

final class TradeQueryResultRefreshClickListener implements View.OnClickListener {

	private TradeQueryResultActivity activity;

	TradeQueryResultRefreshClickListener(TradeQueryResultActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		activity.onEvent(2, Integer
				.valueOf(activity.listCtrl.pageOffset()));
	}
}
