package meldalix.fundActivity;

import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;

import qualemex.viewActivity.HomeViewActivity;
import qualemex.viewActivity.R;

/**
 * Handles item taps for FundListActivity. Indexes 0 to 3 return to HomeViewActivity and finish; 1
 * to 3 also pick a section through handleNavigation(1, n).
 */
final class FundItemClickListener implements AdapterView.OnItemClickListener {
	private FundListActivity activity;
	
	FundItemClickListener(FundListActivity activity) {
		this.activity = activity;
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

				// HomeViewActivity.instance must already exist, since startActivity returns before
				// any new activity is created.
				HomeViewActivity.instance.onEvent(1, 2);
				
				activity.finish();

				break;
			case 2:
				 
				gotoIntent1 = new Intent();
				
				gotoIntent1.setClass(activity, HomeViewActivity.class);
				activity.startActivity(gotoIntent1);

				HomeViewActivity.instance.onEvent(1, 0);
				
				activity.finish();

				break;
			case 3:
				 
				gotoIntent1 = new Intent();
				
				gotoIntent1.setClass(activity, HomeViewActivity.class);
				activity.startActivity(gotoIntent1);

				HomeViewActivity.instance.onEvent(1, 1);
				
				activity.finish();

				break;
			case 4:
			      // Index 4 toggles menuWindow. It is shown raised from the bottom by the toolbar
			      // grid's height, so it sits above the grid.
			      if(activity.menuWindow != null) {
			        if(activity.menuWindow.isShowing()) {
			         activity.menuWindow.dismiss();
			        }else {
			         int i = activity.toolbarGrid.getHeight();
			         activity.menuWindow.showAtLocation(
			                activity.findViewById(R.id.fundMarketList), 
			                Gravity.BOTTOM, 0, i);  
			        }
			        
			       }

				break;
			}
	}

}
