/*
 * Closes TradeWarrantActivity's progress dialog on any message, unless onPause has cleared the
 * activity's resumed flag.
 */
package meldalix.tradeActivity;

import android.os.Handler;
import android.os.Message;

final class WarrantRefreshHandler extends Handler
{
	// instance 外部类
	private TradeWarrantActivity activity;

	WarrantRefreshHandler(TradeWarrantActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message msg)
	{
		if (this.activity.resumed) {
			this.activity.dismissProgress();
		}
	}
}
