/*
 * No-button handler that only sets RESULT_CANCELED (0); unlike the cancel listener it leaves the
 * table, dialog state and trade service alone.
 */
package meldalix.tradeActivity;

import android.content.DialogInterface;

final class TradeBuySellNegativeListener implements DialogInterface.OnClickListener {

	TradeBuySellNegativeListener(TradeBuySellActivity activity) {
		tradeBuySellActivity = activity;
	}

	public final void onClick(DialogInterface dialog, int which) {
		tradeBuySellActivity.setResult(0);
	}

	private TradeBuySellActivity tradeBuySellActivity;
}
