/*
 * Handles taps on the change-password screen's toolbar grid. Positions 0 to 3 open
 * HomeViewActivity and finish this activity. Position 0 sends no event, while 1, 2 and 3 send
 * event values 2, 0 and 1 to a home instance if one exists. Position 4 toggles the popup window,
 * and other positions do nothing.
 */
package meldalix.tradeActivity;

import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;

import qualemex.viewActivity.HomeViewActivity;
import qualemex.viewActivity.R;

final class ModifyPwdPopupListener implements AdapterView.OnItemClickListener{
	private TradeModifyPwdActivity activity;
	ModifyPwdPopupListener(TradeModifyPwdActivity activity) {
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
		} else if (position == 3) {
			Intent intent = new Intent();
			intent.setClass(activity, HomeViewActivity.class);
			activity.startActivity(intent);
			if (HomeViewActivity.instance != null) HomeViewActivity.instance.onEvent(1,
					Integer.valueOf(1));
			activity.finish();
		}
		// This separate if sits outside the else-if chain, but since it only matches 4, no
		// position runs two branches.
		if (position == 4) {
			if (activity.popupWindow != null) {
				if (activity.popupWindow.isShowing()) {
					activity.popupWindow.dismiss();
				} else {
					int y = activity.toolbarGrid.getHeight();
					// The scroll view only supplies the window for the popup; the popup is placed
					// at the bottom and raised by the toolbar grid's height so it sits above the
					// grid.
					activity.popupWindow.showAtLocation(
							(View) activity.findViewById(R.id.scrollView),
							Gravity.BOTTOM, 0, y);
				}
			}
		}
	}

}
