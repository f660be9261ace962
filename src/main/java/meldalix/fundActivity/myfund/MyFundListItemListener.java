/*
 * Handles taps on the fund list's item popup, closing the popup first. Positions 0 to 2 open a
 * trade form for a normal user, or the trade login otherwise. Positions 3 and 5 open
 * MyFundMainActivity with actionIndex 4 or 3, and position 4 opens the fund course page, each
 * finishing this screen. Positions 6 and 7 reload this screen with another list. Compared with
 * MyFundListActionListener it has no item for saving a fund, so the positions after 2 lead
 * elsewhere.
 */
package meldalix.fundActivity.myfund;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import app.AppConfig;
import meldalix.infoActivity.GTinformationActivity;
import meldalix.tradeActivity.TradeHomeActivity;
import meldalix.tradeActivity.TradeLoginActivity;
import meldalix.tradeActivity.fund.FundOptActivity;

final class MyFundListItemListener implements AdapterView.OnItemClickListener {

	private MyFundListActivity activity;

	MyFundListItemListener(MyFundListActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onItemClick(final AdapterView<?> arg0, final View arg1,
			final int pos, final long arg3) {
		activity.menuPopup.dismiss();
		// Positions 0, 1 and 2 become trade indexes 2, 3 and 4, sent as tradeType unchanged and as
		// optIndex 0, 1 and 2 (FundOptActivity's 认购, 申购, 赎回).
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
			// Without a normal user, the login screen gets the trade index so the chosen trade is
			// carried through the login.
			if (TradeLoginActivity.isNormalUser()) {
				Intent intent = new Intent();
				Bundle bund = new Bundle();
				bund.putInt("optIndex", index - 2);
				bund.putInt("userType", TradeHomeActivity.userType);
				bund.putString("userName", TradeHomeActivity.userName);
				bund.putString("password", TradeHomeActivity.password);
				// Index 2 keeps this default title, so pos 0 shows 基金认购, and indexes 3 and 4
				// replace it.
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
			Intent intent = new Intent();
			Bundle bund = new Bundle();
			bund.putInt("actionIndex", 4);
			intent.putExtras(bund);
			intent.setClass(activity, MyFundMainActivity.class);
			activity.startActivity(intent);
			// Finishing keeps the list screen from staying beneath the main fund screen.
			activity.finish();
		}
		if (pos == 4) {
			Intent intent = new Intent();
			Bundle bund = new Bundle();
			bund.putBoolean("isFund", true);
			bund.putString("title", "理财课堂");
			// The course page URL is read from AppConfig at tap time.
			bund.putString("url", AppConfig.financialClassUrl);
			intent.putExtras(bund);
			intent.setClass(activity, GTinformationActivity.class);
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
			activity.titleView.setText("示例理财");
			activity.url = AppConfig.tableInfo2Url;
			// Category and url must change before reload, or the reload would fetch the old list.
			// The menu is rebuilt last, for the list now shown.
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
