/*
 * Lets a button trigger the activity's warning upload. The activity is passed in at construction
 * and used on every click.
 */
package meldalix.quoteActivity;

import android.view.View;

/**
 * Forwards the click to uploadWarnings on the activity.
 */
final class WarningButtonClickListener implements View.OnClickListener {
      private MyStocksWarningActivity activity;
      WarningButtonClickListener(MyStocksWarningActivity activity)
      {
    	  this.activity = activity;
      }
    @Override
    public final void onClick(View v) {
  		activity.uploadWarnings();
  	}
}
