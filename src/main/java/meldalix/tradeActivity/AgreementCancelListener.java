/*
 * On cancel of the agreement dialog, clears the handler's activity table, then resets that
 * activity's dialog state and the static trade service.
 */
package meldalix.tradeActivity;

import android.content.DialogInterface;

final class AgreementCancelListener implements DialogInterface.OnCancelListener {
	AgreementCancelListener(NoticeDialogHandler dialogHandler) {
		holder = dialogHandler;
	}

	public final void onCancel(DialogInterface dialog) {
		holder.activity.clearTable();
		TradeBuySellActivity.resetDialogShowing(holder.activity);
		TradeBuySellActivity.tradeService.reset();
	}

	private NoticeDialogHandler holder;
}
