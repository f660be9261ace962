/*
 * Handles taps in the trade home screen's menu popup. Positions 0 to 3 each start
 * HomeViewActivity, pass event type 1 with a value to an existing home instance, dismiss the popup
 * and finish the trade home activity. Position 0 sends 4, 1 sends 5, 2 sends 6 and 3 sends 3.
 * Other positions are ignored.
 */
package meldalix.tradeActivity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import qualemex.viewActivity.HomeViewActivity;

final class HomeMenuListener implements AdapterView.OnItemClickListener{
	private TradeHomeActivity activity;
	HomeMenuListener(TradeHomeActivity activity) {
		this.activity = activity;
	}

	@SuppressWarnings("unchecked")
	public final void onItemClick(AdapterView parent, View view, int position,
			long id) {
		if (position == 0) {
			Intent intent = new Intent();
			intent.setClass(activity, HomeViewActivity.class);
			activity.startActivity(intent);
			// Only an instance that already exists gets the event; startActivity returns before
			// the new activity is created, so if none exists yet the event is lost.
			if (HomeViewActivity.instance != null) HomeViewActivity.instance.onEvent(1,
					Integer.valueOf(4));

			// Dismissing the popup before finish keeps it from staying open over the closing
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
