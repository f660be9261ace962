package meldalix.quoteActivity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import app.AppConfig;
import app.AppView;

import data.StockInfo;

import qualemex.viewActivity.StockLookUpActivity;

/**
 * Menu items for TwoMinChartActivity: 0 opens a web page for the stock, 1 stock comparison, 2
 * StockActivity, 3 buy, and 4 sell.
 */
final class StocksListMenuListener implements AdapterView.OnItemClickListener {

	private TwoMinChartActivity activity;

	StocksListMenuListener(TwoMinChartActivity twoMinChartActivity) {
		activity = twoMinChartActivity;
	}

	public final void onItemClick(AdapterView adapter, View v, int position, long id) {
		switch (position) {
		case 0:
		{
			activity.menuPopup.dismiss();
			// The URL is AppConfig.lastUpdate plus the stock code and the session suffix.
			String str = AppConfig.lastUpdate + "&code=" + activity.stockCode
					+ AppConfig.appendSession("&");
			AppView localView = new AppView();
			Bundle localBundle = new Bundle();
			localBundle.putString("title", "个股资料");
			localBundle.putString("url", str);
			localView.putExtras(localBundle);
			localView.navigateTo(activity, 7);
			activity.startActivity(localView);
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
			Intent localIntent = new Intent();
			Bundle localBundle = new Bundle();
			localBundle.putBoolean("twoStockCompFlag", true);
			localIntent.putExtras(localBundle);
			localIntent.setClass(activity, StockLookUpActivity.class);
			activity.startActivity(localIntent);
			activity.menuPopup.dismiss();
			activity.finish();
			break;
		case 2:
			Intent localIntent1 = new Intent();
			Bundle bundle = new Bundle();
			bundle.putString("stkName", activity.stockName);
			bundle.putString("stkCode", activity.stockCode);
			bundle.putByte("stkMarketID", activity.marketId);
			bundle.putByte("stkType", activity.stockType);
			localIntent1.putExtras(bundle);
			localIntent1.setClass(activity, StockActivity.class);
			activity.startActivity(localIntent1);
			activity.finish();
			break;
		case 3:
		case 4:
			activity.menuPopup.dismiss();
			// Stock types 1 and 9 cannot be traded. The alert ends the click without opening any
			// trade screen.
			if ((activity.stockType == 1) || (activity.stockType == 9)) {
				activity.showAlert("此品种不能买卖");
				return;
			}
			// With notificationsEnabled the buy/sell screen opens directly with
			// TradeHomeActivity's stored login. Otherwise TradeLoginActivity opens. Position 3
			// maps to index 0 and position 4 to 1.
			if (AppConfig.notificationsEnabled) {
				Intent localIntent2 = new Intent();
				Bundle localBundle2 = new Bundle();
				localBundle2.putInt("buysellIndex", position == 3 ? 0 : 1);
				localBundle2.putString("stockCode", activity.stockCode);
				localBundle2.putInt("userType",
						meldalix.tradeActivity.TradeHomeActivity.userType);
				localBundle2.putString("userName",
						meldalix.tradeActivity.TradeHomeActivity.userName);
				localBundle2.putString("password",
						meldalix.tradeActivity.TradeHomeActivity.password);
				localIntent2.putExtras(localBundle2);
				localIntent2.setClass(activity,
						meldalix.tradeActivity.TradeBuySellActivity.class);
				// The trade paths leave this activity running, unlike items 0 to 2.
				activity.startActivity(localIntent2);
				return;
			} else {
				Intent localIntent3 = new Intent();
				Bundle localBundle3 = new Bundle();
				localBundle3.putString("stockCode", activity.stockCode);
				localBundle3.putInt("tradeType", position == 3 ? 0 : 1);
				localIntent3.putExtras(localBundle3);
				localIntent3.setClass(activity,
						meldalix.tradeActivity.TradeLoginActivity.class);
				activity.startActivity(localIntent3);
			}
			break;
		default:
		}
	}
}
