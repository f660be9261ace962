/*
 * Closes the login screen's progress indicator on any message, but only while the activity's
 * active flag is set; messages arriving after that are dropped.
 */
package meldalix.tradeActivity;

import android.os.Handler;
import android.os.Message;

/**
 * 登录页面（TradeLoginActivity）处于活动状态时更新其状态的handler。
 */
final class TradeLoginStateHandler extends Handler {
	private TradeLoginActivity activity;

	/**
	 * 构造器
	 */
	TradeLoginStateHandler(TradeLoginActivity activity) {
		this.activity = activity;
	}

	
	@Override
	public final void handleMessage(Message msg) {
		if (activity.active) {
			activity.dismissProgress();
		}	
	}

}
