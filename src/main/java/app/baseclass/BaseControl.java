/*
 * An Android View whose onDraw only calls drawContent, an empty hook for subclasses to override;
 * refresh posts an empty Message to a ControlHandler built with this view, and a static helper
 * draws dotted horizontal lines.
 */
package app.baseclass;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;

public class BaseControl extends View implements ActionListener {
	public ActionListener listener;
	protected boolean invalidated=false;
	public Paint paint=null;
	private int lineSpacing=30;
	public BaseControl(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint=new Paint();
	}

	private Handler handler= new ControlHandler(this);

	/**
	 * Draws a one-pixel segment at every x in [x, x+width) where x%4 is 1, so x=0 with width 8
	 * marks pixels 1 and 5.
	 */
	public static void drawDashedLine(Canvas canvas,Paint pt, int x, int y,int width){
        for(int i=x;i<width+x;i++){
            if(i%4==1){
                canvas.drawLine(i, y, i+1, y, pt);
            }
        }
    }
	public void drawContent(Canvas canvas) {
	}

	public void setListener(ActionListener listener) {
		this.listener=listener;
	}

	@Override
	public final void onEvent(int msgId, Object data) {
	};
	
	public final void setInvalidated(boolean newValue){
		invalidated=newValue;
	}

	public final void refresh() {
		Message myMessage=new Message();
		handler.sendMessage(myMessage);
	}
	@Override
	protected void onDraw(Canvas canvas) {
		drawContent(canvas);
	}
}
