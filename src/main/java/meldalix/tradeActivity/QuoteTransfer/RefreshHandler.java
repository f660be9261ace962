/*
 * Closes QuoteTransferBuySellActivity's progress dialog on any message, but only while its active
 * flag is set; otherwise the message is ignored.
 */
package meldalix.tradeActivity.QuoteTransfer;

import android.os.Handler;
import android.os.Message;

final class RefreshHandler extends Handler {
	private QuoteTransferBuySellActivity activity;

	RefreshHandler(QuoteTransferBuySellActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message msg) {
		if (activity.active)
			activity.dismissProgress();
	}
}
