/*
 * Handles taps on the five-icon bottom toolbar of QuoteTransferHomeActivity. Items 0 to 3 open
 * HomeViewActivity and finish this screen. Items 1 to 3 also pass event 1, with values 2, 0 and 1,
 * to the running home instance, while item 0 sends none. Item 4 toggles the popup grid that
 * onCreate built, without leaving the screen.
 */
package meldalix.tradeActivity.QuoteTransfer;

import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;

import qualemex.viewActivity.HomeViewActivity;
import qualemex.viewActivity.R;

final class HomeMenuItemClickListener implements AdapterView.OnItemClickListener{
	
	private QuoteTransferHomeActivity activity;
	
	HomeMenuItemClickListener(QuoteTransferHomeActivity activity){
		this.activity=activity;
	}
	
	@Override
	public final void onItemClick(AdapterView lv, View v, int item,
			long when) {
		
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
			// A null popup makes item 4 a no-op.
			if (activity.menuPopup != null) {
				if (activity.menuPopup.isShowing())
					activity.menuPopup.dismiss();
				else {
					// Gravity.BOTTOM with the toolbar's height as y offset puts the popup right
					// above the toolbar. The catalog list lookup only provides a view attached to
					// the window.
					final int offsetY = activity.toolbarGrid.getHeight();
					activity.menuPopup
							.showAtLocation(
									(View) activity.findViewById(R.id.trademenu_catalog),
									Gravity.BOTTOM, 0, offsetY);
				}
			}
		}
	}
}
