/*
 * Handler that casts each message's obj to a String and shows it as an alert on
 * GTLoginAuthActivity.
 */
package meldalix.infoActivity;

import android.os.Handler;
import android.os.Message;

final class LoginAuthMessageHandler extends Handler {
	private GTLoginAuthActivity activity;

	LoginAuthMessageHandler(GTLoginAuthActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message msg) {
		String alertMsg = (String) msg.obj;
		activity.showAlert(alertMsg);
	}
}
