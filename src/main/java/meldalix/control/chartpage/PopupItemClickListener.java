/*
 * Handles taps in StockPage's popup menu, whose positions follow popupTitles. Position 0 opens
 * stock information in an AppView, 1 and 2 switch the scroll layout to pages 3 and 0, 3 and 4
 * start buying or selling, and 5 opens the full-screen chart. Each handled position dismisses the
 * popup.
 */
package meldalix.control.chartpage;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import app.AppConfig;
import app.AppView;

import meldalix.tradeActivity.TradeBuySellActivity;
import meldalix.tradeActivity.TradeHomeActivity;
import meldalix.tradeActivity.TradeLoginActivity;

final class PopupItemClickListener implements AdapterView.OnItemClickListener
{

	private StockPage page;

	PopupItemClickListener(StockPage page)
	{
		this.page = page;
	}

	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		switch (position)
		{
			case 3:
			case 4: // 买入、卖出
				page.popupWindow.dismiss();

	            // 指数和基金不能买卖
	            if (page.stockType == 1 || page.stockType == 9)
	            {
	            	page.activity.showAlert("此品种不能买卖");
	            	return;
	            }

	            // 用户已登录
				if(AppConfig.normalTradeLoggedIn == true){
					Intent intent = new Intent();
					Bundle bundle = new Bundle();
					// Position 3 maps to index 0 and position 4 to index 1, both for the buy/sell
					// screen here and for the login screen below.
					bundle.putInt("buysellIndex", position == 3 ? 0 : 1);
					bundle.putString("stockCode", page.stockCode);
					// The logged-in user's type, name and password are taken from
					// TradeHomeActivity's static fields.
					bundle.putInt("userType", TradeHomeActivity.userType);
					bundle.putString("userName", TradeHomeActivity.userName);
					bundle.putString("password", TradeHomeActivity.password);
					intent.putExtras(bundle);
					intent.setClass(page.activity, TradeBuySellActivity.class);
					page.activity.startActivity(intent);
					// Both branches return, so control does not fall through into case 0.
					return;
				} else {
					
					// 用户未登录
					Intent intent = new Intent();
					Bundle bundle = new Bundle();
					bundle.putString("stockCode", page.stockCode);
					// Without a login, only the stock code and trade type go to
					// TradeLoginActivity.
					bundle.putInt("tradeType", position == 3 ? 0 : 1);
					intent.putExtras(bundle);
					intent.setClass(page.activity, TradeLoginActivity.class);
					page.activity.startActivity(intent);
					return;
				}
				
			case 0: // 个股资料
				page.popupWindow.dismiss();
				// The URL is AppConfig.f10Url with the code and session appended.
				String url = AppConfig.f10Url + "&code=" + page.stockCode + AppConfig.appendSession("&");
				AppView app3 = new AppView();
				Bundle bundle3 = new Bundle();
				bundle3.putString("title", "个股资料");
				bundle3.putString("url", url);
				app3.putExtras(bundle3);
				app3.navigateTo(page.activity, 7);
				page.activity.startActivity(app3);
				break;

			case 1: // 明细
				// These indices refer to children of the shared scroll layout.
				page.scrollLayout.setCurrentPage(3);
				page.popupWindow.dismiss();
				break;

			case 2: // 分时
				page.scrollLayout.setCurrentPage(0);
				page.popupWindow.dismiss();
				break;

			case 5: // 全屏
				page.popupWindow.dismiss();
				// openFullScreen passes this page's stock name, code, market and type to
				// PriceChartActivity.
				page.openFullScreen(meldalix.quoteActivity.PriceChartActivity.class);
				break;
		}
	}
}
