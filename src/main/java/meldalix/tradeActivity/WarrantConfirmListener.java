package meldalix.tradeActivity;

import android.content.DialogInterface;

/**
 * Confirm-button listener that sets RESULT_OK first and then submits the warrant through
 * TradeWarrantActivity.submitWarrant.
 */
final class WarrantConfirmListener implements DialogInterface.OnClickListener{
	private TradeWarrantActivity activity;
	WarrantConfirmListener(TradeWarrantActivity activity) {
		this.activity = activity;
	}

	public final void onClick(DialogInterface dialog, int which) {
		activity.setResult(-1);
		TradeWarrantActivity.submitWarrant(activity);

	}

}
