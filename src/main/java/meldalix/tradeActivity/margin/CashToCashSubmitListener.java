package meldalix.tradeActivity.margin;

import android.app.Activity;
import android.content.DialogInterface;

/**
 * Dialog button listener for the cash-to-cash result notice.
 * Sets RESULT_OK, lets the activity handle the confirmed result and starts a new query.
 */
final class CashToCashSubmitListener implements android.content.DialogInterface.OnClickListener {
	private MarginCashToCashActivity activity;
	
	CashToCashSubmitListener(MarginCashToCashActivity activity) {
		this.activity = activity ;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which) 
	{
		// Order: the result is set first, then the dialog flag is cleared, and only then does a
		// new query start, so refreshed data follows the confirmed result.
		activity.setResult(Activity.RESULT_OK);
		
		MarginCashToCashActivity.clearDialogShowing(activity);
		// 发起查询
		activity.requestQuery();
	}
}
