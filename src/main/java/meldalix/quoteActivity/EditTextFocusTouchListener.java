/*
 * When a touch on the edit field ends, the listener focuses the field and moves the cursor to the
 * end of its current text.
 */
package meldalix.quoteActivity;

import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

final class EditTextFocusTouchListener implements View.OnTouchListener {
      private WarnStockAdapter adapter;
      private final EditText editText;

      EditTextFocusTouchListener(WarnStockAdapter adapter, EditText editText)
      {
    	  this.adapter = adapter;
    	  this.editText = editText;
      }
      @Override
      public final boolean onTouch(View v, MotionEvent event) {
  		if (event.getAction() == MotionEvent.ACTION_UP)
  		                {
  	   			 String tmptext=editText.getText().toString();
  	   			editText.requestFocus();
  	   			editText.setSelection(tmptext.length());
  		                }
  		                // Returning false leaves the event unconsumed, so the EditText's own touch
  		                // handling still runs after this.
  		                return false;
  	}
}
