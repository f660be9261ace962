/*
 * Handler that always redraws the trade layout; for a message whose obj equals "clean" it first
 * empties the items, the cache table and all three password fields.
 */
package meldalix.tradeActivity;

import android.os.Handler;
import android.os.Message;

final class ModifyPwdClearHandler extends Handler {
	private TradeModifyPwdActivity activity;

	ModifyPwdClearHandler(TradeModifyPwdActivity activity) {
		this.activity = activity;
	}

	public final void handleMessage(Message msg) {
		// Because equals is called on the literal, a null obj counts as not clean and does not
		// throw.
		if ("clean".equals(msg.obj)) {
			activity.items.removeAllElements();
			activity.cacheTable.clear();
			activity.oldPwdInput.setText("");
			activity.newPwdInput.setText("");
			activity.confirmPwdInput.setText("");
		}
		activity.tradeBuySellLayout.postInvalidate();
	}
}
