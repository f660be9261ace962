package meldalix.fundActivity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import data.QuoteSet;

import meldalix.quoteActivity.StockActivity;

/**
 * Popup menu of SIFListActivity: 分时, K线, 报价, 明细 (positions 0 to 3) open StockActivity for the
 * selected row on that page (extra "screenid" = position: 0 minute chart, 1 K-line, 2 quote page,
 * 3 detail), with the same extras as a row tap. The popup closes first; without a selected row
 * nothing opens.
 */
final class HideLayoutTouchListener implements AdapterView.OnItemClickListener {
	private SIFListActivity activity;

	HideLayoutTouchListener(SIFListActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		activity.menuPopup.dismiss();
		QuoteSet quoteSet = activity.fundData;
		int row = activity.listCtrl.pageOffset();
		if (quoteSet == null || row < 0 || row >= quoteSet.items.length) {
			return;
		}
		Bundle bd = new Bundle();
		bd.putString("stkName", quoteSet.items[row].stock.name);
		bd.putString("stkCode", quoteSet.items[row].stock.code);
		bd.putByte("stkMarketID", quoteSet.items[row].stock.marketId);
		bd.putByte("stkType", quoteSet.items[row].stock.type);
		bd.putInt("screenid", position);
		Intent intent = new Intent();
		intent.putExtras(bd);
		intent.setClass(activity, StockActivity.class);
		activity.startActivity(intent);
	}
}
