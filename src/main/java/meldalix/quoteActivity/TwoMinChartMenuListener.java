/*
 * Handles taps in TwoMinChartActivity's toolbar menu. Positions 0 to 2 open HomeViewActivity, and
 * positions 1 and 2 also send it navigation events 2 and 1. Position 3 opens the stock research
 * page in an AppView, and position 4 toggles menuPopup above the toolbar grid. Every branch except
 * 4 finishes the activity, and any other position does nothing.
 */
package meldalix.quoteActivity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;

import app.AppConfig;
import app.AppView;

import qualemex.viewActivity.HomeViewActivity;
import qualemex.viewActivity.R;

final class TwoMinChartMenuListener implements AdapterView.OnItemClickListener {

	private TwoMinChartActivity activity;

	TwoMinChartMenuListener(TwoMinChartActivity twoMinChartActivity) {
		activity = twoMinChartActivity;
	}

	public final void onItemClick(AdapterView adapter, View v, int position, long id) {
		switch (position) {
		case 0:
			// Plain return to HomeViewActivity, with no navigation event sent.
			Intent homeIntent = new Intent();
			homeIntent.setClass(activity, HomeViewActivity.class);
			activity.startActivity(homeIntent);
			activity.finish();
			break;
		case 1:
			Intent homeForStocksListIntent = new Intent();
			homeForStocksListIntent.setClass(activity, HomeViewActivity.class);
			activity.startActivity(homeForStocksListIntent);
			// handleNavigation runs on the existing HomeViewActivity.instance right after
			// startActivity, so it is skipped while that instance is not set.
			if (HomeViewActivity.instance != null) HomeViewActivity.instance.onEvent(1, Integer.valueOf(2));
			activity.finish();
			break;
		case 2:
			Intent homeForTradeIntent = new Intent();
			homeForTradeIntent.setClass(activity, HomeViewActivity.class);
			activity.startActivity(homeForTradeIntent);
			if (HomeViewActivity.instance != null) HomeViewActivity.instance.onEvent(1, Integer.valueOf(1));
			activity.finish();
			break;
		case 3:
			// The research URL uses the key "&stockcode=", not the "&code=" used for the info
			// page, followed by the session suffix from appendSession("&").
			String url = AppConfig.stockResearchUrl + "&stockcode=" + activity.stockCode
					+ AppConfig.appendSession("&");
			System.out.println("url:" + url);
			AppView infoIntent = new AppView();
			Bundle bundle = new Bundle();
			bundle.putString("title", "个股研究");
			bundle.putString("url", url);
			infoIntent.putExtras(bundle);
			infoIntent.navigateTo(activity, 7);
			activity.startActivity(infoIntent);
			activity.finish();
			break;
		case 4:
			// Acts as a toggle. A tap while menuPopup shows closes it; otherwise it opens at the
			// bottom of myminchart2, raised by the toolbar grid's height. Nothing happens while
			// menuPopup is null.
			if (activity.menuPopup != null) {
				if (activity.menuPopup.isShowing()) {
					activity.menuPopup.dismiss();
					return;
				}
				int toolbarHeight = activity.toolbarGrid.getHeight();
				activity.menuPopup.showAtLocation((View) activity.findViewById(R.id.myminchart2),
						Gravity.BOTTOM, 0, toolbarHeight);
			}
			break;
		}
	}
}
