package meldalix.quoteActivity;

import android.os.Handler;
import android.os.Message;

final class MinChartMessageHandler extends Handler {

	private MinChartActivity activity;

	MinChartMessageHandler(MinChartActivity minChartActivity) {
		activity = minChartActivity;
	}

	public final void handleMessage(Message msg) {
		// "request" triggers requestQuote only while initialized and not finishing. "updateTitle"
		// copies stockInfo's name and code to the title whatever the state.
		if (("request".equals(msg.obj)) && activity.initialized
				&& (!activity.finishing))
			activity.requestQuote();
		else if ("updateTitle".equals(msg.obj)) {
			String str = activity.stockInfo.name + " "
					+ activity.stockInfo.code;
			activity.stockName = activity.stockInfo.name;
			activity.titleView.setText(str);
		}
	}
}
