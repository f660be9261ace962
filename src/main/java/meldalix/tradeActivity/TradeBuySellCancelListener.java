/*
 * Cancel-button handler: sets RESULT_CANCELED (0), clears the table, then resets the activity's
 * dialog state and the static trade service shared with the other listeners.
 */
package meldalix.tradeActivity;

import android.content.DialogInterface;

final class TradeBuySellCancelListener implements DialogInterface.OnClickListener {

	TradeBuySellCancelListener(TradeBuySellActivity activity) {
		tradeBuySellActivity = activity;
	}

	public final void onClick(DialogInterface dialog, int which) {
		tradeBuySellActivity.setResult(0);
		tradeBuySellActivity.clearTable();
		TradeBuySellActivity.resetDialogShowing(tradeBuySellActivity);
		TradeBuySellActivity.tradeService.reset();
	}

	private TradeBuySellActivity tradeBuySellActivity;
}
