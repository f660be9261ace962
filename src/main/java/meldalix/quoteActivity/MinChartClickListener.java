package meldalix.quoteActivity;

import android.view.View;

final class MinChartClickListener implements View.OnClickListener {

	private MinChartActivity activity;

	MinChartClickListener(MinChartActivity minChartActivity) {
		activity = minChartActivity;
	}

	/**
	 * Every click, from any view, just calls access$700.
	 */
	public final void onClick(View arg0) {
		MinChartActivity.access$700(activity);
	}
}
