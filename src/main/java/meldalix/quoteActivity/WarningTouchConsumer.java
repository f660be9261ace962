/*
 * Returns true for every touch, marking each event handled, so the view's own touch processing and
 * click listeners never receive it.
 */
package meldalix.quoteActivity;

import android.view.MotionEvent;
import android.view.View;

final class WarningTouchConsumer implements View.OnTouchListener {
      private MyStocksWarningActivity activity;
      WarningTouchConsumer(MyStocksWarningActivity activity)
      {
    	  this.activity = activity;
      }
      @Override
      public final boolean onTouch(View v, MotionEvent event) {
  		return true;
  	}
}
