/*
 * Forwards every message sent to this handler to its GtActivity's onUiMessage, ignoring the
 * message content.
 */
package app;

import android.os.Handler;
import android.os.Message;

final class ActivityHandler extends Handler {

	ActivityHandler(GtActivity activity) {
		super();
		this.activity = activity;
	}
	private GtActivity activity;

	@Override
	public final void handleMessage(Message msg) {
		activity.onUiMessage();
	}

}
