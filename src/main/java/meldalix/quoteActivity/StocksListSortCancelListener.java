/*
 * When its dialog is cancelled, restores the list activity's mode from previousMode.
 */
package meldalix.quoteActivity;

import android.content.DialogInterface;

final class StocksListSortCancelListener implements DialogInterface.OnCancelListener {
	private StocksListActivity activity;
	
	StocksListSortCancelListener(StocksListActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onCancel(DialogInterface dialog) {
		activity.mode = activity.previousMode;
	}

}
