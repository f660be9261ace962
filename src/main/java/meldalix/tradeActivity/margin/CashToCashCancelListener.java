package meldalix.tradeActivity.margin;

import android.app.Activity;
import android.content.DialogInterface;

/**
 * Dialog button listener that cancels a cash-to-cash transfer submission.
 * Sets the activity result to RESULT_CANCELED.
 */
final class CashToCashCancelListener implements DialogInterface.OnClickListener {
	private MarginCashToCashActivity activity;
	
	CashToCashCancelListener(MarginCashToCashActivity activity) {
		this.activity = activity ;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which) 
	{
		// Only the result changes. No transfer is pushed and the activity stays open.
		activity.setResult(Activity.RESULT_CANCELED);
	}
}
