package meldalix.quoteActivity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import meldalix.infoActivity.GTLoginAuthActivity;

/**
 * Same prefix routing as StocksUrlHandler, but progress is hidden first on every message.
 */
final class TwoMinChartUrlHandler extends Handler {
	private TwoMinChartActivity activity;

	TwoMinChartUrlHandler(TwoMinChartActivity twoMinChartActivity) {
		activity = twoMinChartActivity;
	}

	public final void handleMessage(Message msg) {
		activity.dismissProgress();
		String str = msg.obj.toString();

		// substring(13) strips the 13-character "goto::error::" prefix.
		if (str.startsWith("goto::error::")) {
			activity.showAlert(str.substring(13));
		} else if (str.startsWith("goto::html::")
				|| str.startsWith("goto::page::")) {
			// Link messages are dropped until initialized. The finishing flag is not checked here.
			if (activity.initialized) {
				TwoMinChartActivity.setRequestCancelled(activity);

				Intent localIntent = new Intent();
				Bundle localBundle = new Bundle();
				localBundle.putString("title", "L2提示");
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
