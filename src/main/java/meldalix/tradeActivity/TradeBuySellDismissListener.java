/*
 * Runs when the dialog is cancelled by the back key or an outside touch rather than a button: same
 * cleanup as the cancel button, but no result is set.
 */
package meldalix.tradeActivity;

import android.content.DialogInterface;

final class TradeBuySellDismissListener implements DialogInterface.OnCancelListener {

	TradeBuySellDismissListener(TradeBuySellActivity activity) {
		tradeBuySellActivity = activity;
	}

	public final void onCancel(DialogInterface dialog) {
		tradeBuySellActivity.clearTable();
		TradeBuySellActivity.resetDialogShowing(tradeBuySellActivity);
		TradeBuySellActivity.tradeService.reset();
	}

	private TradeBuySellActivity tradeBuySellActivity;
}
