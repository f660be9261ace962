package meldalix.control;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Scroller;

import java.util.Timer;

import app.baseclass.ActionListener;

/**
 * Horizontal pager of the home screen (R.id.myScrollViewGroup): the children sit side by side, one
 * screen wide each, and page n is shown at scrollX = n * width. A swipe or fling moves one page, and
 * each page change is reported to the action listener as event 5 with the page index (the host
 * moves its page dots). It starts on page 0.
 * <p>
 * A finger held still for 200 ms (LongPressTask) no longer turns into a page swipe, so the page's
 * own list or web view keeps the move. A swipe that starts on the web view set by setWebView stays
 * with the web view while it can still scroll that way.
 * <p>
 * The drag grid's pager (splitdraggrid.ScrollLayout) extends this class.
 */
public class ScrollLayout extends ViewGroup {
	private Scroller scroller;
	private int currentPage = 0;
	private int touchSlop;
	private float lastX;
	private float downX;
	private float downY;
	/** 0 resting, 1 the pager owns the current move. */
	private int touchState = 0;
	private VelocityTracker velocityTracker;

	private Timer timer;
	private LongPressTask longPressTask;
	/** Set by LongPressTask on the timer thread; cleared by each down, up and cancel. */
	volatile boolean longPressed = false;

	private ActionListener action;
	private WebView webView;

	public ScrollLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public ScrollLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		scroller = new Scroller(context);
		touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
		// A daemon timer, so a pending long-press task does not keep the process alive.
		timer = new Timer(true);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (timer == null) {
			timer = new Timer(true);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		stopLongPressTimer();
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		super.onDetachedFromWindow();
	}

	public final void setAction(ActionListener action) {
		this.action = action;
	}

	public final void setWebView(WebView webView) {
		this.webView = webView;
	}

	public final int getPage() {
		return currentPage;
	}

	/**
	 * Shows the page at once, without animation (used to restore the page after a rotation), and
	 * reports it so the page dots match.
	 */
	public final void setHeadOfCatalog(int page) {
		currentPage = Math.max(0, Math.min(page, getChildCount() - 1));
		scrollTo(currentPage * getWidth(), 0);
		onPageChanged(currentPage);
	}

	/**
	 * Called by LongPressTask when the finger has been held for 200 ms.
	 */
	final void isLongPress() {
		longPressed = true;
	}

	/**
	 * Scrolls to the page with an animation; a page out of range is clamped.
	 */
	public final void scrollToPage(int page) {
		page = Math.max(0, Math.min(page, getChildCount() - 1));
		if (getScrollX() != page * getWidth()) {
			int delta = page * getWidth() - getScrollX();
			scroller.startScroll(getScrollX(), 0, delta, 0, Math.abs(delta) * 2);
			invalidate();
		}
		if (page != currentPage) {
			currentPage = page;
			onPageChanged(page);
		}
	}

	/**
	 * Reports a page change: event 5 with the page index.
	 */
	protected void onPageChanged(int page) {
		if (action != null) {
			action.onEvent(5, Integer.valueOf(page));
		}
	}

	@Override
	public void computeScroll() {
		if (scroller.computeScrollOffset()) {
			scrollTo(scroller.getCurrX(), scroller.getCurrY());
			postInvalidate();
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int width = MeasureSpec.getSize(widthMeasureSpec);
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).measure(widthMeasureSpec, heightMeasureSpec);
		}
		// Keeps the current page in view after a size change, e.g. a rotation.
		scrollTo(currentPage * width, 0);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int childLeft = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() != View.GONE) {
				int childWidth = child.getMeasuredWidth();
				child.layout(childLeft, 0, childLeft + childWidth, child.getMeasuredHeight());
				childLeft += childWidth;
			}
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		int action = ev.getAction();
		if (action == MotionEvent.ACTION_MOVE && touchState != 0) {
			return true;
		}
		float x = ev.getX();
		float y = ev.getY();
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			// Only the latest touch may turn into a long press.
			if (longPressTask != null) {
				longPressTask.cancel();
			}
			longPressed = false;
			longPressTask = new LongPressTask(this);
			timer.schedule(longPressTask, 200);
			lastX = x;
			downX = x;
			downY = y;
			// A touch during the settle animation takes over the page at once.
			touchState = scroller.isFinished() ? 0 : 1;
			break;
		case MotionEvent.ACTION_MOVE:
			int xDiff = (int) Math.abs(downX - x);
			int yDiff = (int) Math.abs(downY - y);
			// A mostly horizontal move past the slop becomes a page swipe, unless the finger was
			// held first or the web view under it can still scroll that way.
			if (!longPressed && xDiff > touchSlop && yDiff < touchSlop
					&& !webViewTakes((int) (downX - x))) {
				touchState = 1;
				lastX = x;
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			stopLongPressTimer();
			touchState = 0;
			break;
		default:
			break;
		}
		return touchState != 0;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (velocityTracker == null) {
			velocityTracker = VelocityTracker.obtain();
		}
		velocityTracker.addMovement(ev);
		float x = ev.getX();
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			if (!scroller.isFinished()) {
				scroller.abortAnimation();
			}
			lastX = x;
			break;
		case MotionEvent.ACTION_MOVE:
			int dx = (int) (lastX - x);
			lastX = x;
			// The content does not move past the first or the last page.
			int maxX = Math.max(0, (getChildCount() - 1) * getWidth());
			int newX = Math.max(0, Math.min(getScrollX() + dx, maxX));
			scrollBy(newX - getScrollX(), 0);
			break;
		case MotionEvent.ACTION_UP:
			velocityTracker.computeCurrentVelocity(1000);
			int velocityX = (int) velocityTracker.getXVelocity();
			// Positive velocity means the finger moved right, towards the previous page.
			if (velocityX > 600 && currentPage > 0) {
				scrollToPage(currentPage - 1);
			} else if (velocityX < -600 && currentPage < getChildCount() - 1) {
				scrollToPage(currentPage + 1);
			} else {
				int width = Math.max(1, getWidth());
				scrollToPage((getScrollX() + width / 2) / width);
			}
			recycleVelocityTracker();
			stopLongPressTimer();
			touchState = 0;
			break;
		case MotionEvent.ACTION_CANCEL:
			scrollToPage(currentPage);
			recycleVelocityTracker();
			stopLongPressTimer();
			touchState = 0;
			break;
		default:
			break;
		}
		return true;
	}

	private void recycleVelocityTracker() {
		if (velocityTracker != null) {
			velocityTracker.recycle();
			velocityTracker = null;
		}
	}

	private void stopLongPressTimer() {
		if (longPressTask != null) {
			longPressTask.cancel();
			longPressTask = null;
		}
		longPressed = false;
	}

	/**
	 * True when the touch went down on the web view and the web view can still scroll in the
	 * direction of dx (positive: content moves left).
	 */
	private boolean webViewTakes(int dx) {
		if (webView == null || webView.getParent() == null || dx == 0) {
			return false;
		}
		Rect rect = new Rect();
		webView.getDrawingRect(rect);
		try {
			offsetDescendantRectToMyCoords(webView, rect);
		} catch (IllegalArgumentException notAChild) {
			return false;
		}
		// rect is in content coordinates, the touch in view coordinates.
		if (!rect.contains((int) downX + getScrollX(), (int) downY + getScrollY())) {
			return false;
		}
		return webView.canScrollHorizontally(dx > 0 ? 1 : -1);
	}
}
