package meldalix.infoActivity;

import android.os.Handler;
import android.os.Message;

/**
 * Runs on the UI thread the goto:: action of a login or activation reply (msg.obj, a String),
 * as InfoDataHandler does for GTinformationActivity.
 */
final class SuccessHandler extends Handler {
	private GTLoginAuthActivity activity;

	SuccessHandler(GTLoginAuthActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message msg) {
		String action = (String) msg.obj;
		activity.dismissProgress();
		activity.handleAction(action);
	}
}
