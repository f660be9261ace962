/*
 * Runs on the Timer's thread and reads the shared AppConfig flags and
 * TradeGTActivity.lastTouchTime, reporting through activity.handler rather than touching the UI
 * itself.
 */
package meldalix.tradeActivity;

import android.os.Message;

import app.AppConfig;

import java.util.TimerTask;

/**
 * Timer task that posts message 1 once there has been no touch for longer than tradeLockMinutes
 * minutes.
 */
final class LockCheckTask extends TimerTask {
	private TradeGTActivity activity;

	LockCheckTask(TradeGTActivity activity) {
		this.activity = activity;
	}

	public final void run() {
		System.out.println("--!--TradeLockTask run!!!");

		// The task cancels itself once neither trade login is active or when a negative minute
		// count turns locking off.
		if ((AppConfig.normalTradeLoggedIn == false && AppConfig.marginTradeLoggedIn == false)
				|| AppConfig.tradeLockMinutes < 0) {
			this.cancel();
		} else {
			
			Message msg = new Message();

			// While tradeLocked stays true, no message is sent, but the task keeps running.
			if (AppConfig.tradeLocked == false && AppConfig.tradeLockMinutes >= 0) {
				System.out.println("--!--lock time:" + ((System.currentTimeMillis() - TradeGTActivity.lastTouchTime)/1000));
				// Example: with tradeLockMinutes 5 the limit is 300000 ms, so an idle gap of
				// 300001 ms sends message 1.
				if (System.currentTimeMillis() - TradeGTActivity.lastTouchTime > AppConfig.tradeLockMinutes * 60 *1000) {
					msg.what = 1;
					activity.handler.sendMessage(msg);
				}
			}
		}
	}
}
