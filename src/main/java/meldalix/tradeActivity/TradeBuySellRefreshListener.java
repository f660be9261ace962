/*
 * OK handler that sets RESULT_OK (-1), then clears the activity's notice and resets its dialog
 * state, leaving the table and trade service as they are.
 */
package meldalix.tradeActivity;

import android.content.DialogInterface;

final class TradeBuySellRefreshListener implements DialogInterface.OnClickListener {

	TradeBuySellRefreshListener(TradeBuySellActivity activity) {
		tradeBuySellActivity = activity;
	}

	public final void onClick(DialogInterface dialog, int which) {
		tradeBuySellActivity.setResult(-1);
		TradeBuySellActivity.clearNotice(tradeBuySellActivity);
		TradeBuySellActivity.resetDialogShowing(tradeBuySellActivity);
	}

	private TradeBuySellActivity tradeBuySellActivity;
}
