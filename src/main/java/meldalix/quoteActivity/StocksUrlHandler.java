package meldalix.quoteActivity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import meldalix.infoActivity.GTLoginAuthActivity;

/**
 * Routes string messages for StocksListActivity by prefix: error text, page links, or anything
 * else shown as a plain alert.
 */
final class StocksUrlHandler extends Handler {

	private StocksListActivity activity;

	StocksUrlHandler(StocksListActivity stocksListActivity) {
		activity = stocksListActivity;
	}

	public final void handleMessage(Message msg) {
		String str = msg.obj.toString();
		// "goto::error::" is 13 characters, so substring(13) keeps only the text after it.
		if (str.startsWith("goto::error::")) {
			activity.showAlert(str.substring(13));
		} else if (str.startsWith("goto::html::")
				|| str.startsWith("goto::page::")) {
			// Link messages are dropped until the activity is initialized.
			if (activity.initialized) {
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
