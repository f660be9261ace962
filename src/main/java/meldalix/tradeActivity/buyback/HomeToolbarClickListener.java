/*
 * Handles taps in BuybackHomeActivity's popup grid. Positions 0 to 3 each start HomeViewActivity
 * and pass an event pair (1,4), (1,5), (1,6) or (1,3) when an instance is running. Each then
 * dismisses menuPopup and finishes the screen. Other positions do nothing.
 */
package meldalix.tradeActivity.buyback;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import qualemex.viewActivity.HomeViewActivity;

final class HomeToolbarClickListener implements AdapterView.OnItemClickListener {
	
	private BuybackHomeActivity activity;
	
	HomeToolbarClickListener(BuybackHomeActivity activity) {
	    this.activity = activity;
	}
	 
	@Override
    public final void onItemClick(AdapterView parent, View v, int position, long id) {
		    if (position == 0) {
		    	Intent it = new Intent();
				it.setClass(activity,
						HomeViewActivity.class);
				activity.startActivity(it);
				if (HomeViewActivity.instance != null) HomeViewActivity.instance.onEvent(1, 4); 
				// menuPopup is used without a null check. This listener is attached to the grid
				// inside that popup, so the popup exists whenever a tap arrives.
				activity.menuPopup.dismiss();
				activity.finish();
		     
		     
		    }
			if (position == 1) {
				Intent it = new Intent();
				it.setClass(activity, HomeViewActivity.class);
				activity.startActivity(it);
				if (HomeViewActivity.instance != null) HomeViewActivity.instance.onEvent(1, 5);
				activity.menuPopup.dismiss();
				activity.finish();

			}

			if (position == 2) {
				Intent it = new Intent();

				it.setClass(activity, HomeViewActivity.class);
				activity.startActivity(it);
				if (HomeViewActivity.instance != null) HomeViewActivity.instance.onEvent(1, 6);
				activity.menuPopup.dismiss();
				activity.finish();

			}

			if (position == 3) {
				Intent it = new Intent();
				
				it.setClass(activity, HomeViewActivity.class);
				activity.startActivity(it);
				if (HomeViewActivity.instance != null) HomeViewActivity.instance.onEvent(1, 3);
				activity.menuPopup.dismiss();
				activity.finish();
			}
		    
    }
}
