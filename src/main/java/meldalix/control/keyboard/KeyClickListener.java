/*
 * Turns each key press on the keyboard into an edit of the view's shared input buffer and a call
 * to its listener, choosing the action by the numeric id the view gave the button.
 */
package meldalix.control.keyboard;

import android.view.View;

final class KeyClickListener implements View.OnClickListener
{
  private KeyboardView keyboard;
  
  KeyClickListener( KeyboardView keyboard )
  {
    this.keyboard = keyboard;
  }
  
  /*
   * f3 0 f4 1 star 2 back 3 abc 4 hide 5 ok 6 *123 7, character keys 999
   */
  @Override
  public final void onClick( View v )
  {
    MyButton btn = (MyButton)v;
    int id = btn.getId();
    String label = btn.getLabel();
    if ( id == 4 )
    {
      // switch to letter panel
      keyboard.switchPanel(false);
    }
    else if ( id == 7 )
    {
      // switch to digit panel
      keyboard.switchPanel(true);
    }
    else if ( id == 3 )
    {
      if ( keyboard.input.length() > 0 )
      {
        keyboard.input.replace(keyboard.input.length() - 1, keyboard.input.length(), "");
      }
      // The listener is told even when the buffer was already empty.
      keyboard.keyListener.onEvent(999, 999);
    }
    else
    // others
    {
      int curLen = 0;
      if ( label != null ) curLen = label.length();
      // Caps the buffer at six characters: with "123", "000" fits (3+3=6); with "1234" it is
      // ignored (3+4=7).
      if ( keyboard.input.length() < 6 && curLen + keyboard.input.length() < 7 )
      {
        if ( id == 999 )
        {
          keyboard.input.append(label);
        }
        else if ( id == 2 )
        {
          keyboard.input.append("*");
        }
        keyboard.keyListener.onEvent(999, id);
      }
      else if ( id == 5 || id == 6 )
      {
        keyboard.keyListener.onEvent(999, id);
      }
    }
  }
}
