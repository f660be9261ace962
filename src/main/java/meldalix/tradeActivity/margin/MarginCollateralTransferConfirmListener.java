/*
 * Dialog confirm handler that sets RESULT_OK on MarginCollateralTransferActivity and then calls
 * its static submitTransfer.
 */
package meldalix.tradeActivity.margin;

import android.app.Activity;
import android.content.DialogInterface;

final class MarginCollateralTransferConfirmListener implements DialogInterface.OnClickListener{
	private MarginCollateralTransferActivity activity;
	MarginCollateralTransferConfirmListener(MarginCollateralTransferActivity activity){
		this.activity = activity;
	}
	public final void onClick(DialogInterface dialog, int which) {
		// Setting the result comes first, so it is already in place whatever submitTransfer then
		// does.
		activity.setResult(Activity.RESULT_OK);

		MarginCollateralTransferActivity.submitTransfer(activity);
	}
}
