package meldalix.quoteActivity;

import android.content.DialogInterface;

/**
 * Acts on the confirm click depending on resultMode.
 */
final class StocksListResultDialogListener implements DialogInterface.OnClickListener {
	private StocksListActivity activity;
	
	StocksListResultDialogListener(StocksListActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// resultMode 1 refreshes the list and 2 resets it, and both show progress. Any other value
		// ignores the click.
		if (activity.resultMode == 1) {
			StocksListActivity.refreshList(activity, true);
			activity.showProgress();
		}
		else if (activity.resultMode == 2) {
			StocksListActivity.resetList(activity);
			activity.showProgress();
		}
	}

}
