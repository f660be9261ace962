/*
 * Handler that takes a String from msg.obj, dismisses the activity's progress, then passes the
 * string to GTinformationActivity.handleAction.
 */
package meldalix.infoActivity;

import android.os.Handler;
import android.os.Message;

final class InfoDataHandler extends Handler {
	private GTinformationActivity activity;

	InfoDataHandler(GTinformationActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message msg) {
		String infoData = (String) msg.obj;
		activity.dismissProgress();
		GTinformationActivity.handleAction(activity, infoData);
	}

}
