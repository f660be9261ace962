/*
 * Turns a tapped position in the activity's menu popup into an action. Positions 0-3 and 6 open a
 * numbered view and close this screen. Positions 4 and 9 route a trade through the margin, login
 * or normal trade screen. Position 5 toggles a sub-menu above the toolbar, 7 starts a two-stock
 * comparison, and 8 opens a stock info page. Every branch dismisses menuPopup, and most also
 * finish the activity. It reads the activity's stock fields and static login and account state
 * kept by the trade classes.
 */
package meldalix.quoteActivity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;

import app.AppConfig;
import app.AppView;

import data.StockInfo;

import meldalix.tradeActivity.TradeBuySellActivity;
import meldalix.tradeActivity.TradeHomeActivity;
import meldalix.tradeActivity.TradeLoginActivity;
import meldalix.tradeActivity.margin.MarginHomeActivity;

import qualemex.viewActivity.R;
import qualemex.viewActivity.StockLookUpActivity;

final class OrderQueueMenuItemListener implements AdapterView.OnItemClickListener {
	private L2tradeorderqueueActivity activity;

	OrderQueueMenuItemListener(L2tradeorderqueueActivity context) {
		this.activity = context;
	}

	@Override
	public final void onItemClick(AdapterView adapter, View v, int position, long id) {
		// Positions without a case, including negatives, fall to default and only close the menu.
		switch (position) {
		case 0:
			L2tradeorderqueueActivity.openView(activity, 2);
			activity.menuPopup.dismiss();
			activity.finish();
			break;
		case 1:
			L2tradeorderqueueActivity.openView(activity, 6);
			activity.menuPopup.dismiss();
			activity.finish();
			break;
		case 2:
			L2tradeorderqueueActivity.openView(activity, 9);
			activity.menuPopup.dismiss();
			activity.finish();
			break;
		case 3:
			L2tradeorderqueueActivity.openView(activity, 4);
			activity.menuPopup.dismiss();
			activity.finish();
			break;
		case 4:
		// Positions 4 and 9 share this path, and every bundle below maps 4 to index 0 and 9 to
		// index 1.
		case 9:
			activity.menuPopup.dismiss();
			// Stock types 1 and 9 get only a fixed alert and never reach a trade or login screen.
			if ((activity.stockType == 1) || (activity.stockType == 9)) {
				activity.showAlert("\u6b64\u54c1\u79cd\u4e0d\u80fd\u4e70\u5356");
			} else if ((TradeLoginActivity.isMarginUser()) && (activity.stockType != 3)) {
				Intent marginTradeIntent = new Intent();
				Bundle marginTradeBundle = new Bundle();
				marginTradeBundle.putInt("buysellIndex", position == 4 ? 0 : 1);
				marginTradeBundle.putString("stockCode", activity.stockCode);
				marginTradeBundle.putInt("userType", MarginHomeActivity.userType);
				marginTradeBundle.putString("userName", MarginHomeActivity.userName);
				marginTradeBundle.putString("password", MarginHomeActivity.password);
				marginTradeBundle.putString("loginType", "M");
				// The static tradeTable must be set before startActivity, so that the trade screen
				// sees margin data. The normal path sets buySellData instead.
				TradeBuySellActivity.tradeTable = MarginHomeActivity.stockData;
				marginTradeIntent.putExtras(marginTradeBundle);
				marginTradeIntent.setClass(activity, TradeBuySellActivity.class);
				activity.startActivity(marginTradeIntent);
			} else if ((!(TradeLoginActivity.isNormalUser())) && (!(AppConfig.normalTradeLoggedIn))) {
				Intent loginIntent = new Intent();
				Bundle loginBundle = new Bundle();
				loginBundle.putString("stockCode", activity.stockCode);
				loginBundle.putInt("tradeType", position == 4 ? 0 : 1);
				// The normalUser flag is set only for type 3, the type kept off the margin path.
				if (activity.stockType == 3) {
					loginBundle.putBoolean("normalUser", true);
				}
				loginIntent.putExtras(loginBundle);
				loginIntent.setClass(activity, TradeLoginActivity.class);
				activity.startActivity(loginIntent);
			} else {
				Intent tradeIntent = new Intent();
				Bundle tradeBundle = new Bundle();
				tradeBundle.putInt("buysellIndex", position == 4 ? 0 : 1);
				tradeBundle.putString("stockCode", activity.stockCode);
				tradeBundle.putInt("userType", TradeHomeActivity.userType);
				tradeBundle.putString("userName", TradeHomeActivity.userName);
				tradeBundle.putString("password", TradeHomeActivity.password);
				tradeIntent.putExtras(tradeBundle);
				TradeBuySellActivity.tradeTable = TradeHomeActivity.buySellData;
				tradeIntent.setClass(activity, TradeBuySellActivity.class);
				activity.startActivity(tradeIntent);
			}

			break;
		case 5:
			activity.menuPopup.dismiss();
			// When subMenuPopup is null, this item only closes the main menu.
			if (activity.subMenuPopup != null) {
				if (!activity.subMenuPopup.isShowing()) {
					// The toolbar height is the y offset from the bottom, so the sub-menu appears
					// just above the toolbar.
					int toolbarHeight = activity.toolbarGrid.getHeight();
					activity.subMenuPopup.showAtLocation((View) activity.findViewById(R.id.myL2tradeorderqueue), Gravity.BOTTOM,
							0, toolbarHeight);
				} else {
					activity.subMenuPopup.dismiss();
				}
			}
			break;
		case 6:
			L2tradeorderqueueActivity.openView(activity, 3);
			activity.menuPopup.dismiss();
			activity.finish();
			break;
		case 8:
			activity.menuPopup.dismiss();

			// Example: code 600000 gives f10Url, then "&code=600000", then the session suffix.
			String url = AppConfig.f10Url + "&code=" + activity.stockCode + AppConfig.appendSession("&");
			// An AppView serves as the intent here. navigateTo runs with 7 before the intent is
			// started.
			AppView infoIntent = new AppView();
			Bundle infoBundle = new Bundle();
			infoBundle.putString("title", "\u4e2a\u80a1\u8d44\u6599");
			infoBundle.putString("url", url);
			infoIntent.putExtras(infoBundle);
			infoIntent.navigateTo(activity, 7);
			activity.startActivity(infoIntent);

			activity.finish();
			break;
		case 7:
			// A fresh StockInfo built from this screen's stock replaces the shared static one
			// before the lookup screen starts.
			AppConfig.stockInfo = new StockInfo();
			AppConfig.stockInfo.marketId = activity.marketId;
			AppConfig.stockInfo.code = activity.stockCode;
			AppConfig.stockInfo.name = activity.stockName;
			AppConfig.stockInfo.type = activity.stockType;
			Intent compareIntent = new Intent();
			Bundle compareBundle = new Bundle();
			compareBundle.putBoolean("twoStockCompFlag", true);
			compareIntent.putExtras(compareBundle);
			compareIntent.setClass(activity, StockLookUpActivity.class);
			activity.startActivity(compareIntent);
			activity.menuPopup.dismiss();
			activity.finish();
			break;
		// Unlike the other cases, nothing else is opened and the activity stays open.
		default:
			activity.menuPopup.dismiss();
		}
	}
}
