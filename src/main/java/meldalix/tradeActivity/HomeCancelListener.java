package meldalix.tradeActivity;

import android.content.DialogInterface;

/**
 * Dialog button listener that sets the owning TradeHomeActivity's result to 0,
 * Activity.RESULT_CANCELED, and nothing more.
 */
final class HomeCancelListener implements DialogInterface.OnClickListener{
	private TradeHomeActivity activity;
	HomeCancelListener(TradeHomeActivity activity) {
		this.activity = activity;
	}

	public final void onClick(DialogInterface dialog, int which) {
		activity.setResult(0);
	}

}
