/*
 * Handles taps on the broker area screen's bottom toolbar grid. Positions 0 to 2 open
 * HomeViewActivity and finish this screen; 1 and 2 also send event values 2 and 0 to an existing
 * home instance, while 0 sends no event. Position 4 shows or hides the menu popup, and position 3
 * does nothing.
 */
package meldalix.tradeActivity;

import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;

import qualemex.viewActivity.HomeViewActivity;
import qualemex.viewActivity.R;

final class BrokerAreaPopupListener implements AdapterView.OnItemClickListener{
	private TradeBrokerAreaActivity activity;
	BrokerAreaPopupListener(TradeBrokerAreaActivity activity) {
		this.activity = activity;
	}

	@SuppressWarnings("unchecked")
	public final void onItemClick(AdapterView parent, View view, int position,
			long id) {
		if (position == 0) {
			Intent intent = new Intent();
			intent.setClass(activity, HomeViewActivity.class);
			activity.startActivity(intent);
			activity.finish();
		} else if (position == 1) {
			Intent intent = new Intent();
			intent.setClass(activity, HomeViewActivity.class);
			activity.startActivity(intent);
			if (HomeViewActivity.instance != null) HomeViewActivity.instance.onEvent(1,
					Integer.valueOf(2));
			activity.finish();
		} else if (position == 2) {
			Intent intent = new Intent();
			intent.setClass(activity, HomeViewActivity.class);
			activity.startActivity(intent);
			if (HomeViewActivity.instance != null) HomeViewActivity.instance.onEvent(1,
					Integer.valueOf(0));
			activity.finish();
		}
		// This if stands apart from the else-if chain, but it matches only 4, so no position runs
		// both.
		if (position == 4) {
			if (activity.menuPopup != null) {
				// 窗口正在显示则关闭，否则显示
				if (activity.menuPopup.isShowing()) {
					activity.menuPopup.dismiss();
				} else {
					// 在底部显示，向上偏移底部网格的高度
					int y = activity.bottomGrid.getHeight();
					// showAtLocation uses the list layout only for its window; the position comes
					// from the bottom gravity and the offsets.
					activity.menuPopup.showAtLocation(
							(View) activity.findViewById(R.id.List_Layout),
							Gravity.BOTTOM, 0, y);
				}
			}
		}
	}
	

}
