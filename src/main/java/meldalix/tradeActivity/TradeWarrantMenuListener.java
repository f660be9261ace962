/*
 * Handles picks in the warrant screen's popup menu like the other trade screens: positions 0 to 3
 * open home, send event codes 4, 5, 6 and 3, dismiss menuPopup and finish this activity.
 */
package meldalix.tradeActivity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import qualemex.viewActivity.HomeViewActivity;

final class TradeWarrantMenuListener implements AdapterView.OnItemClickListener {
	private TradeWarrantActivity tradeWarrantActivity;

	TradeWarrantMenuListener(TradeWarrantActivity activity) {
		tradeWarrantActivity = activity;
	}

	public final void onItemClick(AdapterView parent, View view, int position, long id) {
		Intent intent;
		if (position == 0) {
			intent = new Intent();
			intent.setClass(tradeWarrantActivity, HomeViewActivity.class);
			tradeWarrantActivity.startActivity(intent);
			// A null instance means no home activity is alive yet, so the event is simply skipped.
			if (HomeViewActivity.instance != null) HomeViewActivity.instance.onEvent(1, 4);
			// menuPopup must be non-null here, since it is dismissed without a check.
			tradeWarrantActivity.menuPopup.dismiss();
			tradeWarrantActivity.finish();
		}
		// Each position has its own if, so values above 3 pass every block and nothing happens.
		if (position == 1) {
			intent = new Intent();
			intent.setClass(tradeWarrantActivity, HomeViewActivity.class);
			tradeWarrantActivity.startActivity(intent);
			if (HomeViewActivity.instance != null) HomeViewActivity.instance.onEvent(1, 5);
			tradeWarrantActivity.menuPopup.dismiss();
			tradeWarrantActivity.finish();
		}
		if (position == 2) {
			intent = new Intent();
			intent.setClass(tradeWarrantActivity, HomeViewActivity.class);
			tradeWarrantActivity.startActivity(intent);
			if (HomeViewActivity.instance != null) HomeViewActivity.instance.onEvent(1, 6);
			tradeWarrantActivity.menuPopup.dismiss();
			tradeWarrantActivity.finish();
		}
		if (position == 3) {
			intent = new Intent();
			intent.setClass(tradeWarrantActivity, HomeViewActivity.class);
			tradeWarrantActivity.startActivity(intent);
			if (HomeViewActivity.instance != null) HomeViewActivity.instance.onEvent(1, 3);
			tradeWarrantActivity.menuPopup.dismiss();
			tradeWarrantActivity.finish();
		}
	}
}
