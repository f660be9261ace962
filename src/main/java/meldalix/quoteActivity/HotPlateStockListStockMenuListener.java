/*
 * Handles taps on the hot-plate list's stock menu for the row at listCtrl.pageOffset(). Positions
 * 0 to 2 open another stock view, 3 and 7 start a buy or sell, 4 opens the research page, 5 sets
 * up a two-stock comparison and 6 adds the row to the watch list. The trade, research and
 * comparison cases check the index against stockCodes before reading the parallel stockCodes,
 * stockNames and marketIds arrays.
 */
package meldalix.quoteActivity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import app.AppConfig;
import app.AppView;

import data.StockInfo;

import meldalix.tradeActivity.TradeBuySellActivity;
import meldalix.tradeActivity.TradeHomeActivity;
import meldalix.tradeActivity.TradeLoginActivity;
import meldalix.tradeActivity.margin.MarginHomeActivity;

import qualemex.viewActivity.StockLookUpActivity;

final class HotPlateStockListStockMenuListener implements AdapterView.OnItemClickListener {
    private HotPlateSockListActivity activity;

    HotPlateStockListStockMenuListener(HotPlateSockListActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void onItemClick(AdapterView parent, View view, int position, long id) {
        Intent intent;
        Bundle bundle;
        int index;
        String stockCode;
        AppView appView;
        int compareIndex;
        String stockName;
        int marketId;
        Intent compareIntent;
        Bundle extras;
        String url;
        // Positions 0 to 2 pass the pairs 0/0, 2/1 and 3/2 to openStockView, along with the selected
        // index. The first value differs from the position, so reordering these entries means
        // changing both numbers.
        switch(position) {
            case 0: {
                this.activity.openStockView(0, this.activity.listCtrl.pageOffset(), 0);
                break;
            }
            case 1: {
                this.activity.openStockView(2, this.activity.listCtrl.pageOffset(), 1);
                break;
            }
            case 2: {
                this.activity.openStockView(3, this.activity.listCtrl.pageOffset(), 2);
                break;
            }
            // Position 3 is a buy and position 7 a sell. The menu closes first, so every return
            // below leaves it dismissed.
            case 7: 
            case 3: {
                this.activity.menuWindow.dismiss();
                // The page offset is used as the selected row. Below 0 or past the end of
                // stockCodes, the tap ends. For example, with 20 codes, indexes 0 to 19 proceed
                // and 20 returns.
                index = this.activity.listCtrl.pageOffset();
                if((index < 0) || (index >= this.activity.stockCodes.length)) {
                    return;
                }

                stockCode = this.activity.stockCodes[index];
                // Margin users are checked first, whatever the stock type. buysellIndex starts at
                // 1 for position 7 and becomes 0 for position 3.
                if(TradeLoginActivity.isMarginUser()) {
                    Intent marginIntent = new Intent();
                    Bundle marginBundle = new Bundle();
                    int buysellIndex = 1;
                    if(position == 3) {
                        buysellIndex = 0;
                    }

                    marginBundle.putInt("buysellIndex", buysellIndex);
                    marginBundle.putString("stockCode", stockCode);
                    marginBundle.putInt("userType", MarginHomeActivity.userType);
                    marginBundle.putString("userName", MarginHomeActivity.userName);
                    marginBundle.putString("password", MarginHomeActivity.password);
                    marginBundle.putString("loginType", "M");
                    TradeBuySellActivity.tradeTable = MarginHomeActivity.stockData;
                    marginIntent.putExtras(marginBundle);
                    marginIntent.setClass(this.activity, TradeBuySellActivity.class);
                    this.activity.startActivity(marginIntent);
                    return;
                }
                else if(!TradeLoginActivity.isNormalUser() && !AppConfig.normalTradeLoggedIn) {
                    intent = new Intent();
                    bundle = new Bundle();
                    bundle.putString("stockCode", stockCode);
                    int tradeType = position == 3 ? 0 : 1;
                    bundle.putInt("tradeType", tradeType);
                    intent.putExtras(bundle);
                    intent.setClass(this.activity, TradeLoginActivity.class);
                    this.activity.startActivity(intent);
                    return;
                }
                else {
                    // Otherwise the TradeHomeActivity session fields go into the extras, and its
                    // buySellData is assigned to the static tradeTable before the launch.
                    intent = new Intent();
                    bundle = new Bundle();
                    int buysellIndex = position == 3 ? 0 : 1;
                    bundle.putInt("buysellIndex", buysellIndex);
                    bundle.putString("stockCode", stockCode);
                    bundle.putInt("userType", TradeHomeActivity.userType);
                    bundle.putString("userName", TradeHomeActivity.userName);
                    bundle.putString("password", TradeHomeActivity.password);
                    intent.putExtras(bundle);
                    TradeBuySellActivity.tradeTable = TradeHomeActivity.buySellData;
                    intent.setClass(this.activity, TradeBuySellActivity.class);
                    this.activity.startActivity(intent);
                    return;
                }
            }
            // Position 4 opens the research page in an AppView for an in-range row. Nothing
            // dismisses the menu before the index check, so an out-of-range index returns with the
            // menu still showing.
            case 4: {
                int researchIndex = this.activity.listCtrl.pageOffset();
                if((researchIndex >= 0) && (researchIndex < this.activity.stockCodes.length)) {
                    stockCode = this.activity.stockCodes[researchIndex];
                    // Builds the URL as the stockResearchUrl prefix, then "&stockcode=", the code, and
                    // whatever appendSession("&") returns. For example, code 600000 gives prefix +
                    // "&stockcode=600000" + session part.
                    url = AppConfig.stockResearchUrl + "&stockcode=" + stockCode + AppConfig.appendSession("&");
                    appView = new AppView();
                    extras = new Bundle();
                    extras.putString("title", "\u4E2A\u80A1\u7814\u7A76");
                    extras.putString("url", url);
                    appView.putExtras(extras);
                    appView.navigateTo(this.activity, 7);
                    this.activity.startActivity(appView);
                    break;
                }
                else {
                    return;
                }
            }
            case 5: {
                // The selected stock goes into the static AppConfig.stockInfo before
                // StockLookUpActivity is started with twoStockCompFlag set.
                compareIndex = this.activity.listCtrl.pageOffset();
                // Out-of-range rows skip the comparison but still close the menu below.
                if((compareIndex >= 0) && (compareIndex < this.activity.stockCodes.length)) {
                    // The first entry of the row's stockNames array is used as the name.
                    stockName = this.activity.stockNames[compareIndex][0];
                    stockCode = this.activity.stockCodes[compareIndex];
                    // marketIds holds strings. Byte.parseByte throws NumberFormatException for a
                    // non-numeric or out-of-range entry: "1" gives 1, but "300" throws.
                    marketId = Byte.parseByte(this.activity.marketIds[compareIndex]);
                    AppConfig.stockInfo = new StockInfo();
                    AppConfig.stockInfo.name = stockName;
                    AppConfig.stockInfo.code = stockCode;
                    AppConfig.stockInfo.marketId = ((byte)marketId);
                    // The type is fixed at 2 for every row rather than taken from the list.
                    AppConfig.stockInfo.type = 2;
                    compareIntent = new Intent();
                    extras = new Bundle();
                    extras.putBoolean("twoStockCompFlag", true);
                    compareIntent.putExtras(extras);
                    compareIntent.setClass(this.activity, StockLookUpActivity.class);
                    this.activity.startActivity(compareIntent);
                }

                this.activity.menuWindow.dismiss();
                return;
            }
            case 6: {
                // addToSelfStock gets the raw page offset with no range check here. The menu is
                // dismissed here and again after the switch.
                this.activity.addToSelfStock(this.activity.listCtrl.pageOffset());
                this.activity.menuWindow.dismiss();
                break;
            }
            default: {
                break;
            }
        }

        // Reached after positions 0, 1, 2, 6, 4 with an in-range row, and unknown positions. The
        // trade and comparison cases return earlier.
        this.activity.menuWindow.dismiss();
    }
}
