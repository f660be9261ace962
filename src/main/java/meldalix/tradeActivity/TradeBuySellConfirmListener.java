/*
 * Confirm-button handler: sets RESULT_OK (-1) first, then passes the activity to its static
 * submitOrder; no table or service reset happens here.
 */
package meldalix.tradeActivity;

import android.content.DialogInterface;

final class TradeBuySellConfirmListener implements DialogInterface.OnClickListener {

	TradeBuySellConfirmListener(TradeBuySellActivity activity) {
		tradeBuySellActivity = activity;
	}

	public final void onClick(DialogInterface dialog, int which) {
		tradeBuySellActivity.setResult(-1);
		TradeBuySellActivity.submitOrder(tradeBuySellActivity);
	}

	private TradeBuySellActivity tradeBuySellActivity;
}
