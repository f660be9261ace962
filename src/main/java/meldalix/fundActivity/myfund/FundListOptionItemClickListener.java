/*
 * Dispatches taps on the fund list's option popup. Positions 0 to 2 start a fund trade. A normal
 * user, as reported by TradeLoginActivity, goes straight to FundOptActivity; anyone else goes to
 * TradeLoginActivity. Position 3 adds the selected row's fund to the watchlist through
 * MyFundOptionActivity.addOption and shows a toast. Positions 4 to 7 open the finance class page,
 * return to MyFundMainActivity, or reload the list as category 0 or 4. Every branch reads and
 * writes fields of the owning MyFundListActivity directly.
 */
package meldalix.fundActivity.myfund;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import app.AppConfig;
import app.baseclass.StockEntry;
import meldalix.infoActivity.GTinformationActivity;
import meldalix.tradeActivity.TradeHomeActivity;
import meldalix.tradeActivity.TradeLoginActivity;
import meldalix.tradeActivity.fund.FundOptActivity;
import util.StringUtils;

final class FundListOptionItemClickListener implements AdapterView.OnItemClickListener 
{
	private MyFundListActivity activity;
	FundListOptionItemClickListener(MyFundListActivity activity) 
	{
		this.activity = activity;
	}

	@Override
	public final void onItemClick(AdapterView parent, View view, int position, long id) 
	{
		activity.menuPopup.dismiss();
		// 基金操作
		if (position == 0 || position == 1 || position == 2) 
		{
		// subIndex maps positions 0, 1 and 2 to 2, 3 and 4; only those positions enter this block.
		int subIndex = -1;
		switch (position) 
		{
			case 0:
				subIndex = 2;
				break;
			case 1:
				subIndex = 3;
				break;
			case 2:
				subIndex = 4;
				break;
			default:
				break;
		}
		if (TradeLoginActivity.isNormalUser()) {

			Intent it = new Intent();
			Bundle b = new Bundle();
			// FundOptActivity gets a zero-based index. Position 0 gives subIndex 2 and optIndex 0;
			// position 2 gives subIndex 4 and optIndex 2.
			b.putInt("optIndex",subIndex - 2);
			// The user type and credentials come from static fields of TradeHomeActivity, not from
			// this activity.
			b.putInt("userType",TradeHomeActivity.userType);
			b.putString("userName",TradeHomeActivity.userName);
			b.putString("password",TradeHomeActivity.password);
			// The title follows subIndex: 3 gives 基金申购, 4 gives 基金赎回, and any other value (here 2)
			// gives 基金认购.
			b.putString("titleStr",subIndex == 3 ? "基金申购" : (subIndex == 4 ? "基金赎回" : "基金认购"));
			it.putExtras(b);
			it.setClass(activity, FundOptActivity.class);
			activity.startActivity(it);
			
			} else 
			{
			Intent it = new Intent();
			Bundle b = new Bundle();
			// The login screen receives the unshifted subIndex as tradeType, so position 0 sends
			// 2, not 0.
			b.putInt("tradeType", subIndex);
			b.putBoolean("normalUser", true);
			it.putExtras(b);
			it.setClass(activity, TradeLoginActivity.class);
			activity.startActivity(it);
			}
		}

		// 添加到我的基金
		if (position == 3) 
		{
		// The branch does nothing unless listCtrl is non-null and has a
		// selected line with an entry in rowActions.
		if (activity.listCtrl == null || activity.rowActions == null) {
			return;
		}
		// pageOffset() is taken as the selected row and used directly as the index into
		// rowActions.
		int nLine = activity.listCtrl.pageOffset();
		if (nLine < 0 || nLine >= activity.rowActions.length || activity.rowActions[nLine] == null) {
			return;
		}
		// The fund's code and market are both cut from the second element of splitPair's result,
		// around the first comma in that string.
		String[] lines = MyFundListActivity.splitPair(activity.rowActions[nLine]);
		String param = lines[1];
		int sep = StringUtils.indexOf(param, ",");
		String market = lines[1].substring(sep);
		String code = param.substring(0, sep - 1);
		// The name is read from row nLine + 1, one below the rowActions index, in the column whose
		// header text is 基金名称.
		String name = activity.listCtrl.textAt(nLine + 1, activity.listCtrl.indexOfText("基金名称"));
		StockEntry stockSelected = new StockEntry();
		stockSelected.setMarket(Byte.parseByte(market));
		stockSelected.setCode(code);
		stockSelected.setName(name);
		String message = name + " " + code;
		activity.menuPopup.dismiss();
		// addOption's result picks the toast suffix: true gives the added message, false gives the
		// already-present one.
		if (MyFundOptionActivity.addOption(stockSelected)) {
			message += "添加到我的基金！";
			} else {
			message += "已是自选基金，无需添加！";
		}
		Toast toast = Toast.makeText(activity.getApplicationContext(),
				message, Toast.LENGTH_SHORT);
		toast.show();
	}

		// Opens the finance class page at AppConfig.financialClassUrl with isFund set, and closes
		// this list.
		if (position == 4) {

			Intent it = new Intent();
			Bundle b = new Bundle();
			b.putBoolean("isFund", true);
			b.putString("title", "理财课堂");
			b.putString("url", AppConfig.financialClassUrl);
			it.putExtras(b);
			it.setClass(activity, GTinformationActivity.class);
			activity.startActivity(it);
			activity.finish();
		}

		// Acts like position 0 of the menu listener: returns to MyFundMainActivity with
		// actionIndex 4 and finishes the list.
		if (position == 5) {
			Intent it = new Intent();
			Bundle bundle = new Bundle();
			bundle.putInt("actionIndex", 4);
			it.putExtras(bundle);
			it.setClass(activity, MyFundMainActivity.class);
			activity.startActivity(it);
			activity.finish();
		}
		if (position == 6) {
			activity.titleView.setText("星河理财");
			activity.url = AppConfig.tableInfo2Url;
			activity.loadCategory(0);
			activity.reload();
			activity.buildMenu();
		}
		if (position == 7) {
			activity.titleView.setText("我的基金");
			// indexID 4 pairs with AppConfig.qsFundMarketUrl, while category 0 above pairs with
			// AppConfig.tableInfo2Url.
			activity.url = AppConfig.qsFundMarketUrl;
			activity.loadCategory(4);
			activity.reload();
			activity.buildMenu();
		}
	}

	
}
