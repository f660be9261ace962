/*
 * Handles taps in MinChartActivity's detail menu popup. Items 0, 1, 3 and 4 open AppView on screen
 * 5, 6, 3 or 4 and pass the stock's name, code, market id and type. Item 2 calls openStockView(9)
 * instead. Each matching item then dismisses detailMenuPopup and finishes the chart, and other
 * positions do nothing.
 */
package meldalix.quoteActivity;

import android.os.Bundle;

import app.AppView;

/**
* 菜单点击
* */
final class MinChartMenuClickListener implements android.widget.AdapterView.OnItemClickListener{
	private MinChartActivity minChartActivity = null;
	
	MinChartMenuClickListener(MinChartActivity minChartActivity) {
		this.minChartActivity = minChartActivity;
	}
	
	public final void onItemClick(android.widget.AdapterView<?> av, android.view.View view, int which, long id) {
		if (which == 0) {
			AppView appView = new AppView();
    		Bundle params = new Bundle();
    		params.putString("stkName", this.minChartActivity.stockName);
    		params.putString("stkCode", this.minChartActivity.stockCode);
    		// Market id and type are stored as bytes, so the receiving screen must read them with
    		// getByte under these same keys.
    		params.putByte("stkMarketID", this.minChartActivity.marketId);
    		params.putByte("stkType", this.minChartActivity.stockType);
    		
			appView.putExtras(params);
			// Extras are attached before startActivity because the started activity receives the
			// intent as it stands at that call.
			appView.navigateTo(this.minChartActivity, 5);
			this.minChartActivity.startActivity(appView);
	    	
	    	// detailMenuPopup must be non-null on this path. It is dismissed before finish so the
	    	// popup window does not outlive the activity.
	    	this.minChartActivity.detailMenuPopup.dismiss();
	    	this.minChartActivity.finish();
		}
		if (which == 1) {
			AppView appView = new AppView();
    		Bundle params = new Bundle();
    		params.putString("stkName", this.minChartActivity.stockName);
    		params.putString("stkCode", this.minChartActivity.stockCode);
    		params.putByte("stkMarketID", this.minChartActivity.marketId);
    		params.putByte("stkType", this.minChartActivity.stockType);
    		
			appView.putExtras(params);
			appView.navigateTo(this.minChartActivity, 6);
			this.minChartActivity.startActivity(appView);
	    	
	    	this.minChartActivity.detailMenuPopup.dismiss();
	    	this.minChartActivity.finish();
		}
		if (which == 2) {
			// openStockView receives only the screen number 9, and no stock fields are passed
			// here.
			this.minChartActivity.openStockView(9);
			this.minChartActivity.detailMenuPopup.dismiss();
	    	
	    	this.minChartActivity.finish();
		}
		if (which == 3) {
			AppView appView = new AppView();
    		Bundle params = new Bundle();
    		params.putString("stkName", this.minChartActivity.stockName);
    		params.putString("stkCode", this.minChartActivity.stockCode);
    		params.putByte("stkMarketID", this.minChartActivity.marketId);
    		params.putByte("stkType", this.minChartActivity.stockType);
    		
			appView.putExtras(params);
			appView.navigateTo(this.minChartActivity, 3);
			this.minChartActivity.startActivity(appView);
	    	
	    	this.minChartActivity.detailMenuPopup.dismiss();
	    	this.minChartActivity.finish();
		}
		if (which == 4) {
			AppView appView = new AppView();
    		Bundle params = new Bundle();
    		params.putString("stkName", this.minChartActivity.stockName);
    		params.putString("stkCode", this.minChartActivity.stockCode);
    		params.putByte("stkMarketID", this.minChartActivity.marketId);
    		params.putByte("stkType", this.minChartActivity.stockType);
    		
			appView.putExtras(params);
			appView.navigateTo(this.minChartActivity, 4);
			this.minChartActivity.startActivity(appView);
	    	
	    	this.minChartActivity.detailMenuPopup.dismiss();
	    	this.minChartActivity.finish();
		}
	}
}
