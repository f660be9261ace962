/*
 * Handles the query screen's popup menu: positions 0 to 3 each open the home activity, send the
 * running home instance one event code (4, 5, 6 and 3 in that order), dismiss the popup and finish
 * this screen. Other positions are ignored.
 */
package meldalix.tradeActivity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import qualemex.viewActivity.HomeViewActivity;

final class TradeQueryMenuListener implements AdapterView.OnItemClickListener {
	private TradeQueryActivity tradeQueryActivity;

	TradeQueryMenuListener(TradeQueryActivity activity) {
		tradeQueryActivity = activity;
	}

	public final void onItemClick(AdapterView parent, View view, int position, long id) {
		Intent intent;
		// Each block builds its own intent, so changing the target for one position leaves the
		// others as they are.
		if (position == 0) {
			intent = new Intent();
			intent.setClass(tradeQueryActivity, HomeViewActivity.class);
			tradeQueryActivity.startActivity(intent);
			// startActivity only queues the launch, so instance can only refer to an existing
			// home activity when this line runs, and the event is skipped if there is none.
			if (HomeViewActivity.instance != null)
				HomeViewActivity.instance.onEvent(1, 4);
			// The popup is dismissed before finish so it does not remain showing while the
			// activity goes away.
			tradeQueryActivity.popupWindow.dismiss();
			tradeQueryActivity.finish();
		}
		// Separate ifs rather than else-if; the positions differ, so at most one block runs per
		// click.
		if (position == 1) {
			intent = new Intent();
			intent.setClass(tradeQueryActivity, HomeViewActivity.class);
			tradeQueryActivity.startActivity(intent);
			if (HomeViewActivity.instance != null)
				HomeViewActivity.instance.onEvent(1, 5);
			tradeQueryActivity.popupWindow.dismiss();
			tradeQueryActivity.finish();
		}
		if (position == 2) {
			intent = new Intent();
			intent.setClass(tradeQueryActivity, HomeViewActivity.class);
			tradeQueryActivity.startActivity(intent);
			if (HomeViewActivity.instance != null)
				HomeViewActivity.instance.onEvent(1, 6);
			tradeQueryActivity.popupWindow.dismiss();
			tradeQueryActivity.finish();
		}
		if (position == 3) {
			intent = new Intent();
			intent.setClass(tradeQueryActivity, HomeViewActivity.class);
			tradeQueryActivity.startActivity(intent);
			if (HomeViewActivity.instance != null)
				HomeViewActivity.instance.onEvent(1, 3);
			tradeQueryActivity.popupWindow.dismiss();
			tradeQueryActivity.finish();
		}
	}
}
