/*
 * Dispatches choices from the stock list's popup menu, branching first on activity.mode and then
 * on the tapped position, so one position can mean different things in different modes. Each
 * action opens another screen, asks the activity for an alert or a confirm dialog, or calls
 * setStockWarnData; the selected stock is the row at listCtrl.pageOffset() in stockPage.items.
 * Data for the next screen travels partly in Intent extras and partly in static fields such as
 * AppConfig.stockInfo and TradeBuySellActivity.tradeTable, which are assigned before startActivity
 * is called. Any exception is caught and printed, which can leave the popup open.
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

import qualemex.viewActivity.HomeViewActivity;
import qualemex.viewActivity.StockLookUpActivity;

// 弹出菜单
final class StocksListItemClickListener implements AdapterView.OnItemClickListener {
	private StocksListActivity activity;

	StocksListItemClickListener(StocksListActivity activity) {
		super();
		this.activity = activity;
	}

	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		try {
			// Mode 0 handles positions 0 to 9, and modes 1, 2/6/100 and 7/101 each have their own
			// position tables. Every other mode uses the default table, which finishes the
			// activity after any tap.
			switch (activity.mode) {
			case 0: {
				switch (position) {
				case 0: {
					Intent intent = new Intent();
					intent.setClass(activity, ManageMyStocksActivity.class);
					activity.startActivity(intent);
					activity.menuPopup.dismiss();
				}
					break;

				case 1:
					// An upload needs a non-null stockKeys and a non-empty AppConfig.optionList;
					// without them an alert reports that there is nothing local to upload.
					if (activity.stockKeys==null ||  AppConfig.optionList == null || AppConfig.optionList.size()<=0) {

						activity.showAlert("本地没有自选股可供上传!");
					}
					else {
						// With a mobile number, syncAction becomes 1 and the upload waits on the
						// confirm dialog. Without one, an alert appears only when AppConfig.userId
						// is null or blank, so a user id on its own gives no message.
						if (activity.mobileNo != null && activity.mobileNo.length() > 0) {
							activity.syncAction = 1;
							activity.showConfirmDialog ("提示", "服务器将记录您本次上传的最新自选股数据,是否上传?");
						} else {
							if (AppConfig.userId == null
									|| AppConfig.userId.trim().length() <= 0) {
								activity.showAlert("没有您的用户信息,不能上传!");
							}
						}
					}
					// The popup closes whichever branch above ran.
					activity.menuPopup.dismiss();
					break;

				case 2:
					// A download follows the same pattern with syncAction 2, but only the mobile
					// number is checked and no local list is required.
					if (activity.mobileNo != null && activity.mobileNo.length() != 0) {
						activity.syncAction = 2;
						activity.showConfirmDialog ("提示", "本地自选股记录将被覆盖，并删除所有预警提示，是否下载?");
					} else {
						activity.showAlert("没有您的用户信息,不能下载!");
					}
					activity.menuPopup.dismiss();
					break;

				case 3:
				case 8: // 买卖
				{
					// The popup closes before any check, so it also closes when the index is out
					// of range or the stock type is refused.
					activity.menuPopup.dismiss();

					int curSelItem = activity.listCtrl.pageOffset();
					// An index outside stockPage.items skips the action silently.
					if (curSelItem >= 0
							&& curSelItem < activity.stockPage.items.length) {
						String code = activity.stockPage.items[curSelItem].stock.code;
						byte type = activity.stockPage.items[curSelItem].stock.type;
						// Types 0x1 and 0x9 are refused with an alert before any login is checked.
						if (type == (byte) 0x1 || type == (byte) 0x9) {
							activity.showAlert("此品种不能买卖");
						} else {
							// A margin login takes priority in this mode unless the stock is type
							// 0x3, which always goes down the normal-trade path. Position 3 maps
							// to buysellIndex 0 and position 8 maps to 1.
							if (TradeLoginActivity.isMarginUser()
									&& type != (byte) 0x3) {
								Intent intent = new Intent();
								Bundle bundle = new Bundle();
								bundle.putInt("buysellIndex", position == 3 ? 0
										: 1);
								bundle.putString("stockCode", code);
								bundle.putInt("userType",
										MarginHomeActivity.userType);
								bundle.putString("userName",
										MarginHomeActivity.userName);
								bundle.putString("password",
										MarginHomeActivity.password);
								bundle.putString("loginType", "M");
								// tradeTable is a static handoff that is set before startActivity,
								// so it holds the margin account's stock data when the trade
								// screen is launched.
								TradeBuySellActivity.tradeTable = MarginHomeActivity.stockData;
								intent.putExtras(bundle);
								intent.setClass(activity,
										TradeBuySellActivity.class);
								activity.startActivity(intent);
							} else {
								// The login screen opens only when not logged in and
								// AppConfig.normalTradeLoggedIn is false. Otherwise the
								// TradeHomeActivity credentials are sent.
								if (!TradeLoginActivity.isNormalUser() && !AppConfig.normalTradeLoggedIn) {
									Intent intent = new Intent();
									Bundle bundle = new Bundle();
									bundle.putString("stockCode", code);
									bundle.putInt("tradeType", position == 3 ? 0: 1);
									// Type 0x3 adds normalUser=true to the login extras; other
									// types send only stockCode and tradeType.
									if (type == (byte) 0x3)
										bundle.putBoolean("normalUser", true);
									intent.putExtras(bundle);
									intent.setClass(activity, TradeLoginActivity.class);
									activity.startActivity(intent);
								} else {
									Intent intent = new Intent();
									Bundle bundle = new Bundle();
									bundle.putInt("buysellIndex", position == 3 ? 0: 1);
									bundle.putString("stockCode", code);
									bundle.putInt("userType", TradeHomeActivity.userType);
									bundle.putString("userName", TradeHomeActivity.userName);
									bundle.putString("password", TradeHomeActivity.password);
									intent.putExtras(bundle);
									// On this path tradeTable comes from
									// TradeHomeActivity.buySellData rather than from the margin
									// data.
									TradeBuySellActivity.tradeTable = TradeHomeActivity.buySellData;
									intent.setClass(activity,TradeBuySellActivity.class);
									activity.startActivity(intent);
								}
							}// end else
						}// end else
					}
				}
					break;

				case 4:
				{
					int curSelItem = activity.listCtrl.pageOffset();
					if (curSelItem >= 0
							&& curSelItem < activity.stockPage.items.length) {
						String name = activity.stockPage.items[curSelItem].stock.name;
						String code = activity.stockPage.items[curSelItem].stock.code;
						byte market = activity.stockPage.items[curSelItem].stock.marketId;
						byte type = activity.stockPage.items[curSelItem].stock.type;

						// Only the name, code, market id and type are copied into the new
						// StockInfo; every other field keeps the StockInfo defaults.
						StockInfo stock = new StockInfo();
						stock.name = name;
						stock.code = code;
						stock.marketId = market;
						stock.type = type;
						// The chosen stock reaches StockLookUpActivity through the static
						// AppConfig.stockInfo as a fresh StockInfo. The bundle carries only
						// twoStockCompFlag.
						AppConfig.stockInfo = stock;

						Intent intent = new Intent();
						Bundle bundle = new Bundle();
						bundle.putBoolean("twoStockCompFlag", true);
						intent.putExtras(bundle);
						intent.setClass(activity, StockLookUpActivity.class);
						activity.startActivity(intent);
					}
					activity.menuPopup.dismiss();
				}
					break;

				case 5:
					// Positions 5 and 6 pass (0, row, 0) and (2, row, 1) to setStockWarnData. The
					// same pairs serve the first two warning items in modes 1, 2, 6 and 100, and
					// positions 3 and 4 in modes 7 and 101.
					activity.setStockWarnData(0,
							activity.listCtrl.pageOffset(), 0);
					activity.menuPopup.dismiss();
					break;

				case 6:
					activity.setStockWarnData(2,
							activity.listCtrl.pageOffset(), 1);
					activity.menuPopup.dismiss();
					break;

				// 个股研究
				case 7:
				{
					int curSelItem = activity.listCtrl.pageOffset();
					if (curSelItem >= 0
							&& curSelItem < activity.stockPage.items.length) {
						String stockCode = activity.stockPage.items[curSelItem].stock.code;

						// For example, stockResearchUrl 12345 and code "000001" give
						// "12345&stockcode=000001", followed by whatever appendSession("&")
						// returns.
						String url = new StringBuilder(
								String.valueOf(AppConfig.stockResearchUrl)).append(
								"&stockcode=").append(stockCode).toString();
						url = new StringBuilder(String
								.valueOf(url)).append(
								AppConfig.appendSession("&")).toString();
						// The AppView object acts as the Intent: navigateTo(activity, 7) is called
						// on it, and then that same object is passed to startActivity.
						AppView appView = new AppView();
						Bundle bundle = new Bundle();
						bundle.putString("title", "个股研究");
						bundle.putString("url", url);
						appView.putExtras(bundle);
						appView.navigateTo(activity, 7);
						activity.startActivity(appView);
						// This dismiss sits inside the index check, so an out-of-range row leaves
						// the popup open.
						activity.menuPopup.dismiss();
					}
					break;
				}
				case 9:
				{
					// Position 9 opens the warning list screen without reading the selected row.
					Intent intent = new Intent();
					intent.setClass(activity, MyStocksWarningActivity.class);

					activity.startActivity(intent);
					activity.menuPopup.dismiss();
				}
					break;

				default:
					// Any position above 9 only closes the popup.
					activity.menuPopup.dismiss();
				}
			}
				break;

			case 1:
			{
				// Mode 1 offers the three warning settings at positions 0 to 2, a stock view at 3
				// and showEGStockInfo at 4. It has no default case, so a higher position leaves
				// the popup open.
				switch (position) {
				case 0: // 设置上限
					activity.setStockWarnData(0,
							activity.listCtrl.pageOffset(), 0);
					activity.menuPopup.dismiss();
					break;

				case 1: // 设置下限
					activity.setStockWarnData(2,
							activity.listCtrl.pageOffset(), 1);
					activity.menuPopup.dismiss();
					break;

				case 2:
					// The third warning item passes (3, row, 2), and only modes 1, 2, 6 and 100
					// use it.
					activity.setStockWarnData(3,
							activity.listCtrl.pageOffset(), 2);
					activity.menuPopup.dismiss();
					break;

				case 3: // 查看
				{
					// This uses the same StockInfo handoff as position 4 in mode 0.
					int curSelItem = activity.listCtrl.pageOffset();
					if (curSelItem >= 0
							&& curSelItem < activity.stockPage.items.length) {
						String name = activity.stockPage.items[curSelItem].stock.name;
						String code = activity.stockPage.items[curSelItem].stock.code;
						byte market = activity.stockPage.items[curSelItem].stock.marketId;
						byte type = activity.stockPage.items[curSelItem].stock.type;

						StockInfo stock = new StockInfo();
						stock.name = name;
						stock.code = code;
						stock.marketId = market;
						stock.type = type;
						AppConfig.stockInfo = stock;

						Intent intent = new Intent();
						Bundle bundle = new Bundle();
						bundle.putBoolean("twoStockCompFlag", true);
						intent.putExtras(bundle);
						intent.setClass(activity, StockLookUpActivity.class);
						activity.startActivity(intent);
					}
					activity.menuPopup.dismiss();
				}
				break;

				case 4:
					// showEGStockInfo receives the raw page offset, with no range check in this
					// method.
					activity.showEGStockInfo(activity.listCtrl.pageOffset());
					activity.menuPopup.dismiss();
					break;
				}
			}
				break;

			case 2:
			case 6:
			case 100:
			{
				// In modes 2, 6 and 100 the positions shift: buy and sell move to 3 and 7,
				// research to 4, the stock view to 5 and showEGStockInfo to 6.
				switch (position) {
				case 0:
					activity.setStockWarnData(0,
							activity.listCtrl.pageOffset(), 0);
					activity.menuPopup.dismiss();
					break;

				case 1:
					activity.setStockWarnData(2,
							activity.listCtrl.pageOffset(), 1);
					activity.menuPopup.dismiss();
					break;

				case 2:
					activity.setStockWarnData(3,
							activity.listCtrl.pageOffset(), 2);
					activity.menuPopup.dismiss();
					break;

				case 3:
				case 7: // 买卖
				{
					activity.menuPopup.dismiss();

					int curSelItem = activity.listCtrl.pageOffset();
					if (curSelItem >= 0
							&& curSelItem < activity.stockPage.items.length) {
						String code = activity.stockPage.items[curSelItem].stock.code;
						byte type = activity.stockPage.items[curSelItem].stock.type;
						// Unlike mode 0, a normal trade login is checked before the margin one,
						// and normalTradeLoggedIn is not consulted.
						if (type == (byte) 0x1 || type == (byte) 0x9) {
							activity.showAlert("此品种不能买卖");
						} else if (TradeLoginActivity.isNormalUser()) {
							Intent intent = new Intent();
							Bundle bundle = new Bundle();
							bundle.putInt("buysellIndex", position == 3 ? 0: 1);
							bundle.putString("stockCode", code);
							bundle.putInt("userType", TradeHomeActivity.userType);
							bundle.putString("userName", TradeHomeActivity.userName);
							bundle.putString("password", TradeHomeActivity.password);
							intent.putExtras(bundle);
							TradeBuySellActivity.tradeTable = TradeHomeActivity.buySellData;
							intent.setClass(activity,TradeBuySellActivity.class);
							activity.startActivity(intent);
						} else if (TradeLoginActivity.isMarginUser()
								&& type != (byte) 0x3) {
							Intent intent = new Intent();
							Bundle bundle = new Bundle();
							bundle.putInt("buysellIndex", position == 3 ? 0: 1);
							bundle.putString("stockCode", code);
							bundle.putInt("userType", MarginHomeActivity.userType);
							bundle.putString("userName", MarginHomeActivity.userName);
							bundle.putString("password", MarginHomeActivity.password);
							bundle.putString("loginType", "M");
							TradeBuySellActivity.tradeTable = MarginHomeActivity.stockData;
							intent.putExtras(bundle);
							intent.setClass(activity, TradeBuySellActivity.class);
							activity.startActivity(intent);
						} else {
							// Reached when there is no login at all, or when only a margin login
							// exists and the stock is type 0x3; both cases end on the login
							// screen.
							Intent intent = new Intent();
							Bundle bundle = new Bundle();
							bundle.putString("stockCode", code);
							bundle.putInt("tradeType", position == 3 ? 0: 1);
							if (type == (byte) 0x3)
								bundle.putBoolean("normalUser", true);
							intent.putExtras(bundle);
							intent.setClass(activity, TradeLoginActivity.class);
							activity.startActivity(intent);
						}
					}
				}
					break;

				// 个股研究
				case 4:
				{
					int curSelItem = activity.listCtrl.pageOffset();
					if (curSelItem >= 0
							&& curSelItem < activity.stockPage.items.length) {
						String stockCode = activity.stockPage.items[curSelItem].stock.code;

						String url = new StringBuilder(
								String.valueOf(AppConfig.stockResearchUrl)).append(
								"&stockcode=").append(stockCode).toString();
						url = new StringBuilder(String
								.valueOf(url)).append(
								AppConfig.appendSession("&")).toString();
						AppView appView = new AppView();
						Bundle bundle = new Bundle();
						bundle.putString("title", "个股研究");
						bundle.putString("url", url);
						appView.putExtras(bundle);
						appView.navigateTo(activity, 7);
						activity.startActivity(appView);
						activity.menuPopup.dismiss();
					}
					break;
				}

				case 5:
				{
					int curSelItem = activity.listCtrl.pageOffset();
					if (curSelItem >= 0
							&& curSelItem < activity.stockPage.items.length) {
						String name = activity.stockPage.items[curSelItem].stock.name;
						String code = activity.stockPage.items[curSelItem].stock.code;
						byte market = activity.stockPage.items[curSelItem].stock.marketId;
						byte type = activity.stockPage.items[curSelItem].stock.type;

						StockInfo stock = new StockInfo();
						stock.name = name;
						stock.code = code;
						stock.marketId = market;
						stock.type = type;
						AppConfig.stockInfo = stock;

						Intent intent = new Intent();
						Bundle bundle = new Bundle();
						bundle.putBoolean("twoStockCompFlag", true);
						intent.putExtras(bundle);
						intent.setClass(activity, StockLookUpActivity.class);
						activity.startActivity(intent);
					}
					activity.menuPopup.dismiss();
				}
					break;

				case 6:
					activity.showEGStockInfo(activity.listCtrl.pageOffset());
					activity.menuPopup.dismiss();
					activity.menuPopup.dismiss();
					break;

				default:
					activity.menuPopup.dismiss();
				}
			}
				break;

			case 7:
			case 101:
				// In modes 7 and 101, positions 0 to 2 go home with events 4, 5 and 3 and finish
				// the activity, while 3 and 4 set warnings. Any other position does nothing and
				// the popup stays shown.
				switch (position) {
				case 0:
				{
					Intent intent = new Intent();
					intent.setClass(activity, HomeViewActivity.class);
					activity.startActivity(intent);
					// As in the other branches, onEvent reaches a home instance only if one
					// already exists, because startActivity does not create it before returning.
					if (HomeViewActivity.instance != null) HomeViewActivity.instance.onEvent(1, Integer.valueOf(4));
					activity.menuPopup.dismiss();
					activity.finish();
				}
					break;

				case 1:
				{
					Intent intent = new Intent();
					intent.setClass(activity, HomeViewActivity.class);
					activity.startActivity(intent);
					if (HomeViewActivity.instance != null) HomeViewActivity.instance.onEvent(1, Integer.valueOf(5));
					activity.menuPopup.dismiss();
					activity.finish();
				}
					break;

				case 2:
				{
					Intent intent = new Intent();
					intent.setClass(activity, HomeViewActivity.class);
					activity.startActivity(intent);
					if (HomeViewActivity.instance != null) HomeViewActivity.instance.onEvent(1, Integer.valueOf(3));
					activity.menuPopup.dismiss();
					activity.finish();
				}
					break;

				case 3:
					activity.setStockWarnData(0,
							activity.listCtrl.pageOffset(), 0);
					activity.menuPopup.dismiss();
					break;

				case 4:
					activity.setStockWarnData(2,
							activity.listCtrl.pageOffset(), 1);
					activity.menuPopup.dismiss();
					break;
				}
				break;

			default:
				// In any other mode, positions 0 to 3 go home and send events 4, 5, 6 and 3.
				switch (position) {
				case 0: {
					Intent intent = new Intent();
					intent.setClass(activity, HomeViewActivity.class);
					activity.startActivity(intent);
					if (HomeViewActivity.instance != null) HomeViewActivity.instance.onEvent(1, Integer.valueOf(4));
				}
					break;

				case 1: {
					Intent intent = new Intent();
					intent.setClass(activity, HomeViewActivity.class);
					activity.startActivity(intent);
					if (HomeViewActivity.instance != null) HomeViewActivity.instance.onEvent(1, Integer.valueOf(5));
				}
					break;

				case 2: {
					Intent intent = new Intent();
					intent.setClass(activity, HomeViewActivity.class);
					activity.startActivity(intent);
					if (HomeViewActivity.instance != null) HomeViewActivity.instance.onEvent(1, Integer.valueOf(6));
				}
					break;

				case 3: {
					Intent intent = new Intent();
					intent.setClass(activity, HomeViewActivity.class);
					activity.startActivity(intent);
					if (HomeViewActivity.instance != null) HomeViewActivity.instance.onEvent(1, Integer.valueOf(3));
				}
					break;
				}
				// These two calls run after the inner switch for every position, so even an
				// unmatched position closes the popup and finishes the activity.
				activity.menuPopup.dismiss();
				activity.finish();
			}
		} catch (Exception e) {
			// Exceptions are only printed; steps already taken, such as starting an activity, are
			// not undone.
			e.printStackTrace();
		}
		
	}

}
