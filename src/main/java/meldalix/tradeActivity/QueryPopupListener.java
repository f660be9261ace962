package meldalix.tradeActivity;

import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;

import qualemex.viewActivity.HomeViewActivity;
import qualemex.viewActivity.R;

/**
 * Handles taps on the query screen's toolbar grid. Cases 0 to 3 open HomeViewActivity and finish
 * this activity. Case 0 sends no event, while 1, 2 and 3 send event values 2, 0 and 1 to a home
 * instance if one exists. Case 4 toggles the popup window, and any other position matches no case.
 */
final class QueryPopupListener implements AdapterView.OnItemClickListener{
	private TradeQueryActivity activity;
	QueryPopupListener(TradeQueryActivity activity) {
		this.activity = activity;
	}

	@SuppressWarnings("unchecked")
	public final void onItemClick(AdapterView parent, View view, int position,
			long id) {
		// Each case ends with break, so exactly one branch runs per tap.
		switch (position) {
		case 0:
			Intent intent = new Intent();
			intent.setClass(activity, HomeViewActivity.class);
			activity.startActivity(intent);
			activity.finish();
			break;

		case 1:
			Intent intent1 = new Intent();
			intent1.setClass(activity, HomeViewActivity.class);
			activity.startActivity(intent1);
			if (HomeViewActivity.instance != null) HomeViewActivity.instance.onEvent(1,
					Integer.valueOf(2));
			activity.finish();
			break;

		case 2:
			Intent intent2 = new Intent();
			intent2.setClass(activity, HomeViewActivity.class);
			activity.startActivity(intent2);
			if (HomeViewActivity.instance != null) HomeViewActivity.instance.onEvent(1,
					Integer.valueOf(0));
			activity.finish();
			break;

		case 3:
			Intent intent3 = new Intent();
			intent3.setClass(activity, HomeViewActivity.class);
			activity.startActivity(intent3); 
			if (HomeViewActivity.instance != null) HomeViewActivity.instance.onEvent(1,
					Integer.valueOf(1));
			activity.finish();
			break;

		// Without a popup window nothing happens; otherwise a second tap closes a popup that is
		// already showing.
		case 4:
			if (activity.popupWindow != null) {
				if (activity.popupWindow.isShowing()) {
					activity.popupWindow.dismiss();
				} else {
					int y = activity.toolbarGrid.getHeight();
					// The dateFrom view only supplies the window for the popup, which is placed at
					// the bottom and raised by the toolbar grid's height.
					activity.popupWindow.showAtLocation(
							(View) activity.findViewById(R.id.dateFrom), Gravity.BOTTOM, 0, y);
				}
			}
			break;

		}
	}

}
