package meldalix.quoteActivity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Menu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import app.AppConfig;
import app.AppView;
import app.baseclass.StockEntry;

import qualemex.viewActivity.HomeViewActivity;
import qualemex.viewActivity.R;

/**
 * Handles the bottom toolbar of the price chart.
 */
final class PriceChartToolListener implements AdapterView.OnItemClickListener {
	private PriceChartActivity activity;
	
	PriceChartToolListener(PriceChartActivity activity) {
		this.activity = activity;
	}

	//下面工具条按钮
	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent;
		
		switch (position) {
			//加入自选股
			case 0: 
				// The entry holds market id, code and name. addOption returning false gives the
				// "already in watchlist" toast, and nothing else changes.
				StockEntry entry = new StockEntry();
				entry.setMarketId(activity.marketId);
				entry.setStockCode(activity.stockCode);
				entry.setStockName(activity.stockName);
				String message = new StringBuilder(String.valueOf(activity.stockName)).
						append(" ").
						append(activity.stockCode).
						toString();
				if (AppConfig.addOption(entry)) {
					message = new StringBuilder(String.valueOf(message)).
						append("添加到入自选股！").
						toString();
				}
				else {
					message = new StringBuilder(String.valueOf(message)).
						append("是自选股，无需添加！").
						toString();
				}
				Toast toast = Toast.makeText(activity.getApplicationContext(), message, Toast.LENGTH_SHORT);
				toast.show();
				break;
			case 1: 
				activity.startView(0);
				activity.finish();
				break;
			// startActivity does not create the activity synchronously, so handleNavigation runs on
			// the existing HomeViewActivity.instance, if there is one.
			case 2: 
				intent = new Intent();
				intent.setClass(activity, HomeViewActivity.class);
				activity.startActivity(intent);
				if (HomeViewActivity.instance != null) HomeViewActivity.instance.onEvent(Menu.FIRST, Integer.valueOf(1));
				activity.finish();
				break;
			//研究按钮
			case 3: 
				// The research URL starts from AppConfig.stockResearchUrl and uses the key
				// "&stockcode=", not the "&code=" used by the more menu.
				String url = new StringBuilder(String.valueOf(AppConfig.stockResearchUrl)).
					append("&stockcode=").
					append(activity.stockCode).
					append(AppConfig.appendSession("&")).
					toString();
				AppView viewJumper = new AppView();
				Bundle extras = new Bundle();
				extras.putString("title", "个股研究");
				extras.putString("url", url);
				viewJumper.putExtras(extras);
				viewJumper.navigateTo(activity, 7);
				activity.startActivity(viewJumper);
				activity.finish();
				break;
			// Toggles the more popup above the toolbar grid and does nothing when the popup is
			// null.
			case 4: 
				if (activity.moreMenuPopup != null) {
					if (activity.moreMenuPopup.isShowing()) {
						activity.moreMenuPopup.dismiss();
					}
					else {
						int startY = activity.toolbarGrid.getHeight();
						activity.moreMenuPopup.showAtLocation((View) activity.findViewById(R.id.myPrice), Gravity.BOTTOM, 0, startY);
					}
				}
				break;
			default:
				break;
		}
	}
}
