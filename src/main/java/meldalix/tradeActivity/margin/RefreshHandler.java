package meldalix.tradeActivity.margin;

import android.os.Handler;
import android.os.Message;

/**
 * Dismisses the progress indicator of the margin buy/sell activity while it is active.
 */
final class RefreshHandler extends Handler {
	private MarginBuySellActivity activity;

	RefreshHandler(MarginBuySellActivity activity)
	{
		this.activity = activity;
	}
	@Override
	public final void handleMessage(Message msg) {
	    // The message content is ignored. Nothing happens once the activity is inactive.
	    if ( activity.active )
	    {
	    	activity.dismissProgress();
	    }
	}
}
