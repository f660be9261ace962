/*
 * Handles taps in SelectStockModelActivity's popup menu and acts on the row at
 * listCtrl.pageOffset(). Items 0 to 2 open a stock view, 3 and 7 start a buy or a sell, 4 opens
 * the research page, 5 starts a two-stock comparison and 6 adds the row to favorites. The buy and
 * sell path picks a margin order screen, the trade login screen or a normal order screen from
 * static login state.
 */
package meldalix.quoteActivity;

import android.content.Intent;
import android.os.Bundle;

import app.AppConfig;
import app.AppView;
import data.StockInfo;

import meldalix.tradeActivity.TradeBuySellActivity;
import meldalix.tradeActivity.TradeHomeActivity;
import meldalix.tradeActivity.TradeLoginActivity;
import meldalix.tradeActivity.margin.MarginHomeActivity;

import qualemex.viewActivity.StockLookUpActivity;

/**
 * 底部菜单处理
 * */
 final class SelectStockModelMenuClickListener implements android.widget.AdapterView.OnItemClickListener {
	private SelectStockModelActivity selectStockModelActivity = null;
	
	SelectStockModelMenuClickListener(SelectStockModelActivity selectStockModelActivity) {
		this.selectStockModelActivity = selectStockModelActivity;
	}
	
	public final void onItemClick(android.widget.AdapterView<?> av, android.view.View view, int which, long id) {
		
		switch (which) {
		case 0:
			// openStockView takes the activity, a view number (0, 2 or 3 for items 0, 1 and 2),
			// the selected row from pageOffset, and a last index equal to the item position.
			SelectStockModelActivity.openStockView(selectStockModelActivity,
					0,
					selectStockModelActivity.listCtrl.pageOffset(),
                    0);
			
			break;
			
		case 1:
			SelectStockModelActivity.openStockView(selectStockModelActivity,
					2,
					selectStockModelActivity.listCtrl.pageOffset(),
                    1);
			break;
			
		case 2:
			SelectStockModelActivity.openStockView(selectStockModelActivity,
					3,
					selectStockModelActivity.listCtrl.pageOffset(),
                    2);
			break;
			
		case 3://购买
    	case 7://卖出
    		
    		// The menu is dismissed before the row checks, so it closes even when no trade screen
    		// opens.
    		selectStockModelActivity.menuPopup.dismiss();

            int selectedIndex = selectStockModelActivity.listCtrl
                    .pageOffset();
            // pageOffset indexes stockList.items. A negative value or one past the end leaves
            // nothing to trade, and the tap ends here.
            if (selectedIndex < 0 || selectedIndex >= selectStockModelActivity.stockList.items.length) {
                return;
            }
            String stockCode = selectStockModelActivity.stockList.items[selectedIndex].stock.code;
            
            // The value tested as marketId below comes from stock.type, not stock.marketId. Values
            // 1 and 9 are refused with an alert.
            byte marketId = selectStockModelActivity.stockList.items[selectedIndex].stock.type;
            //禁止交易板块
            if (marketId == 1 || marketId == 9){
            	selectStockModelActivity.showAlert("此品种不能买卖");
            	return;
            }

            // Margin users go to the margin order screen for any value but 3, with
            // MarginHomeActivity's credentials and stockData. Example: item 7 for a margin user
            // with value 2 opens TradeBuySellActivity with buysellIndex 1 and loginType "M".
            if (TradeLoginActivity.isMarginUser() && marketId != 3) {
                Intent intent = new Intent();
                android.os.Bundle pArams = new Bundle();
                int type = (which == 3 ? 0 : 1);

                pArams.putInt("buysellIndex", type);
                pArams.putString("stockCode", stockCode);
                pArams.putInt("userType",
                        MarginHomeActivity.userType);
                pArams.putString("userName",
                        MarginHomeActivity.userName);
                pArams.putString("password",
                        MarginHomeActivity.password);
                pArams.putString("loginType", "M");
                
                // The order data is handed over through the static TradeBuySellActivity.tradeTable
                // rather than the bundle, and it is replaced on every buy or sell.
                TradeBuySellActivity.tradeTable = MarginHomeActivity.stockData;

                intent.putExtras(pArams);
                intent.setClass(selectStockModelActivity, TradeBuySellActivity.class);
                selectStockModelActivity.startActivity(intent);
                return;
            }
            // Without a normal login and with normalTradeLoggedIn off, the login screen opens
            // instead. Type 3 is marked as needing a normal account.
            if (!TradeLoginActivity.isNormalUser() && !AppConfig.normalTradeLoggedIn) {
                Intent intent = new Intent();
                android.os.Bundle pArams = new Bundle();
                pArams.putString("stockCode", stockCode);
                // tradeType uses the same mapping as buysellIndex: 0 for item 3 and 1 for item 7.
                pArams.putInt("tradeType", (which == 3 ? 0 : 1));

                if (marketId == 3) {
                    pArams.putBoolean("normalUser", true);
                }

                intent.putExtras(pArams);

                intent.setClass(selectStockModelActivity, TradeLoginActivity.class);

                selectStockModelActivity.startActivity(intent);
                return;
            }
            // Reaching this point means a normal login exists or normalTradeLoggedIn is set. The
            // order screen gets TradeHomeActivity's credentials and buySellData, with no loginType
            // extra.
            Intent intent = new Intent();
            android.os.Bundle pArams = new Bundle();
            pArams.putInt("buysellIndex", (which == 3 ? 0 : 1));
            pArams.putString("stockCode", stockCode);
            pArams.putInt("userType",
                    TradeHomeActivity.userType);
            pArams.putString("userName",
                    TradeHomeActivity.userName);
            pArams.putString("password",
                    TradeHomeActivity.password);
            
            intent.putExtras(pArams);
            TradeBuySellActivity.tradeTable = TradeHomeActivity.buySellData;

            intent.setClass(selectStockModelActivity, TradeBuySellActivity.class);

            selectStockModelActivity.startActivity(intent);
            return;
    // Builds the research url for the selected row's code and opens it through AppView as screen
    // 7, like the chart's research item.
    case 4: // 个股研究
            int selectedIndex4 = selectStockModelActivity.listCtrl
                    .pageOffset();
            if (selectedIndex4 < 0
                    || selectedIndex4 >= selectStockModelActivity.stockList.items.length) {
                return;
            }

            String stockCode4 = selectStockModelActivity.stockList.items[selectedIndex4].stock.code;

            // The stock code is joined with '&', so stockResearchUrl is expected to already carry a
            // query string.
            String web_url4 = AppConfig.stockResearchUrl
                    + "&stockcode=" + stockCode4 + AppConfig.appendSession("&");
            AppView appView4 = new AppView();

            Bundle pArams4 = new Bundle();
            pArams4.putString("title", "个股研究");
            pArams4.putString("url", web_url4);

            appView4.putExtras(pArams4);
            appView4.navigateTo(selectStockModelActivity, 7);
            selectStockModelActivity.startActivity(appView4);

			break;
		
			// default sits among the cases but matches only positions without a label, such as 8.
			// It lets the final dismiss run.
			default:
				break;
		case 5: // 两股对比
            int selectedIndex5 = selectStockModelActivity.listCtrl
                    .pageOffset();
            // With an out-of-range row nothing opens, but the menu is still dismissed below.
            if (selectedIndex5 >= 0
                    && selectedIndex5 < selectStockModelActivity.stockList.items.length) {
                String stockName = selectStockModelActivity.stockList.items[selectedIndex5].stock.name;
                String stockCode5 = selectStockModelActivity.stockList.items[selectedIndex5].stock.code;
                byte  marketId5 = selectStockModelActivity.stockList.items[selectedIndex5].stock.marketId;
                byte  stockType5 = selectStockModelActivity.stockList.items[selectedIndex5].stock.type;

                StockInfo simpleStockInfo = new StockInfo();
                simpleStockInfo.name = stockName;
                simpleStockInfo.code = stockCode5;
                simpleStockInfo.marketId = marketId5;
                simpleStockInfo.type = stockType5;
                
                // The chosen stock is handed over through static AppConfig.stockInfo, which must
                // be set before the lookup screen starts.
                AppConfig.stockInfo = simpleStockInfo;
                
                Intent intent5 = new Intent();
        		Bundle params5 = new Bundle();
        		params5.putBoolean("twoStockCompFlag", true);
        		
    			intent5.putExtras(params5);
    			intent5.setClass(selectStockModelActivity, StockLookUpActivity.class);
    			
    			selectStockModelActivity.startActivity(intent5);
            }
            selectStockModelActivity.menuPopup.dismiss();
			return;
			
		case 6:
            int selectedIndex6 = selectStockModelActivity.listCtrl
                    .pageOffset();
            // Item 6 passes the selected row index to addToFavorites and then closes the menu.
            SelectStockModelActivity.addToFavorites(selectStockModelActivity, selectedIndex6);
            selectStockModelActivity.menuPopup.dismiss();
			break;
    	}
		// Reached after each case that breaks (0, 1, 2, 4, 6 and default). Items 3, 5 and 7 always
		// return before this point.
		selectStockModelActivity.menuPopup.dismiss();
	}
}
