/*
 * A click listener that asks the activity to show managed dialog id 0. The activity's
 * onCreateDialog decides which dialog that is.
 */
package meldalix.tradeActivity.buyback;

import android.view.View;

final class DialogShowListener implements View.OnClickListener {
	
	private BuyBackBuyActivity activity;
	
	DialogShowListener(BuyBackBuyActivity activity) {
	    this.activity = activity;
	}
	
	@Override
    public final void onClick(View view) {
	activity.showDialog(0);
    }
}
