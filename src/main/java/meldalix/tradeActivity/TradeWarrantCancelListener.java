package meldalix.tradeActivity;

import android.content.DialogInterface;

/**
 * Negative handler for the warrant screen's dialog; sets RESULT_CANCELED (0) and changes no fields
 * or other state.
 */
final class TradeWarrantCancelListener implements DialogInterface.OnClickListener {
	private TradeWarrantActivity tradeWarrantActivity;

	TradeWarrantCancelListener(TradeWarrantActivity activity) {
		tradeWarrantActivity = activity;
	}

	public final void onClick(DialogInterface dialog, int which) {
		tradeWarrantActivity.setResult(0);
	}
}
