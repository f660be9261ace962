/*
 * Shows each message's obj as an alert on the login screen; obj must be a String or null for the
 * cast to succeed.
 */
package meldalix.tradeActivity;

import android.os.Handler;
import android.os.Message;

/**
 * 把消息中的文本交给登录页面（TradeLoginActivity）显示的handler。
 */
final class TradeLoginToastHandler extends Handler {
	private TradeLoginActivity activity;

	/**
	 * 构造器
	 */
	TradeLoginToastHandler(TradeLoginActivity activity) {
		this.activity = activity;
	}

	
	@Override
	public final void handleMessage(Message msg) {
		activity.showAlert((String)msg.obj);
	}

}
