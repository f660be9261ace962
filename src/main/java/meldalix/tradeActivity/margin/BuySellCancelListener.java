package meldalix.tradeActivity.margin;

import android.app.Activity;
import android.content.DialogInterface;

/**
 * Dialog button listener that cancels a margin order submission.
 * Sets the activity result to RESULT_CANCELED.
 */
final class BuySellCancelListener implements DialogInterface.OnClickListener {

	private MarginBuySellActivity activity;
	
	BuySellCancelListener(MarginBuySellActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// Only the result changes. No order is pushed and the activity stays open.
		activity.setResult(Activity.RESULT_CANCELED);
	}
}
