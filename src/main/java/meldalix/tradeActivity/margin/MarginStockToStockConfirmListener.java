package meldalix.tradeActivity.margin;

import android.app.Activity;
import android.content.DialogInterface;

final class MarginStockToStockConfirmListener implements DialogInterface.OnClickListener{
	private MarginStockToStockActivity activity;
	MarginStockToStockConfirmListener(MarginStockToStockActivity activity){
		this.activity = activity;
	}
	public final void onClick(DialogInterface dialog, int which) {
		// The result is set first, so it is already in place whatever submitStockReturn then does.
		activity.setResult(Activity.RESULT_OK);			
		activity.submitStockReturn();
	}
}
