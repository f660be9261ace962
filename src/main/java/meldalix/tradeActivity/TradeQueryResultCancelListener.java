package meldalix.tradeActivity;

import android.content.DialogInterface;

/**
 * Negative-button handler for a result-screen dialog: it only sets RESULT_CANCELED (0), so no
 * request is sent.
 */
final class TradeQueryResultCancelListener implements DialogInterface.OnClickListener {

	TradeQueryResultCancelListener(TradeQueryResultActivity activity) {
		tradeQueryResultActivity = activity;
	}

	public final void onClick(DialogInterface dialog, int which) {
		tradeQueryResultActivity.setResult(0);
	}

	private TradeQueryResultActivity tradeQueryResultActivity;
}
