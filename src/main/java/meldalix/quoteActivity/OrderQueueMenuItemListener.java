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

/**
 * Handles taps on the order-queue menu; the tapped position picks the action, and every listed
 * position closes the menu.
 */
final class OrderQueueMenuItemListener implements AdapterView.OnItemClickListener {
	private L2tradeorderqueueActivity activity;

	OrderQueueMenuItemListener(L2tradeorderqueueActivity context) {
		this.activity = context;
	}

	@Override
	public final void onItemClick(AdapterView paramAdapterView, View paramView, int paramInt, long paramLong) {
		// Positions 0 to 3 and 6 store a quote view type on the activity, close the menu and
		// finish the screen.
		switch (paramInt) {
		case 0:
			L2tradeorderqueueActivity.openView(activity, 2);
			activity.menuPopup.dismiss();
			activity.finish();
			break;
		case 1:
			L2tradeorderqueueActivity.openView(activity, 6);
			activity.menuPopup.dismiss();
			activity.finish();
			break;
		case 2:
			L2tradeorderqueueActivity.openView(activity, 9);
			activity.menuPopup.dismiss();
			activity.finish();
			break;
		case 3:
			L2tradeorderqueueActivity.openView(activity, 4);
			activity.menuPopup.dismiss();
			activity.finish();
			break;
		case 4:
		// Positions 4 and 9 share the trading path; 4 becomes index 0 and 9 becomes index 1 in the
		// extras.
		case 9:
			activity.menuPopup.dismiss();
			// Stock types 1 and 9 only get a message and open no trade screen.
			if ((activity.stockType == 1) || (activity.stockType == 9)) {
				activity.showAlert("\u6b64\u54c1\u79cd\u4e0d\u80fd\u4e70\u5356");
			} else if ((TradeLoginActivity.isMarginUser()) && (activity.stockType != 3)) {
				Intent localIntent2 = new Intent();
				Bundle localBundle2 = new Bundle();
				localBundle2.putInt("buysellIndex", paramInt == 4 ? 0 : 1);
				localBundle2.putString("stockCode", activity.stockCode);
				localBundle2.putInt("userType", MarginHomeActivity.userType);
				localBundle2.putString("userName", MarginHomeActivity.userName);
				localBundle2.putString("password", MarginHomeActivity.password);
				localBundle2.putString("loginType", "M");
				// The static table is set before startActivity, since it is not carried in the
				// bundle.
				TradeBuySellActivity.tradeTable = MarginHomeActivity.stockData;
				localIntent2.putExtras(localBundle2);
				localIntent2.setClass(activity, TradeBuySellActivity.class);
				activity.startActivity(localIntent2);
			} else if ((!(TradeLoginActivity.isNormalUser())) && (!(AppConfig.notificationsEnabled))) {
				Intent localIntent1 = new Intent();
				Bundle localBundle1 = new Bundle();
				localBundle1.putString("stockCode", activity.stockCode);
				localBundle1.putInt("tradeType", paramInt == 4 ? 0 : 1);
				// Only type 3 stocks add the normalUser flag.
				if (activity.stockType == 3) {
					localBundle1.putBoolean("normalUser", true);
				}
				localIntent1.putExtras(localBundle1);
				localIntent1.setClass(activity, TradeLoginActivity.class);
				activity.startActivity(localIntent1);
			} else {
				Intent localIntent3 = new Intent();
				Bundle localBundle3 = new Bundle();
				localBundle3.putInt("buysellIndex", paramInt == 4 ? 0 : 1);
				localBundle3.putString("stockCode", activity.stockCode);
				localBundle3.putInt("userType", TradeHomeActivity.userType);
				localBundle3.putString("userName", TradeHomeActivity.userName);
				localBundle3.putString("password", TradeHomeActivity.password);
				localIntent3.putExtras(localBundle3);
				TradeBuySellActivity.tradeTable = TradeHomeActivity.buySellData;
				localIntent3.setClass(activity, TradeBuySellActivity.class);
				activity.startActivity(localIntent3);
			}

			break;
		case 5:
			activity.menuPopup.dismiss();
			// Position 5 toggles the popup; the bottom bar height is its offset from the bottom
			// edge. Nothing happens when no popup exists.
			if (activity.subMenuPopup != null) {
				if (!activity.subMenuPopup.isShowing()) {
					int i = activity.toolbarGrid.getHeight();
					activity.subMenuPopup.showAtLocation((View) activity.findViewById(R.id.myL2tradeorderqueue), Gravity.BOTTOM,
							0, i);
				} else {
					activity.subMenuPopup.dismiss();
				}
			}
			break;
		case 6:
			L2tradeorderqueueActivity.openView(activity, 3);
			activity.menuPopup.dismiss();
			activity.finish();
			break;
		case 8:
			activity.menuPopup.dismiss();

			// Example: code 600000 gives lastUpdate, then "&code=600000", then the session suffix.
			String str1 = AppConfig.lastUpdate + "&code=" + activity.stockCode + AppConfig.appendSession("&");
			AppView localInfoWebActivity = new AppView();
			Bundle localBundle5 = new Bundle();
			localBundle5.putString("title", "\u4e2a\u80a1\u8d44\u6599");
			localBundle5.putString("url", str1);
			localInfoWebActivity.putExtras(localBundle5);
			localInfoWebActivity.navigateTo(activity, 7);
			activity.startActivity(localInfoWebActivity);

			activity.finish();
			break;
		case 7:
			// Position 7 stores the current stock in the shared market feed before opening the
			// lookup screen with the comparison flag.
			AppConfig.stockInfo = new StockInfo();
			AppConfig.stockInfo.marketId = activity.marketId;
			AppConfig.stockInfo.code = activity.stockCode;
			AppConfig.stockInfo.name = activity.stockName;
			AppConfig.stockInfo.type = activity.stockType;
			Intent localIntent10 = new Intent();
			Bundle localBundle10 = new Bundle();
			localBundle10.putBoolean("twoStockCompFlag", true);
			localIntent10.putExtras(localBundle10);
			localIntent10.setClass(activity, StockLookUpActivity.class);
			activity.startActivity(localIntent10);
			activity.menuPopup.dismiss();
			activity.finish();
			break;
		// Unlisted positions only close the menu.
		default:
			activity.menuPopup.dismiss();
		}
	}
}
