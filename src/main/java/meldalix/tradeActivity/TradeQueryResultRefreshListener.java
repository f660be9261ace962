/*
 * OK handler that reloads paged results: for queries 6, 17, 18, 20, 21 and 24, and only while
 * loading is true, it trims and clears the list, returns to page 1, requests the data again and
 * refreshes the list.
 */
package meldalix.tradeActivity;

import android.content.DialogInterface;

final class TradeQueryResultRefreshListener implements DialogInterface.OnClickListener {

	TradeQueryResultRefreshListener(TradeQueryResultActivity activity) {
		tradeQueryResultActivity = activity;
	}

	public final void onClick(DialogInterface dialog, int which) {
		tradeQueryResultActivity.setResult(-1);
		switch (tradeQueryResultActivity.queryIndex) {
		default:
			break;

		case 6:
		case 17:
		case 18:
		case 20:
		case 21:
		case 24:
			if (tradeQueryResultActivity.loading) {
				tradeQueryResultActivity.listCtrl.trimItems();
				tradeQueryResultActivity.listCtrl.clearAll();
				tradeQueryResultActivity.pageIndex = 1;
				tradeQueryResultActivity.requestData(tradeQueryResultActivity.queryIndex);
				tradeQueryResultActivity.listCtrl.refresh();
			}
			break;

		}
	}

	private TradeQueryResultActivity tradeQueryResultActivity;
}
