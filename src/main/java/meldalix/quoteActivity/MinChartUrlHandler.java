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

	/**
	 * Hides progress, then routes by prefix. Unlike the two-minute chart handler, links are also
	 * ignored while finishing.
	 */
	public final void handleMessage(Message msg) {
		activity.dismissProgress();
		String str = msg.obj.toString();

		if (str.startsWith("goto::error::")) {
			// 13 is the length of "goto::error::".
			activity.showAlert(str.substring(13));
		} else if (str.startsWith("goto::html::") || str.startsWith("goto::page::")) {
			if (activity.initialized && !activity.finishing) {
				activity.finishing = true;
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
