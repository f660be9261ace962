package meldalix.tradeActivity.margin;

import android.app.Activity;
import android.content.DialogInterface;

/**
 * Dialog button listener that confirms a margin buy or sell order submission.
 * Sets RESULT_OK and submits the order.
 */
final class BuySellConfirmListener implements DialogInterface.OnClickListener {

	private MarginBuySellActivity activity;
	
	BuySellConfirmListener(MarginBuySellActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// RESULT_OK is set before the order is pushed. The dialog button index is ignored.
		activity.setResult(Activity.RESULT_OK);
		
		// 发起提交
		MarginBuySellActivity.submitOrder(activity);
	}
}
