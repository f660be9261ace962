/*
 * Applies a choice from a dialog listing marketNames. It sets the title, clears the list, picks a
 * requestKey, resets sorting, scroll, headers and toolbar, switches to mode 2 and reloads.
 */
package meldalix.quoteActivity;

import android.content.DialogInterface;

final class PeriodSelectListener implements DialogInterface.OnClickListener {

	private StocksListActivity activity;

	PeriodSelectListener(StocksListActivity stocksListActivity) {
		activity = stocksListActivity;
	}

	public final void onClick(DialogInterface dialog, int which) {
		activity.firstLoad = true;
		activity.titleView.setText(activity.marketNames[which]);
		activity.listCtrl.clearAll();
		switch (which) {
		case 11:
			activity.requestKey = 1122L;
			break;
		case 12:
			activity.requestKey = 1121L;
			break;
		case 13:
			activity.requestKey = 99992005L;
			break;
		default:
			// Indices below 11 add which to overviewCode. Indices above 13 subtract 3 first, so
			// index 14 gives overviewCode + 11, which follows index 10's overviewCode + 10.
			if (which < 11){
				activity.requestKey = (activity.overviewCode + which);
			}else{
				activity.requestKey = (activity.overviewCode + which - 3L);
			}
		}
		activity.resetSortState();
		activity.listCtrl.resetScroll();
		activity.setListHeaders();
		activity.setupToolbarMenu();
		activity.mode = 2;
		activity.reloadData();
	}
}
