/*
 * Takes the text result posted by a request on the K-line screen and closes the progress
 * indicator. An error result or an unknown result becomes an alert, and a page result opens
 * GTLoginAuthActivity.
 */
package meldalix.quoteActivity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import meldalix.infoActivity.GTLoginAuthActivity;

final class KLineResultHandler extends Handler {
	private KLineActivity activity;

	KLineResultHandler(KLineActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message msg) {

		String result = msg.obj.toString();
		activity.dismissProgress();
		if (result.startsWith("goto::error::")) {
			// 13 is the length of "goto::error::", so "goto::error::timeout" shows only "timeout".
			activity.showAlert(result.substring(13));
		} else if (result.startsWith("goto::html::")
				|| result.startsWith("goto::page::")) {
			// Before initialization a page result is dropped with no alert. Otherwise the whole
			// result, prefix included, is sent as the url extra.
			if (activity.initialized) {// 已经初始化
				KLineActivity.markDataLoaded(activity);
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				bundle.putString("title", "L2提示");
				bundle.putString("url", result);
				intent.putExtras(bundle);
				intent.setClass(activity, GTLoginAuthActivity.class);
				activity.startActivity(intent);
			}
		} else {
			activity.showAlert(result);
		}
		

	}
}
