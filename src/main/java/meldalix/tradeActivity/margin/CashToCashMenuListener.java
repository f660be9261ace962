/*
 * Handles taps on the cash-to-cash screen's toolbar grid. Positions 0 to 3 open the home view and
 * finish this activity, and position 4 shows or hides the overflow popup above the toolbar.
 * Positions outside 0 to 4 do nothing.
 */
package meldalix.tradeActivity.margin;

import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;

import qualemex.viewActivity.HomeViewActivity;
import qualemex.viewActivity.R;

/**
 * Menu click listener for the cash-to-cash transfer activity's toolbar buttons.
 * Position 0 returns to the home view, positions 1 to 3 open home view pages,
 * and position 4 toggles the more-options popup menu.
 */
final class CashToCashMenuListener implements OnItemClickListener {

	private MarginCashToCashActivity activity;
	
	CashToCashMenuListener(MarginCashToCashActivity activity) {
		this.activity = activity ;
	}

	@Override
	public final void onItemClick(AdapterView parent, View v, int position,
			long id) {
		// Plain return home: no page event is sent.
		if (position == 0) {
			Intent intent = new Intent();
			intent.setClass(activity, HomeViewActivity.class);
			activity.startActivity(intent);
			activity.finish();
		} else if (position == 1) {
			Intent intent = new Intent();
			intent.setClass(activity, HomeViewActivity.class);
			activity.startActivity(intent);
			// Events (1, 2), (1, 0) and (1, 1) for positions 1 to 3 are sent only when a home
			// instance already exists. Without one, the home view opens with no event.
			if (HomeViewActivity.instance != null) HomeViewActivity.instance.onEvent(1, 2);
			activity.finish();
		}
		else if (position == 2) {
			Intent intent = new Intent();
			intent.setClass(activity, HomeViewActivity.class);
			activity.startActivity(intent);
			if (HomeViewActivity.instance != null) HomeViewActivity.instance.onEvent(1, 0);
			activity.finish();
		}
		else if (position == 3) {
			Intent intent = new Intent();
			intent.setClass(activity, HomeViewActivity.class);
			activity.startActivity(intent);
			if (HomeViewActivity.instance != null) HomeViewActivity.instance.onEvent(1, 1);
			activity.finish();
		}
		else if (position == 4) {
			// The popup may not be built yet, and in that case the tap is ignored.
			if ( activity.menuPopup == null )
			{
				return;
			}
			if (activity.menuPopup.isShowing()) {
				activity.menuPopup.dismiss();
			} else {
				// With bottom gravity the y offset is measured up from the bottom, so offsetting
				// by the toolbar height places the popup just above the toolbar.
				int height = activity.toolbarGrid.getHeight();
				activity.menuPopup.showAtLocation(((View)activity.findViewById(R.id.scrollView)), 
						Gravity.BOTTOM, 0, height);
			}
		}
	}

}
