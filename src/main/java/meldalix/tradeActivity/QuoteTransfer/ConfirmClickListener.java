package meldalix.tradeActivity.QuoteTransfer;

import android.app.Activity;
import android.content.DialogInterface;

final class ConfirmClickListener implements DialogInterface.OnClickListener {
	private QuoteTransferBuySellActivity activity;

	ConfirmClickListener(QuoteTransferBuySellActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// The result is set to RESULT_OK before the order is submitted through
		// submitOrder.
		activity.setResult(Activity.RESULT_OK);
		activity.submitOrder();
	}
}
