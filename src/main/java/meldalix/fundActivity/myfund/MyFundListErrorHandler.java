/*
 * Shows errors posted to the fund list screen: it dismisses the progress indicator and shows the
 * message text as an alert, without the prefix routing the chart screen uses.
 */
package meldalix.fundActivity.myfund;

import android.os.Handler;
import android.os.Message;

final class MyFundListErrorHandler extends Handler {

	private MyFundListActivity activity;

	MyFundListErrorHandler(MyFundListActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void handleMessage(final Message msg) {
		activity.dismissProgress();
		String error = msg.obj.toString();
		activity.showAlert(error);
	}

}
