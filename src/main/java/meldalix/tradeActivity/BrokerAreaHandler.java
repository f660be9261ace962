/*
 * Handler that passes a message's String array to TradeBrokerAreaActivity.showList and then asks
 * the list layout to redraw.
 */
package meldalix.tradeActivity;

import android.os.Handler;
import android.os.Message;

import qualemex.viewActivity.R;

final class BrokerAreaHandler extends Handler {
	private TradeBrokerAreaActivity activity;

	BrokerAreaHandler(TradeBrokerAreaActivity activity) {
		this.activity = activity;
	}

	// 刷新处理
	public final void handleMessage(Message msg) {
		// msg.obj must be a String[]; any other type makes this cast throw ClassCastException.
		TradeBrokerAreaActivity.showList(activity, (String[]) msg.obj);
		activity.findViewById(R.id.List_Layout).postInvalidate();
	}
}
