/*
 * Runs posted work on the chart screen, choosing by the message object. "request" fetches chart
 * data, and "updateTitle" copies the loaded fund's name into stkName and the title bar.
 */
package meldalix.fundActivity.myfund;

import android.os.Handler;
import android.os.Message;

final class MyFundChartHandler extends Handler {

	private MyFundChartActivity activity;

	MyFundChartHandler(MyFundChartActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message msg) {
		if ("request".equals(msg.obj)) {
			// only request while the chart is set up and not closing
			if (activity.initialized && !activity.finishing) {
				activity.requestChartData();
			}
		} else if ("updateTitle".equals(msg.obj)) {
			// chartData.info is read directly, so this message has to come after a load has filled
			// it.
			String str = activity.chartData.info.name + " "
					+ activity.chartData.info.code;
			activity.stkName = activity.chartData.info.name;
			activity.titleView.setText(str);
		}
	}

}
