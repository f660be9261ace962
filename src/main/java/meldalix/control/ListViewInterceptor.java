package meldalix.control;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListView;

/**
 * List whose rows can be dragged to a new place (自选股管理, R.id.ListView_catalog). Holding a row
 * still for the long-press time lifts it: a copy follows the finger, the list scrolls near its top
 * and bottom edges, and on release the position listener gets onPosition(from, to) with the adapter
 * positions of the lifted row and of the row under the finger; the host moves the item. Taps and
 * scrolling work as in a plain ListView.
 */
public class ListViewInterceptor extends ListView {
	private PositionListener positionListener;
	private MarkerInterface markerInterface;

	private final int touchSlop;
	private int downX;
	private int downY;
	/** Row under the finger at the down, lifted if the finger stays still long enough. */
	private int pendingPosition = INVALID_POSITION;
	private boolean dragging = false;
	private int dragFrom = INVALID_POSITION;
	private int dragY;
	/** Distance from the top of the lifted row to the finger. */
	private int dragOffset;
	private Bitmap dragBitmap;
	private final Paint dragPaint = new Paint();
	private final Runnable startDrag = new Runnable() {
		@Override
		public void run() {
			startDrag();
		}
	};

	public ListViewInterceptor(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		dragPaint.setAlpha(180);
	}

	public final void setPositionListener(PositionListener listener) {
		this.positionListener = listener;
	}

	public final void setMarkerInterface(MarkerInterface marker) {
		this.markerInterface = marker;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (dragging) {
			return true;
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = (int) ev.getX();
			downY = (int) ev.getY();
			pendingPosition = pointToPosition(downX, downY);
			removeCallbacks(startDrag);
			if (pendingPosition != INVALID_POSITION) {
				postDelayed(startDrag, ViewConfiguration.getLongPressTimeout());
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if (Math.abs(ev.getX() - downX) > touchSlop || Math.abs(ev.getY() - downY) > touchSlop) {
				removeCallbacks(startDrag);
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			removeCallbacks(startDrag);
			break;
		default:
			break;
		}
		return super.onInterceptTouchEvent(ev);
	}

	/**
	 * Lifts the row under the down point: takes a picture of it and cancels the list's own
	 * handling of the touch (click, scroll), so the rest of the gesture is the drag.
	 */
	private void startDrag() {
		View row = getChildAt(pendingPosition - getFirstVisiblePosition());
		if (row == null || row.getWidth() == 0 || row.getHeight() == 0) {
			return;
		}
		dragBitmap = Bitmap.createBitmap(row.getWidth(), row.getHeight(), Bitmap.Config.ARGB_8888);
		row.draw(new Canvas(dragBitmap));
		dragFrom = pendingPosition;
		dragOffset = downY - row.getTop();
		dragY = downY;
		dragging = true;
		long now = SystemClock.uptimeMillis();
		MotionEvent cancel = MotionEvent.obtain(now, now, MotionEvent.ACTION_CANCEL, downX, downY, 0);
		super.onTouchEvent(cancel);
		cancel.recycle();
		// Keeps a parent from taking the rest of the gesture.
		if (getParent() != null) {
			getParent().requestDisallowInterceptTouchEvent(true);
		}
		invalidate();
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!dragging) {
			int action = ev.getAction();
			if (action == MotionEvent.ACTION_MOVE
					&& (Math.abs(ev.getX() - downX) > touchSlop || Math.abs(ev.getY() - downY) > touchSlop)) {
				removeCallbacks(startDrag);
			} else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
				removeCallbacks(startDrag);
			}
			return super.onTouchEvent(ev);
		}
		int y = (int) ev.getY();
		switch (ev.getAction()) {
		case MotionEvent.ACTION_MOVE:
			dragY = y;
			// Near the top or the bottom edge the list scrolls towards the hidden rows.
			int edge = getHeight() / 6;
			if (y < edge) {
				smoothScrollBy(-(edge - y), 50);
			} else if (y > getHeight() - edge) {
				smoothScrollBy(y - (getHeight() - edge), 50);
			}
			invalidate();
			break;
		case MotionEvent.ACTION_UP:
			int to = pointToPosition(getWidth() / 2, y);
			if (to == INVALID_POSITION) {
				// Above the first row or below the last one.
				to = y < 0 || getChildCount() == 0 ? getFirstVisiblePosition()
						: (y < getChildAt(0).getTop() ? getFirstVisiblePosition() : getLastVisiblePosition());
			}
			int from = dragFrom;
			stopDrag();
			if (positionListener != null && to != INVALID_POSITION && to != from) {
				positionListener.onPosition(from, to);
			}
			break;
		case MotionEvent.ACTION_CANCEL:
			stopDrag();
			break;
		default:
			break;
		}
		return true;
	}

	private void stopDrag() {
		dragging = false;
		dragFrom = INVALID_POSITION;
		if (dragBitmap != null) {
			dragBitmap.recycle();
			dragBitmap = null;
		}
		invalidate();
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (dragging && dragBitmap != null) {
			canvas.drawBitmap(dragBitmap, 0, dragY - dragOffset, dragPaint);
		}
	}
}
