/*
 * Handles taps on MinChartActivity's bottom toolbar grid and picks one of two layouts by marketId.
 * For marketId 6, positions 0 to 3 open HomeViewActivity and finish this chart, and 4 toggles
 * stockMenuPopup. For any other market, 0 adds the stock to favorites, 1 and 2 go home with a tab
 * event, 3 opens the research page and 4 toggles the popup.
 */
package meldalix.quoteActivity;

import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import app.AppConfig;
import app.AppView;
import app.baseclass.StockEntry;

import qualemex.viewActivity.HomeViewActivity;
import qualemex.viewActivity.R;

/**
* 工具条点击
* */
final class MinChartItemClickListener implements
    android.widget.AdapterView.OnItemClickListener {
	
	private MinChartActivity minChartActivity = null;
	
	MinChartItemClickListener(MinChartActivity minChartActivity) {
		this.minChartActivity = minChartActivity;
	}
	
	public final void onItemClick(android.widget.AdapterView<?> av, android.view.View view, int which, long id) {
		// Example: with marketId 6, which 0 simply goes home. With any other marketId, which 0
		// adds the stock to favorites and stays on the chart.
		if (this.minChartActivity.marketId == 6) {
			switch (which) {
    	    case 0:
    	    	Intent intent0 = new Intent();
    	    	intent0.setClass(this.minChartActivity, HomeViewActivity.class);
    			this.minChartActivity.startActivity(intent0);
    			
    			this.minChartActivity.finish();
    			break;
    		case 1:
    	    	Intent intent1 = new Intent();
    	    	intent1.setClass(this.minChartActivity, HomeViewActivity.class);
    			this.minChartActivity.startActivity(intent1);
    			// onEvent reaches only an instance already held in HomeViewActivity.instance,
    			// since startActivity returns before the new screen is created.
    			if (HomeViewActivity.instance != null) HomeViewActivity.instance.onEvent(1, 2);
    			
    			this.minChartActivity.finish();
    			break;
    		case 2:
    			Intent intent2 = new Intent();
    	    	intent2.setClass(this.minChartActivity, HomeViewActivity.class);
    			this.minChartActivity.startActivity(intent2);
    			
    			if (HomeViewActivity.instance != null) HomeViewActivity.instance.onEvent(1, 0);
    			this.minChartActivity.finish();
    			break;
    		case 3:
    			Intent intent4 = new Intent();
    	    	intent4.setClass(this.minChartActivity, HomeViewActivity.class);
    			this.minChartActivity.startActivity(intent4);
    			if (HomeViewActivity.instance != null) HomeViewActivity.instance.onEvent(1, 1);
    			this.minChartActivity.finish();
    			break;
    		case 4:
    			// A null popup makes this item a no-op. When the popup opens, the toolbar height
    			// is its y offset from the bottom, so it sits just above the grid.
    			if (this.minChartActivity.stockMenuPopup != null) {
    				if(this.minChartActivity.stockMenuPopup.isShowing()) {
    					this.minChartActivity.stockMenuPopup.dismiss();
    				}else{
    					final int gridHeight = this.minChartActivity.toolbarGrid.getHeight();
    					
    					View rootView = this.minChartActivity.findViewById(R.id.myminchart);
    					
    					// 显示菜单
    					this.minChartActivity.stockMenuPopup
    							.showAtLocation(rootView, Gravity.BOTTOM, 0,
    									gridHeight);
    				}
    			}
    			break;
    		}
			
			
			// Returning here keeps the general switch below from handling the same tap a second
			// time.
			return;
		}
		
		switch (which) {
		case 0: // 加自选股
		{
			StockEntry stockObj = new StockEntry();
			stockObj.setMarketId(this.minChartActivity.marketId);
			stockObj.setCode(this.minChartActivity.stockCode);
			stockObj.setName(this.minChartActivity.stockName);

			// The toast text begins with the name and the code, joined by a space. The result text
			// is appended with no space before it.
			String message = this.minChartActivity.stockName + " " + this.minChartActivity.stockCode;
			// addOption's result picks the toast: true gives the "added" text, and false gives the
			// "already a favorite" text.
			if (AppConfig.addOption(stockObj)) {
				message += "添加到入自选股！";
			} else {
				message += "是自选股，无需添加！";
			}
			Toast.makeText(this.minChartActivity.getApplicationContext(), message,
					Toast.LENGTH_SHORT).show();
		}
			break;
		case 1:
			Intent intent1 = new Intent();
	    	intent1.setClass(this.minChartActivity, HomeViewActivity.class);
			this.minChartActivity.startActivity(intent1);
			if (HomeViewActivity.instance != null) HomeViewActivity.instance.onEvent(1, 2);
			
			this.minChartActivity.finish();
			break;
		case 2:
			Intent intent2 = new Intent();
	    	intent2.setClass(this.minChartActivity, HomeViewActivity.class);
			this.minChartActivity.startActivity(intent2);
			
			if (HomeViewActivity.instance != null) HomeViewActivity.instance.onEvent(1, 1);
			this.minChartActivity.finish();
			break;
		case 3: // 个股研究
			// The stock code is joined with '&', so stockResearchUrl is expected to already carry a
			// query string.
			String web_url = AppConfig.stockResearchUrl + "&stockcode="
					+ this.minChartActivity.stockCode + AppConfig.appendSession("&");
			AppView appView = new AppView();
			
			android.os.Bundle pArams = new android.os.Bundle();
			pArams.putString("title", "个股研究");
			pArams.putString("url", web_url);
			
			appView.putExtras(pArams);
			// Screen number 7 is the same one the selection list's menu uses for its research
			// page.
			appView.navigateTo(this.minChartActivity, 7);
			this.minChartActivity.startActivity(appView);

			// This chart finishes after the research page starts, so going back from that page
			// does not reach it.
			this.minChartActivity.finish();
			break;
		case 4: // 菜单
			if (this.minChartActivity.stockMenuPopup != null) {
				if(this.minChartActivity.stockMenuPopup.isShowing()) {
					this.minChartActivity.stockMenuPopup.dismiss();
				}else{
					final int gridHeight = this.minChartActivity.toolbarGrid.getHeight();
					
					View rootView = this.minChartActivity.findViewById(R.id.myminchart);
					
					// 显示菜单
					this.minChartActivity.stockMenuPopup
							.showAtLocation(rootView, Gravity.BOTTOM, 0,
									gridHeight);
				}
			}
			break;
		}
	}
}
