/*
 * Turns a text message into user feedback on the handler's thread. Progress is dismissed first;
 * the text then becomes an alert or, for goto links on a resumed page, opens GTLoginAuthActivity
 * with the whole message as its url.
 */
package meldalix.control.chartpage;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import meldalix.infoActivity.GTLoginAuthActivity;

final class MessageHandler extends Handler
{
	private BasePage page;

	MessageHandler(BasePage page)
	{
		this.page = page;
	}

	@Override
	public final void handleMessage(Message msg)
	{
		page.activity.dismissProgress();
		String message = msg.obj.toString();

		if (message.startsWith("goto::error::"))
		{
			// The prefix is 13 characters, so "goto::error::Timeout" shows "Timeout".
			page.activity.showAlert(message.substring(13));
		}
		else if (message.startsWith("goto::html::") || message.startsWith("goto::page::"))
		{
			// A link that arrives while the page is not resumed is dropped.
			if (page.resumed)
			{
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				bundle.putString("title", "L2提示");
				bundle.putString("url", message);
				intent.putExtras(bundle);
				intent.setClass(page.activity, GTLoginAuthActivity.class);
				page.activity.startActivity(intent);
			}
		}
		else
		{
			page.activity.showAlert(message);
		}
	}
}
