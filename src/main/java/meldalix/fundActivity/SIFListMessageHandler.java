package meldalix.fundActivity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import meldalix.infoActivity.GTLoginAuthActivity;

/**
 * Shows on the UI thread the text SIFListActivity.onError receives from the quote engine (msg.obj).
 * Progress ends first. "goto::error::text" alerts text; "goto::html::..." and "goto::page::..."
 * open GTLoginAuthActivity (title "L2提示", url the whole string) once, while the screen is up;
 * anything else is alerted as is.
 */
final class SIFListMessageHandler extends Handler {
	private SIFListActivity activity;

	SIFListMessageHandler(SIFListActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message msg) {
		activity.dismissProgress();
		String text = msg.obj.toString();
		if (text.startsWith("goto::error::")) {
			activity.showAlert(text.substring("goto::error::".length()));
		} else if (text.startsWith("goto::html::") || text.startsWith("goto::page::")) {
			if (activity.initialized && !activity.finishing) {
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
