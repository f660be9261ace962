package meldalix.tradeActivity.margin;

import android.os.Handler;
import android.os.Message;

/**
 * Shows the text of a posted message as an alert on the margin buy/sell activity.
 */
final class MessageHandler extends Handler
{
	private MarginBuySellActivity activity ;
	MessageHandler(MarginBuySellActivity act)
	{
		activity = act;
	}
	@Override
	public final void handleMessage(Message msg) 
	{
		// obj must be a String or null. Any other type throws ClassCastException.
		String message = (String)msg.obj ;
		activity.showAlert(message);
	}
}
