/*
 * Dialog button handler that only sets RESULT_CANCELED on QuoteTransferBuySellActivity; it neither
 * finishes the activity nor touches its fields.
 */
package meldalix.tradeActivity.QuoteTransfer;

import android.app.Activity;
import android.content.DialogInterface;

final class CancelClickListener implements DialogInterface.OnClickListener {
	private QuoteTransferBuySellActivity activity;

	CancelClickListener(QuoteTransferBuySellActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		activity.setResult(Activity.RESULT_CANCELED);
	}
}
