/*
 * Handles the four menuPopup entries. For positions 0 to 3, each relaunches HomeViewActivity,
 * sends event 1 to its static instance with argument 4, 5, 6 or 3, dismisses menuPopup and
 * finishes this activity. The separate ifs test distinct positions, so at most one branch runs and
 * other positions do nothing.
 */
package meldalix.tradeActivity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import qualemex.viewActivity.HomeViewActivity;

final class TradeQueryResultPopupItemListener implements AdapterView.OnItemClickListener {

	private TradeQueryResultActivity activity;

	TradeQueryResultPopupItemListener(TradeQueryResultActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onItemClick(AdapterView<?> parent, View view,
			int position, long id) {
		if (position == 0) {
			Intent intent = new Intent();
			intent.setClass(activity, HomeViewActivity.class);
			activity.startActivity(intent);
			if (HomeViewActivity.instance != null) HomeViewActivity.instance.onEvent(1,
					Integer.valueOf(4));
			// The popup is closed before finish so its window is not left attached to a finishing
			// activity.
			activity.menuPopup.dismiss();
			activity.finish();
		}
		if (position == 1) {
			Intent intent = new Intent();
			intent.setClass(activity, HomeViewActivity.class);
			activity.startActivity(intent);
			if (HomeViewActivity.instance != null) HomeViewActivity.instance.onEvent(1,
					Integer.valueOf(5));
			activity.menuPopup.dismiss();
			activity.finish();
		}
		if (position == 2) {
			Intent intent = new Intent();
			intent.setClass(activity, HomeViewActivity.class);
			activity.startActivity(intent);
			if (HomeViewActivity.instance != null) HomeViewActivity.instance.onEvent(1,
					Integer.valueOf(6));
			activity.menuPopup.dismiss();
			activity.finish();
		}
		if (position == 3) {
			Intent intent = new Intent();
			intent.setClass(activity, HomeViewActivity.class);
			activity.startActivity(intent);
			if (HomeViewActivity.instance != null) HomeViewActivity.instance.onEvent(1,
					Integer.valueOf(3));
			activity.menuPopup.dismiss();
			activity.finish();
		}
	}
}
