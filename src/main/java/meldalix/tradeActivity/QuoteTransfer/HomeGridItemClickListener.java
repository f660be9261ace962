/*
 * Handles taps on the four-cell popup grid of QuoteTransferHomeActivity, in the same way as the
 * buy/sell screen's grid. Items 0 to 3 open HomeViewActivity and pass event 1, with values 4, 5, 6
 * and 3, to the running home instance when there is one. Each then dismisses the popup and
 * finishes the home screen; other positions are ignored.
 */
package meldalix.tradeActivity.QuoteTransfer;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import qualemex.viewActivity.HomeViewActivity;

final class HomeGridItemClickListener implements AdapterView.OnItemClickListener{
	
	/**
	 * Screen that owns the popup; onCreate builds menuPopup before this listener can receive taps.
	 */
	private QuoteTransferHomeActivity activity;
	
	HomeGridItemClickListener(QuoteTransferHomeActivity activity){
		this.activity=activity;
	}
	
	@Override
	public final void onItemClick(AdapterView lv, View v, int item,
			long when) {
		if (item == 0) {
			Intent intent = new Intent();
			intent.setClass(activity, HomeViewActivity.class);
			activity.startActivity(intent);
			// Only reached when a home instance already exists; otherwise just the launch happens.
			if (HomeViewActivity.instance != null) HomeViewActivity.instance
					.onEvent(1, Integer.valueOf(4));
			// Dismissed before finish so the popup does not outlive its activity.
			activity.menuPopup.dismiss();
			activity.finish();
		}
		if (item == 1) {
			Intent intent = new Intent();
			intent.setClass(activity, HomeViewActivity.class);
			activity.startActivity(intent);
			if (HomeViewActivity.instance != null) HomeViewActivity.instance
					.onEvent(1, Integer.valueOf(5));
			activity.menuPopup.dismiss();
			activity.finish();
		}
		if (item == 2) {
			Intent intent = new Intent();
			intent.setClass(activity, HomeViewActivity.class);
			activity.startActivity(intent);
			if (HomeViewActivity.instance != null) HomeViewActivity.instance.onEvent(1,
					Integer.valueOf(6));
			activity.menuPopup.dismiss();
			activity.finish();
		}
		
		if (item == 3) {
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
