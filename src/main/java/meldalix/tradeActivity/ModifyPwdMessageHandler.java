package meldalix.tradeActivity;

import android.os.Handler;
import android.os.Message;

/**
 * Handler that casts the message object to String and shows it as an alert on
 * TradeModifyPwdActivity.
 */
final class ModifyPwdMessageHandler extends Handler {
	private TradeModifyPwdActivity activity;

	ModifyPwdMessageHandler(TradeModifyPwdActivity activity) {
		this.activity = activity;
	}

	public final void handleMessage(Message msg) {
		String msgStr = (String) msg.obj;
		activity.showAlert(msgStr);
	}
}
