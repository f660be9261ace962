/*
 * Handles taps on the five-cell bottom toolbar of QuoteTransferBuySellActivity. Items 0 to 3 open
 * HomeViewActivity and finish this screen. Items 1, 2 and 3 also pass event 1, with values 2, 0
 * and 1, to the running home instance; item 0 sends no event. Item 4 stays on the screen and
 * toggles the activity's menuPopup, whose own taps go to BuySellGridItemClickListener.
 */
package meldalix.tradeActivity.QuoteTransfer;

import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;

import qualemex.viewActivity.HomeViewActivity;
import qualemex.viewActivity.R;

final class BuySellMenuItemClickListener implements AdapterView.OnItemClickListener {
	private QuoteTransferBuySellActivity activity;

	BuySellMenuItemClickListener(QuoteTransferBuySellActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onItemClick(AdapterView lv, View v, int item, long when) {
		if (item == 0) {
			Intent intent = new Intent();
			intent.setClass(activity, HomeViewActivity.class);
			activity.startActivity(intent);
			activity.finish();
		}
		if (item == 1) {
			Intent intent = new Intent();
			intent.setClass(activity, HomeViewActivity.class);
			activity.startActivity(intent);
			if (HomeViewActivity.instance != null) HomeViewActivity.instance
					.onEvent(1, Integer.valueOf(2));
			activity.finish();
		}
		if (item == 2) {
			Intent intent = new Intent();
			intent.setClass(activity, HomeViewActivity.class);
			activity.startActivity(intent);
			if (HomeViewActivity.instance != null) HomeViewActivity.instance.onEvent(1,
					Integer.valueOf(0));
			activity.finish();
		}

		if (item == 3) {
			Intent intent = new Intent();
			intent.setClass(activity, HomeViewActivity.class);
			activity.startActivity(intent);
			if (HomeViewActivity.instance != null) HomeViewActivity.instance.onEvent(1,
					Integer.valueOf(1));
			activity.finish();
		}

		if (item == 4) {
			// With no popup built, item 4 does nothing.
			if (activity.menuPopup != null) {
				if (activity.menuPopup.isShowing())
					activity.menuPopup.dismiss();
				else {
					// Gravity.BOTTOM with a y offset equal to the toolbar's height places the
					// popup just above the toolbar. The scrollView lookup only supplies a view
					// whose window the popup attaches to.
					final int offsetY = activity.toolbarGrid.getHeight();
					activity.menuPopup
							.showAtLocation(
									(View) activity.findViewById(R.id.scrollView),
									Gravity.BOTTOM, 0, offsetY);
				}
			}
		}
	}
}
