/*
 * Dispatches taps on MinChartPage's popup menu by grid position. The positions follow the order of
 * MinChartPage.menuTitles: stock profile page, two-stock comparison lookup, info-mine list, buy,
 * sell, price alert and full screen. Each branch reads the page's stock code, name, market or
 * type, starts the matching screen or dialog, and dismisses page.popupMenu. Reordering menuTitles
 * or menuIcons without changing these case numbers sends taps to the wrong action.
 */
package meldalix.control.chartpage;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import app.AppConfig;
import app.AppView;

import data.StockInfo;

import meldalix.quoteActivity.MyStocksWarningActivity;
import meldalix.tradeActivity.TradeBuySellActivity;
import meldalix.tradeActivity.TradeHomeActivity;
import meldalix.tradeActivity.TradeLoginActivity;

import qualemex.viewActivity.StockLookUpActivity;

final class MenuItemClickListener implements AdapterView.OnItemClickListener {
	private MinChartPage page;

	MenuItemClickListener(MinChartPage minChartPage) {
		page = minChartPage;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		switch (position) {
		case 0:
			// Dismissed before starting the new screen. The URL is f10Url plus this stock's
			// code plus the session suffix.
			page.popupMenu.dismiss();
			
			String tmpURL = AppConfig.f10Url +
					"&code=" + page.stockCode +
					AppConfig.appendSession("&");
			
			AppView appView = new AppView();
			
			Bundle extras = new Bundle();
			extras.putString("title", "个股资料");
			extras.putString("url", tmpURL);
			appView.putExtras(extras);
			
			appView.navigateTo(page.activity, 7);
			
			page.activity.startActivity(appView);
			break;
		case 1:
			// The current stock is stored in the shared AppConfig.stockInfo before
			// StockLookUpActivity starts, with twoStockCompFlag set in the extras.
			AppConfig.stockInfo = new StockInfo();
			AppConfig.stockInfo.name = page.stockName;
			AppConfig.stockInfo.code = page.stockCode;
			AppConfig.stockInfo.marketId = page.market;
			AppConfig.stockInfo.type = page.stockType;

			Intent stockLookUpActivityIntent = new Intent();
			Bundle bundle = new Bundle();
			bundle.putBoolean("twoStockCompFlag", true);
			stockLookUpActivityIntent.putExtras(bundle);

			stockLookUpActivityIntent.setClass(page.activity,
					StockLookUpActivity.class);
			page.activity.startActivity(stockLookUpActivityIntent);
			
			page.popupMenu.dismiss();
			break;
		case 2:
			// A list of one or two items passes this check, but showInfoMineDialog builds size / 3
			// rows, so such a list yields a dialog with no rows.
			if ((page.infoMineItems == null) || (page.infoMineItems.size() == 0))
				page.activity.showAlert("此品种暂无信息地雷！");
			else
				page.showInfoMineDialog().show();

			page.popupMenu.dismiss();
			break;
		case 3:
		case 4:
			page.popupMenu.dismiss();
			
			// Stock types 1 and 9 are refused with an alert before any trade screen opens.
			if ((page.stockType == 1) ||
					(page.stockType == 9)) {
				page.activity.showAlert("此品种不能买卖");
			} else {
				// With normalTradeLoggedIn and stored TradeHomeActivity credentials present, they
				// go straight to TradeBuySellActivity; otherwise TradeLoginActivity opens.
				if (AppConfig.normalTradeLoggedIn &&
						!TextUtils.isEmpty(TradeHomeActivity.userName) &&
						!TextUtils.isEmpty(TradeHomeActivity.password)) {
					Intent homeIntent = new Intent();
					Bundle params = new Bundle();
					// Position 3 (buy) maps to index 0 and position 4 (sell) maps to 1. The login
					// branch below uses the same mapping for tradeType.
					params.putInt("buysellIndex", (position == 3 ? 0 : 1));
					params.putString("stockCode", page.stockCode);
					params.putInt("userType", TradeHomeActivity.userType);
					params.putString("userName", TradeHomeActivity.userName);
					params.putString("password", TradeHomeActivity.password);

					homeIntent.putExtras(params);
					homeIntent.setClass(page.activity, TradeBuySellActivity.class);

					page.activity.startActivity(homeIntent);
				} else {
					Intent intent = new Intent();
					Bundle param = new Bundle();
					param.putString("stockCode", page.stockCode);
					param.putInt("tradeType", position == 3 ? 0 : 1);
					intent.putExtras(param);
					intent.setClass(page.activity, TradeLoginActivity.class);
					page.activity.startActivity(intent);
				}
			}
			break;
		case 5:
			// 股价预警
			Intent tmpIndentgj = new Intent();
			Bundle tmpBundlegj = new Bundle();
			
			// Market and type are stored as bytes, matching page.market and page.stockType.
			tmpBundlegj.putString("stkName", page.stockName);
			tmpBundlegj.putString("stkCode", page.stockCode);
			tmpBundlegj.putByte("stkMarketID", page.market);
			tmpBundlegj.putByte("stkType", page.stockType);
			
			tmpIndentgj.putExtras(tmpBundlegj);
			tmpIndentgj.setClass(page.activity, MyStocksWarningActivity.class);
			page.activity.startActivity(tmpIndentgj);
			page.popupMenu.dismiss();
			break;
		case 6: // 全屏
			page.popupMenu.dismiss();
			// Full screen passes MinChartActivity's class to the page's openFullScreen.
			page.openFullScreen(meldalix.quoteActivity.MinChartActivity.class);
			break;
		// Positions beyond 6 do nothing.
		default:
			break;
		}

	}
	
}
