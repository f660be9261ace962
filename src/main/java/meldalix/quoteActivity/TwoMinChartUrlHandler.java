/*
 * Handles a text result for TwoMinChartActivity and always dismisses progress first. Text starting
 * with "goto::error::" shows the rest after its prefix, and unrecognised text shows unchanged.
 * Text starting with "goto::html::" or "goto::page::" opens GTLoginAuthActivity with the full text
 * as url.
 */
package meldalix.quoteActivity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import meldalix.infoActivity.GTLoginAuthActivity;

final class TwoMinChartUrlHandler extends Handler {
	private TwoMinChartActivity activity;

	TwoMinChartUrlHandler(TwoMinChartActivity twoMinChartActivity) {
		activity = twoMinChartActivity;
	}

	public final void handleMessage(Message msg) {
		activity.dismissProgress();
		String text = msg.obj.toString();

		if (text.startsWith("goto::error::")) {
			activity.showAlert(text.substring(13));
		} else if (text.startsWith("goto::html::")
				|| text.startsWith("goto::page::")) {
			if (activity.initialized) {
				// The activity is passed to setRequestCancelled before the auth screen opens. This
				// branch does nothing while the activity is not initialized.
				TwoMinChartActivity.setRequestCancelled(activity);

				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				bundle.putString("title", "L2提示");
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
