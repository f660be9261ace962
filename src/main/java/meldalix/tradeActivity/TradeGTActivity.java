/*
 * Base for trading screens: every touch-down stamps the shared lastTouchTime, and
 * startRefreshTimer runs a LockCheckTask every 60 seconds from that moment. openTradeLock opens
 * the lock screen, and finish resets the shared client.
 */
package meldalix.tradeActivity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;

import app.AppConfig;
import app.GtActivity;
import trade.TradeClient;

import java.util.Timer;

public class TradeGTActivity extends GtActivity {
	/**
	 * One client shared by all trading screens; subclasses assign it, and finish resets it.
	 */
	public static TradeClient tradeService = null;
	public static long lastTouchTime = 0L;

	private Timer timer;

	private LockCheckTask timerTask;

	private final int refreshIntervalSeconds = 60;

	Handler handler = new GtLockHandler(this);

	public TradeGTActivity() {
	}

	public boolean dispatchTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			TradeGTActivity.lastTouchTime = System.currentTimeMillis();
		}

		return super.dispatchTouchEvent(event);
	}

	public void finish() {
		if (tradeService != null) {
			tradeService.reset();
		}
		super.finish();
	}

	public final void openTradeLock() {
		// A negative interval turns locking off, and tradeLocked is cleared instead of opening the
		// lock screen.
		if (AppConfig.tradeLockMinutes >= 0) {
			Intent intent = new Intent();
			intent.setClass(this, meldalix.tradeActivity.TradeSuoActivity.class);
			startActivity(intent);
		} else {
			AppConfig.tradeLocked = false;
		}
	}

	protected final void startRefreshTimer() {
		if (this.timer == null) {
			this.timer = new Timer();
		}
		if (this.timerTask == null) {
			this.timerTask = new LockCheckTask(this);
		}
		TradeGTActivity.lastTouchTime = System.currentTimeMillis();
		// Runs at once and then every 60000 ms. The same TimerTask is reused, and a TimerTask can
		// be scheduled only once, so a second call on one instance throws IllegalStateException.
		this.timer.schedule(this.timerTask, 0L, 60000L);
		AppConfig.tradeLocked = false;
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
}
