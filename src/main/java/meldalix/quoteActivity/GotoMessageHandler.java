/*
 * Handles string messages for the order queue screen. It always dismisses the progress indicator
 * first. Then it shows an error alert, opens GTLoginAuthActivity with the whole prefixed text as
 * the url, or alerts the raw text. msg.obj must be non-null.
 */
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
	public final void handleMessage(Message msg) {
		activity.dismissProgress();
		String text = msg.obj.toString();
		if (text.startsWith("goto::error::")) {
			// 13 is the length of "goto::error::", so "goto::error::timeout" alerts "timeout".
			activity.showAlert(text.substring(13));
		} else if ((text.startsWith("goto::html::")) || (text.startsWith("goto::page::"))) {
			// The full prefixed string goes in as the url; ignored when not initialized or
			// finishing.
			if ((activity.initialized) && (!activity.finishing)) {
				L2tradeorderqueueActivity.markViewSwitched(activity);

				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				bundle.putString("title", "L2\u63d0\u793a");
				bundle.putString("url", text);
				intent.putExtras(bundle);
				intent.setClass(activity, GTLoginAuthActivity.class);
				activity.startActivity(intent);
			}
		} else {
			activity.showAlert(text);
		}
	}
}
