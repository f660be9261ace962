/*
 * Handles taps in the minute chart's stock menu popup, branching first on marketId and then on the
 * tapped position. A branch opens another screen through an Intent, an AppView or the activity's
 * openStockView, or it shows an alert, the detail popup or a dialog. Trade entries choose a path
 * from static login state in TradeLoginActivity and AppConfig, and set the static
 * TradeBuySellActivity.tradeTable before starting that screen. Most branches dismiss
 * stockMenuPopup and finish the activity, so the chart screen closes behind the new one.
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

import qualemex.viewActivity.HomeViewActivity;
import qualemex.viewActivity.R;
import qualemex.viewActivity.StockLookUpActivity;

final class MinChartMenuListener implements AdapterView.OnItemClickListener {

	private MinChartActivity activity;

	MinChartMenuListener(MinChartActivity minChartActivity) {
		activity = minChartActivity;
	}

	public final void onItemClick(AdapterView adapter, View v, int position, long id) {
		// For marketId 6, positions 0 to 2 go to HomeViewActivity with navigation targets 4, 5 and
		// 3, and position 3 calls openStockView with 2. Other positions do nothing and leave the
		// popup open.
		if (activity.marketId == 6) {
			switch (position) {
			case 0:
				Intent homeForDiagnosisIntent = new Intent();
				homeForDiagnosisIntent.setClass(activity, HomeViewActivity.class);
				activity.startActivity(homeForDiagnosisIntent);
				// HomeViewActivity.instance is used right after startActivity, so this is skipped while
				// it is not set.
				if (HomeViewActivity.instance != null) HomeViewActivity.instance.onEvent(1, Integer.valueOf(4));
				// The popup is dismissed before finish so it is not left showing on a window that
				// is being torn down.
				activity.stockMenuPopup.dismiss();
				activity.finish();
				break;
			case 1:
				Intent homeForFundIntent = new Intent();
				homeForFundIntent.setClass(activity, HomeViewActivity.class);
				activity.startActivity(homeForFundIntent);
				if (HomeViewActivity.instance != null) HomeViewActivity.instance.onEvent(1, Integer.valueOf(5));
				activity.stockMenuPopup.dismiss();
				activity.finish();
				break;
			case 2:
				Intent homeForAnalysisIntent = new Intent();
				homeForAnalysisIntent.setClass(activity, HomeViewActivity.class);
				activity.startActivity(homeForAnalysisIntent);
				if (HomeViewActivity.instance != null) HomeViewActivity.instance.onEvent(1, Integer.valueOf(3));
				activity.stockMenuPopup.dismiss();
				activity.finish();
				break;
			case 3:
				activity.openStockView(2);
				activity.stockMenuPopup.dismiss();
				activity.finish();
			}

		} else {

			switch (position) {
			case 0:
				// Positions 0 to 4 pass 5, 6, 9, 3 and 4 to openStockView, then close the popup and
				// finish.
				activity.openStockView(5);
				activity.stockMenuPopup.dismiss();
				activity.finish();
				break;
			case 1:
				activity.openStockView(6);
				activity.stockMenuPopup.dismiss();
				activity.finish();
				break;
			case 2:
				activity.openStockView(9);
				activity.stockMenuPopup.dismiss();
				activity.finish();
				break;
			case 3:
				activity.openStockView(3);
				activity.stockMenuPopup.dismiss();
				activity.finish();
				break;
			case 4:
				activity.openStockView(4);
				activity.stockMenuPopup.dismiss();
				activity.finish();
				break;
			// Position 11 shares position 5's trade path. Only buysellIndex and tradeType differ:
			// they are 0 for position 5 and 1 for position 11.
			case 11:
			case 5:
				// Closing the popup first means it is closed on every outcome below, including the
				// early returns. The activity itself stays open in all of these outcomes.
				activity.stockMenuPopup.dismiss();
				// Check order matters: untradable types 1 and 9 first, then margin users for any
				// type but 3, then normal users or normalTradeLoggedIn, and otherwise login.
				if ((activity.stockType == 1) || (activity.stockType == 9)) {
					activity.showAlert("此品种不能买卖");
					return;
				} else if (TradeLoginActivity.isMarginUser()
						&& (activity.stockType != 3)) {
					Intent marginTradeIntent = new Intent();
					Bundle marginTradeBundle = new Bundle();
					marginTradeBundle.putInt("buysellIndex", position == 5 ? 0 : 1);
					marginTradeBundle.putString("stockCode", activity.stockCode);
					// The margin path takes the user type, name and password from
					// MarginHomeActivity's static fields and sets loginType to "M".
					marginTradeBundle.putInt("userType", MarginHomeActivity.userType);
					marginTradeBundle.putString("userName",
							MarginHomeActivity.userName);
					marginTradeBundle.putString("password",
							MarginHomeActivity.password);
					marginTradeBundle.putString("loginType", "M");
					// tradeTable is static, so it is assigned here, before startActivity, so that
					// the value is in place when the new screen starts.
					TradeBuySellActivity.tradeTable = MarginHomeActivity.stockData;
					marginTradeIntent.putExtras(marginTradeBundle);
					marginTradeIntent.setClass(activity,
							meldalix.tradeActivity.TradeBuySellActivity.class);
					activity.startActivity(marginTradeIntent);
					return;
				} else if (TradeLoginActivity.isNormalUser()
						|| AppConfig.normalTradeLoggedIn) {
					Intent tradeIntent = new Intent();
					Bundle tradeBundle = new Bundle();
					tradeBundle.putInt("buysellIndex", position == 5 ? 0 : 1);
					tradeBundle.putString("stockCode", activity.stockCode);
					tradeBundle.putInt("userType",
							meldalix.tradeActivity.TradeHomeActivity.userType);
					tradeBundle.putString("userName",
							meldalix.tradeActivity.TradeHomeActivity.userName);
					tradeBundle.putString("password",
							meldalix.tradeActivity.TradeHomeActivity.password);
					tradeIntent.putExtras(tradeBundle);
					TradeBuySellActivity.tradeTable = TradeHomeActivity.buySellData;
					tradeIntent.setClass(activity,
							meldalix.tradeActivity.TradeBuySellActivity.class);
					activity.startActivity(tradeIntent);
					return;
				} else {
					Intent loginIntent = new Intent();
					Bundle loginBundle = new Bundle();
					loginBundle.putString("stockCode", activity.stockCode);
					loginBundle.putInt("tradeType", position == 5 ? 0 : 1);
					// Only stockType 3, the one type the margin branch passes over, gets the
					// normalUser flag.
					if (activity.stockType == 3) {
						loginBundle.putBoolean("normalUser", true);
					}
					loginIntent.putExtras(loginBundle);
					loginIntent.setClass(activity,
							meldalix.tradeActivity.TradeLoginActivity.class);
					activity.startActivity(loginIntent);
				}
				break;
			// Toggles the detail popup without finishing the activity. A tap while it shows closes
			// it; otherwise it opens at the bottom of myminchart. With no detailMenuPopup, only
			// the menu closes.
			case 6:
				activity.stockMenuPopup.dismiss();
				if (activity.detailMenuPopup != null) {
					if (activity.detailMenuPopup.isShowing()) {
						activity.detailMenuPopup.dismiss();
						return;
					}
					// The y offset lifts the popup by the grid's height. For example, a 96-pixel
					// grid puts the popup's bottom edge 96 pixels above the bottom, clear of the
					// toolbar.
					int toolbarHeight = activity.toolbarGrid.getHeight();
					activity.detailMenuPopup.showAtLocation(
							(View) activity.findViewById(R.id.myminchart),
							Gravity.BOTTOM, 0, toolbarHeight);
				}
				break;
			case 7:
				Intent homeForStocksListIntent = new Intent();
				homeForStocksListIntent.setClass(activity, HomeViewActivity.class);
				activity.startActivity(homeForStocksListIntent);
				if (HomeViewActivity.instance != null) HomeViewActivity.instance.onEvent(1, Integer.valueOf(2));
				activity.stockMenuPopup.dismiss();
				activity.finish();
				break;
			case 8:
				// AppConfig.stockInfo is shared state. It is replaced with a fresh StockInfo for
				// the current stock before the lookup screen starts with twoStockCompFlag set.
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
				activity.stockMenuPopup.dismiss();
				activity.finish();
				break;
			// removeDialog(0) discards any cached dialog 0, so showDialog creates it anew instead
			// of reusing an old instance. A null or empty infoUrls only shows an alert.
			case 9:
				if ((activity.infoUrls != null)
						&& (activity.infoUrls.size() != 0)) {
					activity.removeDialog(0);
					activity.showDialog(0);
				} else {
					activity.showAlert("此品种暂无信息地雷！");
				}
				activity.stockMenuPopup.dismiss();
				break;
			case 10:
				activity.stockMenuPopup.dismiss();
				// For code "600000", the URL is f10Url followed by "&code=600000" and whatever
				// appendSession("&") returns.
				String url = AppConfig.f10Url + "&code="
						+ activity.stockCode + AppConfig.appendSession("&");
				AppView infoIntent = new AppView();
				Bundle infoBundle = new Bundle();
				infoBundle.putString("title", "个股资料");
				infoBundle.putString("url", url);
				infoIntent.putExtras(infoBundle);
				infoIntent.navigateTo(activity, 7);
				activity.startActivity(infoIntent);
				activity.finish();
				break;
			// Any position not listed, such as 12 or higher, only closes the popup.
			default:
				activity.stockMenuPopup.dismiss();
			}
		}
	}

}
