/*
 * Handler that, for any message, calls notifyRefresh on MarginCollateralTransferActivity and then
 * shows an alert titled with msg.obj, which must be a String or null.
 */
package meldalix.tradeActivity.margin;

import android.os.Handler;
import android.os.Message;

final class MarginCollateralTransferMessageHandler extends Handler{
	private MarginCollateralTransferActivity activity;
	MarginCollateralTransferMessageHandler(MarginCollateralTransferActivity activity){
		this.activity = activity;
	}
	public final void handleMessage(Message msg) {
		activity.notifyRefresh();

		String title = (String) msg.obj;
		activity.showAlert(title);
	}
}
