/*
 * Handles taps in the chart screen's action menu, using the stock's market id, code, name and type
 * from the activity's fields. Position 0 adds the stock to the saved list and shows a toast with
 * the outcome. Positions 1 and 3 open an AppView at targets 0 and 7, position 2 returns to
 * HomeViewActivity, and position 4 shows or hides the trade popup. Positions 1, 2 and 3 finish the
 * activity after starting the next screen, and any other position does nothing.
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

final class L2DKPActionMenuListener implements AdapterView.OnItemClickListener {
      private L2DKPActivity activity;
      L2DKPActionMenuListener(L2DKPActivity activity)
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
  				 // The boolean from addOption picks the toast text: true gives the added message,
  				 // false gives the already-saved message.
  				 if(AppConfig.addOption(entry))
  					 {
  					   	msg+="添加到入自选股！";
  					 }else{
  						msg+="是自选股，无需添加！";
  					 }
  				 
  				 Toast.makeText(activity.getApplicationContext(),msg, Toast.LENGTH_SHORT).show();
  			  	break;
  			case 1:
			  	AppView view=new AppView();
    			Bundle b=new Bundle();
    		 	b.putString("stkName", activity.stockName);
    	    	b.putString("stkCode", activity.stockCode);
    	    	b.putByte("stkMarketID", activity.marketId);
    	    	b.putByte("stkType", activity.stockType);
    			view.putExtras(b);
    			view.navigateTo(activity, 0);
    			activity.startActivity(view); 
    			activity.finish();
  			  	break;
  			case 2:
  			  	Intent it2=new Intent();
  			  	it2.setClass(activity, HomeViewActivity.class);
  			  	activity.startActivity(it2);
  			  	// handleNavigation is called on the static instance right after startActivity, so
  			  	// it is skipped when HomeViewActivity.instance is not set.
  			  	if (HomeViewActivity.instance != null) HomeViewActivity.instance.onEvent(1, 1);  			  	activity.finish();
  			  	break;
  			// The research URL is AppConfig.stockResearchUrl, then the stock code, then the suffix from
  			// appendSession. It is opened through target 7.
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
  				
				// If tradeMenuPopup was never built, case 4 does nothing; otherwise each tap flips
				// the popup between shown and hidden.
				if (activity.tradeMenuPopup !=null) {
					if (activity.tradeMenuPopup.isShowing()) {
						activity.tradeMenuPopup.dismiss();
					} else {
						// With Gravity.BOTTOM, the y offset is the toolbar grid's height, so the
						// popup sits just above the toolbar. For example, a 96-pixel grid places
						// it 96 pixels up from the bottom.
						int h=activity.toolbarGrid.getHeight();
						activity.tradeMenuPopup.showAtLocation ((View) activity.findViewById(R.id.myL2dkpChart),
								Gravity.BOTTOM,0, h);
					}
				}
  			  	break;
  		}
  	}
}
