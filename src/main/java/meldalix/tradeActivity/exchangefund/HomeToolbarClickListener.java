/*
 * Handles taps on the five-cell bottom toolbar of the exchange-fund home screen. Cells 0 to 3 each
 * start HomeViewActivity and finish this activity; cells 1 to 3 also call onEvent(1, n) on the
 * live HomeViewActivity instance. Cell 4 shows or hides the activity's menu popup just above the
 * toolbar.
 */
package meldalix.tradeActivity.exchangefund;

import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;

import qualemex.viewActivity.HomeViewActivity;
import qualemex.viewActivity.R;

final class HomeToolbarClickListener implements AdapterView.OnItemClickListener
{

    private ExchangeFundHomeActivity activity;
      
    HomeToolbarClickListener(ExchangeFundHomeActivity activity){
    	this.activity = activity;
    }
    
	
	@Override
	public final void onItemClick(AdapterView parent, View view, int position, long id)
	{

		// Any tap except the "more" cell closes an open popup first. Cell 4 is left out so its own
		// branch can decide whether to close or open the popup.
		if (position != 4 && activity.menuPopup != null && activity.menuPopup.isShowing()) activity.menuPopup.dismiss();

		if (position == 0) // 主页
		{
			Intent intent = new Intent();
			intent.setClass(activity, HomeViewActivity.class);
			activity.startActivity(intent);
			activity.finish();
		}
		else if (position == 1) // 自选
		{
			
			// Cell 0 sends no event. Cells 1, 2 and 3 pass 2, 0 and 1 as the second onEvent
			// argument.
			Intent intent = new Intent();
			intent.setClass(activity, HomeViewActivity.class);
			activity.startActivity(intent);
			
			if (HomeViewActivity.instance != null) HomeViewActivity.instance.onEvent
			 		        (1,2);
			
			activity.finish();
		}
		else if (position == 2) // 资讯
		{
		
			Intent intent = new Intent();
			intent.setClass(activity, HomeViewActivity.class);
			activity.startActivity(intent);
			
			if (HomeViewActivity.instance != null) HomeViewActivity.instance.onEvent
			 		        (1,0);
			
			activity.finish();
		}
		else if (position == 3) // 交易
		{
		
			Intent intent = new Intent();
			intent.setClass(activity, HomeViewActivity.class);
			activity.startActivity(intent);
			
			if (HomeViewActivity.instance != null) HomeViewActivity.instance.onEvent
				 		        (1,1);
			activity.finish();
		}
		else if (position == 4) // 更多
		{
			if (activity.menuPopup != null)
		    {
		    	 
		    	    if (activity.menuPopup.isShowing()) activity.menuPopup.dismiss();
		    	    else
		    	    {
		    	    	       
		    	    	   // With Gravity.BOTTOM the y offset lifts the popup up from the bottom
		    	    	   // edge of the catalog view by the toolbar's height. getHeight is 0
		    	    	   // before the first layout pass, so the popup then sits flush with the
		    	    	   // bottom.
		    	    	   int yOffset = activity.toolbarGrid.getHeight();
		    	    	     
			               activity.menuPopup.showAtLocation
				  	              ((View) activity.findViewById(R.id.trademenu_catalog),Gravity.BOTTOM, 0, yOffset);
		    	          
		    	    }
		    		
		    }	
		}
	}


}
