/*
 * Handles taps in popupWindow of MarginStockToStockActivity. Positions 0 to 3 each start
 * HomeViewActivity, pass event 1 with values 4, 5, 6 and 3 to its existing instance if there is
 * one, dismiss the popup and finish this screen. Other positions do nothing.
 */
package meldalix.tradeActivity.margin;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import qualemex.viewActivity.HomeViewActivity;

final class MarginStockToStockPopupItemListener implements AdapterView.OnItemClickListener{
	private MarginStockToStockActivity activity;
	MarginStockToStockPopupItemListener(MarginStockToStockActivity activity){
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
			// popupWindow is expected to be non-null here, since no check guards this call.
			activity.popupWindow.dismiss();
			activity.finish();

		}
		if (position == 1) {
			Intent nextIntent = new Intent();
			nextIntent.setClass(activity, HomeViewActivity.class);
			activity.startActivity(nextIntent);
			if (HomeViewActivity.instance != null) HomeViewActivity.instance.onEvent(
					1,
					Integer.valueOf(5));
			activity.popupWindow.dismiss();
			activity.finish();
		}
		if (position == 2) {
			Intent nextIntent = new Intent();
			nextIntent.setClass(activity, HomeViewActivity.class);
			activity.startActivity(nextIntent);
			if (HomeViewActivity.instance != null) HomeViewActivity.instance.onEvent(
					1,
					Integer.valueOf(6));
			activity.popupWindow.dismiss();
			activity.finish();
		}
		if (position == 3) {
			Intent nextIntent = new Intent();
			nextIntent.setClass(activity, HomeViewActivity.class);
			activity.startActivity(nextIntent);
			if (HomeViewActivity.instance != null) HomeViewActivity.instance.onEvent(
					1,
					Integer.valueOf(3));
			activity.popupWindow.dismiss();
			activity.finish();
		}	

	}
}
