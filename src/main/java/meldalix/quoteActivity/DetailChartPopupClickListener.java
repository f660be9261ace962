/*
 * Handles taps on the detail chart's main popup grid. The actions are adding the stock to the
 * watch list with a toast, switching view, returning home, opening the research page, or toggling
 * the stock menu popup. Positions 1 to 3 close the chart, while positions 0 and 4 keep it open.
 */
package meldalix.quoteActivity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import app.AppConfig;
import app.AppView;
import app.baseclass.StockEntry;

import qualemex.viewActivity.HomeViewActivity;
import qualemex.viewActivity.R;

final class DetailChartPopupClickListener implements AdapterView.OnItemClickListener {
	private DetailChartActivity activity;

	DetailChartPopupClickListener(DetailChartActivity detailChartActivity) {
		super();
		activity = detailChartActivity;
	}

	@Override
	public final void onItemClick(AdapterView adapterView, View view, int position, long id) {
		Intent intent;
		Bundle bundle;
		switch (position) {
		case 0: {
			StockEntry stockEntry = new StockEntry();
			stockEntry.setMarketId(activity.stockMarketId);
			stockEntry.setCode(activity.stockCode);
			stockEntry.setName(activity.stockName);
			String message = new StringBuilder(String.valueOf(activity.stockName)).append(" ").append(activity.stockCode).toString();
			// The boolean from addOption picks the toast text. True appends the "added" suffix and
			// false the "already present" one, after the name, a space and the code, e.g. the
			// name, " 600000", then the suffix.
			if (AppConfig.addOption(stockEntry)) {
				message = new StringBuilder(String.valueOf(message)).append("添加到入自选股！").toString();
			} else {
				message = new StringBuilder(String.valueOf(message)).append("是自选股，无需添加！").toString();
			}
			Toast.makeText(activity.getApplicationContext(), message,
					Toast.LENGTH_SHORT).show();
			break;
		}
		case 1: {
			// Passes 0 to openView, then closes the chart.
			activity.openView(0);
			activity.finish();
			break;
		}
		case 2: {
			intent = new Intent();
			intent.setClass(activity, HomeViewActivity.class);
			activity.startActivity(intent);
			// This reaches HomeViewActivity.instance only if it already exists, since the launch above
			// is only queued.
			if (HomeViewActivity.instance != null) HomeViewActivity.instance.onEvent(1, Integer.valueOf(1));
			activity.finish();
			break;
		}
		case 3: {
			// Uses the same research URL form as the hot-plate list: the stockResearchUrl prefix,
			// "&stockcode=", the code and the session suffix.
			String url = new StringBuilder(String.valueOf(AppConfig.stockResearchUrl)).append("&stockcode=").append(activity.stockCode).append(AppConfig.appendSession("&")).toString();
			AppView appView = new AppView();
			bundle = new Bundle();
			bundle.putString("title", "个股研究");
			bundle.putString("url", url);
			appView.putExtras(bundle);
			appView.navigateTo(activity, 7);
			activity.startActivity(appView);
			activity.finish();
			break;
		}
		case 4: {
			// Position 4 toggles stockMenuPopup above the toolbar grid, using the grid's height as
			// the bottom offset. With a null popup the tap falls through to break and nothing
			// happens.
			if (activity.stockMenuPopup != null) {
				if (!activity.stockMenuPopup.isShowing()) {
					int toolbarHeight = activity.toolbarGrid.getHeight();

					activity.stockMenuPopup.showAtLocation((View) activity.findViewById(R.id.myDetail), Gravity.BOTTOM, 0, toolbarHeight);
					return;
				}

				activity.stockMenuPopup.dismiss();
				return;
			}

			break;
		}
		default:
			break;
		}
	}
}
