/*
 * Handles trade-menu taps on the cancel-order chart. Positions 0 to 3 and 6 open another view and
 * finish the activity, and positions 4 and 9 start a buy or a sell. Position 5 swaps to
 * chartMenuPopup, position 7 starts a two-stock compare, and position 8 opens a stock-profile
 * page. The buy and sell route depends on login state: the margin session is tried first, then the
 * normal session, and otherwise the login screen opens. Some branches write the static
 * TradeBuySellActivity.tradeTable or AppConfig.stockInfo before startActivity.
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

/**
 * Trade popup of the cancel-order chart. It follows the non-6 branch of the K-line trade menu but
 * closes tradeMenuPopup, and position 1 calls openView(2) instead of 6.
 */
final class L2CancelOrderTradeListener implements AdapterView.OnItemClickListener {
	
	private L2CancleOrderActivity activity;

	L2CancelOrderTradeListener(L2CancleOrderActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onItemClick(AdapterView parent, View v, int position, long id) {
		switch (position) {
		// Positions 0 to 3 and 6 all call openView, with 5, 2, 9, 4 and 3. Each then closes
		// tradeMenuPopup and finishes.
		case 0:
			L2CancleOrderActivity.openView(activity, 5);
			
			activity.tradeMenuPopup.dismiss();			
			activity.finish();					
			break;
			
		case 1:
			L2CancleOrderActivity.openView(activity, 2);
			activity.tradeMenuPopup.dismiss();			
			activity.finish();					
			break;
		case 2:
			L2CancleOrderActivity.openView(activity, 9);
			activity.tradeMenuPopup.dismiss();			
			activity.finish();				
			break;
		case 3:
			L2CancleOrderActivity.openView(activity, 4);
			activity.tradeMenuPopup.dismiss();			
			activity.finish();					
			break;
		// Position 4 is buy and position 9 is sell. The check position == 4 ? 0 : 1 turns them
		// into 0 and 1, which are sent as buysellIndex or as tradeType.
		case 4:// 买入
		case 9:// 卖出
			activity.tradeMenuPopup.dismiss();
			// Types 1 and 9 show an alert and return before any screen opens. The popup is already
			// closed and the chart stays.
			if(activity.stockType ==1 || activity.stockType == 9){
				activity.showAlert("此品种不能买卖");
				return;
			}
			// Type 3 never takes the margin route. It goes to the normal route if a normal session
			// exists, and otherwise to login with normalUser set to true.
			if (TradeLoginActivity.isMarginUser() && activity.stockType != 3) {
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				bundle.putInt("buysellIndex", position == 4 ? 0 : 1);
				bundle.putString("stockCode", activity.stockCode);
				bundle.putInt("userType", MarginHomeActivity.userType);
				bundle.putString("userName", MarginHomeActivity.userName);
				bundle.putString("password", MarginHomeActivity.password);
				// Only the margin route sends loginType. The normal route leaves it out.
				bundle.putString("loginType", "M");// 保证金账户
				// The static tradeTable is set before startActivity, so it holds the margin table
				// when TradeBuySellActivity starts.
				TradeBuySellActivity.tradeTable = MarginHomeActivity.stockData;
				intent.putExtras(bundle);
				intent.setClass(activity, TradeBuySellActivity.class);
				activity.startActivity(intent);
			} else if (TradeLoginActivity.isNormalUser()
					|| AppConfig.normalTradeLoggedIn) {
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				bundle.putInt("buysellIndex", position == 4 ? 0 : 1);
				bundle.putString("stockCode", activity.stockCode);
				bundle.putInt("userType", TradeHomeActivity.userType);
				bundle.putString("userName", TradeHomeActivity.userName);
				bundle.putString("password", TradeHomeActivity.password);
				intent.putExtras(bundle);
				// The normal route takes its credentials and buySellData from TradeHomeActivity's
				// statics instead of MarginHomeActivity's.
				TradeBuySellActivity.tradeTable = TradeHomeActivity.buySellData;
				intent.setClass(activity, TradeBuySellActivity.class);
				activity.startActivity(intent);
			} else {
				// With no session, TradeLoginActivity gets tradeType instead of buysellIndex. No
				// trade route calls finish, so the chart stays under the new screen.
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				bundle.putString("stockCode", activity.stockCode);
				bundle.putInt("tradeType", position == 4 ? 0 : 1);
				if (activity.stockType == 3)
					bundle.putBoolean("normalUser", true);
				intent.putExtras(bundle);
				intent.setClass(activity, TradeLoginActivity.class);
				activity.startActivity(intent);
			}
			break;
		case 5:
			// tradeMenuPopup closes before chartMenuPopup toggles, so only one menu shows at a time.
			activity.tradeMenuPopup.dismiss();

			// If chartMenuPopup is null, nothing is shown, and tradeMenuPopup has already closed.
			if (activity.chartMenuPopup != null) {
				if (activity.chartMenuPopup.isShowing()) {
					activity.chartMenuPopup.dismiss();
				} else {
					int xPos = 0;
					// With Gravity.BOTTOM, yPos is measured up from the bottom. A 96-pixel
					// toolbarGrid therefore puts the popup's bottom edge 96 pixels up, just above
					// the toolbar.
					int yPos = activity.toolbarGrid.getHeight();

					activity.chartMenuPopup
							.showAtLocation(
									(View) activity
											.findViewById(R.id.myL2CancleOrderChart),
									Gravity.BOTTOM, xPos, yPos);
				}
			}

			break;
		case 6:
			L2CancleOrderActivity.openView(activity, 3);
			activity.tradeMenuPopup.dismiss();
			activity.finish();

			break;
		case 7:// 比较
			// The stock reaches the lookup screen through the static AppConfig.stockInfo. Only
			// the compare flag goes in the bundle.
			AppConfig.stockInfo = new StockInfo();
			// The fields are set on a new StockInfo, so nothing from an earlier compare carries
			// over.
			AppConfig.stockInfo.name = activity.stockName;
			AppConfig.stockInfo.code = activity.stockCode;
			AppConfig.stockInfo.marketId = activity.marketId;
			AppConfig.stockInfo.type = activity.stockType;
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			bundle.putBoolean("twoStockCompFlag", true);
			intent.putExtras(bundle);
			intent.setClass(activity, StockLookUpActivity.class);
			activity.startActivity(intent);
			activity.tradeMenuPopup.dismiss();
			activity.finish();

			break;

		case 8: {// 个股资料
			activity.tradeMenuPopup.dismiss();
			// For example, stock code 600000 gives f10Url, then "&code=600000", then whatever
			// appendSession("&") returns.
			String url = AppConfig.f10Url + "&code=" + activity.stockCode
					+ AppConfig.appendSession("&");
			AppView appView = new AppView();
			Bundle bundleback2 = new Bundle();
			bundleback2.putString("title", "个股资料");
			bundleback2.putString("url", url);
			appView.putExtras(bundleback2);
			appView.navigateTo(activity, 7);
			activity.startActivity(appView);
			activity.finish();
		}
			break;
		default:
			// Any other position only closes tradeMenuPopup.
			activity.tradeMenuPopup.dismiss();
			break;
		}
	}
}
