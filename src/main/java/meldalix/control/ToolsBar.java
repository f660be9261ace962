/*
 * Horizontal strip of equal-width text buttons that scrolls by dragging and glides briefly after
 * release; the buttons are stretched to fill the view when they all fit. offsetX shifts every item
 * and is clamped between leftBound + view width − contentWidth and leftBound. A down touch records
 * the item under the finger. Releasing on that same item reports event 1 with its index to the
 * listener. Releasing after a drag starts a glide thread that eases offsetX to a stop over about
 * 900 ms, and arrows mark content hidden on either side.
 */
package meldalix.control;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;

import app.AppConfig;
import app.baseclass.ActionListener;
import app.baseclass.BaseControl;

import qualemex.viewActivity.R;

import java.util.Vector;

public class ToolsBar extends BaseControl implements Runnable{
	private float touchX;
	private float lastX;
	/**
	 * Holds the last move's x change, which seeds the glide after release; clamping at an edge
	 * zeroes it.
	 */
	private float dragDelta;
	private float offsetX;
	int leftBound;
	private float prevOffset;
	/**
	 * Item under the down touch; it is -1 once a drag passes the slop, or when the press was past
	 * the last item.
	 */
	private int selectedIndex;
	
	private long nowTime;
	private long lastMoveTime;
	private final int moveIntervalMs = 150;
	
	private int contentWidth;
	
	private float downX;
	private float downY;


	private int pendingWidth = 0;
	boolean scrolling = false;

	private int itemWidth = 120;

	private int lastPosition = 0;

	int clickedIndex = 0;
	public int highlightIndex = -1;

	/**
	 * Width used for a single draw instead of getWidth(); drawContent clears it after using it.
	 */
	private int fixedWidth = 0;
	private boolean enabled = true;
	private Bitmap leftArrow; 
	private Bitmap rightArrow;
	
	private Handler redrawHandler = new ToolsBarRedrawHandler(this);
	private final int stepSize = 5;
	
	private float frameCount;
	private boolean flinging;
	private int deceleration;
	private float velocity;
	
	private Bitmap buttonBg;
	private Bitmap buttonSelect;
	
	private ActionListener listener2;
	
	/**
	 * Identity token for the current glide: a glide thread keeps running only while this still
	 * points at it, so a down touch that nulls it, or a newer glide that replaces it, stops the
	 * old one at its next check.
	 */
	private Thread glideThread;
	
	private Object currentItem;
	
	Vector<Object> items = new Vector<Object>();
	private boolean ready = false;


