/*
 * Handles taps on the four-cell popup grid of QuoteTransferBuySellActivity. Each of items 0 to 3
 * opens HomeViewActivity. It then passes event 1, with the values 4, 5, 6 and 3 in item order, to
 * the running home instance when one exists. Finally it dismisses the popup and finishes the
 * buy/sell screen. Any other position does nothing.
 */
package meldalix.tradeActivity.QuoteTransfer;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import qualemex.viewActivity.HomeViewActivity;

final class BuySellGridItemClickListener implements AdapterView.OnItemClickListener{
	
	/**
	 * Owning screen; its menuPopup is dismissed and the screen finished after each handled tap.
	 */
	private QuoteTransferBuySellActivity activity;
	
	BuySellGridItemClickListener(QuoteTransferBuySellActivity activity){
		this.activity=activity;
	}
	@Override
	public final void onItemClick(AdapterView lv, View v, int item,
			long when) {
		if (item == 0) {
			Intent intent = new Intent();
			intent.setClass(activity, HomeViewActivity.class);
			activity.startActivity(intent);
			// Skipped when HomeViewActivity.instance is null, so that case gets only the plain
			// activity launch.
			if (HomeViewActivity.instance != null) HomeViewActivity.instance
					.onEvent(1, Integer.valueOf(4));
			// The popup is dismissed before finish so it is not left showing over a finishing
			// activity.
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
