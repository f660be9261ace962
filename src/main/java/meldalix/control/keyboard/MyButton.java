/*
 * Button that draws its own text label at a fixed position and swaps between a pressed and a
 * normal background resource as touches begin and end; KeyboardView configures each one through
 * setStateBackgrounds and setLabelLayout.
 */
package meldalix.control.keyboard;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.Button;

public class MyButton extends Button
{
  private Paint fillPaint     = null;
  private Paint textPaint     = null;
  private String label;
  private int    textX;
  private int    textY;
  private int    pressedRes;
  private int    normalRes;
  
  public MyButton ( Context context )
  {
    super(context);
    fillPaint = new Paint();
  }
  public MyButton ( Context context, AttributeSet attrs )
  {
    super(context, attrs);
  }
  
  public final String getLabel( )
  {
    return label;
  }
  /**
   * Stores both resources for onTouchEvent and shows the normal one at once.
   */
  public final void setStateBackgrounds( int pressedResID, int releaseResID )
  {
    pressedRes = pressedResID;
    normalRes = releaseResID;
    super.setBackgroundResource(normalRes);
  }
  public final void setLabelLayout( String text, int x, int y, int textsize )
  {
    textPaint = new Paint();
    textPaint.setTextSize(textsize);
    textPaint.setColor(Color.BLACK);
    textPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
    this.label = text;
    this.textX = x;
    this.textY = y;
  }
  
  @Override
  public CharSequence getText( )
  {
    return label;
  }
  
  @Override
  public void onDraw ( Canvas canvas )
  {
    // Draws the label only after setLabelLayout has created textPaint, so image keys show just
    // their background.
    if ( textPaint != null )
      canvas.drawText(label, textX, textY, textPaint);
    super.onDraw(canvas);
  }
  @Override
  public boolean onTouchEvent ( MotionEvent event )
  {
    // Background swaps on down, up and cancel; the event is still passed to Button so clicks reach
    // the listener.
    if ( event.getAction() == MotionEvent.ACTION_DOWN )
    {
      super.setBackgroundResource(pressedRes);
    }
    else if ( event.getAction() == MotionEvent.ACTION_UP
        || event.getAction() == MotionEvent.ACTION_CANCEL )
    {
      super.setBackgroundResource(normalRes);
    }
    return super.onTouchEvent(event);
  }
}
