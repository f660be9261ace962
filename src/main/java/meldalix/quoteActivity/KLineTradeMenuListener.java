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

/**
 * Handles taps on the trade popup (PopupWindow2) of the K-line screen. What each position means
 * depends on activity.size, so both switch blocks must match the menu items built for each
 * market.
 */
final class KLineTradeMenuListener implements AdapterView.OnItemClickListener {
	private KLineActivity activity;

	KLineTradeMenuListener(KLineActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onItemClick(AdapterView parent, View v, int position,
			long id) {
		Intent intent = new Intent();

		// For marketId 6 only positions 0 to 3 do anything. Any other position leaves PopupWindow2
		// open, because this default does not dismiss it.
		if (activity.size == 6) {
			switch (position) {
			case 0:
				intent.setClass(activity, HomeViewActivity.class);
				activity.startActivity(intent);
				// handleNavigation runs on the static instance right after startActivity, so it is
				// skipped while HomeViewActivity.instance is not set.
				if (HomeViewActivity.instance != null) HomeViewActivity.instance.onEvent(1, 4);
				activity.PopupWindow2.dismiss();
				activity.finish();
				break;
			case 1:
				intent.setClass(activity, HomeViewActivity.class);
				activity.startActivity(intent);
				if (HomeViewActivity.instance != null) HomeViewActivity.instance.onEvent(1, 5);
				activity.PopupWindow2.dismiss();
				activity.finish();
				break;
			case 2:
				intent.setClass(activity, HomeViewActivity.class);
				activity.startActivity(intent);
				if (HomeViewActivity.instance != null) HomeViewActivity.instance.onEvent(1, 3);
				activity.PopupWindow2.dismiss();
				activity.finish();
				break;
			case 3:
				KLineActivity.openAppView(activity, 0);
				activity.PopupWindow2.dismiss();
				activity.finish();
				break;
			default:
				break;
			}
		} else {
			switch (position) {
			case 0:
				KLineActivity.openAppView(activity, 5);
				activity.PopupWindow2.dismiss();
				activity.finish();
				break;
			case 1:
				KLineActivity.openAppView(activity, 6);
				activity.PopupWindow2.dismiss();
				activity.finish();
				break;
			case 2:
				KLineActivity.openAppView(activity, 9);
				activity.PopupWindow2.dismiss();
				activity.finish();
				break;
			case 3:
				KLineActivity.openAppView(activity, 4);
				activity.PopupWindow2.dismiss();
				activity.finish();
				break;
			// Buy (4) and sell (9) share one path. The side is passed as 0 for position 4 and 1
			// for position 9.
			case 4:// 买入
			case 9:// 卖出
				// The popup closes first, so it is gone even when trading is refused below.
				activity.PopupWindow2.dismiss();
				// For stockType 1 or 9 the method returns with an alert. No screen is started and
				// the chart stays open.
				if (activity.stockType == 1 || activity.stockType == 9) {
					activity.showAlert("此品种不能买卖");
					return;
				}
				// Margin users go straight to the order screen with margin session data. stockType
				// 3 skips this and falls through to the normal-account checks.
				if (TradeLoginActivity.isMarginUser()
						&& activity.stockType != 3) {
					intent = new Intent();
					Bundle bundle = new Bundle();
					bundle.putInt("buysellIndex", position == 4 ? 0 : 1);
					bundle.putString("stockCode", activity.code);
					bundle.putInt("userType", MarginHomeActivity.userType);
					bundle.putString("userName", MarginHomeActivity.userName);
					bundle.putString("password", MarginHomeActivity.password);
					bundle.putString("loginType", "M");// 保证金账户
					// tradeTable is a static and is set before startActivity, so it is in place
					// when the order screen starts.
					TradeBuySellActivity.tradeTable = MarginHomeActivity.stockData;
					intent.putExtras(bundle);
					intent.setClass(activity, TradeBuySellActivity.class);
					activity.startActivity(intent);
				} else if (TradeLoginActivity.isNormalUser()
						|| AppConfig.normalTradeLoggedIn) {
					intent = new Intent();
					Bundle bundle = new Bundle();
					bundle.putInt("buysellIndex", position == 4 ? 0 : 1);
					bundle.putString("stockCode", activity.code);
					bundle.putInt("userType", TradeHomeActivity.userType);
					bundle.putString("userName", TradeHomeActivity.userName);
					bundle.putString("password", TradeHomeActivity.password);
					intent.putExtras(bundle);
					TradeBuySellActivity.tradeTable = TradeHomeActivity.buySellData;
					intent.setClass(activity, TradeBuySellActivity.class);
					activity.startActivity(intent);
				} else {
					intent = new Intent();
					Bundle bundle = new Bundle();
					bundle.putString("stockCode", activity.code);
					bundle.putInt("tradeType", position == 4 ? 0 : 1);
					if (activity.stockType == 3)
						bundle.putBoolean("normalUser", true);
					intent.putExtras(bundle);
					intent.setClass(activity, TradeLoginActivity.class);
					activity.startActivity(intent);
				}
				// None of the buy or sell paths finish this activity, so Back returns to the
				// chart.
				break;
			case 5:
				activity.PopupWindow2.dismiss();

				// Position 5 swaps to MainPopup, shown at the bottom and lifted by the toolbar
				// grid's height. If MainPopup is null, nothing is shown.
				if (activity.MainPopup != null) {
					if (activity.MainPopup.isShowing()) {
						activity.MainPopup.dismiss();
					} else {
						int xPos = 0;
						int yPos = activity.gridView.getHeight();

						activity.MainPopup
								.showAtLocation(
										(View) activity.findViewById(R.id.mykline),
										Gravity.BOTTOM, xPos, yPos);
					}
				}

				break;
			case 6:
				KLineActivity.openAppView(activity, 3);
				activity.PopupWindow2.dismiss();
				activity.finish();

				break;
			case 7:// 比较
				// The current stock reaches the lookup screen through the static
				// AppConfig.stockInfo, not through extras. Only the flag travels in the bundle.
				AppConfig.stockInfo = new StockInfo();
				AppConfig.stockInfo.name = activity.code_des;
				AppConfig.stockInfo.code = activity.code;
				AppConfig.stockInfo.marketId = activity.size;
				AppConfig.stockInfo.type = activity.stockType;
				intent = new Intent();
				Bundle bundle = new Bundle();
				bundle.putBoolean("twoStockCompFlag", true);
				intent.putExtras(bundle);
				intent.setClass(activity, StockLookUpActivity.class);
				activity.startActivity(intent);
				activity.PopupWindow2.dismiss();
				activity.finish();

				break;

			case 8: {// 个股资料
				activity.PopupWindow2.dismiss();

				// The URL is AppConfig.f10Url, then "&code=" and the stock code, then whatever
				// appendSession("&") returns.
				String url = AppConfig.f10Url + "&code="
						+ activity.code + AppConfig.appendSession("&");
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
			// For other markets, unlisted positions only close the popup.
			default:
				activity.PopupWindow2.dismiss();
				break;
			}
		}
	}
}
