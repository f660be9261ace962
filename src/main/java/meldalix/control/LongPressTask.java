/*
 * Timer task that, once its delay elapses, calls the ScrollLayout's isLongPress and logs a debug
 * line.
 */
package meldalix.control;

import android.util.Log;

import java.util.TimerTask;

final class LongPressTask extends TimerTask {/**
	 * ScrollLayout 长按事件的计时任务。
	 */
	private ScrollLayout layout = null;

	LongPressTask(ScrollLayout layout) {
		this.layout = layout;
	}

	@Override
	public final void run() {
		this.layout.isLongPress();
		Log.d("Test", "MyTimerTask isLongPress");
	}
}
