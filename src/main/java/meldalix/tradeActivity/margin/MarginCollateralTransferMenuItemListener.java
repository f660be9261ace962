/*
 * Handles the bottom toolbar of MarginCollateralTransferActivity. Positions 0 to 3 start
 * HomeViewActivity and finish this screen, and position 4 shows or hides the popup menu. Positions
 * 1, 2 and 3 also pass event 1, with values 2, 0 and 1, to the existing HomeViewActivity instance.
 * Any other position is ignored.
 */
package meldalix.tradeActivity.margin;

import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;

import qualemex.viewActivity.HomeViewActivity;
import qualemex.viewActivity.R;

final class MarginCollateralTransferMenuItemListener implements AdapterView.OnItemClickListener{
	private MarginCollateralTransferActivity activity;
	MarginCollateralTransferMenuItemListener(MarginCollateralTransferActivity activity){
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
			// startActivity returns before the new activity is created, so the event reaches an
			// instance that already exists, or is skipped when there is none.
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
		} else if (position == 3) {
			Intent nextIntent = new Intent();
			nextIntent.setClass(activity, HomeViewActivity.class);
			activity.startActivity(nextIntent);
			if (HomeViewActivity.instance != null) HomeViewActivity.instance.onEvent(
					1, Integer.valueOf(1));
			activity.finish();
		} else if (position == 4) {
			// A null menuPopup makes position 4 do nothing.
			if (activity.menuPopup != null) {
				if (activity.menuPopup.isShowing()) {
					activity.menuPopup.dismiss();
				} else {
					// With Gravity.BOTTOM, the y offset is measured up from the bottom edge.
					// Offsetting by the toolbar's height places the popup just above the toolbar,
					// in the window that holds R.id.scrollView.
					int menuBottom = activity.toolbarGrid.getHeight();
					activity.menuPopup.showAtLocation((View) activity
							.findViewById(R.id.scrollView), Gravity.BOTTOM, 0,
							menuBottom);
				}
			}
		}
	}
}
