/*
 * Shows each message's obj as an alert on the multi-bank screen; obj must be a String or null for
 * the cast to succeed.
 */
package meldalix.tradeActivity;

import android.os.Handler;
import android.os.Message;

/**
 * 显示消息中文本的处理类
 */
final class TradeMoreBankMessageHandler extends Handler {

	private TradeMoreBankActivity activity  ;
	
	TradeMoreBankMessageHandler(TradeMoreBankActivity activity) {
		this.activity = activity ;
		
	}
	
	@Override
	public final void handleMessage(Message msg) {
		activity.showAlert((String)msg.obj);
	}

}
