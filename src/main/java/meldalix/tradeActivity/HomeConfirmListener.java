package meldalix.tradeActivity;

import android.content.DialogInterface;

final class HomeConfirmListener implements DialogInterface.OnClickListener{
	private TradeHomeActivity activity;
	HomeConfirmListener(TradeHomeActivity activity) {
		this.activity = activity;
	}

	/**
	 * Sets RESULT_OK (-1) first, then logs out.
	 */
	public final void onClick(DialogInterface dialog, int which) {
		activity.setResult(-1);
		activity.logout();
	}

}
