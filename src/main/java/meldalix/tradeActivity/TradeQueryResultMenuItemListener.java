/*
 * Handles taps on the query result toolbar grid. Position 0 returns to HomeViewActivity. Positions
 * 1, 2 and 3 do the same and send event 1 with arguments 2, 0 and 1 to its static instance; each
 * of these finishes the activity. Position 4 toggles menuPopup, and any other position falls
 * through the switch untouched.
 */
package meldalix.tradeActivity;

import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;

import qualemex.viewActivity.HomeViewActivity;
import qualemex.viewActivity.R;

final class TradeQueryResultMenuItemListener implements AdapterView.OnItemClickListener {

	private TradeQueryResultActivity activity;

	TradeQueryResultMenuItemListener(TradeQueryResultActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onItemClick(AdapterView<?> parent, View view,
			int position, long id) {
		switch (position) {
		case 0:
			Intent intent = new Intent();
			intent.setClass(activity, HomeViewActivity.class);
			activity.startActivity(intent);
			activity.finish();
			break;
		case 1:
			// intent is declared under case 0, but the whole switch body is one scope, so later
			// cases can assign and reuse it.
			intent = new Intent();
			intent.setClass(activity, HomeViewActivity.class);
			activity.startActivity(intent);
			// The null test skips the event when no HomeViewActivity instance is stored yet; the
			// launch still happens.
			if (HomeViewActivity.instance != null) HomeViewActivity.instance.onEvent(1,
					Integer.valueOf(2));
			activity.finish();
			break;
		case 2:
			intent = new Intent();
			intent.setClass(activity, HomeViewActivity.class);
			activity.startActivity(intent);
			if (HomeViewActivity.instance != null) HomeViewActivity.instance.onEvent(1,
					Integer.valueOf(0));
			activity.finish();
			break;
		case 3:
			intent = new Intent();
			intent.setClass(activity, HomeViewActivity.class);
			activity.startActivity(intent);
			if (HomeViewActivity.instance != null) HomeViewActivity.instance.onEvent(1,
					Integer.valueOf(1));
			activity.finish();
			break;
		case 4:
			if (activity.menuPopup != null) {
				if (activity.menuPopup.isShowing()) {
					activity.menuPopup.dismiss();
				} else {
					// The popup is anchored to the result list and raised by the toolbar height,
					// so it sits directly above the toolbar grid.
					int y = activity.toolbarGrid.getHeight();
					activity.menuPopup.showAtLocation(
							(View) activity.findViewById(R.id.QueryResultList),
							Gravity.BOTTOM, 0, y);
				}
			}
			break;

		}
	}
}
