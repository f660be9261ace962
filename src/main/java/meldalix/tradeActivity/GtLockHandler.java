package meldalix.tradeActivity;

import android.os.Handler;
import android.os.Message;

import app.AppConfig;

final class GtLockHandler extends Handler{
	private TradeGTActivity activity;
	GtLockHandler(TradeGTActivity activity) {
		this.activity = activity;
	}

	public final void handleMessage(Message msg) {
		// Only message 1 is handled. tradeLocked is set even outside trade mode, which also stops
		// LockCheckTask from sending.
		switch (msg.what) {
		case 1:
			AppConfig.tradeLocked = true; //设置持续标识，防止定时器再启动
			if (AppConfig.tradeMode) { //交易模式弹出锁屏界面
				activity.openTradeLock();
			}
			break;
		}
	}

}
