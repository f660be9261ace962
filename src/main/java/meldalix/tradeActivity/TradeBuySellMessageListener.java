/*
 * OK handler whose action depends on the message prefix: "[W]" removes one stored field and asks
 * clearHandler to clear, "[3]" and "[4]" resend the trade, and any other text clears the table and
 * resets. Every branch first sets RESULT_OK (-1).
 */
package meldalix.tradeActivity;

import android.content.DialogInterface;

final class TradeBuySellMessageListener implements DialogInterface.OnClickListener {

	TradeBuySellMessageListener(TradeBuySellActivity activity, String s) {
		tradeBuySellActivity = activity;
		message = s;
	}

	public final void onClick(DialogInterface dialog, int which) {
		tradeBuySellActivity.setResult(-1);
		if (message.startsWith("[W]")) {
			tradeBuySellActivity.fieldValues.remove("\u98CE\u9669\u63D0\u793A");
			TradeBuySellActivity.resetDialogShowing(tradeBuySellActivity);
			tradeBuySellActivity.clearHandler.sendEmptyMessage(0);
		} else if (message.startsWith("[3]") || message.startsWith("[4]")) {
			TradeBuySellActivity.resetDialogShowing(tradeBuySellActivity);
			TradeBuySellActivity.tradeService.reset();
			tradeBuySellActivity.showProgress();
			// The boolean argument is true only for "[4]", the single difference between the two
			// prefixes.
			TradeBuySellActivity.tradeService.sendTrade(tradeBuySellActivity.userType, tradeBuySellActivity.userName,
					tradeBuySellActivity.password, message.startsWith("[4]"), tradeBuySellActivity);
		} else {
			tradeBuySellActivity.clearTable();
			TradeBuySellActivity.resetDialogShowing(tradeBuySellActivity);
			TradeBuySellActivity.tradeService.reset();
		}
	}

	private TradeBuySellActivity tradeBuySellActivity;
	private final String message;
}
