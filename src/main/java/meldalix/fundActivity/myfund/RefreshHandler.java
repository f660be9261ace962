package meldalix.fundActivity.myfund;

import android.os.Handler;
import android.os.Message;

/**
 * Posted after each onUiMessage of MyFundChartActivity: any message re-lays out and redraws the
 * chart and the info panel with the sizes just set. Views still null are skipped.
 */
final class RefreshHandler extends Handler {

	private MyFundChartActivity activity;

	RefreshHandler(MyFundChartActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message msg) {
		if (activity.chartView != null) {
			activity.chartView.requestLayout();
			activity.chartView.refresh();
		}
		if (activity.infoView != null) {
			activity.infoView.requestLayout();
			activity.infoView.refresh();
		}
	}

}
