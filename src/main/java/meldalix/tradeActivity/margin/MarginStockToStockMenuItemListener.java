/*
 * Handles the bottom toolbar of MarginStockToStockActivity. Positions 0 to 3 start
 * HomeViewActivity and finish this screen, and position 4 shows or hides popupWindow. Positions 1,
 * 2 and 3 also pass event 1, with values 2, 0 and 1, to the existing HomeViewActivity instance if
 * there is one. Other positions are ignored.
 */
package meldalix.tradeActivity.margin;

import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;

import qualemex.viewActivity.HomeViewActivity;
import qualemex.viewActivity.R;

final class MarginStockToStockMenuItemListener implements AdapterView.OnItemClickListener{
	private MarginStockToStockActivity activity;
	MarginStockToStockMenuItemListener(MarginStockToStockActivity activity){
		this.activity = activity;
	}
	public final void onItemClick(AdapterView parent, View view,
			int position, long id) {
		if (position == 0) {
			Intent nextIntent = new Intent();
			nextIntent.setClass(activity, HomeViewActivity.class);
			activity.startActivity(nextIntent);
			activity.finish();
		} else if (position == 1) {
			Intent nextIntent = new Intent();
			nextIntent.setClass(activity, HomeViewActivity.class);
			activity.startActivity(nextIntent);
			// startActivity returns before the new activity exists, so the event goes to an
			// instance that is already running, or is skipped.
			if (HomeViewActivity.instance != null) HomeViewActivity.instance.onEvent(
					1, Integer.valueOf(2));
			activity.finish();
		} else if (position == 2) {
			Intent nextIntent = new Intent();
			nextIntent.setClass(activity, HomeViewActivity.class);
			activity.startActivity(nextIntent);
			if (HomeViewActivity.instance != null) HomeViewActivity.instance.onEvent(
					1, Integer.valueOf(0));
			activity.finish();
		}

		else if (position == 3) {
			Intent nextIntent = new Intent();
			nextIntent.setClass(activity, HomeViewActivity.class);
			activity.startActivity(nextIntent);
			if (HomeViewActivity.instance != null) HomeViewActivity.instance.onEvent(
					1, Integer.valueOf(1));
			activity.finish();
		} else if (position == 4) {
			// A null popupWindow makes position 4 do nothing.
			if (activity.popupWindow != null) {
				if (activity.popupWindow.isShowing()) {
					activity.popupWindow.dismiss();
				} else {
					// The popup opens in the window holding R.id.scrollView, raised from the
					// bottom edge by the toolbar's height.
					int menuBottom = activity.toolbarGrid.getHeight();
					activity.popupWindow.showAtLocation((View) activity
							.findViewById(R.id.scrollView), Gravity.BOTTOM, 0,
							menuBottom);
				}
			}
		}
	}
}
