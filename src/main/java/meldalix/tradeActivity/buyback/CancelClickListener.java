/*
 * A dialog button handler that only records RESULT_CANCELED on BuyBackBuyActivity. It submits
 * nothing and leaves closing the dialog to the dialog.
 */
package meldalix.tradeActivity.buyback;

import android.app.Activity;
import android.content.DialogInterface;

final class CancelClickListener implements DialogInterface.OnClickListener {
	
	private BuyBackBuyActivity activity;
	
	CancelClickListener(BuyBackBuyActivity activity) {
	    this.activity = activity;
	}
	
	@Override
    public final void onClick(DialogInterface dialog, int which) {
	activity.setResult(Activity.RESULT_CANCELED);
    }
}
