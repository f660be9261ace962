/*
 * On the dialog button click, sets the activity's result to 0, Activity.RESULT_CANCELED, without
 * finishing it.
 */
package meldalix.quoteActivity;

import android.content.DialogInterface;

final class StocksListCancelResultListener implements DialogInterface.OnClickListener {
	private StocksListActivity activity;
	
	StocksListCancelResultListener(StocksListActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		activity.setResult(0);
	}

}
