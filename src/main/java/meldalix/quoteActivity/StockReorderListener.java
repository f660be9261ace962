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
	public final void onPosition(int fromIndex, int toIndex) {
		// Moves an item from fromIndex to toIndex in both adapter and stockList. Insertion uses
		// the index after removal: moving 1 to 3 in ABCDE gives ACDBE.
		HashMap row = (HashMap) activity.adapter.getItem(fromIndex);

		activity.adapter.remove(row);

		activity.adapter.insert(row, toIndex);

		ManageMyStocksActivity.markChanged(activity);
		// Read before removal, from the same old index.
		StockEntry movedStock = (StockEntry) activity.stockList.get(fromIndex);

		activity.stockList.remove(fromIndex);
		activity.stockList.add(toIndex, movedStock);
	}
}
