package meldalix.fundActivity.myfund;

import android.os.Handler;
import android.os.Message;

/**
 * Refreshes the fund list. The content of the message is never read.
 */
final class MyFundListHandler extends Handler {

	private MyFundListActivity activity;

	MyFundListHandler(MyFundListActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void handleMessage(final Message msg) {
		// category 4 is the user's own fund list and is reloaded first
		if (activity.listType == 4) {
			activity.loadCategory(activity.listType);
		}
		// The list is reloaded for every message.
		activity.reload();
	}

}
