/*
 * Dialog button handler that sets RESULT_CANCELED on MarginStockToStockActivity. It neither
 * dismisses the dialog nor finishes the activity.
 */
package meldalix.tradeActivity.margin;

import android.app.Activity;
import android.content.DialogInterface;

final class MarginStockToStockCancelListener implements DialogInterface.OnClickListener{
	private MarginStockToStockActivity activity;
	MarginStockToStockCancelListener(MarginStockToStockActivity activity){
		this.activity = activity;
	}
	public final void onClick(DialogInterface dialog, int which) {
		activity.setResult(Activity.RESULT_CANCELED);				
	}
}
