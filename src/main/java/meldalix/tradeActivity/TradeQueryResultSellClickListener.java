package meldalix.tradeActivity;

import android.view.View;

final class TradeQueryResultSellClickListener implements View.OnClickListener {

	private TradeQueryResultActivity activity;

	TradeQueryResultSellClickListener(TradeQueryResultActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		// The column is found by its header text. If it is absent, the click does nothing.
		int index = activity.listCtrl.indexOfText("证券代码");
		if (index >= 0) {
			// Row 0 holds the column names, so data rows are shifted by one
			String stockCode = activity.listCtrl.textAt(activity.listCtrl
					.pageOffset() + 1, index);
			// Passes 1 as the trade side, while the buy button passes 0.
			TradeQueryResultActivity.openStockBuySell(activity, 1, stockCode);
		}
	}
}
