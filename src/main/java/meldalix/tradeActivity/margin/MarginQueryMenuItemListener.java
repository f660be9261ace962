/*
 * Handles the bottom toolbar of MarginQueryActivity. Cases 0 to 3 start HomeViewActivity and
 * finish this screen, and case 4 shows or hides the popup menu. Cases 1, 2 and 3 also pass event
 * 1, with values 2, 0 and 1, to the existing HomeViewActivity instance if there is one.
 */
package meldalix.tradeActivity.margin;

import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;

import qualemex.viewActivity.HomeViewActivity;
import qualemex.viewActivity.R;

final class MarginQueryMenuItemListener implements AdapterView.OnItemClickListener {
	private MarginQueryActivity activity;

	MarginQueryMenuItemListener(MarginQueryActivity activity) {
		this.activity = activity;
	}

	public final void onItemClick(AdapterView parent, View view, int position,
			long id) {
		switch (position) {
		case 0: {
			Intent nextIntent = new Intent();
			nextIntent.setClass(activity, HomeViewActivity.class);
			activity.startActivity(nextIntent);
			activity.finish();
			break;
		}
		case 1: {
			Intent nextIntent = new Intent();
			nextIntent.setClass(activity, HomeViewActivity.class);
			activity.startActivity(nextIntent);
			// startActivity returns before the new activity exists, so the event goes to an
			// instance that is already running, or is skipped.
			if (HomeViewActivity.instance != null) HomeViewActivity.instance.onEvent(
					1, Integer.valueOf(2));
			activity.finish();
			break;
		}
		case 2: {
			Intent nextIntent = new Intent();
			nextIntent.setClass(activity, HomeViewActivity.class);
			activity.startActivity(nextIntent);
			if (HomeViewActivity.instance != null) HomeViewActivity.instance.onEvent(
					1,
					Integer.valueOf(0));
			activity.finish();
			break;
		}

		case 3: {
			Intent nextIntent = new Intent();
			nextIntent.setClass(activity, HomeViewActivity.class);
			activity.startActivity(nextIntent);
			if (HomeViewActivity.instance != null) HomeViewActivity.instance.onEvent(
					1, Integer.valueOf(1));
			activity.finish();
			break;
		}
		case 4: {
			// A null menuPopup makes case 4 do nothing.
			if (activity.menuPopup != null) {
				if (activity.menuPopup.isShowing()) {
					activity.menuPopup.dismiss();
				} else {
					// The popup opens in the window holding R.id.dateFrom, raised from the bottom
					// edge by the toolbar's height.
					int menuBottom = activity.toolbarGrid.getHeight();
					activity.menuPopup.showAtLocation((View) activity
							.findViewById(R.id.dateFrom), Gravity.BOTTOM, 0,
							menuBottom);
				}
			}
		}
		// Case 4 has no break of its own and falls through into default, which only breaks.
		default:
			break;
		}
	}
}
