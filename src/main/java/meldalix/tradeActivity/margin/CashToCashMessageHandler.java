package meldalix.tradeActivity.margin;

import android.os.Handler;
import android.os.Message;

/**
 * Handles messages for the cash-to-cash activity.
 * Messages with what == 2 go to the alert dialog; all others show a plain alert.
 */
final class CashToCashMessageHandler extends Handler {
	private MarginCashToCashActivity activity;

	CashToCashMessageHandler(MarginCashToCashActivity activity)
	{
		this.activity = activity;
	}
	@Override
	public final void handleMessage(Message msg) 
	{
		// For what == 2 the whole Message goes to the dialog. Every other message needs a non-null
		// obj, or toString throws.
		if ( msg.what == 2 )
		{
			activity.showAlertDialog(msg);
		}
		else
		{
			activity.showAlert(msg.obj.toString());
		}
	}
}
