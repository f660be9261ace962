/*
 * Handles taps on this screen's bottom toolbar grid. Positions 0 to 3 start HomeViewActivity and
 * finish this activity; positions 1, 2 and 3 also pass event 1 with arguments 2, 0 and 1 to its
 * static instance. Position 4 shows or hides popupWindow, and other positions are ignored.
 */
package meldalix.tradeActivity;

import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;

import qualemex.viewActivity.HomeViewActivity;
import qualemex.viewActivity.R;

final class TradeOtherOptMenuItemListener implements AdapterView.OnItemClickListener {

	private TradeOtherOptActivity activity;

	TradeOtherOptMenuItemListener(TradeOtherOptActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onItemClick(AdapterView<?> parent, View view,
			int position, long id) {
		if (position == 0) {
			Intent intent = new Intent();
			intent.setClass(activity, HomeViewActivity.class);
			activity.startActivity(intent);
			activity.finish();
		} else if (position == 1) {
			Intent intent = new Intent();
			intent.setClass(activity, HomeViewActivity.class);
			activity.startActivity(intent);
			// The launch is only queued, so the event reaches an already stored instance; with
			// none stored, the event is skipped and only the launch happens.
			if (HomeViewActivity.instance != null) {
				HomeViewActivity.instance.onEvent(1,
						Integer.valueOf(2));
			}
			activity.finish();
		} else if (position == 2) {
			Intent intent = new Intent();
			intent.setClass(activity, HomeViewActivity.class);
			activity.startActivity(intent);
			if (HomeViewActivity.instance != null) {
				HomeViewActivity.instance.onEvent(1,
						Integer.valueOf(0));
			}
			activity.finish();
		} else if (position == 3) {
			Intent intent = new Intent();
			intent.setClass(activity, HomeViewActivity.class);
			activity.startActivity(intent);
			if (HomeViewActivity.instance != null) {
				HomeViewActivity.instance.onEvent(1,
						Integer.valueOf(1));
			}
			activity.finish();
		} else if (position == 4) {
			if (activity.popupWindow != null) {
				if (activity.popupWindow.isShowing()) {
					activity.popupWindow.dismiss();
				} else {
					// The y offset counts up from the bottom of the screen, so using the toolbar
					// height keeps the popup clear of the toolbar grid.
					int y = activity.toolbarGrid.getHeight();
					activity.popupWindow.showAtLocation(
							(View) activity.findViewById(R.id.scrollView),
							Gravity.BOTTOM, 0, y);
				}
			}
		}
	}
}
