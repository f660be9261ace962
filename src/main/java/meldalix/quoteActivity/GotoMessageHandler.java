package meldalix.quoteActivity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import meldalix.infoActivity.GTLoginAuthActivity;

final class GotoMessageHandler extends Handler {
	private L2tradeorderqueueActivity activity;

	GotoMessageHandler(L2tradeorderqueueActivity context) {
		this.activity = context;
	}

	@Override
	public final void handleMessage(Message paramMessage) {
		// Progress is dismissed for every message; obj must not be null.
		activity.dismissProgress();
		String str = paramMessage.obj.toString();
		if (str.startsWith("goto::error::")) {
			// 13 is the length of "goto::error::", so only the text after it is shown.
			activity.showAlert(str.substring(13));
		} else if ((str.startsWith("goto::html::")) || (str.startsWith("goto::page::"))) {
			// The full prefixed string goes in as the url; ignored when not initialized or
			// finishing.
			if ((activity.initialized) && (!activity.finishing)) {
				L2tradeorderqueueActivity.markViewSwitched(activity);

				Intent localIntent = new Intent();
				Bundle localBundle = new Bundle();
				localBundle.putString("title", "L2\u63d0\u793a");
				localBundle.putString("url", str);
				localIntent.putExtras(localBundle);
				localIntent.setClass(activity, GTLoginAuthActivity.class);
				activity.startActivity(localIntent);
			}
		} else {
			activity.showAlert(str);
		}
	}
}
