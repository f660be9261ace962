/*
 * Shows each message's obj as an alert on the bank-transfer screen; obj must be a String or null,
 * or the cast throws.
 */
package meldalix.tradeActivity;

import android.os.Handler;
import android.os.Message;

/**
 * 银证转账显示提示信息的处理类
 */
final class Trade2BankToastHandler extends Handler {

	private Trade2BankActivity activity;
	
	/**
	 * 构造器
	 */
	Trade2BankToastHandler(Trade2BankActivity activity) {
		this.activity = activity;
	}

	
	@Override
	public final void handleMessage(Message msg) {		
		activity.showAlert((String)msg.obj);		
	}

}
