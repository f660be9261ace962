/*
 * Handles taps in the order-queue screen's action menu, using the activity's market id, code and
 * name. Position 0 adds the stock to the saved list with a toast, and position 2 returns to
 * HomeViewActivity, calling onEvent(1, 1) when its instance exists. Position 3 opens the research
 * page in an AppView, and position 4 toggles menuPopup. Positions 1 to 3 finish the activity
 * afterwards, and other positions do nothing.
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

/**
 * Action menu for the order-queue screen. Unlike the chart action menu, position 1 goes through
 * openView(0).
 */
final class L2TradeOrderMenuListener implements AdapterView.OnItemClickListener {

    private L2tradeorderqueueActivity activity;
    L2TradeOrderMenuListener(L2tradeorderqueueActivity activity)
    {
  	  this.activity = activity;
    }
    @Override
    public final void onItemClick(AdapterView<?> arg0, View v, int position, long arg3) {
		switch (position) {
			case 0:
				StockEntry entry=new StockEntry();
				 entry.setMarketId(activity.marketId);
				 entry.setStockCode(activity.stockCode);
				 entry.setStockName(activity.stockName);
				 String msg=activity.stockName+" "+activity.stockCode;
				 // The toast shows either the added message or the already-present message,
				 // depending on whether addOption returns true.
				 if(AppConfig.addOption(entry))
					 {
					   	msg+="添加到入自选股！";
					 }else{
						msg+="是自选股，无需添加！";
					 }
				 
				 Toast.makeText(activity.getApplicationContext(),msg, Toast.LENGTH_SHORT).show();
				break;
			case 1:
				int param=0;
				L2tradeorderqueueActivity.openView(activity, param);
				activity.finish();
				break;
			case 2:
			  	Intent it2=new Intent();
			  	it2.setClass(activity, HomeViewActivity.class);
			  	activity.startActivity(it2);
			  	// HomeViewActivity.instance may not be set yet when startActivity returns.
			  	if (HomeViewActivity.instance != null) {
			  		HomeViewActivity.instance.onEvent(1, 1);
			  	}
			  	activity.finish();
			  	break;
			// The research URL is AppConfig.stockResearchUrl, then the stock code, then the
			// appendSession suffix. It is opened through target 7.
			case 3:
				//进行个股研究 
				
				String url=AppConfig.stockResearchUrl+"&stockcode="+activity.stockCode+AppConfig.appendSession("&");
				AppView view3=new AppView();
     			Bundle b3=new Bundle();
     		 	b3.putString("title", "个股研究");
     	    	b3.putString("url", url);      			
     			view3.putExtras(b3);
     			view3.navigateTo(activity, 7);
     			activity.startActivity(view3); 
				activity.finish();
				break;
			
			case 4:
				
				// When menuPopup was never created, position 4 does nothing; otherwise a tap hides
				// a showing popup or shows a hidden one.
				if (activity.menuPopup !=null) {
					if (activity.menuPopup.isShowing()) {
						activity.menuPopup.dismiss();
					} else {
						// The popup is anchored at the bottom with a y offset equal to
						// toolbarGrid's height, which keeps it above the toolbar.
						int h=activity.toolbarGrid.getHeight();
						activity.menuPopup.showAtLocation ((View) activity.findViewById(R.id.myL2tradeorderqueue),
								Gravity.BOTTOM,0, h);
					}
				}
				break;
		}
	}
}
