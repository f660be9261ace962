/*
 * Handles popup menu picks: each of positions 0 to 3 opens the home activity, passes the running
 * home instance an event code, dismisses the menu and finishes this activity. Codes go 0→4, 1→5,
 * 2→6 and 3→3, and any other position does nothing.
 */
package meldalix.tradeActivity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import qualemex.viewActivity.HomeViewActivity;

final class TradeBuySellMenuListener implements AdapterView.OnItemClickListener {
	TradeBuySellMenuListener(TradeBuySellActivity activity) {
		tradeBuySellActivity = activity;
	}

	public final void onItemClick(AdapterView parent, View view, int position, long id) {
		Intent intent;
		if (position == 0) {
			intent = new Intent();
			intent.setClass(tradeBuySellActivity, HomeViewActivity.class);
			tradeBuySellActivity.startActivity(intent);
			// startActivity only queues the launch, so the event reaches a home activity that
			// already exists, and is dropped when there is none.
			if (HomeViewActivity.instance != null) HomeViewActivity.instance.onEvent(1, 4);
			// Dismissing before finish keeps the popup from staying shown over an activity that is
			// going away.
			tradeBuySellActivity.menuPopup.dismiss();
			tradeBuySellActivity.finish();
		}
		if (position == 1) {
			intent = new Intent();
			intent.setClass(tradeBuySellActivity, HomeViewActivity.class);
			tradeBuySellActivity.startActivity(intent);
			if (HomeViewActivity.instance != null) HomeViewActivity.instance.onEvent(1, 5);
			tradeBuySellActivity.menuPopup.dismiss();
			tradeBuySellActivity.finish();
		}
		if (position == 2) {
			intent = new Intent();
			intent.setClass(tradeBuySellActivity, HomeViewActivity.class);
			tradeBuySellActivity.startActivity(intent);
			if (HomeViewActivity.instance != null) HomeViewActivity.instance.onEvent(1, 6);
			tradeBuySellActivity.menuPopup.dismiss();
			tradeBuySellActivity.finish();
		}
		if (position == 3) {
			intent = new Intent();
			intent.setClass(tradeBuySellActivity, HomeViewActivity.class);
			tradeBuySellActivity.startActivity(intent);
			if (HomeViewActivity.instance != null) HomeViewActivity.instance.onEvent(1, 3);
			tradeBuySellActivity.menuPopup.dismiss();
			tradeBuySellActivity.finish();
		}
	}

	private TradeBuySellActivity tradeBuySellActivity;
}
