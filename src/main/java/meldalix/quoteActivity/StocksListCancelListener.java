/*
 * When a dialog is cancelled, this puts the stock list activity back into the mode saved in
 * previousMode.
 */
package meldalix.quoteActivity;

import android.content.DialogInterface;

final class StocksListCancelListener implements DialogInterface.OnCancelListener  {
	private StocksListActivity activity;

	StocksListCancelListener(StocksListActivity activity) {
		super();
		this.activity = activity;
	}

	public void onCancel(DialogInterface dialogg) {
		activity.mode = activity.previousMode;
	}

}
