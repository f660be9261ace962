/*
 * Routes a text message for the stock list. Text starting with "goto::error::" shows its remainder
 * as an alert. Text starting with "goto::html::" or "goto::page::" opens GTLoginAuthActivity with
 * the full text as url. Anything else is shown unchanged.
 */
package meldalix.quoteActivity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import meldalix.infoActivity.GTLoginAuthActivity;

final class StocksUrlHandler extends Handler {

	private StocksListActivity activity;

	StocksUrlHandler(StocksListActivity stocksListActivity) {
		activity = stocksListActivity;
	}

	public final void handleMessage(Message msg) {
		String text = msg.obj.toString();
		if (text.startsWith("goto::error::")) {
			activity.showAlert(text.substring(13));
		} else if (text.startsWith("goto::html::")
				|| text.startsWith("goto::page::")) {
			// Only initialized is checked here. finishing is set to true before the auth screen
			// starts.
			if (activity.initialized) {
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
