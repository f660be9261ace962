/*
 * Handles a text result for the minute chart. It always dismisses the progress indicator first. It
 * then shows error or unrecognised text as an alert, or opens GTLoginAuthActivity with the full
 * text as its url.
 */
package meldalix.quoteActivity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import meldalix.infoActivity.GTLoginAuthActivity;

final class MinChartUrlHandler extends Handler {

	private MinChartActivity activity;

	MinChartUrlHandler(MinChartActivity minChartActivity) {
		activity = minChartActivity;
	}

	public final void handleMessage(Message msg) {
		activity.dismissProgress();
		String text = msg.obj.toString();

		if (text.startsWith("goto::error::")) {
			// substring(13) drops the 13-character "goto::error::" prefix, so
			// "goto::error::timeout" shows "timeout".
			activity.showAlert(text.substring(13));
		} else if (text.startsWith("goto::html::") || text.startsWith("goto::page::")) {
			if (activity.initialized && !activity.finishing) {
				// finishing is set before the auth screen starts, so a later goto message fails
				// the check above and opens nothing more.
				activity.finishing = true;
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
