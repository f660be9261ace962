/*
 * Handles the first toolbar menu of the cancel-order chart. Position 0 adds the stock through
 * AppConfig.addOption and shows a toast, and position 1 opens a view through navigateTo(0) with
 * the four stock extras. Position 2 returns to HomeViewActivity, position 3 opens a stock-research
 * page, and position 4 toggles tradeMenuPopup. Positions 1 to 3 finish the activity, while 0 and 4
 * keep it open.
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

final class L2CancelOrderWatchListener implements AdapterView.OnItemClickListener {

	private L2CancleOrderActivity activity;

	L2CancelOrderWatchListener(L2CancleOrderActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onItemClick(AdapterView parent, View v, int position,
			long id) {

		switch (position) {
		case 0:
			// 添加自选
			StockEntry option = new StockEntry();
			// The entry takes market id, code and name from the activity's current fields.
			option.setMarketId(activity.marketId);
			option.setCode(activity.stockCode);
			option.setName(activity.stockName);

			// The toast reads name, a space, code, then the added or already-present text, chosen
			// by addOption's boolean.
			String msg = activity.stockName + " " + activity.stockCode;
			if (AppConfig.addOption(option)) {
				msg += "添加到入自选股！";
			} else {
				msg += "是自选股，无需添加！";
			}

			// The toast uses the application context, and the chart stays open.
			Toast.makeText(activity.getApplicationContext(), msg,
					Toast.LENGTH_SHORT).show();

			break;
		case 1:
			AppView appView = new AppView();
			Bundle bundle = new Bundle();
			bundle.putString("stkName", activity.stockName);
			bundle.putString("stkCode", activity.stockCode);
			bundle.putByte("stkMarketID", activity.marketId);
			bundle.putByte("stkType", activity.stockType);
			appView.putExtras(bundle);
			appView.navigateTo(activity, 0);
			activity.startActivity(appView);
			activity.finish();
			break;
		case 2:
			Intent intent = new Intent();
			intent.setClass(activity, HomeViewActivity.class);
			activity.startActivity(intent);
			// If the static instance is not set when startActivity returns, home opens without the
			// onEvent(1, 1) call.
			if (HomeViewActivity.instance != null) {
				HomeViewActivity.instance.onEvent(1, 1);
			}
			activity.finish();
			break;
		case 3:
			// 个股研究
			String url = AppConfig.stockResearchUrl + "&stockcode="
			+ activity.stockCode + AppConfig.appendSession("&");
			// The url is stockResearchUrl, then "&stockcode=" and the code, then
			// appendSession("&"). It is sent with title extras through navigateTo(7).
			AppView appView2 = new AppView();
			Bundle bundleback2 = new Bundle();
			bundleback2.putString("title", "个股研究");
			bundleback2.putString("url", url);
			appView2.putExtras(bundleback2);
			appView2.navigateTo(activity, 7);
			activity.startActivity(appView2);
			activity.finish();

			break;
		case 4:
			// Show MainPopup

			if (activity.tradeMenuPopup != null) {
				if (activity.tradeMenuPopup.isShowing()) {
					activity.tradeMenuPopup.dismiss();
				} else {
					// With Gravity.BOTTOM, a yPos equal to toolbarGrid's height lifts the popup
					// clear of the toolbar.
					int xPos = 0;
					int yPos = activity.toolbarGrid.getHeight();

					activity.tradeMenuPopup
							.showAtLocation(
									(View) activity.findViewById(R.id.myL2CancleOrderChart),
									Gravity.BOTTOM, xPos, yPos);
				}
			}
			break;

		// Positions above 4 do nothing and leave any popup as it is.
		default:
			break;
		}

	}
}
