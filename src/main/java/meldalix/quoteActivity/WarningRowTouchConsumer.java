/*
 * Returning true from onTouch consumes every touch on the view it is attached to, so no further
 * touch handling sees it.
 */
package meldalix.quoteActivity;

import android.view.MotionEvent;
import android.view.View;

final class WarningRowTouchConsumer implements View.OnTouchListener {
      private WarnStockAdapter adapter;
      WarningRowTouchConsumer(WarnStockAdapter adapter)
      {
    	  this.adapter = adapter;
      }
      @Override
      public final boolean onTouch(View v, MotionEvent event) {
  		return true;
  	}
}
