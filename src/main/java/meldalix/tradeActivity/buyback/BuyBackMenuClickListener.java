/*
 * Routes item taps from a grid on BuyBackBuyActivity. Positions 0 to 3 start HomeViewActivity and
 * finish the current activity; positions 1 to 3 also pass an event pair to the running
 * HomeViewActivity instance. Position 4 toggles the activity's menuWindow popup. The checks are
 * separate ifs, but each position matches at most one, and positions above 4 do nothing.
 */
package meldalix.tradeActivity.buyback;

import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;

import qualemex.viewActivity.HomeViewActivity;
import qualemex.viewActivity.R;

final class BuyBackMenuClickListener implements AdapterView.OnItemClickListener {
	
	private BuyBackBuyActivity activity;
	
	BuyBackMenuClickListener(BuyBackBuyActivity activity) {
	    this.activity = activity;
	}
	
	@Override
    public final void onItemClick(AdapterView parent, View v, int position, long id) {
	// Position 0 only returns home and passes no event.
	if (position == 0) {
	    Intent it = new Intent();
	    it.setClass(activity, HomeViewActivity.class);
	    activity.startActivity(it);
	    activity.finish();
	}
	if (position == 1) {
	    Intent it = new Intent();
	    it.setClass(activity, HomeViewActivity.class);
	    activity.startActivity(it);
	    // The static instance may be null when no HomeViewActivity exists yet. In that case the
	    // event is skipped, but the navigation and finish still happen.
	    if (HomeViewActivity.instance != null) HomeViewActivity.instance.onEvent(1, 2);
	    activity.finish();
	}
	if (position == 2) {
	    Intent it = new Intent();
	    it.setClass(activity, HomeViewActivity.class);
	    activity.startActivity(it);
	    if (HomeViewActivity.instance != null) HomeViewActivity.instance.onEvent(1, 0);
	    activity.finish();
	}

	if (position == 3) {
	    Intent it = new Intent();
	    it.setClass(activity, HomeViewActivity.class);
	    activity.startActivity(it);
	    if (HomeViewActivity.instance != null) HomeViewActivity.instance.onEvent(1, 1);
	    activity.finish();
	}
	if (position == 4) {
	    // With no menuWindow the tap is ignored. Otherwise each tap flips the popup between shown
	    // and dismissed.
	    if (activity.menuWindow != null) {
			if (activity.menuWindow.isShowing()) {
			    activity.menuWindow.dismiss();
			} else {
			    // The toolbar height is the y offset from the bottom, so the popup sits just above
			    // the toolbar. For example, an 80 px toolbar puts the popup's bottom edge 80 px
			    // above the bottom of the window.
			    int height = activity.toolbarGrid.getHeight();
			    activity.menuWindow.showAtLocation(
				    (View) activity.findViewById(R.id.scrollView),
				    Gravity.BOTTOM, 0, height);
			}
	    }
	}
	}
}
