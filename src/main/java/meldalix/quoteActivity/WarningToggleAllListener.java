package meldalix.quoteActivity;

import android.view.View;

import qualemex.viewActivity.R;

final class WarningToggleAllListener implements View.OnClickListener {
      private MyStocksWarningActivity activity;
      WarningToggleAllListener(MyStocksWarningActivity activity)
      {
    	  this.activity = activity;
      }
      @Override
      public final void onClick(View v) {
  		// The flag is flipped first. The icon then follows the new value, close-all when on and
  		// open-all when off, and applyAllWarnings applies it.
  		activity.allWarningsOn = !activity.allWarningsOn;
        if(activity.allWarningsOn)
     	  activity.toggleAllButton.setBackgroundResource(R.drawable.nav_close_all);
        else
     	  activity.toggleAllButton.setBackgroundResource(R.drawable.nav_open_all);
        activity.applyAllWarnings();

  	}
}
