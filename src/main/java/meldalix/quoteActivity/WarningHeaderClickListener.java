package meldalix.quoteActivity;

import android.view.View;

/**
 * Tapping the header calls access$800 on the holder's activity.
 */
final class WarningHeaderClickListener implements View.OnClickListener {
      private WarningMessageHandler holder;
      WarningHeaderClickListener(WarningMessageHandler holder)
      {
    	  this.holder = holder;
      }
  	@Override
  	public final void onClick(View v) {
		MyStocksWarningActivity.access$800(holder.activity);
	}
}
