/*
 * Dispatches taps in the L2 chart screen's trade menu popup. Positions 0 to 3 and 6 switch views
 * through the static openView. Position 7 starts a two-stock lookup and position 8 opens the page
 * built from AppConfig.f10Url; these also finish the activity. Positions 4 and 9 are buy and sell,
 * choosing the margin trade screen, the normal trade screen or the trade login screen from static
 * login state, and leave this activity open. Position 5 toggles the chart menu popup.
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

final class L2DKPMenuListener implements AdapterView.OnItemClickListener {
	private L2DKPActivity activity;
	
	L2DKPMenuListener(L2DKPActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent;
		Bundle extras;
		
		// Positions 0 to 3 and 6 to 8 finish this activity after navigating; positions 4, 5, 9 and
		// any unlisted position leave it running.
		switch (position) {
			case 0:
				// openView takes the activity as its first argument; positions 0, 1, 2, 3 and 6
				// map to targets 5, 2, 9, 4 and 3.
				L2DKPActivity.openView(activity, 5);
				activity.tradeMenuPopup.dismiss();
				activity.finish();
				return;
			case 1:
				L2DKPActivity.openView(activity, 2);
				activity.tradeMenuPopup.dismiss();
				activity.finish();
				return;
			case 2:
				L2DKPActivity.openView(activity, 9);
				activity.tradeMenuPopup.dismiss();
				activity.finish();
				return;
			case 3:
				L2DKPActivity.openView(activity, 4);
				activity.tradeMenuPopup.dismiss();
				activity.finish();
				// break ends the method just as return does, since nothing follows the switch.
				break;
			case 4: //买入 
			case 9: //卖出
				// The menu is closed first, so it is gone whether the tap ends in an alert or in a
				// new screen.
				activity.tradeMenuPopup.dismiss();
				// Stock types 1 and 9 stop here with an alert and no screen opens.
				if (activity.stockType == 1 || activity.stockType == 9) {
					activity.showAlert("此品种不能买卖");
					return;
				}
				// Margin users go to the margin screen unless the type is 3; type 3 falls through
				// to the normal or login path.
				if (TradeLoginActivity.isMarginUser() && activity.stockType != 3) {
					intent = new Intent();
					extras = new Bundle();
					// buysellIndex is 0 for position 4 and 1 for position 9, since position - 4
					// gives 0 or 5.
					extras.putInt("buysellIndex", (position - 4 == 0 ? 0 : 1));
					extras.putString("stockCode", activity.stockCode);
					
					extras.putInt("userType", MarginHomeActivity.userType);
					extras.putString("userName", MarginHomeActivity.userName);
					extras.putString("password", MarginHomeActivity.password);
					extras.putString("loginType", "M");
					// The trade screen's data goes through the static
					// TradeBuySellActivity.tradeTable, so it is set before startActivity.
					TradeBuySellActivity.tradeTable = MarginHomeActivity.stockData;
					intent.putExtras(extras);
					intent.setClass(activity, TradeBuySellActivity.class);
					activity.startActivity(intent);
					return;
				}
				// This path is also taken when AppConfig.normalTradeLoggedIn is set, even without
				// a normal login.
				if (TradeLoginActivity.isNormalUser() || AppConfig.normalTradeLoggedIn) {
					intent = new Intent();
					extras = new Bundle();
					extras.putInt("buysellIndex", (position - 4 == 0 ? 0 : 1));
					extras.putString("stockCode", activity.stockCode);
					
					extras.putInt("userType", TradeHomeActivity.userType);
					extras.putString("userName", TradeHomeActivity.userName);
					extras.putString("password", TradeHomeActivity.password);
					intent.putExtras(extras);
					TradeBuySellActivity.tradeTable = TradeHomeActivity.buySellData;
					intent.setClass(activity, TradeBuySellActivity.class);
					activity.startActivity(intent);
					return;
				}
				// With neither login state set, the login screen opens, with tradeType chosen the
				// same way as buysellIndex.
				intent = new Intent();
				extras = new Bundle();
				extras.putString("stockCode", activity.stockCode);
				extras.putInt("tradeType", (position - 4 == 0 ? 0 : 1));
				// normalUser is put only for type 3, the one type kept off the margin path.
				if (activity.stockType == 3) {
					extras.putBoolean("normalUser", true);
				}
				intent.putExtras(extras);
				intent.setClass(activity, TradeLoginActivity.class);
				activity.startActivity(intent);
				return;
			case 5:
				activity.tradeMenuPopup.dismiss();
				// If chartMenuPopup is null the tap only closes the trade menu.
				if (activity.chartMenuPopup != null) {
					if (activity.chartMenuPopup.isShowing()) {
						activity.chartMenuPopup.dismiss();
					}
					else {
						// With Gravity.BOTTOM the y offset raises the popup by the toolbar grid's
						// height, so it opens above the toolbar.
						int startY = activity.toolbarGrid.getHeight();
						activity.chartMenuPopup.showAtLocation((View) activity.findViewById(R.id.myL2dkpChart), Gravity.BOTTOM, 0, startY);
					}
				}
				return;
			case 6:
				L2DKPActivity.openView(activity, 3);
				activity.tradeMenuPopup.dismiss();
				activity.finish();
				return;
			// The current stock is stored in the static AppConfig.stockInfo before the lookup
			// screen opens with twoStockCompFlag set.
			case 7: 
				AppConfig.stockInfo = new StockInfo();
				AppConfig.stockInfo.name = activity.stockName;
				AppConfig.stockInfo.code = activity.stockCode;
				AppConfig.stockInfo.marketId = activity.marketId;
				AppConfig.stockInfo.type = activity.stockType;
				intent = new Intent();
				extras = new Bundle();
				extras.putBoolean("twoStockCompFlag", true);
				intent.putExtras(extras);
				intent.setClass(activity, StockLookUpActivity.class);
				activity.startActivity(intent);
				
				activity.tradeMenuPopup.dismiss();
				activity.finish();
				return;
			case 8: 
				activity.tradeMenuPopup.dismiss();
				// The URL is AppConfig.f10Url, then "&code=" and the code, then the
				// appendSession("&") suffix. For example, code 600000 gives
				// "<f10Url>&code=600000<session>".
				String url = new StringBuilder(String.valueOf(AppConfig.f10Url)).
						append("&code=").
						append(activity.stockCode).
						append(AppConfig.appendSession("&")).
						toString();
				AppView viewJumper = new AppView();
				extras = new Bundle();
				extras.putString("title", "个股资料");
				extras.putString("url", url);
				viewJumper.putExtras(extras);
				viewJumper.navigateTo(activity, 7);
				activity.startActivity(viewJumper);
				activity.finish();
				return;
			// Unlisted positions only close the menu.
			default:
				activity.tradeMenuPopup.dismiss();
				return;
		}
	}

}
