/*
 * Handles taps on the chart screen's menu popup, closing the popup before acting on the tapped
 * position. Positions 0 to 2 open a fund trade form if TradeLoginActivity reports a normal user,
 * and the trade login screen otherwise. Position 3 saves the shown fund to the user's fund list,
 * and positions 4 to 7 open other fund screens and finish this one. Every value it uses is read
 * from fields of the owning MyFundChartActivity: its popup, market id, code and name.
 */
package meldalix.fundActivity.myfund;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import app.baseclass.StockEntry;
import meldalix.tradeActivity.TradeHomeActivity;
import meldalix.tradeActivity.TradeLoginActivity;
import meldalix.tradeActivity.fund.FundOptActivity;

final class MyFundChartActionListener implements AdapterView.OnItemClickListener {

	private MyFundChartActivity activity;

	MyFundChartActionListener(MyFundChartActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onItemClick(final AdapterView<?> arg0, final View arg1,
			final int pos, final long id) {
		activity.menuPopup.dismiss();
		// Positions 0, 1 and 2 map to trade indexes 2, 3 and 4. The login screen gets the index as
		// it is, and the trade form gets it minus two, so pos 2 gives tradeType 4 or optIndex 2.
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
				// Account type and credentials are read from TradeHomeActivity's static fields as
				// they stand at the moment of the tap.
				bund.putInt("userType", TradeHomeActivity.userType);
				bund.putString("userName", TradeHomeActivity.userName);
				bund.putString("password", TradeHomeActivity.password);
				// Index 2 keeps the default title, and 3 and 4 replace it, so pos 1 gives index 3
				// and the 基金申购 title.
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
			byte market = activity.marketId;
			// Market id 10 is refused with a title message, and nothing is saved or shown as a
			// toast.
			if (market == (byte) 10) {
				activity.sendTitleMessage("该品种不能加入我的基金。");
				return;
			}
			StockEntry stkCode = new StockEntry();
			stkCode.setMarket(activity.marketId);
			stkCode.setCode(activity.stkCode);
			stkCode.setName(activity.stkName);
			String msg = activity.stkName + " " + activity.stkCode;
			// addOption returns false when the fund is already in the saved list, and the toast
			// then says it needs no adding instead of confirming.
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
			// Positions 4 and 5 both open MyFundMainActivity and differ only in actionIndex, 4 or
			// 3. Finishing afterwards keeps the chart from being left beneath it.
			bund.putInt("actionIndex", 4);
			intent.putExtras(bund);
			intent.setClass(activity, MyFundMainActivity.class);
			activity.startActivity(intent);
			activity.finish();
		}
		if (pos == 5) {
			Intent intent = new Intent();
			Bundle bund = new Bundle();
			bund.putInt("actionIndex", 3);
			intent.putExtras(bund);
			intent.setClass(activity, MyFundMainActivity.class);
			activity.startActivity(intent);
			activity.finish();
		}
		if (pos == 6) {
			Intent intent = new Intent();
			Bundle bund = new Bundle();
			// Positions 6 and 7 open the fund list with title and indexID 0 or 4, the same pairs
			// MyFundListActivity uses when it switches lists in place.
			bund.putString("title", "示例理财");
			bund.putInt("indexID", 0);
			intent.putExtras(bund);
			intent.setClass(activity, MyFundListActivity.class);
			activity.startActivity(intent);
			activity.finish();
		}
		if (pos == 7) {
			Intent intent = new Intent();
			Bundle bund = new Bundle();
			bund.putString("title", "我的基金");
			bund.putInt("indexID", 4);
			intent.putExtras(bund);
			intent.setClass(activity, MyFundListActivity.class);
			activity.startActivity(intent);
			activity.finish();
		}
	}

}
