package meldalix.control.splitdraggrid;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * Pager of the drag grid (R.id.views in R.layout.splitdraggrid): one DragGrid page per child. A
 * page change made by a swipe or by scrollToPage is written to DragConfig.dragOffsetX (the current
 * page every grid class reads) and passed to the PageListener. While an item is being dragged the
 * pager leaves every move to the grid, which switches pages itself (AutoScrollHandler, DropHandler).
 */
public class ScrollLayout extends meldalix.control.ScrollLayout {
	private PageListener pageListener;

	public ScrollLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public final void setPageListener(PageListener pageListener) {
		this.pageListener = pageListener;
	}

	@Override
	protected void onPageChanged(int page) {
		DragConfig.dragOffsetX = page;
		if (pageListener != null) {
			pageListener.onPageChanged(page);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (DragConfig.dragging) {
			return false;
		}
		return super.onInterceptTouchEvent(ev);
	}
}
