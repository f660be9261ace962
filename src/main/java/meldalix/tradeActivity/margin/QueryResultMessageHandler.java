package meldalix.tradeActivity.margin;

import android.os.Handler;
import android.os.Message;

/**
 * Shows the text of a posted message as an alert on the query result activity.
 */
final class QueryResultMessageHandler extends Handler {
	private MarginQueryResultActivity activity;

	QueryResultMessageHandler(MarginQueryResultActivity activity)
	{
		this.activity = activity;
	}
	@Override
	public final void handleMessage(Message msg) 
	{
		// obj must be non-null, or toString throws. Any object type is shown through its toString.
		activity.showAlert(msg.obj.toString());
	}
}
