/*
 * Switches the chart screen to another view when an item in its tab menu is tapped. Positions 0,
 * 1, 3 and 4 build an AppView carrying the stock's name, code, market id and type, and navigate it
 * to targets 5, 6, 3 and 4. Position 2 goes through openView with 9. Every handled position
 * dismisses chartMenuPopup and finishes the activity after starting the next screen, and positions
 * beyond 4 do nothing.
 */
package meldalix.quoteActivity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import app.AppView;

final class L2DKPTabMenuListener implements AdapterView.OnItemClickListener {
      private L2DKPActivity activity;
	  L2DKPTabMenuListener(L2DKPActivity activity)
	  {
		  this.activity = activity;
	  }
      @Override
      public final void onItemClick(AdapterView<?> adapter, View v,
  			int position, long id) {
  		if(position==0){
  			AppView view=new AppView();
  			Bundle b=new Bundle();
  		 	b.putString("stkName", activity.stockName);
  	    	b.putString("stkCode", activity.stockCode);
  	    	b.putByte("stkMarketID", activity.marketId);
  	    	b.putByte("stkType", activity.stockType);
  			view.putExtras(b);
  			view.navigateTo(activity, 5);
  			activity.startActivity(view); 
  			// The popup is dismissed only after startActivity, and chartMenuPopup must be non-null
  			// at this point or the call throws.
  			activity.chartMenuPopup.dismiss();
  			activity.finish();
  		}
  		
  		// This if/else-if chain is separate from the position 0 check, but a tap has one position,
  		// so at most one branch runs.
  		if(position==1){
  			AppView view=new AppView();
  			Bundle b=new Bundle();
  		 	b.putString("stkName", activity.stockName);
  	    	b.putString("stkCode", activity.stockCode);
  	    	b.putByte("stkMarketID", activity.marketId);
  	    	b.putByte("stkType", activity.stockType);
  			view.putExtras(b);
  			view.navigateTo(activity, 6);
  			activity.startActivity(view); 
  			activity.chartMenuPopup.dismiss();
  			activity.finish();
  		}else if(position==2){
			L2DKPActivity.openView(activity, 9);
  			activity.chartMenuPopup.dismiss();
  			activity.finish();
  		}
  		
  		if(position==3){
  			AppView view=new AppView();
  			Bundle b=new Bundle();
  		 	b.putString("stkName", activity.stockName);
  	    	b.putString("stkCode", activity.stockCode);
  	    	b.putByte("stkMarketID", activity.marketId);
  	    	b.putByte("stkType", activity.stockType);
  			view.putExtras(b);		
  			view.navigateTo(activity, 3);
  			activity.startActivity(view); 
  			
  			activity.chartMenuPopup.dismiss();
  			activity.finish();
  		}
  		
  		if(position==4){
  			
  			AppView view=new AppView();
  			Bundle b=new Bundle();
  		 	b.putString("stkName", activity.stockName);
  	    	b.putString("stkCode", activity.stockCode);
  	    	b.putByte("stkMarketID", activity.marketId);
  	    	b.putByte("stkType", activity.stockType);
  			view.putExtras(b);		
  			view.navigateTo(activity, 4);
  			activity.startActivity(view); 
  			
  			activity.chartMenuPopup.dismiss();
  			activity.finish();
  			
  			
  		}
  		
  	}
}
