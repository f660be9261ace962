/*
 * Handles messages for L2CancleOrderActivity. The string "request" starts a new data request
 * unless the activity is finishing. Any other object is read as a result string, which closes the
 * progress indicator and is then shown as an alert or opened as a page.
 */
package meldalix.quoteActivity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import meldalix.infoActivity.GTLoginAuthActivity;

//处理页面跳转的Handler
final class UrlMessageHandler extends Handler {
	private L2CancleOrderActivity activity;

	UrlMessageHandler(L2CancleOrderActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		if ("request".equals(msg.obj)) {
			if (!activity.finishing) {
				L2CancleOrderActivity.requestData(activity);
			}
			return;
		}

		activity.dismissProgress();

		String url = msg.obj.toString();
		// The 13-character prefix is cut off, so "goto::error::Timeout" shows "Timeout".
		if (url.startsWith("goto::error::")) {
			//显示错误信息
			activity.showAlert(url.substring(13));
		} else if (url.startsWith("goto::html::")
				|| url.startsWith("goto::page::")) {
			// A page result that arrives before initialization or while the activity is finishing
			// is dropped; the progress indicator has already been dismissed.
			if (!activity.initialized || activity.finishing)
				return;

			L2CancleOrderActivity.setLeavingView(activity);
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			bundle.putString("title", "L2提示");
			bundle.putString("url", url);
			intent.putExtras(bundle);
			intent.setClass(activity, GTLoginAuthActivity.class);
			activity.startActivity(intent);
		} else {
			//显示错误信息
			activity.showAlert(url);
		}
	}
}
