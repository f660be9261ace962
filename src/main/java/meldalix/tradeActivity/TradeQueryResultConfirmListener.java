/*
 * On a dialog button click, marks the activity's result as RESULT_OK and then runs
 * TradeQueryResultActivity.confirmRepoOperation.
 */
package meldalix.tradeActivity;

import android.content.DialogInterface;

final class TradeQueryResultConfirmListener implements DialogInterface.OnClickListener {
	private TradeQueryResultActivity activity;

	TradeQueryResultConfirmListener(TradeQueryResultActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int whichButton) {
		// Set first because Android delivers a result only when it is set before the activity
		// finishes.
		activity.setResult(TradeQueryResultActivity.RESULT_OK);
		TradeQueryResultActivity.confirmRepoOperation(activity);
	}
}
