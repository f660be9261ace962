/*
 * A dialog confirm handler that sets RESULT_OK on BuyBackBuyActivity and then calls
 * submitBuyOrder. The result is therefore recorded before the order is submitted.
 */
package meldalix.tradeActivity.buyback;

import android.content.DialogInterface;

final class ConfirmClickListener implements DialogInterface.OnClickListener {
	
	private BuyBackBuyActivity activity;
	
	ConfirmClickListener(BuyBackBuyActivity activity) {
	    this.activity = activity;
	}

	@Override
    public final void onClick(DialogInterface dialog, int whichButton) {
    	activity.setResult(BuyBackBuyActivity.RESULT_OK);
	BuyBackBuyActivity.submitBuyOrder(activity);
    }
}
