package meldalix.quoteActivity;

import android.view.View;

/**
 * Tapping the content calls hideTotalLayout, the same call the header listener makes.
 */
final class WarningContentClickListener implements View.OnClickListener {
      private MyStocksWarningActivity activity;
      WarningContentClickListener(MyStocksWarningActivity activity)
      {
    	  this.activity = activity;
      }
      @Override
      public final void onClick(View v) {
    	  activity.hideTotalLayout();
  	}
}
