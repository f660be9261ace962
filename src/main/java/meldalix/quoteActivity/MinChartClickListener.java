package meldalix.quoteActivity;

import android.view.View;

final class MinChartClickListener implements View.OnClickListener {

	private MinChartActivity activity;

	MinChartClickListener(MinChartActivity minChartActivity) {
		activity = minChartActivity;
	}

	/**
	 * Every click, from any view, just calls hideTotalLayout.
	 */
	public final void onClick(View arg0) {
		activity.hideTotalLayout();
	}
}
