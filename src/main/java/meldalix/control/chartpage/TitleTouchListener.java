/*
 * Passes every touch on the title to TitleTextView.handleTouch; returning false leaves the event
 * unconsumed, so the view's own handling still runs.
 */
package meldalix.control.chartpage;

import android.view.MotionEvent;
import android.view.View;

import meldalix.control.TitleTextView;

 final class TitleTouchListener
   implements View.OnTouchListener
 {
   private BasePage panel;
 
   TitleTouchListener(BasePage panel)
   {
     this.panel = panel;
   }
   @Override
   public final boolean onTouch(View view, MotionEvent event) {
     ((TitleTextView)view).handleTouch();
     return false;
   }
 }
