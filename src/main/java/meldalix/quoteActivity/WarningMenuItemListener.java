/*
 * Handles taps in the warning screen's popup menu. Positions 0 to 2 start HomeViewActivity and
 * call onEvent(1, n) on its static instance, with n of 4, 5 or 6. Position 3 starts
 * GTinformationActivity and calls onEvent(1, 3). Each handled position then dismisses popupWindow
 * and finishes the activity, and other positions do nothing.
 */
package meldalix.quoteActivity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import meldalix.infoActivity.GTinformationActivity;

import qualemex.viewActivity.HomeViewActivity;

final class WarningMenuItemListener implements AdapterView.OnItemClickListener {
      private MyStocksWarningActivity activity;
      WarningMenuItemListener(MyStocksWarningActivity activity)
      {
    	  this.activity = activity;
      }
        @Override
        public final void onItemClick(AdapterView<?> adapter, View v,
  			int position, long id) {
  		// These are separate if checks, but a tap has one position, so at most one of them runs.
  		if(position==0){
  			Intent it=new Intent();
  			it.setClass(activity, HomeViewActivity.class);
  			activity.startActivity(it);
  			// Positions 0, 1 and 2 call handleNavigation(1, n) with n = 4, 5 or 6. This is skipped
  			// while HomeViewActivity.instance is not set.
  			if (HomeViewActivity.instance != null) HomeViewActivity.instance.onEvent(1, 4);  			activity.popupWindow.dismiss();  
  			activity.finish();
  		}
  		if(position==1){
  			Intent it=new Intent();
  			it.setClass(activity, HomeViewActivity.class);
  			activity.startActivity(it);
  			if (HomeViewActivity.instance != null) HomeViewActivity.instance.onEvent(1, 5);  			activity.popupWindow.dismiss();  
  			activity.finish();
  		}
  		if(position==2){
  			Intent it=new Intent();
  			it.setClass(activity, HomeViewActivity.class);
  			activity.startActivity(it);
  			if (HomeViewActivity.instance != null) HomeViewActivity.instance.onEvent(1, 6);  			activity.popupWindow.dismiss();  
  			activity.finish();
  		}
  		if(position==3){
  			Intent it=new Intent();
  			it.setClass(activity, GTinformationActivity.class);
  			activity.startActivity(it);
  			// Position 3 also signals HomeViewActivity's instance even though it opens
  			// GTinformationActivity, and it does so only when that instance exists.
  			if (HomeViewActivity.instance != null) HomeViewActivity.instance.onEvent(1, 3);  			activity.popupWindow.dismiss();  
  			activity.finish();
  		}
  		
  	}
}