	public ToolsBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		try {
			scrolling = true;
			buttonBg = BitmapFactory.decodeResource(this.getResources(),
					R.drawable.button_bg);
			buttonSelect = BitmapFactory.decodeResource(this.getResources(),
					R.drawable.button_select);
			leftArrow = BitmapFactory.decodeResource(this.getResources(),
					R.drawable.jt_left);
			rightArrow = BitmapFactory.decodeResource(this.getResources(),
					R.drawable.jt_right);
			leftArrow = Bitmap.createScaledBitmap(
					leftArrow, leftArrow
					.getWidth(), buttonBg.getHeight() - 20, false);
			rightArrow = Bitmap.createScaledBitmap(
					rightArrow, rightArrow
					.getWidth(), buttonBg.getHeight() - 20, false);
			itemWidth = buttonBg.getWidth();
			clickedIndex = 0;
			highlightIndex = 0;
		} catch (Exception e) {
			e.printStackTrace();
		}
		paint.setTextSize(AppConfig.mediumTextSize);
	}

	// 清空所有选项并恢复初始状态
	void resetItems() {
		this.items = new Vector<Object>();
		this.leftBound = getLeft();
		this.clickedIndex = -1;
		this.highlightIndex = -1;
		// offsetX moves to leftBound only while it is exactly 0, so an existing scroll offset
		// survives resets.
		if (this.offsetX == 0.0F) {
			this.offsetX = this.leftBound;
		}
		this.scrolling = false;
	}

	private boolean onTouchDown(int x) {
		this.lastX = (float) x;
		this.selectedIndex = this.indexAt(x);
		this.scrolling = true;
		return false;
	}
	
	/**
	 * Walks the items' right edges starting from offsetX and returns the first edge past x: with
	 * offsetX -50 and itemWidth 120, x 100 is past edge 70 but before 190, giving 1. Any x past
	 * the last edge gives -1.
	 */
	private int indexAt(int x) {
		float offset = this.offsetX;

		for (int i = 0; i < this.items.size(); i++) {
			this.currentItem = this.items.elementAt(i);
			offset += itemWidth;

			if (x < offset) {
				return i;
			}
		}

		return -1;
	}

	public final void setFixedWidth(int width) {
		fixedWidth = width;
		itemWidth = 120; 
		try{
			buttonBg = BitmapFactory.decodeResource(this.getResources(),
					R.drawable.button_bg);
			buttonSelect = BitmapFactory.decodeResource(this.getResources(),
					R.drawable.button_select);
			itemWidth = buttonBg.getWidth();
		}catch(Exception e){
		}

		// If the highlighted item would overflow the given width, scrolls so that it ends at that
		// width: width 300, itemWidth 120 and highlightIndex 3 give offsetX 300 − 480 = −180.
		if (width != 0
				&& (highlightIndex + 1) * itemWidth > width) {
			offsetX = width - (highlightIndex + 1) * itemWidth;
		} else {
			offsetX = 0.0F;
		}
	} 

	@Override
	public final void drawContent(Canvas canvas) {
		int width = getWidth();
		if (fixedWidth != 0
				&& getWidth() != fixedWidth) {
			width = fixedWidth;
			fixedWidth = 0;
		}
		
		
		// Stretches the items when they all fit: 3 items of 120 in 480 px pass 121×3 = 363 < 480,
		// so itemWidth becomes 160; on the next draw 161×3 = 483 fails, so the stretch is not
		// applied again.
		if(itemWidth > 0 && items.size() > 0 && (itemWidth+1)*items.size() < width ){
			itemWidth = width / items.size();
			buttonBg = Bitmap.createScaledBitmap(
					buttonBg, itemWidth
					, buttonBg.getHeight(), false);
			buttonSelect = Bitmap.createScaledBitmap(
					buttonSelect, itemWidth
					, buttonBg.getHeight(), false);
			
		}

		// contentWidth is recomputed on every draw. The drag and glide limits depend on it.
		{
			int itemCount = items.size() - 0 ;
			if (itemCount > 0) {
				contentWidth = itemCount * itemWidth;
			} else {
				contentWidth = 0;
			}
		} 
		
		for(int i=0; i<items.size(); i++){
			if(highlightIndex == i){
				canvas.drawBitmap(buttonSelect, offsetX+itemWidth*i, 0, paint);
			}else{
				canvas.drawBitmap(buttonBg, offsetX+itemWidth*i, 0, paint);
			}
			paint.setColor(0xFF783800);
			paint.setAntiAlias(true);
			paint.setTextAlign(Paint.Align.CENTER);
			int vlabelY1 = (int) (buttonBg.getHeight()-paint.getTextSize()) / 2 - paint.getFontMetricsInt().ascent;
			canvas.drawText((String) this.items.elementAt(i), offsetX+itemWidth*i+itemWidth/2, vlabelY1-2, paint);
		}
		//最右边
		if((int) (offsetX+items.size()*itemWidth)  > getWidth() ){
			canvas.drawBitmap(rightArrow, getWidth() - rightArrow.getWidth(), (getHeight() - rightArrow.getHeight()) / 2 + 5, paint);
		}
		//最左边
		if(offsetX < leftBound ){
			canvas.drawBitmap(leftArrow, 0, (getHeight() - leftArrow.getHeight()) / 2 + 5, paint);
		}
		
	}

	@Override
	public final void setListener(ActionListener listener2) {
			this.listener2 = listener2;
	}

	public final void addItem(String text) {
			items.addElement(text);
	}

	@Override
	public boolean onTouchEvent(MotionEvent e) {
		if (e.getAction() == MotionEvent.ACTION_MOVE) {
			// Moves within 30 px of the down point on both axes count as jitter and are ignored.
			if (Math.abs(downX - e.getX()) <= 30F
					&& Math.abs(downY - e.getY()) <= 30.0F) {

			} else {
				float currentX = e.getX();
				float currentY = e.getY();
				if (contentWidth < getWidth()) {

				} else {
					lastMoveTime = System.currentTimeMillis();
					touchX = currentX;
					// Clearing the selection means the release fires no click. It starts the glide
					// instead.
					this.selectedIndex = -1;
					dragDelta = touchX - lastX;
					offsetX += dragDelta;
					if (offsetX > leftBound) {
						offsetX = leftBound;
						dragDelta = 0F;
					}
					// The lower limit keeps the last item's right edge at the view's right edge:
					// width 480, contentWidth 720 and leftBound 0 bound offsetX to −240..0.
					if (offsetX < leftBound+getWidth()-contentWidth) { 
						offsetX = leftBound+getWidth()-contentWidth;
						dragDelta = 0F;
					}
					lastX = touchX;
					nowTime = System.currentTimeMillis();
					if (nowTime - lastMoveTime >= moveIntervalMs) {
						lastMoveTime = nowTime;
						refresh();
					}
				}
			}
		} else if (e.getAction() == MotionEvent.ACTION_UP) {
			int upX = (int) e.getX();
			int upY = (int) e.getY();

			scrolling = false;
			// A release counts only inside the view's height, and only on the item that was
			// pressed or after a drag cleared the selection.
			if (upY > 0 && upY < getHeight()
					&& (selectedIndex == indexAt(upX) || selectedIndex == -1)) {

				if (listener2 != null && selectedIndex >= 0
						&& selectedIndex < items.size()) {
					clickedIndex = selectedIndex;
					listener2.onEvent(1, selectedIndex);
				} else {

					synchronized (this) {
					// Seeds the glide from the last drag step: dragDelta 50 gives deceleration −4
					// and velocity 20.
					deceleration = (int) (-2F*dragDelta/25F);
					velocity = 2F*dragDelta/5F;
					flinging = true;
					frameCount = 5.0F;
					glideThread = new Thread(this);
					glideThread.start();
					}
				}
			}
		} else if (e.getAction() == MotionEvent.ACTION_DOWN) {
			this.downX = e.getX();
			this.downY = e.getY();
			int x = (int) e.getX();
			int y = (int) e.getY();
			synchronized (this) {
				glideThread = null;
			}
			this.onTouchDown(x);
		}
		refresh();
		super.onTouchEvent(e);
		return true;
	}
	
	@Override
	public void run() {
		while(this.flinging){
			try {
				Thread.sleep(150);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			synchronized (this) {
			if (glideThread != Thread.currentThread()) {
				break;
			}
			prevOffset = offsetX;
			// Each step is velocity plus half the deceleration: for dragDelta 50 the steps are 18,
			// 14, 10, 6 and 2, which sum to 50, so the glide travels as far as the last drag step.
			offsetX += velocity+(deceleration>>1);
			if (offsetX > leftBound) {
				offsetX = leftBound;
				dragDelta = 0F;
			}
			if (offsetX < leftBound+getWidth()-contentWidth) { 
				offsetX = leftBound+getWidth()-contentWidth;
				dragDelta = 0F;
			}
			// A step that would reverse the glide's direction is undone, so the glide halts once
			// velocity passes zero; with deceleration 0, only rightward steps are kept.
			if (deceleration > 0) { 
				if(prevOffset>offsetX){
					
				}else{
					offsetX = prevOffset;
				}
			} else {
				if(prevOffset<offsetX){
					
				}else{
					offsetX = prevOffset;
				}
			}

			// After five velocity updates, the sixth pass ends the glide and resets frameCount.
			if(frameCount>0.0F){
				frameCount -= 1.0F;
				velocity = velocity + deceleration;
			}else{
				frameCount = 5.0F;
				flinging = false;
			}
			}
			refresh();
		}
	}
}
