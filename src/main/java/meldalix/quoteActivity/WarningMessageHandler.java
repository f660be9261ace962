/*
 * Runs the activity's screen updates on the handler's thread, reading and changing the activity's
 * fields directly. The title rebuild picks a layout by screen shape, then hides or shows the total
 * layout. The error path hides the loading layout and chooses between two alert methods. The
 * refresh path updates the values before notifying the adapter.
 */
package meldalix.quoteActivity;

import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import qualemex.viewActivity.R;

/**
 * Dispatches on msg.what. 3 rebuilds the title bar, 2 shows an error, and 1 refreshes the list.
 * Any other value passes responseBytes to handleResponse.
 */
final class WarningMessageHandler extends Handler {
	final MyStocksWarningActivity activity;
	WarningMessageHandler(MyStocksWarningActivity activity)
	{
		this.activity = activity;
		
	}
        @Override
        public final void handleMessage(Message msg) {
    		if(msg.what==3)
    		{
    				LayoutInflater flater=activity.getLayoutInflater();
    		        activity.warnTitleLayout.removeAllViews();
    		        View detailIcon =null;
    		 	      // A screen wider than it is tall inflates warntitle_w; square or taller
    		 	      // screens use warntitle.
    		 	      if(activity.screenWidth>activity.screenHeight)
    		        detailIcon = flater.inflate(R.layout.warntitle_w, null,false);
    		        else
    		        detailIcon = flater.inflate(R.layout.warntitle, null,false);
    		          activity.warnTitleLayout.addView(detailIcon,new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
    			    // An arg1 of 1 calls hideTotalLayout at once. Otherwise the total layout is shown,
    			    // and tapping it leads to the same call.
    			    if(msg.arg1==1)
    			    {
    			    	activity.hideTotalLayout();
    			    }
    			    else
    			    {
    			    	activity.totalLayout=(RelativeLayout)activity.findViewById(R.id.TotalLayout);
    	        	    // WarningHeaderClickListener reaches the activity through this handler's
    	        	    // activity field.
    	        	    activity.totalLayout.setOnClickListener(new WarningHeaderClickListener(this));
    	        	    activity.showTotalLayout();
    			    }
    			    return;
    		}
    		else if(msg.what==2)
    		{
    			activity.loadingLayout.setVisibility(View.GONE);
    			// msg.obj must be non-null for this path, since toString is called on it.
    			String str=msg.obj.toString();
    			if(activity.warningsLoaded)
    			 activity.showAlert(str);
    			else{
    			 activity.showAlert2(str);
    			}
    			return;
    		}
    		else if(msg.what==1)
    		{
    			// refreshCurrentValues runs before notifyDataSetChanged, so the list redraws with
    			// the updated values.
    			activity.refreshCurrentValues();
    			activity.adapter.notifyDataSetChanged();
    			activity.loadingLayout.setVisibility(View.GONE);
    			return;
    		}
        	activity.handleResponse(activity.responseBytes);
        }
}
