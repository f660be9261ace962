/*
 * Closes the progress display and routes a response text: an error prefix shows the rest as an
 * alert, an html or page prefix opens GTLoginAuthActivity with the whole text as its URL, and
 * anything else is shown as an alert.
 */
package meldalix.quoteActivity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import meldalix.infoActivity.GTLoginAuthActivity;

final class PriceChartMessageHandler extends Handler {
	private PriceChartActivity activity;

	PriceChartMessageHandler(PriceChartActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message msg) {
		activity.dismissProgress();
		// msg.obj must be non-null, since toString() is called on it unchecked.
		String responseText = msg.obj.toString();
		if (responseText.startsWith("goto::error::")) {
			// "goto::error::" is 13 characters, so "goto::error::timeout" shows "timeout".
			activity.showAlert(responseText.substring(13));
		}
		else if (responseText.startsWith("goto::html::") ||
				responseText.startsWith("goto::page::")) {
			// Page responses are dropped until initialized, though progress was already closed.
			if (!activity.initialized) {
				return;
			}
			activity.markRefreshPending();
			Intent intent = new Intent();
			Bundle extras = new Bundle();
			extras.putString("title", "L2提示");
			extras.putString("url", responseText);
			intent.putExtras(extras);
			intent.setClass(activity, GTLoginAuthActivity.class);
			activity.startActivity(intent);
		}
		else {
			activity.showAlert(responseText);
		}
	}

}
