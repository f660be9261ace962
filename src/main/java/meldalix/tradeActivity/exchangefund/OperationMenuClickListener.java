/*
 * Routes taps on the operation screen's bottom toolbar. Each of the first four cells hands off to
 * HomeViewActivity and finishes this activity. The fifth cell opens or closes the shared
 * menuPopup.
 */
package meldalix.tradeActivity.exchangefund;

import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;

import qualemex.viewActivity.HomeViewActivity;
import qualemex.viewActivity.R;

/**
 * Same five-tab handling as HomeToolbarClickListener, but for the operation screen. Here the popup
 * is anchored to R.id.scrollView.
 */
final class OperationMenuClickListener implements AdapterView.OnItemClickListener
{

    private ExchangeFundOperationActivity activity;
      
    OperationMenuClickListener(ExchangeFundOperationActivity activity){
    	this.activity = activity;
    }
    
	@Override
	public final void onItemClick(AdapterView parent, View view, int position, long id)
	{

		// Unlike the home screen's listener, a navigation cell here does not close an open popup
		// first; finish follows directly.
		if (position == 0) // 主页
		{
			Intent intent = new Intent();
			intent.setClass(activity, HomeViewActivity.class);
			activity.startActivity(intent);
			activity.finish();
		}
		else if (position == 1) // 自选
		{
			
			Intent intent = new Intent();
			intent.setClass(activity, HomeViewActivity.class);
			activity.startActivity(intent);
			
			// Cells 1, 2 and 3 pass 2, 0 and 1 as the second onEvent argument, the same mapping
			// the home screen's toolbar uses. Cell 0 sends no event.
			if (HomeViewActivity.instance != null) HomeViewActivity.instance.onEvent
			 		        (1, 2);
			
			activity.finish();
		}
		else if (position == 2) // 资讯
		{
		
			Intent intent = new Intent();
			intent.setClass(activity, HomeViewActivity.class);
			activity.startActivity(intent);
			
			if (HomeViewActivity.instance != null) HomeViewActivity.instance.onEvent
			 		        (1, 0);
			
			activity.finish();
		}
		else if (position == 3) // 交易
		{
		
			Intent intent = new Intent();
			intent.setClass(activity, HomeViewActivity.class);
			activity.startActivity(intent);
			
			if (HomeViewActivity.instance != null) HomeViewActivity.instance.onEvent
				 		        (1, 1);
			
			activity.finish();
		}
		else if (position == 4) // 更多
		{
			if (activity.menuPopup != null)
		    {
		    	 
		    	    if (activity.menuPopup.isShowing()) activity.menuPopup.dismiss();
		    	    else
		    	    {
		    	    	       
		    	    	   // The offset is the toolbar's measured height, so the popup rises just
		    	    	   // above the toolbar. Before the first layout pass the height is 0, and
		    	    	   // the popup then sits flush with the scroll view's bottom.
		    	    	   int yOffset = activity.toolbarGrid.getHeight() ;
		    	    	     
			               activity.menuPopup.showAtLocation
		  	              ((View) activity.findViewById(R.id.scrollView),Gravity.BOTTOM, 0, yOffset);
		    	          
		    	    }
		    		
		    }
		}
	}

}
