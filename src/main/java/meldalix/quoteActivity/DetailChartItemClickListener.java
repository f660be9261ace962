/*
 * Handles taps on the detail chart's stock menu. Depending on the position, it switches to another
 * chart view through openView and closes the chart, starts a buy or sell flow, toggles the
 * secondary detailMenuPopup, sets up a two-stock comparison, or opens the stock profile page in an
 * AppView. Positions 0 and 1 only work for market 1 stocks whose type is not 1. Positions 4 and 9
 * reject types 1 and 9. The stock fields on the activity are read at tap time.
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

final class DetailChartItemClickListener implements AdapterView.OnItemClickListener {
	private DetailChartActivity activity;

	DetailChartItemClickListener(DetailChartActivity detailChartActivity) {
		super();
		activity = detailChartActivity;
	}

	@Override
	public final void onItemClick(AdapterView adapterView, View view, int position, long id) {
		switch (position) {
		case 0: { // 逐笔
			// Both conditions must hold. For example, type 2 on market 1 opens the view, while
			// type 1 on any market, or any type on market 2, gets an alert naming the stock
			// instead.
			if ((activity.stockType != 1) && (activity.stockMarketId == 1)) {
				// openView receives 5 here, 6 for position 1, 2 for position 3 and 3 for
				// position 6. The chart then finishes.
				activity.openView(5);
				activity.stockMenuPopup.dismiss();
				activity.finish();
				break;
			} else {
				activity.stockMenuPopup.dismiss();
				activity.showAlert(new StringBuilder(String.valueOf(activity.stockName)).append(":").append(activity.stockCode).append("暂无逐笔数据！").toString());
				break;
			}
		}
		case 1: { // 成交统计
			if ((activity.stockType != 1) && (activity.stockMarketId == 1)) {
				activity.openView(6);
				activity.stockMenuPopup.dismiss();
				activity.finish();
				break;
			} else {
				activity.stockMenuPopup.dismiss();
				activity.showAlert(new StringBuilder(String.valueOf(activity.stockName)).append(":").append(activity.stockCode).append("暂无成交统计数据！").toString());
				break;
			}
		}
		// Position 3 switches view without the market check that guards positions 0 and 1.
		case 3: {
			activity.openView(2);
			activity.stockMenuPopup.dismiss();
			activity.finish();
			break;
		}
		// Positions 4 and 9 share one flow. The position only chooses index 0 for 4 and 1 for 9 in
		// the extras.
		case 4: // 买入
		case 9: { // 卖出
			activity.stockMenuPopup.dismiss();
			// The popup is dismissed first, so it closes on every path, including the rejection
			// alert. Unlike the view switches, this case never finishes the chart.
			if ((activity.stockType == 1) || (activity.stockType == 9)) {
				activity.showAlert("此品种不能买卖");
				break;
			} else {
				// Margin users with a type other than 3 go straight to TradeBuySellActivity with
				// the margin session fields and loginType "M". The static tradeTable is assigned
				// the margin stock data before startActivity.
				if (TradeLoginActivity.isMarginUser() && (activity.stockType != 3)) { // 判断是否为信用用户
					Intent intent = new Intent();
					Bundle bundle = new Bundle();
					int buysellIndex = (position == 4) ? 0 : 1;
					bundle.putInt("buysellIndex", buysellIndex);
					bundle.putString("stockCode", activity.stockCode);
					bundle.putInt("userType", MarginHomeActivity.userType);
					bundle.putString("userName", MarginHomeActivity.userName);
					bundle.putString("password", MarginHomeActivity.password);
					bundle.putString("loginType", "M");
					TradeBuySellActivity.tradeTable = MarginHomeActivity.stockData;
					intent.putExtras(bundle);
					intent.setClass(activity, TradeBuySellActivity.class);
					activity.startActivity(intent);
				} else if (!TradeLoginActivity.isNormalUser() && !AppConfig.normalTradeLoggedIn) { // 判断是否登录普通委托交易系统
					Intent intent = new Intent();
					Bundle bundle = new Bundle();
					bundle.putString("stockCode", activity.stockCode);
					int tradeType = (position == 4) ? 0 : 1;
					bundle.putInt("tradeType", tradeType);
					if (activity.stockType == 3) {
						bundle.putBoolean("normalUser", true);
					}
					intent.putExtras(bundle);
					intent.setClass(activity, TradeLoginActivity.class);
					activity.startActivity(intent);
				} else {
					Intent intent = new Intent();
					Bundle bundle = new Bundle();
					int buysellIndex = (position == 4) ? 0 : 1;
					bundle.putInt("buysellIndex", buysellIndex);
					bundle.putString("stockCode", activity.stockCode);
					bundle.putInt("userType", TradeHomeActivity.userType);
					bundle.putString("userName", TradeHomeActivity.userName);
					bundle.putString("password", TradeHomeActivity.password);
					intent.putExtras(bundle);
					TradeBuySellActivity.tradeTable = TradeHomeActivity.buySellData;
					intent.setClass(activity, TradeBuySellActivity.class);
					activity.startActivity(intent);
				}
				break;
			}
		}
		// Position 5 closes this menu and toggles detailMenuPopup above the toolbar. It does
		// nothing more when that popup is null.
		case 5: {
			activity.stockMenuPopup.dismiss();
			if (activity.detailMenuPopup != null) {
				if (!activity.detailMenuPopup.isShowing()) {
					int toolBarHeight = activity.toolbarGrid.getHeight();
					activity.detailMenuPopup.showAtLocation((View) activity.findViewById(R.id.myDetail), Gravity.BOTTOM, 0, toolBarHeight);
				} else {
					activity.detailMenuPopup.dismiss();
				}
			}
			break;
		}
		case 6: {
			activity.openView(3);
			activity.stockMenuPopup.dismiss();
			activity.finish();
			break;
		}
		case 7: { // 比较
			// The stock goes into the static AppConfig.stockInfo, replacing any earlier value,
			// before StockLookUpActivity starts with twoStockCompFlag set.
			AppConfig.stockInfo = new StockInfo();
			AppConfig.stockInfo.name = activity.stockName;
			AppConfig.stockInfo.code = activity.stockCode;
			AppConfig.stockInfo.marketId = activity.stockMarketId;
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
		}
		case 8: { // 个股资料
			activity.stockMenuPopup.dismiss();
			// The profile URL uses f10Url as its prefix and "&code=" rather than
			// "&stockcode=".
			String url = new StringBuilder(String.valueOf(AppConfig.f10Url)).append("&code=").append(activity.stockCode).append(AppConfig.appendSession("&")).toString();
			// The AppView is itself the Intent passed to startActivity, so its title and url
			// extras and navigateTo must be set before the launch.
			AppView appView = new AppView();
			Bundle bundle = new Bundle();
			bundle.putString("title", "个股资料");
			bundle.putString("url", url);
			appView.putExtras(bundle);
			appView.navigateTo(activity, 7);
			activity.startActivity(appView);
			activity.finish();
			break;
		}
		// Any other position, including 2, only closes the menu.
		default: {
			activity.stockMenuPopup.dismiss();
			break;
		}
		}
	}
}
