/*
 * Handles taps on the saved-fund screen's toolbar. Positions 0 to 3 go to HomeViewActivity and
 * finish this screen, and positions 1 to 3 also pass an event pair to a running home instance.
 * Position 4 shows or hides popupWindow above the toolbar, anchored at the catalog list. Unlike
 * the chart and list toolbars it uses popupWindow rather than menuPopup, and positions above 4 do
 * nothing.
 */
package meldalix.fundActivity.myfund;

import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;

import qualemex.viewActivity.HomeViewActivity;
import qualemex.viewActivity.R;

final class MyFundOptionPopupListener implements AdapterView.OnItemClickListener {

	private MyFundOptionActivity activity;

	MyFundOptionPopupListener(MyFundOptionActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onItemClick(final AdapterView<?> arg0, final View arg1,
			final int pos, final long id) {
		if (pos == 0) {
			Intent intent = new Intent();
			intent.setClass(activity, HomeViewActivity.class);
			activity.startActivity(intent);
			activity.finish();
		} else if (pos == 1) {
			Intent intent = new Intent();
			intent.setClass(activity, HomeViewActivity.class);
			activity.startActivity(intent);
			// The home instance is read straight after startActivity, so it can only be one
			// already running, and the event is skipped when there is none.
			if (HomeViewActivity.instance != null) HomeViewActivity.instance.onEvent(1, 2);
			activity.finish();
		} else if (pos == 2) {
			Intent intent = new Intent();
			intent.setClass(activity, HomeViewActivity.class);
			activity.startActivity(intent);
			if (HomeViewActivity.instance != null) HomeViewActivity.instance.onEvent(1, 0);
			activity.finish();
		} else if (pos == 3) {
			Intent intent = new Intent();
			intent.setClass(activity, HomeViewActivity.class);
			activity.startActivity(intent);
			if (HomeViewActivity.instance != null) HomeViewActivity.instance.onEvent(1, 1);
			activity.finish();
		} else if (pos == 4) {
			// If popupWindow has not been built, position 4 does nothing.
			if (null != activity.popupWindow) {
				if (activity.popupWindow.isShowing()) {
					activity.popupWindow.dismiss();
				} else {
					// Placing the popup at the bottom with the toolbar's height as offset keeps
					// the toolbar uncovered.
					int h = activity.toolbarGrid.getHeight();
					activity.popupWindow.showAtLocation((View) activity
							.findViewById(R.id.ListView_catalog), Gravity.BOTTOM,
							0, h);
				}
			}
		}
	}
}
