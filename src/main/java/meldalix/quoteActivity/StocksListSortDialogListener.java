/*
 * Applies a dialog choice to the list screen: sets the title from hkNames, picks mode and request
 * key, resets sort, scroll, headers and toolbar, then reloads.
 */
package meldalix.quoteActivity;

import android.content.DialogInterface;

final class StocksListSortDialogListener implements DialogInterface.OnClickListener {
	private StocksListActivity activity;

	StocksListSortDialogListener(StocksListActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		activity.firstLoad = true;
		
		activity.titleView.setText(activity.hkNames[which]);
		if (which == 2) {
			activity.mode = 101;
		}
		else {
			// which 0 gives key 1813 and 1 gives 1814; choice 2 keeps the old key.
			activity.requestKey = 1813L + which;
			activity.mode = 7;
		}
		
		activity.resetSortState(); 
		activity.listCtrl.resetScroll();
		activity.setListHeaders();
		activity.setupToolbarMenu();
		activity.reloadData();
	}

}
