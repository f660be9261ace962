/*
 * Runs two commands posted as message strings on the handler's thread. "request" fetches data only
 * when the chart is initialized and not finishing; "updateTitle" sets the title to name and code
 * and closes the progress indicator.
 */
package meldalix.quoteActivity;

import android.os.Handler;
import android.os.Message;

final class DetailChartRequestHandler extends Handler {
	private DetailChartActivity activity;

	DetailChartRequestHandler(DetailChartActivity detailChartActivity) {
		super();
		activity = detailChartActivity;
	}

	// 处理 "request" 与 "updateTitle" 消息
	@Override
	public final void handleMessage(Message msg) {
		if ("request".equals(msg.obj)) {
			if (activity.initialized && !activity.finishing) {
				activity.requestData();
			}
		} else if ("updateTitle".equals(msg.obj)) {
			activity.titleView.setText(new StringBuilder(String
					.valueOf(activity.stockData.name)).append(" ")
					.append(activity.stockData.code).toString());
			activity.dismissProgress();
		}
	}
}
