package meldalix.tradeActivity;

import android.content.DialogInterface;

final class HomeConfirmListener implements DialogInterface.OnClickListener{
	private TradeHomeActivity activity;
	HomeConfirmListener(TradeHomeActivity activity) {
		this.activity = activity;
	}

	/**
	 * Sets RESULT_OK (-1) first, then drops the notice and lets the next alert show.
	 */
	public final void onClick(DialogInterface dialog, int which) {
		activity.setResult(-1);
		TradeHomeActivity.clearNotice(activity);
		TradeHomeActivity.resetDialogShowing(activity);
	}

}
