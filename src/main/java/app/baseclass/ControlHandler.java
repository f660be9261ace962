/*
 * Redraws its BaseControl on every message it receives, whatever the message holds.
 */
package app.baseclass;

import android.os.Handler;
import android.os.Message;

final class ControlHandler extends Handler {

	ControlHandler(BaseControl control) {
		// The no-argument Handler binds to the creating thread's Looper, so invalidate runs on
		// that thread.
		super();
		this.control = control;
	}
	private BaseControl control;

	@Override
	public final void handleMessage(Message msg) {
		control.invalidate();
	}

}
