package meldalix.quoteActivity;

import android.os.Handler;
import android.os.Message;

final class TwoMinChartRequestHandler extends Handler {

	private TwoMinChartActivity activity;
	
	TwoMinChartRequestHandler(TwoMinChartActivity twoMinChartActivity) {
		activity = twoMinChartActivity;
	}

	public final void handleMessage(Message msg) {
		// Only the "request" message triggers requestChartData, and only while initialized and not
		// finishing.
		if (("request".equals(msg.obj)) && activity.initialized
				&& (!activity.finishing)) {
			TwoMinChartActivity.requestChartData(activity);
		}
	}
}
