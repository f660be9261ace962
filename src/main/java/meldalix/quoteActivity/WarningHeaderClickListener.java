package meldalix.quoteActivity;

import android.view.View;

/**
 * Tapping the header calls hideTotalLayout on the holder's activity.
 */
final class WarningHeaderClickListener implements View.OnClickListener {
      private WarningMessageHandler holder;
      WarningHeaderClickListener(WarningMessageHandler holder)
      {
    	  this.holder = holder;
      }
  	@Override
  	public final void onClick(View v) {
		holder.activity.hideTotalLayout();
	}
}
