/*
 * Pages its children horizontally. onMeasure gives every child the layout's exact size, onLayout
 * places them side by side, and the visible page is chosen by scrolling to currentPage times the
 * width. dispatchTouchEvent tracks finger velocity, and on release a mostly horizontal fling
 * faster than 600 px per second moves one page through the Scroller, whose animation computeScroll
 * advances each frame. setPageListener must be called first, because both kinds of page change
 * call the listener directly.
 */
package meldalix.control;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

public class GTScrollLayout extends ViewGroup
{
	private Scroller scroller;// 滚动器

	private int initialPage = 0;// 初始要显示的View的Index

	private int currentPage;// 当前的View的Index

	private float lastX;// 上次的X坐标

	private int touchSlop;// 最小移动的距离

	private int touchState = 0;// 触摸状态

	private SelectListener pageListener; // 页面更改监听器

	private VelocityTracker velocityTracker;// 速度追踪器
	

	public GTScrollLayout(Context context, AttributeSet attrs)
	{
		this(context, attrs, 0);
	}

	public GTScrollLayout(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);

		scroller = new Scroller(context);
		currentPage = initialPage;
        touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
		
	}

	private void smoothScrollToPage(int page)
	{
	
		// The page is clamped to the existing pages. If the view already sits on that page,
		// nothing happens and the listener is not called.
		page = Math.max(0, Math.min(page, getChildCount() - 1));
		
		if(this.getScrollX() != this.getWidth() * page){
			final int delta = getWidth() * page - getScrollX();
		// The duration is twice the distance in ms, so one 480 px page takes 960 ms.
		scroller.startScroll(getScrollX(), 0, delta, 0,
					Math.abs(delta) * 2);
			pageListener.onSelect(page);
		currentPage = page;
			invalidate();
		}
	}

	public final int getCurrentPage()
	{
		return currentPage;
	}

	public final void setCurrentPage(int page)
	{
		// Jumps without animation. With no children the clamp still yields 0, because the max is
		// applied last.
		page = Math.max(0, Math.min(page, getChildCount() - 1));
		pageListener.onSelect(page);
		currentPage = page;
		scrollTo(currentPage * getWidth(), 0);
	}

	public final void setPageListener(SelectListener listener)
	{
		pageListener = listener;
	}

	/**
	 * @see android.view.View#computeScroll()
	 */
	@Override
	public void computeScroll()
	{
	
		// Runs during drawing. While the Scroller is still moving, each frame scrolls to its
		// position and asks for another frame.
		if (scroller.computeScrollOffset())
		{
			scrollTo(scroller.getCurrX(), scroller.getCurrY());
			postInvalidate();
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev){
  // Created on the first event of a gesture and released on ACTION_UP, so each gesture measures
  // only its own movement.
  if (velocityTracker == null) {
        	velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(ev);
        
        final int action = ev.getAction();
        final float X = ev.getX();
        boolean intercepted = true;
        
        switch (action) {
        case MotionEvent.ACTION_MOVE:
        	lastX=X;
            break;
        case MotionEvent.ACTION_DOWN:
        	 // A new touch stops any page animation where it is.
        	 if (!scroller.isFinished()){ 
        		 scroller.abortAnimation(); 
        	 }
        	 
             lastX=X;
       
            break;
        case MotionEvent.ACTION_CANCEL:
            touchState = 0;
            break;
        case MotionEvent.ACTION_UP:
        	// 根据速度进行相应处理
        	VelocityTracker velocityTracker = this.velocityTracker;
	        // Velocity in pixels per second; a positive x means the finger moved right, which goes
	        // back a page.
	        velocityTracker.computeCurrentVelocity(1000);
        	
	        int velocityX = (int) velocityTracker.getXVelocity();
	        int velocityY = (int) velocityTracker.getYVelocity();
	        //是否为水平手势
	        if (Math.abs(velocityX) > Math.abs(velocityY)) {
            	//分析是否超过最小速度
            	if (velocityX > 600
						&& currentPage > 0) {
					// 开始向左滑,前一个容器
					smoothScrollToPage(currentPage - 1);
					// After a page change the up event is withheld from the children, so a fling
					// does not also act as a tap on them.
					intercepted=false;
				} else if (velocityX < -600
						&& currentPage < getChildCount() - 1) {
					// 开始向右滑,下一个容器
					smoothScrollToPage(currentPage + 1);
					intercepted=false;
				} 
            }
	          
        	//一次终止后重置追踪器
        	if (this.velocityTracker != null) {
				this.velocityTracker.recycle();
				this.velocityTracker = null;
			}
            touchState = 0;
            break;
        }
	       // 已切换页面时不再向子视图分发
        return intercepted?super.dispatchTouchEvent(ev):intercepted;
        
    }

	// override the onLayout, need calculate the every view's postion in the
	// ScrollLayout
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b)
	{
		// Gone children take no space; each visible child starts where the previous one ended.
		int childLeft = 0;
		final int childCount = getChildCount();

		for (int i = 0; i < childCount; i++)
		{
			final View childView = getChildAt(i);
			if (childView.getVisibility() != View.GONE)
			{
				final int childWidth = childView.getMeasuredWidth();
				childView.layout(childLeft, 0, childLeft + childWidth,
						childView.getMeasuredHeight());
				childLeft += childWidth;
			}
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		final int width = MeasureSpec.getSize(widthMeasureSpec);
		final int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		// Both dimensions must be EXACTLY, because every page takes the layout's own size; any
		// other mode throws.
		if (widthMode != MeasureSpec.EXACTLY)
		{
			throw new IllegalStateException(
					"ScrollLayout only canmCurScreen run at EXACTLY mode!");
		}

		final int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		if (heightMode != MeasureSpec.EXACTLY)
		{
			throw new IllegalStateException(
					"ScrollLayout only can run at EXACTLY mode!");
		}

		// The children are given the same width and height as the scrollLayout
		final int count = getChildCount();
		for (int i = 0; i < count; i++)
		{
			getChildAt(i).measure(widthMeasureSpec, heightMeasureSpec);
		}

		// Re-aligns the scroll after a size change: width 480 on page 2 scrolls to 960.
		scrollTo(currentPage * width, 0);
	}

	// 清除所有的子组件
	@Override
	public void removeAllViews()
	{
		// Reset first, so the next measure scrolls back to the start.
		currentPage = 0;
		super.removeAllViews();
	}
}
