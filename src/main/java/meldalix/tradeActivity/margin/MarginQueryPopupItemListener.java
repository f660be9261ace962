/*
 * Handles taps in the popup menu of MarginQueryActivity. Positions 0 to 3 each start
 * HomeViewActivity, pass event 1 with values 4, 5, 6 and 3 to its existing instance if there is
 * one, dismiss the popup and finish this screen. Other positions do nothing.
 */
package meldalix.tradeActivity.margin;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import qualemex.viewActivity.HomeViewActivity;

final class MarginQueryPopupItemListener implements AdapterView.OnItemClickListener{
	private MarginQueryActivity activity;
	MarginQueryPopupItemListener(MarginQueryActivity activity){
		this.activity = activity;
	}
	public final void onItemClick(AdapterView parent, View view, int position, long id) {	
			// The checks are separate ifs, but only one can match a given position.
			if (position == 0) {
				Intent nextIntent = new Intent();
				nextIntent.setClass(activity, HomeViewActivity.class);
				activity.startActivity(nextIntent);
				if (HomeViewActivity.instance != null) HomeViewActivity.instance.onEvent(
						1,
						Integer.valueOf(4));
				// menuPopup is expected to be non-null here, since no check guards this call.
				activity.menuPopup.dismiss();
				activity.finish();

			}
			if (position == 1) {
				Intent nextIntent = new Intent();
				nextIntent.setClass(activity, HomeViewActivity.class);
				activity.startActivity(nextIntent);
				if (HomeViewActivity.instance != null) HomeViewActivity.instance.onEvent(
						1,
						Integer.valueOf(5));
				activity.menuPopup.dismiss();
				activity.finish();
			}
			if (position == 2) {
				Intent nextIntent = new Intent();
				nextIntent.setClass(activity, HomeViewActivity.class);
				activity.startActivity(nextIntent);
				if (HomeViewActivity.instance != null) HomeViewActivity.instance.onEvent(
						1,
						Integer.valueOf(6));
				activity.menuPopup.dismiss();
				activity.finish();
			}
			if (position == 3) {
				Intent nextIntent = new Intent();
				nextIntent.setClass(activity, HomeViewActivity.class);
				activity.startActivity(nextIntent);
				if (HomeViewActivity.instance != null) HomeViewActivity.instance.onEvent(
						1,
						Integer.valueOf(3));
				activity.menuPopup.dismiss();
				activity.finish();
			}	

	}
}
