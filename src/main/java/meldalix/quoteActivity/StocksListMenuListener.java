/*
 * Handles taps in TwoMinChartActivity's menu popup, reading the stock's name, code, marketId and
 * type from that activity. Position 0 opens the stock info page in an AppView, 1 starts a
 * two-stock comparison lookup, 2 reopens the stock in StockActivity, and 3 or 4 start trading.
 * Branches 0 to 2 finish the activity after starting the new screen. The trade branches leave it
 * open, whether they show an alert, the buy/sell screen or the login screen.
 */
package meldalix.quoteActivity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import app.AppConfig;
import app.AppView;

import data.StockInfo;

import qualemex.viewActivity.StockLookUpActivity;

final class StocksListMenuListener implements AdapterView.OnItemClickListener {

	private TwoMinChartActivity activity;

	StocksListMenuListener(TwoMinChartActivity twoMinChartActivity) {
		activity = twoMinChartActivity;
	}

	public final void onItemClick(AdapterView adapter, View v, int position, long id) {
		switch (position) {
		case 0:
		{
			// The popup is closed before the URL and AppView are built, so it is gone before the
			// activity finishes.
			activity.menuPopup.dismiss();
			// The URL is AppConfig.f10Url plus the stock code and the session suffix.
			String url = AppConfig.f10Url + "&code=" + activity.stockCode
					+ AppConfig.appendSession("&");
			AppView infoIntent = new AppView();
			Bundle infoBundle = new Bundle();
			infoBundle.putString("title", "个股资料");
			infoBundle.putString("url", url);
			infoIntent.putExtras(infoBundle);
			infoIntent.navigateTo(activity, 7);
			activity.startActivity(infoIntent);
			activity.finish();
			break;
		}
		case 1:
			// The current stock goes through the shared AppConfig.stockInfo, which gets a fresh
			// StockInfo that replaces any earlier one.
			AppConfig.stockInfo = new StockInfo();
			AppConfig.stockInfo.name = activity.stockName;
			AppConfig.stockInfo.code = activity.stockCode;
			AppConfig.stockInfo.marketId = activity.marketId;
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
		// This branch leaves menuPopup as it is. The stock travels as the extras stkName and
		// stkCode, with stkMarketID and stkType stored as bytes.
		case 2:
			Intent stockIntent = new Intent();
			Bundle bundle = new Bundle();
			bundle.putString("stkName", activity.stockName);
			bundle.putString("stkCode", activity.stockCode);
			bundle.putByte("stkMarketID", activity.marketId);
			bundle.putByte("stkType", activity.stockType);
			stockIntent.putExtras(bundle);
			stockIntent.setClass(activity, StockActivity.class);
			activity.startActivity(stockIntent);
			activity.finish();
			break;
		case 3:
		case 4:
			activity.menuPopup.dismiss();
			// Types 1 and 9 stop here with an alert after the popup has closed, so no trade or
			// login screen opens for them.
			if ((activity.stockType == 1) || (activity.stockType == 9)) {
				activity.showAlert("此品种不能买卖");
				return;
			}
			// With normalTradeLoggedIn the buy/sell screen opens directly with
			// TradeHomeActivity's stored login. Otherwise TradeLoginActivity opens. Position 3
			// maps to index 0 and position 4 to 1.
			if (AppConfig.normalTradeLoggedIn) {
				Intent tradeIntent = new Intent();
				Bundle tradeBundle = new Bundle();
				tradeBundle.putInt("buysellIndex", position == 3 ? 0 : 1);
				tradeBundle.putString("stockCode", activity.stockCode);
				tradeBundle.putInt("userType",
						meldalix.tradeActivity.TradeHomeActivity.userType);
				tradeBundle.putString("userName",
						meldalix.tradeActivity.TradeHomeActivity.userName);
				tradeBundle.putString("password",
						meldalix.tradeActivity.TradeHomeActivity.password);
				tradeIntent.putExtras(tradeBundle);
				tradeIntent.setClass(activity,
						meldalix.tradeActivity.TradeBuySellActivity.class);
				activity.startActivity(tradeIntent);
				return;
			} else {
				// Without normalTradeLoggedIn, the login screen receives only the stock code and
				// tradeType. There is no margin or normalUser handling in this listener.
				Intent loginIntent = new Intent();
				Bundle loginBundle = new Bundle();
				loginBundle.putString("stockCode", activity.stockCode);
				loginBundle.putInt("tradeType", position == 3 ? 0 : 1);
				loginIntent.putExtras(loginBundle);
				loginIntent.setClass(activity,
						meldalix.tradeActivity.TradeLoginActivity.class);
				activity.startActivity(loginIntent);
			}
			break;
		// Positions 5 and higher do nothing and leave the popup open.
		default:
		}
	}
}
