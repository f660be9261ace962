package meldalix.tradeActivity;

import android.content.DialogInterface;

/**
 * Second negative handler for the result screen; it sets RESULT_CANCELED (0) and nothing more, so
 * no refresh or request follows.
 */
final class TradeQueryResultDismissListener implements DialogInterface.OnClickListener {

	TradeQueryResultDismissListener(TradeQueryResultActivity activity) {
		tradeQueryResultActivity = activity;
	}

	public final void onClick(DialogInterface dialog, int which) {
		tradeQueryResultActivity.setResult(0);
	}

	private TradeQueryResultActivity tradeQueryResultActivity;
}
