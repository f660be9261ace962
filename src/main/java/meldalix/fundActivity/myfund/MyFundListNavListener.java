/*
 * Handles taps on the fund list's navigation grid, closing the menu popup first. Positions 0 to 3
 * each open HomeViewActivity, pass a different fixed event pair to a running home instance, and
 * finish this screen. Other positions only close the popup.
 */
package meldalix.fundActivity.myfund;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import qualemex.viewActivity.HomeViewActivity;

final class MyFundListNavListener implements AdapterView.OnItemClickListener {

	private MyFundListActivity activity;

	MyFundListNavListener(MyFundListActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onItemClick(final AdapterView<?> arg0, final View arg1,
			final int pos, final long id) {
		// This runs on every tap, so menuPopup has to exist before any tap arrives.
		activity.menuPopup.dismiss();
		if (pos == 0) {
			Intent intent = new Intent();
			intent.setClass(activity, HomeViewActivity.class);
			activity.startActivity(intent);
			// startActivity returns before the home screen is created, so this call reaches the
			// instance that already exists, and is skipped when there is none yet.
			if (HomeViewActivity.instance != null) {
				HomeViewActivity.instance.onEvent(1, 4);
			}
			activity.finish();
		}
		// Positions 1 to 3 repeat the pattern of position 0 and differ only in the second event
		// value.
		if (pos == 1) {
			Intent intent = new Intent();
			intent.setClass(activity, HomeViewActivity.class);
			activity.startActivity(intent);
			if (HomeViewActivity.instance != null) {
				HomeViewActivity.instance.onEvent(1, 5);
			}
			activity.finish();
		}
		if (pos == 2) {
			Intent intent = new Intent();
			intent.setClass(activity, HomeViewActivity.class);
			activity.startActivity(intent);
			if (HomeViewActivity.instance != null) {
				HomeViewActivity.instance.onEvent(1, 6);
			}
			activity.finish();
		}
		if (pos == 3) {
			Intent intent = new Intent();
			intent.setClass(activity, HomeViewActivity.class);
			activity.startActivity(intent);
			if (HomeViewActivity.instance != null) {
				HomeViewActivity.instance.onEvent(1, 3);
			}
			activity.finish();
		}
	}

}
