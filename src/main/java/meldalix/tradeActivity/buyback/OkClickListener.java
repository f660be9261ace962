package meldalix.tradeActivity.buyback;

import android.app.Activity;
import android.content.DialogInterface;

/**
 * The result is set first, then the product fields are cleared.
 */
final class OkClickListener implements DialogInterface.OnClickListener {
	
	private BuyBackBuyActivity activity;
	
	OkClickListener(BuyBackBuyActivity activity) {
	    this.activity = activity;
	}
	
	@Override
    public final void onClick(DialogInterface dialog, int which) {
	activity.setResult(Activity.RESULT_OK);
	BuyBackBuyActivity.clearProductInfo(activity);
    }
}
