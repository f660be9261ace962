package meldalix.tradeActivity;

import android.view.View;

final class TradeQueryResultBuyClickListener implements View.OnClickListener {

	private TradeQueryResultActivity activity;

	TradeQueryResultBuyClickListener(TradeQueryResultActivity activity) {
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
			// Passes 0 as the trade side, while the sell button passes 1.
			TradeQueryResultActivity.openStockBuySell(activity, 0, stockCode);
		}
	}
}
