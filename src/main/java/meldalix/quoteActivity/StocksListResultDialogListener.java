package meldalix.quoteActivity;

import android.content.DialogInterface;

/**
 * Acts on the confirm click depending on syncAction.
 */
final class StocksListResultDialogListener implements DialogInterface.OnClickListener {
	private StocksListActivity activity;
	
	StocksListResultDialogListener(StocksListActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// syncAction 1 starts the upload and 2 the download, and both show progress. Any other
		// value ignores the click.
		if (activity.syncAction == 1) {
			StocksListActivity.refreshList(activity, true);
			activity.showProgress();
		}
		else if (activity.syncAction == 2) {
			StocksListActivity.resetList(activity);
			activity.showProgress();
		}
	}

}
