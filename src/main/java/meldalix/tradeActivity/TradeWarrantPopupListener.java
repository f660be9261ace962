/*
 * Handles the toolbar grid: positions 0 to 3 open the home activity and finish this one, with
 * event codes none, 2, 0 and 1, and position 4 shows or hides menuPopup above the toolbar. Unlike
 * the menu listener, the home branches do not dismiss menuPopup.
 */
package meldalix.tradeActivity;

import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;

import qualemex.viewActivity.HomeViewActivity;
import qualemex.viewActivity.R;

final class TradeWarrantPopupListener implements AdapterView.OnItemClickListener {
	private TradeWarrantActivity tradeWarrantActivity;

	TradeWarrantPopupListener(TradeWarrantActivity activity) {
		tradeWarrantActivity = activity;

	}

	public final void onItemClick(AdapterView parent, View view, int position, long id) {
		Intent intent;
		if (position == 0) {

			// Position 0 is the only home branch that sends no event to the home instance.
			intent = new Intent();
			intent.setClass(tradeWarrantActivity, HomeViewActivity.class);
			tradeWarrantActivity.startActivity(intent);
			tradeWarrantActivity.finish();
		} else if (position == 1) {

			intent = new Intent();
			intent.setClass(tradeWarrantActivity, HomeViewActivity.class);
			tradeWarrantActivity.startActivity(intent);
			if (HomeViewActivity.instance != null) HomeViewActivity.instance.onEvent(1, 2);
			tradeWarrantActivity.finish();
		} else if (position == 2) {
			intent = new Intent();
			intent.setClass(tradeWarrantActivity, HomeViewActivity.class);
			tradeWarrantActivity.startActivity(intent);
			if (HomeViewActivity.instance != null) HomeViewActivity.instance.onEvent(1, 0);
			tradeWarrantActivity.finish();
		} else if (position == 3) {
			intent = new Intent();
			intent.setClass(tradeWarrantActivity, HomeViewActivity.class);
			tradeWarrantActivity.startActivity(intent);
			if (HomeViewActivity.instance != null) HomeViewActivity.instance.onEvent(1, 1);
			tradeWarrantActivity.finish();
		} else if (position == 4 && tradeWarrantActivity.menuPopup != null) {
			if (tradeWarrantActivity.menuPopup.isShowing()) {
				tradeWarrantActivity.menuPopup.dismiss();
			} else {
				// With BOTTOM gravity the y offset counts up from the bottom, so offsetting by the
				// toolbar's height places the popup just above it.
				int height = tradeWarrantActivity.toolbarGrid.getHeight();
				tradeWarrantActivity.menuPopup.showAtLocation((View) tradeWarrantActivity.findViewById(R.id.scrollView),
						Gravity.BOTTOM, 0, height);
			}

		}
	}
}
