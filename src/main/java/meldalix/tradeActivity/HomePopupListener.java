/*
 * Handles taps on the trade home screen's toolbar grid. Positions 0 to 2 open HomeViewActivity and
 * finish this activity; 1 and 2 also send event values 2 and 0 to a home instance if one exists.
 * Position 4 toggles the menu popup. Position 3 and higher positions do nothing.
 */
package meldalix.tradeActivity;

import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;

import qualemex.viewActivity.HomeViewActivity;
import qualemex.viewActivity.R;

final class HomePopupListener implements AdapterView.OnItemClickListener{
	private TradeHomeActivity activity;
	HomePopupListener(TradeHomeActivity activity) {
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
		// This separate if is reached for every position, but it only acts on 4.
		if (position == 4) {
			if (activity.menuPopup != null) {
				if (activity.menuPopup.isShowing()) {
					activity.menuPopup.dismiss();
				} else {
					// The toolbar grid's height lifts the popup above that grid when it is shown
					// at the bottom of the window.
					int y = activity.toolbarGrid.getHeight();
					activity.menuPopup.showAtLocation(
							(View) activity.findViewById(R.id.trademenu_catalog),
							Gravity.BOTTOM, 0, y);
				}
			}
		}
	}

}
