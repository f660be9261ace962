/*
 * Handles taps on a toolbar menu of the K-line screen, and what each position does depends on
 * activity.size. When size is 6, positions 0 to 3 go back to HomeViewActivity and position 4
 * toggles PopupWindow2. For any other size, the positions add the stock through
 * AppConfig.addOption, go home, open a stock-research page or toggle PopupWindow2. Every branch
 * that starts another screen also finishes KLineActivity, but the add and toggle branches leave it
 * open.
 */
package meldalix.quoteActivity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import app.AppConfig;
import app.AppView;
import app.baseclass.StockEntry;

import qualemex.viewActivity.HomeViewActivity;
import qualemex.viewActivity.R;

final class KLineWatchMenuListener implements AdapterView.OnItemClickListener {
	private KLineActivity activity;

	KLineWatchMenuListener(KLineActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onItemClick(AdapterView parent, View v, int position,
			long id) {

		// The positions mean different items in each branch, so this menu's items must be built in
		// the same order for size 6 and for every other size.
		if (activity.size == 6) {

			switch (position) {
			// Position 0 restarts HomeViewActivity without any onEvent call. Positions 1 to 3 send
			// onEvent(1, 2), (1, 0) and (1, 1).
			case 0:
				Intent intent = new Intent();
				intent.setClass(activity, HomeViewActivity.class);
				activity.startActivity(intent);
				activity.finish();
				break;
			case 1:
				Intent intent2 = new Intent();
				intent2.setClass(activity, HomeViewActivity.class);
				activity.startActivity(intent2);
				// Skipped while HomeViewActivity.instance is not set when startActivity returns.
				if (HomeViewActivity.instance != null) HomeViewActivity.instance.onEvent(1, 2);
				activity.finish();
				break;
			case 2:
				Intent intent3 = new Intent();
				intent3.setClass(activity, HomeViewActivity.class);
				activity.startActivity(intent3);
				if (HomeViewActivity.instance != null) HomeViewActivity.instance.onEvent(1, 0);
				activity.finish();
				break;
			case 3:
				Intent intent4 = new Intent();
				intent4.setClass(activity, HomeViewActivity.class);
				activity.startActivity(intent4);
				if (HomeViewActivity.instance != null) HomeViewActivity.instance.onEvent(1, 1);
				activity.finish();
				break;
			case 4:
				// Position 4 toggles PopupWindow2, lifted above the toolbar by its height. If
				// PopupWindow2 is null, nothing happens.
				if (activity.PopupWindow2 != null) {
					if (activity.PopupWindow2.isShowing()) {
						activity.PopupWindow2.dismiss();
					} else {
						int xPos = 0;
						int yPos = activity.gridView.getHeight();

						activity.PopupWindow2
								.showAtLocation(
										(View) activity.findViewById(R.id.mykline),
										Gravity.BOTTOM, xPos, yPos);
					}
				}
				break;

			default:
				break;
			}
		} else {
			switch (position) {
			// The StockEntry takes market id, code and name from the activity's current stock
			// fields when the tap happens.
			case 0:
				// 添加自选股
				StockEntry option = new StockEntry();
				option.setMarketId(activity.size);
				option.setCode(activity.code);
				option.setName(activity.code_des);

				String msg = activity.code_des + " " + activity.code;
				// addOption's result picks the toast text: true gives the added message and false
				// the already-present message. The screen stays open in both cases.
				if (AppConfig.addOption(option)) {
					msg += "添加到入自选股！";
				} else {
					msg += "是自选股，无需添加！";
				}

				Toast.makeText(activity.getApplicationContext(), msg,
						Toast.LENGTH_SHORT).show();

				break;
			// These send onEvent(1, 2) and onEvent(1, 1), the same codes as positions 1 and 3 of
			// the size-6 branch.
			case 1:
				Intent intent = new Intent();
				intent.setClass(activity, HomeViewActivity.class);
				activity.startActivity(intent);
				if (HomeViewActivity.instance != null) HomeViewActivity.instance.onEvent(1, 2);
				activity.finish();
				break;
			case 2:
				// Cases of one switch share a scope, so this reuses the intent declared in case 1
				// instead of declaring its own.
				intent = new Intent();
				intent.setClass(activity, HomeViewActivity.class);
				activity.startActivity(intent);
				if (HomeViewActivity.instance != null) HomeViewActivity.instance.onEvent(1, 1);
				activity.finish();
				break;
			case 3:		
				// 个股研究
				String url = AppConfig.stockResearchUrl + "&stockcode="
						+ activity.code + AppConfig.appendSession("&");
				// The title and url travel as extras on AppView, and navigateTo is called with 7
				// before startActivity.
				AppView appView = new AppView();
				Bundle bundleback2 = new Bundle();
				bundleback2.putString("title", "个股研究");
				bundleback2.putString("url", url);
				appView.putExtras(bundleback2);
				appView.navigateTo(activity, 7);
				activity.startActivity(appView);
				activity.finish();
				
				break;
			// This is the same PopupWindow2 toggle as position 4 of the size-6 branch, so both
			// branches open the same second menu from this slot.
			case 4:
				if (activity.PopupWindow2 != null) {
					if (activity.PopupWindow2.isShowing()) {
						activity.PopupWindow2.dismiss();
					} else {
						int xPos = 0;
						int yPos = activity.gridView.getHeight();

						activity.PopupWindow2
								.showAtLocation(
										(View) activity.findViewById(R.id.mykline),
										Gravity.BOTTOM, xPos, yPos);
					}
				}
				break;

			// Positions above 4 neither close a popup nor leave the screen.
			default:
				break;
			}
		}
	}
}
