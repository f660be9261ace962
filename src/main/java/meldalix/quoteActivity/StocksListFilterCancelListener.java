/*
 * When its dialog is cancelled, puts the list activity's mode back to previousMode, so backing out
 * keeps the earlier mode.
 */
package meldalix.quoteActivity;

import android.content.DialogInterface;

final class StocksListFilterCancelListener implements DialogInterface.OnCancelListener {
	private StocksListActivity activity;
	
	StocksListFilterCancelListener(StocksListActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onCancel(DialogInterface dialog) {
		activity.mode = activity.previousMode;
	}

}
