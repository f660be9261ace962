package meldalix.fundActivity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.PopupWindow;

import java.util.function.Supplier;

import app.GtActivity;

import qualemex.viewActivity.HomeViewActivity;

/**
 * Popup menu of FundListActivity and FutureListActivity. Positions 0 to 3 each return to
 * HomeViewActivity with handleNavigation(1, 4, 5, 6 or 3), dismiss the popup (menuWindow, read at
 * tap time because the screens build it after this listener) and finish. Other positions do
 * nothing.
 */
final class FundMenuItemClickListener implements AdapterView.OnItemClickListener {
	
	private GtActivity activity;
	private Supplier<PopupWindow> menuWindow;
	FundMenuItemClickListener(GtActivity activity, Supplier<PopupWindow> menuWindow) {
		this.activity = activity;
		this.menuWindow = menuWindow;
	}

	@Override
	public final void onItemClick(AdapterView<?> arg0, View arg1, int index, long arg3) { 
		Intent gotoIntent1;
		if(index == 0) {
			  gotoIntent1 = new Intent(); 
		 	      
		 	      gotoIntent1.setClass(activity, HomeViewActivity.class);
		 	      activity.startActivity(gotoIntent1);

			        // Skipped while HomeViewActivity.instance is not set. menuWindow must be non-null
			        // here, as it is dismissed without a check.
			        if (HomeViewActivity.instance != null) HomeViewActivity.instance.onEvent(1, 4);
			        	

		 	     menuWindow.get().dismiss();
		      
		      activity.finish();
		}
		if(index == 1) {
			  gotoIntent1 = new Intent(); 
		 	      
		 	      gotoIntent1.setClass(activity, HomeViewActivity.class);
		 	      activity.startActivity(gotoIntent1);

			        if (HomeViewActivity.instance != null) HomeViewActivity.instance.onEvent(1, 5);
			        	

		 	     menuWindow.get().dismiss();
			        
	 	        
		      activity.finish();
		}
		if(index == 2) {
			gotoIntent1 = new Intent(); 
	 	      
	 	      gotoIntent1.setClass(activity, HomeViewActivity.class);
	 	      activity.startActivity(gotoIntent1);

		        if (HomeViewActivity.instance != null) HomeViewActivity.instance.onEvent(1, 6);
		       
	 	   menuWindow.get().dismiss();
	 	        

	 	      activity.finish(); 
		}
		if(index == 3) {
			  gotoIntent1 = new Intent(); 
		 	      
		 	      gotoIntent1.setClass(activity, HomeViewActivity.class);
		 	      activity.startActivity(gotoIntent1);

			        if (HomeViewActivity.instance != null) HomeViewActivity.instance.onEvent(1, 3);
			        	

		 	     menuWindow.get().dismiss();
			        
	 	        
		      activity.finish();
		}
	}

}
