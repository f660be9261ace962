/*
 * Handles the four popup entries. Each one relaunches HomeViewActivity, sends event 1 to its
 * static instance with argument 4, 5, 6 or 3 for positions 0 to 3, dismisses popupWindow and
 * finishes this activity. The tests are separate ifs, but each checks a different position, so at
 * most one runs.
 */
package meldalix.tradeActivity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import qualemex.viewActivity.HomeViewActivity;

final class TradeOtherOptPopupItemListener implements AdapterView.OnItemClickListener {

	private TradeOtherOptActivity activity;

	TradeOtherOptPopupItemListener(TradeOtherOptActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onItemClick(AdapterView<?> parent, View view,
			int position, long id) {
		if (position == 0) {
			Intent intent = new Intent();
			intent.setClass(activity, HomeViewActivity.class);
			activity.startActivity(intent);
			// Without a stored instance the event is dropped, and the user only lands on the home
			// screen.
			if (HomeViewActivity.instance != null) {
				HomeViewActivity.instance.onEvent(1,
						Integer.valueOf(4));
			}
			// Dismissing before finish keeps the popup's window from outliving the activity it is
			// attached to.
			activity.popupWindow.dismiss();
			activity.finish();
		}
		if (position == 1) {
			Intent intent = new Intent();
			intent.setClass(activity, HomeViewActivity.class);
			activity.startActivity(intent);
			if (HomeViewActivity.instance != null) {
				HomeViewActivity.instance.onEvent(1,
						Integer.valueOf(5));
			}
			activity.popupWindow.dismiss();
			activity.finish();
		}
		if (position == 2) {
			Intent intent = new Intent();
			intent.setClass(activity, HomeViewActivity.class);
			activity.startActivity(intent);
			if (HomeViewActivity.instance != null) {
				HomeViewActivity.instance.onEvent(1,
						Integer.valueOf(6));
			}
			activity.popupWindow.dismiss();
			activity.finish();
		}
		if (position == 3) {
			Intent intent = new Intent();
			intent.setClass(activity, HomeViewActivity.class);
			activity.startActivity(intent);
			if (HomeViewActivity.instance != null) {
				HomeViewActivity.instance.onEvent(1,
						Integer.valueOf(3));
			}
			activity.popupWindow.dismiss();
			activity.finish();
		}
	}
}
