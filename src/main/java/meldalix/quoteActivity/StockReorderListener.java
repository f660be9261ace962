package meldalix.quoteActivity;

import java.util.HashMap;

import app.baseclass.StockEntry;

import meldalix.control.PositionListener;

final class StockReorderListener implements PositionListener {
	private ManageMyStocksActivity activity;

	StockReorderListener(ManageMyStocksActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onPosition(int paramInt1, int paramInt2) {
		// Moves an item from paramInt1 to paramInt2 in both adapter and stockList. Insertion uses
		// the index after removal: moving 1 to 3 in ABCDE gives ACDBE.
		HashMap localHashMap = (HashMap) activity.adapter.getItem(paramInt1);

		activity.adapter.remove(localHashMap);

		activity.adapter.insert(localHashMap, paramInt2);

		ManageMyStocksActivity.markChanged(activity);
		// Read before removal, from the same old index.
		StockEntry tmpstockToDelete = (StockEntry) activity.stockList.get(paramInt1);

		activity.stockList.remove(paramInt1);
		activity.stockList.add(paramInt2, tmpstockToDelete);
	}
}
