/*
 * Handles taps in the broker area screen's menu popup. Each of positions 0 to 3 starts
 * HomeViewActivity, sends event type 1 to an existing home instance, closes the popup and finishes
 * this activity. The values sent are 4, 5, 6 and 3 for positions 0, 1, 2 and 3. Any other position
 * does nothing.
 */
package meldalix.tradeActivity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import qualemex.viewActivity.HomeViewActivity;

final class BrokerAreaMenuListener implements AdapterView.OnItemClickListener{
	private TradeBrokerAreaActivity activity;
	BrokerAreaMenuListener(TradeBrokerAreaActivity activity) {
		this.activity = activity;
	}

	@SuppressWarnings("unchecked")
	public final void onItemClick(AdapterView parent, View view, int position,
			long id) {
		if (position == 0) {
			Intent intent = new Intent();
			intent.setClass(activity, HomeViewActivity.class);
			activity.startActivity(intent);
			// The event goes only to an instance that already exists; startActivity returns before
			// a new activity is created, so when there is no instance yet, the event is dropped.
			if (HomeViewActivity.instance != null) HomeViewActivity.instance.onEvent(1, Integer.valueOf(4));

			// The popup is closed before finish so it is not left open over a finishing activity.
			activity.menuPopup.dismiss();
			activity.finish();
		}
		if (position == 1) {
			Intent intent = new Intent();
			intent.setClass(activity, HomeViewActivity.class);
			activity.startActivity(intent);
			if (HomeViewActivity.instance != null) HomeViewActivity.instance.onEvent(1, Integer.valueOf(5));

			activity.menuPopup.dismiss();
			activity.finish();
		}
		if (position == 2) {
			Intent intent = new Intent();
			intent.setClass(activity, HomeViewActivity.class);
			activity.startActivity(intent);
			if (HomeViewActivity.instance != null) HomeViewActivity.instance.onEvent(1, Integer.valueOf(6));

			activity.menuPopup.dismiss();
			activity.finish();
		}
		if (position == 3) {
			Intent intent = new Intent();
			intent.setClass(activity, HomeViewActivity.class);
			activity.startActivity(intent);
			if (HomeViewActivity.instance != null) HomeViewActivity.instance.onEvent(1, Integer.valueOf(3));

			activity.menuPopup.dismiss();
			activity.finish();
		}
	}

}
