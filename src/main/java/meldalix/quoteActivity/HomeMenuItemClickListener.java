/*
 * Handles taps on the stock list's home toolbar grid: positions 0 to 3 open HomeViewActivity and
 * close the list, and position 4 opens or closes the list's menu popup. The listener works on the
 * StocksListActivity it was built with, through its menuPopup, toolbarGrid and a view looked up by
 * id; any other position does nothing.
 */
package meldalix.quoteActivity;

import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;

import qualemex.viewActivity.HomeViewActivity;
import qualemex.viewActivity.R;

final class HomeMenuItemClickListener implements AdapterView.OnItemClickListener {
	private StocksListActivity activity;

	HomeMenuItemClickListener(StocksListActivity activity) {
		super();
		this.activity = activity;
	}

	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		switch (position) {
		case 0: {
			Intent intent = new Intent();
			intent.setClass(activity, HomeViewActivity.class);
			activity.startActivity(intent);
			activity.finish();
		}
			break;

		case 1: {
			Intent intent = new Intent();
			intent.setClass(activity, HomeViewActivity.class);
			activity.startActivity(intent);
			// startActivity returns before the target activity is created, so onEvent reaches only
			// a HomeViewActivity instance that already exists; when there is none, only the plain
			// launch happens.
			if (HomeViewActivity.instance != null) HomeViewActivity.instance.onEvent(1, Integer.valueOf(2));
			activity.finish();
		}
			break;

		case 2: {
			Intent intent = new Intent();
			intent.setClass(activity, HomeViewActivity.class);
			activity.startActivity(intent);
			if (HomeViewActivity.instance != null) HomeViewActivity.instance.onEvent(1, Integer.valueOf(0));
			activity.finish();
		}
			break;

		case 3: {
			Intent intent = new Intent();
			intent.setClass(activity, HomeViewActivity.class);
			activity.startActivity(intent);
			if (HomeViewActivity.instance != null) HomeViewActivity.instance.onEvent(1, Integer.valueOf(1));
			activity.finish();
		}
			break;

		// 更多
		case 4: {
			if (activity.menuPopup != null) {
				if (activity.menuPopup.isShowing()) {
					activity.menuPopup.dismiss();
				} else {
					// The y offset raises the popup by that many pixels from the bottom edge, so a
					// 96-pixel grid lifts it by 96.
					int h = activity.toolbarGrid.getHeight();
					activity.menuPopup.showAtLocation(
							(View) activity.findViewById(R.id.mylistctrl),
							Gravity.BOTTOM, 0, h);
				}
			}
		}
			break;
		}
	}

}
