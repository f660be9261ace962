/*
 * Handles taps on the operation screen's popup menu items. Positions 0 to 3 each start
 * HomeViewActivity and call onEvent(1, n) on its live instance, with n being 4, 5, 6 and 3
 * respectively. Each then dismisses the popup and finishes this activity. Any other position does
 * nothing.
 */
package meldalix.tradeActivity.exchangefund;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import qualemex.viewActivity.HomeViewActivity;

final class OperationDialogItemClickListener implements AdapterView.OnItemClickListener
{

    private ExchangeFundOperationActivity activity;
      
    OperationDialogItemClickListener(ExchangeFundOperationActivity activity){
    	this.activity = activity;
    }
	
	@Override
	public final void onItemClick(AdapterView parent, View view, int position, long id)
    {
           	if (position == 0)
    		{
    			 
    			Intent intent = new Intent();
    			intent.setClass(activity, HomeViewActivity.class);
    			activity. startActivity(intent);
    			
    			if (HomeViewActivity.instance != null) HomeViewActivity.instance.onEvent
    			(1,4);
    		    
    			// Unlike the toolbar listeners, menuPopup is dismissed here without a null check,
    			// so it must exist whenever these items can be tapped.
    			activity.menuPopup.dismiss();
    			activity.finish();
    		    
    		}
    		
    		// These are separate ifs rather than else-ifs, but the positions are exclusive, so at
    		// most one branch runs per tap.
    		if (position == 1)
    		{
    			
    			Intent intent = new Intent();
    			intent.setClass(activity, HomeViewActivity.class);
    			activity. startActivity(intent);
    			
    			if (HomeViewActivity.instance != null) HomeViewActivity.instance.onEvent
    			(1,5);
    		    
    			activity.menuPopup.dismiss();
    			activity.finish();
    		
    		}
    		
    		if (position == 2)
    		{
    			
    			Intent intent = new Intent();
    			intent.setClass(activity, HomeViewActivity.class);
    			activity. startActivity(intent);
    			
    			if (HomeViewActivity.instance != null) HomeViewActivity.instance.onEvent
    			(1,6);
    		    
    			activity.menuPopup.dismiss();
    			activity.finish();
    			 
    		}
    		
    		if (position == 3)
    		{
    			Intent intent = new Intent();
    			intent.setClass(activity, HomeViewActivity.class);
    			activity. startActivity(intent);
    			
    			if (HomeViewActivity.instance != null) HomeViewActivity.instance.onEvent
    			(1,3);
    		  
    			activity.menuPopup.dismiss();
    			activity.finish();
    		    
    		}
    }

}
