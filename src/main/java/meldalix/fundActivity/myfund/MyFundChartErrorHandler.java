/*
 * Shows errors posted to the chart screen. Every message first dismisses the progress indicator,
 * and its text is then routed by prefix: an alert, a page launch, or an alert of the raw text.
 */
package meldalix.fundActivity.myfund;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import meldalix.infoActivity.GTLoginAuthActivity;

final class MyFundChartErrorHandler extends Handler {

	private MyFundChartActivity activity;

	MyFundChartErrorHandler(MyFundChartActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void handleMessage(final Message msg) {
		activity.dismissProgress();
		String error = msg.obj.toString();
		if (error.startsWith("goto::error::")) {
			// "goto::error::" is 13 characters long, so "goto::error::timeout" shows "timeout".
			String message = error.substring(13);
			activity.showAlert(message);
		} else if (error.startsWith("goto::html::")
				|| error.startsWith("goto::page::")) {
			// Setting finishing blocks a second launch from later messages and also stops
			// MyFundChartHandler from requesting more data. The whole string, prefix included, is
			// passed on as the url.
			if (activity.initialized && !activity.finishing) {
				activity.finishing = true;
				Intent intent = new Intent();
				Bundle bund = new Bundle();
				bund.putString("title", "L2提示");
				bund.putString("url", error);
				intent.putExtras(bund);
				intent.setClass(activity, GTLoginAuthActivity.class);
				activity.startActivity(intent);
			}
		} else {
			activity.showAlert(error);
		}
	}

}
