package meldalix.quoteActivity;

import android.view.View;

/**
 * Tapping the content calls access$800, the same call the header listener makes.
 */
final class WarningContentClickListener implements View.OnClickListener {
      private MyStocksWarningActivity activity;
      WarningContentClickListener(MyStocksWarningActivity activity)
      {
    	  this.activity = activity;
      }
      @Override
      public final void onClick(View v) {
    	  MyStocksWarningActivity.access$800(activity);
  	}
}
