/*
 * Handles taps on the fund list's bottom toolbar. Positions 0 to 3 go to HomeViewActivity and
 * finish this screen, and positions 1 to 3 also pass an event pair to a running home instance.
 * Position 4 shows or hides the menu popup anchored at the result list, and other positions do
 * nothing.
 */
package meldalix.fundActivity.myfund;

import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;

import qualemex.viewActivity.HomeViewActivity;
import qualemex.viewActivity.R;

final class MyFundListPopupListener implements AdapterView.OnItemClickListener {

	private MyFundListActivity activity;

	MyFundListPopupListener(MyFundListActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onItemClick(final AdapterView<?> arg0, final View arg1,
			final int pos, final long id) {
		switch (pos) {
		case 0: {
			Intent intent = new Intent();
			intent.setClass(activity, HomeViewActivity.class);
			activity.startActivity(intent);
			activity.finish();
			break;
		}
		case 1: {
			Intent intent = new Intent();
			intent.setClass(activity, HomeViewActivity.class);
			activity.startActivity(intent);
			// The instance is read just after startActivity, so only a home screen that already
			// exists gets the event, and none is sent if it is null.
			if (HomeViewActivity.instance != null) {
				HomeViewActivity.instance.onEvent(1, 2);
			}
			activity.finish();
			break;
		}
		case 2: {
			Intent intent = new Intent();
			intent.setClass(activity, HomeViewActivity.class);
			activity.startActivity(intent);
			if (HomeViewActivity.instance != null) {
				HomeViewActivity.instance.onEvent(1, 0);
			}
			activity.finish();
			break;
		}
		case 3: {
			Intent intent = new Intent();
			intent.setClass(activity, HomeViewActivity.class);
			activity.startActivity(intent);
			if (HomeViewActivity.instance != null) {
				HomeViewActivity.instance.onEvent(1, 1);
			}
			activity.finish();
			break;
		}
		case 4:
			// A popup that has not been built leaves position 4 with no effect.
			if (null != activity.menuPopup) {
				if (activity.menuPopup.isShowing()) {
					activity.menuPopup.dismiss();
				} else {
					// The toolbar's height is used as the bottom offset so the popup opens
					// directly above the toolbar.
					int h = activity.toolbarGrid.getHeight();
					activity.menuPopup.showAtLocation((View) activity
							.findViewById(R.id.fundResultList),
							Gravity.BOTTOM, 0, h);
				}
			}
			break;
		default:
			break;
		}
	}

}
