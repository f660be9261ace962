/*
 * Clears the bank-transfer screen's inputs on every message, ignoring the message's what and obj.
 */
package meldalix.tradeActivity;

import android.os.Handler;
import android.os.Message;

/**
 * 收到消息后清空输入的处理类
 */
final class Trade2BankUpdateHandler extends Handler {

	private Trade2BankActivity activity;
	
	Trade2BankUpdateHandler(Trade2BankActivity activity) {
		this.activity = activity;
	}
	@Override
	public final void handleMessage(Message msg) {
		activity.clearInputs();
	}

}
