package meldalix.fundActivity;

import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.PopupWindow;

import app.GtActivity;

import qualemex.viewActivity.HomeViewActivity;

/**
 * Handles bottom-grid taps for FundListActivity, FutureListActivity and SIFListActivity. Indexes
 * 0 to 3 return to HomeViewActivity and finish; 1 to 3 also pick a section through
 * handleNavigation(1, n). Index 4 toggles menuWindow, the screen's popup menu.
 */
final class FundItemClickListener implements AdapterView.OnItemClickListener {
	private GtActivity activity;
	private PopupWindow menuWindow;
	
	FundItemClickListener(GtActivity activity, PopupWindow menuWindow) {
		this.activity = activity;
		this.menuWindow = menuWindow;
	}

	@Override
	public final void onItemClick(AdapterView<?> arg0, View arg1, int index, long arg3) {
		
		
			switch(index) {
			 
			case 0:
				Intent gotoIntent1 = new Intent();
				
				gotoIntent1.setClass(activity, HomeViewActivity.class);
				activity.startActivity(gotoIntent1);
				activity.finish();

				break;
			case 1:
				 
				gotoIntent1 = new Intent();
				
				gotoIntent1.setClass(activity, HomeViewActivity.class);
				activity.startActivity(gotoIntent1);

				// Skipped while HomeViewActivity.instance is not set, since startActivity returns before
				// any new activity is created.
				if (HomeViewActivity.instance != null) HomeViewActivity.instance.onEvent(1, 2);
				
				activity.finish();

				break;
			case 2:
				 
				gotoIntent1 = new Intent();
				
				gotoIntent1.setClass(activity, HomeViewActivity.class);
				activity.startActivity(gotoIntent1);

				if (HomeViewActivity.instance != null) HomeViewActivity.instance.onEvent(1, 0);
				
				activity.finish();

				break;
			case 3:
				 
				gotoIntent1 = new Intent();
				
				gotoIntent1.setClass(activity, HomeViewActivity.class);
				activity.startActivity(gotoIntent1);

				if (HomeViewActivity.instance != null) HomeViewActivity.instance.onEvent(1, 1);
				
				activity.finish();

				break;
			case 4:
			      // Index 4 toggles menuWindow. It is shown raised from the bottom by the toolbar
			      // grid's height, so it sits above the grid.
			      if(menuWindow != null) {
			        if(menuWindow.isShowing()) {
			         menuWindow.dismiss();
			        }else {
			         int i = arg0.getHeight();
			         menuWindow.showAtLocation(
			                arg0, 
			                Gravity.BOTTOM, 0, i);  
			        }
			        
			       }

				break;
			}
	}

}
