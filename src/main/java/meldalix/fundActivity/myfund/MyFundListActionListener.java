/*
 * Handles taps on the fund list's menu popup, closing the popup first. Positions 0 to 2 go to a
 * trade form or the trade login, and position 3 saves the fund in the current page row to the
 * user's fund list. Position 4 opens the fund course page and position 5 opens MyFundMainActivity,
 * and both finish this screen. Positions 6 and 7 switch this screen to another list in place. Row
 * data comes from the activity's listCtrl and rowActions, which must cover the current page
 * offset.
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

final class MyFundListActionListener implements AdapterView.OnItemClickListener {

	private MyFundListActivity activity;

	MyFundListActionListener(MyFundListActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onItemClick(final AdapterView<?> arg0, final View arg1,
			final int pos, final long arg3) {
		activity.menuPopup.dismiss();
		// Positions 0, 1 and 2 become trade indexes 2, 3 and 4. The login screen gets the index as
		// it is, and the trade form gets it minus two.
		if (pos == 0 || pos == 1 || pos == 2) {
			int index = -1;
			switch (pos) {
			case 0:
				index = 2;
				break;
			case 1:
				index = 3;
				break;
			case 2:
				index = 4;
				break;
			}
			if (TradeLoginActivity.isNormalUser()) {
				Intent intent = new Intent();
				Bundle bund = new Bundle();
				bund.putInt("optIndex", index - 2);
				bund.putInt("userType", TradeHomeActivity.userType);
				bund.putString("userName", TradeHomeActivity.userName);
				// Credentials come from TradeHomeActivity's static fields as they are at tap time.
				bund.putString("password", TradeHomeActivity.password);
				String title = "基金认购";
				if (index == 3) {
					title = "基金申购";
				} else if (index == 4) {
					title = "基金赎回";
				}
				bund.putString("titleStr", title);
				intent.putExtras(bund);
				intent.setClass(activity, FundOptActivity.class);
				activity.startActivity(intent);
			} else {
				Intent intent = new Intent();
				Bundle bund = new Bundle();
				bund.putInt("tradeType", index);
				bund.putBoolean("normalUser", true);
				intent.putExtras(bund);
				intent.setClass(activity, TradeLoginActivity.class);
				activity.startActivity(intent);
			}
		}
		if (pos == 3) {
			// The page offset picks both the rowActions entry and the table row, with table text
			// read one row further on, at row + 1.
			int row = activity.listCtrl.pageOffset();
			// the second field holds the fund code and the market, split at the comma
			String[] fields = MyFundListActivity.splitPair(activity.rowActions[row]);
			String str = fields[1];
			int index = StringUtils.indexOf(str, ",");
			String market = fields[1].substring(index);
			String code = str.substring(0, index-1);
			// The name column is found by its header text, so a change in column order does not
			// affect the lookup.
			int column = activity.listCtrl.indexOfText("基金名称");
			String name = activity.listCtrl.textAt(row + 1, column);
			StockEntry stkCode = new StockEntry();
			stkCode.setMarket(Byte.parseByte(market));
			stkCode.setCode(code);
			stkCode.setName(name);
			String msg = name + " " + code;
			// A false result means the fund was already saved, and the toast then says so instead
			// of confirming.
			if (MyFundOptionActivity.addOption(stkCode)) {
				msg += "添加到我的基金！";
			} else {
				msg += "已是自选基金，无需添加！";
			}
			Toast toast = Toast
					.makeText(activity.getApplicationContext(), msg, 0);
			toast.show();
		}
		if (pos == 4) {
			Intent intent = new Intent();
			Bundle bund = new Bundle();
			// The web info screen opens in fund mode, loading the course URL from AppConfig.
			bund.putBoolean("isFund", true);
			bund.putString("title", "理财课堂");
			bund.putString("url", AppConfig.financialClassUrl);
			intent.putExtras(bund);
			intent.setClass(activity, GTinformationActivity.class);
			activity.startActivity(intent);
			activity.finish();
		}
		if (pos == 5) {
			Intent intent = new Intent();
			Bundle bund = new Bundle();
			bund.putInt("actionIndex", 4);
			intent.putExtras(bund);
			intent.setClass(activity, MyFundMainActivity.class);
			activity.startActivity(intent);
			activity.finish();
		}
		if (pos == 6) {
			// Title, url and category are set before reload so that the reload fetches the chosen
			// list, and buildMenu then rebuilds the popup. Position 7 does the same with category
			// 4 and the fund market URL.
			activity.titleView.setText("示例理财");
			activity.url = AppConfig.tableInfo2Url;
			activity.loadCategory(0);
			activity.reload();
			activity.buildMenu();
		}
		if (pos == 7) {
			activity.titleView.setText("我的基金");
			activity.url = AppConfig.qsFundMarketUrl;
			activity.loadCategory(4);
			activity.reload();
			activity.buildMenu();
		}
	}

}
