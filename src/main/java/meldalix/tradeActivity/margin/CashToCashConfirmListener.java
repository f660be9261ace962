package meldalix.tradeActivity.margin;

import android.app.Activity;
import android.content.DialogInterface;

/**
 * Dialog button listener that confirms a cash-to-cash transfer submission.
 * Sets RESULT_OK and submits the transfer.
 */
final class CashToCashConfirmListener implements DialogInterface.OnClickListener {

	private MarginCashToCashActivity activity;
	
	CashToCashConfirmListener(MarginCashToCashActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// RESULT_OK is set before the transfer is pushed. The dialog button index is ignored.
		activity.setResult(Activity.RESULT_OK);
		
		// 发起提交
		MarginCashToCashActivity.submitRepayment(activity);
	}
}
