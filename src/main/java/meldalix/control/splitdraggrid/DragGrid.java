/*
 * GridView whose items can be reordered by dragging after a long press. A long press detected by
 * the GestureDetector makes onInterceptTouchEvent snapshot the pressed cell, hide it, and float a
 * scaled, semi-transparent copy in a WindowManager overlay. onTouchEvent then moves that overlay
 * and either animates nearby cells toward the drop slot through moveItems or, when dragColumn is
 * nonzero, hands the move to the DragCallback. It also arms a timer task near page edges. On
 * release endDrag commits the order through the adapter and DragOrderListener.onSave. The shared
 * DragConfig flags, together with busy, dropState and touchState, decide whether a release counts
 * as a drop or as an item click.
 */
package meldalix.control.splitdraggrid;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.Timer;

import app.baseclass.ActionListener;
import android.content.pm.ActivityInfo;
import android.view.View;

/**
 * 可拖动的网格控件
 */
public class DragGrid extends GridView implements GestureDetector.OnGestureListener {
	private LinearLayout dragView;
	private WindowManager windowManager;
	private WindowManager.LayoutParams dragParams;
	private ImageView dragImage;
	private Bitmap dragBitmap;
	DropListener callback;
	private int columnCount;
	private Timer timer;
	private LongPressTask timerTask;
	private int dragState = 0;
	/**
	 * Set by onLongPress and consumed by the next ACTION_DOWN seen in onInterceptTouchEvent, which
	 * starts the drag.
	 */
	private boolean longPressPending = false;
	/**
	 * While true, moveItems and item clicks are ignored; endDrag and finishDrop clear it.
	 */
	boolean busy = false;
	private int downX;
	private int downY;
	private int offsetX;
	private int offsetY;
	private boolean offsetSet = false;

	/**
	 * Prevents scheduling a second edge task while one is pending; onDetachedFromWindow clears it.
	 */
	boolean timerScheduled = false;
	int targetPosition;
	private DragCallback swapCallback;
	private DragOrderListener adapterCallback;
	int downPosition;
	private ViewGroup dragItemView;
	Handler handler;
	private int dragWidth;
	private int dragHeight;
	private int dragBgColor = Color.rgb(0, 32, 80);
	private int animDuration;
	private Activity activity;
	private GestureDetector gestureDetector;
	private boolean flag = false;
	/**
	 * Last touch action, except that once it is ACTION_MOVE (2) it stays so until ACTION_UP
	 * handling with reorderEnabled resets it.
	 */
	private int touchState = 0;
	private ActionListener itemClickListener;
	int lastX;
	boolean dropped;
	private int maxHeight;
	/**
	 * -1 means no drop pending, 0 is set by endDrag and 1 by finishDrop; ACTION_UP reads it and
	 * resets it.
	 */
	private int dropState = -1;
	/**
	 * Index of the page being dragged on; touch x is shifted left by dragColumn * screenWidth to
	 * map it into this grid.
	 */
	int dragColumn;

	public DragGrid(Context context, AttributeSet attrs) {
		super(context, attrs);
		if (context instanceof Activity)
			this.activity = (Activity) context;
		this.gestureDetector = new GestureDetector(this);
		this.gestureDetector.setIsLongpressEnabled(true);
		this.handler = new AutoScrollHandler(this);
		this.timer = new Timer(true);
	}

	/**
	 * context must be an Activity, since it is cast and later used to lock the orientation.
	 */
	public DragGrid(Context context, int columnCount, int animDuration,
			final int maxHeight, final int dragWidth, int dragHeight) {
		super(context);
		this.activity = ((Activity) context);
		this.gestureDetector = new GestureDetector(this);
		this.gestureDetector.setIsLongpressEnabled(true);
		this.columnCount = columnCount;
		this.animDuration = animDuration;
		this.maxHeight = maxHeight;
		this.handler = new AutoScrollHandler(this);
		this.timer = new Timer(true);
		this.dragWidth = dragWidth;
		this.dragHeight = dragHeight;
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (this.timer == null) {
			this.timer = new Timer(true);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		// Cancelling the timer stops pending edge tasks; onAttachedToWindow builds a new one.
		if (this.timer != null) {
			this.timer.cancel();
			this.timer = null;
			this.timerScheduled = false;
		}
		super.onDetachedFromWindow();
	}

	private Animation createOffsetAnimation(float offsetX, float offsetY) {
		// Type 1 is RELATIVE_TO_SELF, so offsets are in cell widths and heights, and fillAfter
		// keeps the cell at its moved spot after the animation ends.
		TranslateAnimation translateAnimation = new TranslateAnimation(1,
				0.0F, 1, offsetX, 1, 0.0F, 1, offsetY);
		translateAnimation.setFillAfter(true);
		translateAnimation.setDuration(this.animDuration);
		return translateAnimation;
	}

	/**
	 * Commits a drop only while a drag is active. The release point picks the final slot, falling
	 * back to the last targetPosition when it is off the grid. On page 0 every item is marked
	 * selected, the adapter refreshed and onSave called; otherwise the drop goes to the
	 * DragCallback as a page scroll.
	 */
	private void endDrag(int x, int y) {
		if (DragConfig.dragging) {
			dropState = 0;
			this.dragItemView.setDrawingCacheBackgroundColor(0);
			DragConfig.dragging = false;
			this.activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
			int i = pointToPosition(x
					- this.dragColumn
					* DragConfig.screenWidth,
					y);
			if (i != -1)
				this.targetPosition = i;
			if (this.dragColumn == 0) {
				this.dragColumn = 0;
				DragGridAdapter adapter = (DragGridAdapter) getAdapter();
				DragItem item = (DragItem) adapter
						.getItem(this.targetPosition);
				for (int j = 0; j < adapter.getCount(); j++)
					((DragItem) adapter
							.getItem(j)).selected = true;
				adapter.setItem(this.targetPosition,
						item);
				adapter.notifyDataSetChanged();
				adapterCallback.onSave();
				this.busy = false;
				return;
			}
			this.swapCallback.onPageScroll(this.dragColumn);
			this.dragColumn = 0;
		}
	}

	private void removeDragView() {
		if (this.dragView != null) {
			this.windowManager.removeView(this.dragView);
			this.dragView = null;
		}
	}

	public final int getDownPosition() {
		return this.downPosition;
	}

	public final void setDownPosition(int position) {
		this.downPosition = position;
	}

	/**
	 * Animates the cells between downPosition and the slot under the finger one place toward the
	 * vacated slot. Example: with columnCount 4, moving forward, j = 4 shifts by x = 3 - 0 = 3 and
	 * y = 0 - 1 = -1, which is the end of the previous row. If targetPosition equals downPosition,
	 * neither loop runs and nothing animates.
	 */
	public final void moveItems(int touchX, int touchY, int column) {
		if ((!DragConfig.locked) && (!this.busy)) {
			DragGridAdapter adapter = (DragGridAdapter) getAdapter();
			int i = pointToPosition(touchX
					- DragConfig.screenWidth * column,
					touchY);
			if (i != -1)
				this.targetPosition = i;
			Animation animation;
			if (this.targetPosition > this.downPosition) {
				animation = null;
				for (int j = this.targetPosition; j > this.downPosition; j--) {
					ViewGroup child = (ViewGroup) getChildAt(j
							- getFirstVisiblePosition());
					int x = (j - 1) % this.columnCount - j
							% this.columnCount;
					int y = (j - 1) / this.columnCount - j
							/ this.columnCount;
					if (j == this.targetPosition) {
						animation = createOffsetAnimation(x, y);
						child.startAnimation(animation);
					} else if (child != null)
						child.startAnimation(createOffsetAnimation(x, y));
				}
			}
			else {
				animation = null;
				for (int j = 1 + this.targetPosition; j <= this.downPosition; j++) {
					ViewGroup child = (ViewGroup) getChildAt(j - 1
							- getFirstVisiblePosition());
					int x = j % this.columnCount - (j - 1)
							% this.columnCount;
					int y = j / this.columnCount - (j - 1)
							/ this.columnCount;
					if (j == 1 + this.targetPosition) {
						animation = createOffsetAnimation(x,
								y);
						child.startAnimation(animation);
					} else if (child != null) {
						child.startAnimation(createOffsetAnimation(
								x, y));
					}
				}
			}
			// Only the target cell's animation carries the ItemAnimationListener, so it fires once
			// per move rather than once per cell.
			if (animation != null)
				animation.setAnimationListener(new ItemAnimationListener(
						this, adapter));
		}
	}

	public final void setItemClickListener(ActionListener value) {
		this.itemClickListener = value;
	}

	public final void setSwapCallback(DragCallback dragCallback) {
		this.swapCallback = dragCallback;
	}

	public final void setAdapterCallback(DragOrderListener editListener) {
		this.adapterCallback = editListener;
	}

	/**
	 * Marks the dropped item selected and saves. dropState 1 lets the next ACTION_UP be swallowed
	 * without turning off reorderEnabled.
	 */
	public final void finishDrop(DragItem dragItem) {
		DragGridAdapter adapter = (DragGridAdapter) getAdapter();
		this.dropState = 1;
		dragItem.selected = true;
		adapter.notifyDataSetChanged();
		this.adapterCallback.onSave();
		this.busy = false;
	}

	public final void setCallback(DropListener dragCallback) {
		this.callback = dragCallback;
	}

	@Override
	public boolean onDown(MotionEvent event) {
		return false;
	}

	@Override
	public boolean onFling(MotionEvent event1,
			MotionEvent event2, float velocityX, float velocityY) {
		return false;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		int action = event.getAction();
		// Action 0 is ACTION_DOWN. The drag starts only after onLongPress set longPressPending,
		// and a press on no item aborts it.
		if ((action == 0) && (this.longPressPending)) {
			this.longPressPending = false;
			int x = (int) event.getX();
			int y = (int) event.getY();
			int pos = pointToPosition(x, y);
			this.downX = x;
			this.downY = y;
			this.downPosition = pos;
			this.targetPosition = pos;
			if (this.downPosition == -1) {
				return false;
			}
			DragConfig.dragging = true;
			// keep the current orientation while dragging
			if (this.activity.getResources().getConfiguration().orientation == 2) {
				this.activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
			} else {
				this.activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			}
			this.dragItemView = ((ViewGroup) getChildAt(this.downPosition
					- getFirstVisiblePosition()));
			this.adapterCallback.onItemSelected(this.downPosition);
			this.dragItemView.destroyDrawingCache();
			this.dragItemView.setDrawingCacheEnabled(true);

			if ((this.dragBitmap != null) && (!this.dragBitmap.isRecycled()))
				this.dragBitmap.recycle();
			Bitmap bitmap = Bitmap.createBitmap(this.dragItemView
					.getDrawingCache());
			// Crops 8 px off the left, right and top of the cell's drawing cache; starting at y 8
			// with height - 8 reaches the bottom edge.
			this.dragBitmap = Bitmap.createBitmap(bitmap, 8, 8,
					bitmap.getWidth() - 16, bitmap.getHeight() - 8);
			bitmap.recycle();
			this.windowManager = ((WindowManager) getContext()
					.getSystemService("window"));
			// Hides the original cell and removes any overlay left from an earlier drag, so only
			// one floating copy exists.
			this.dragItemView.setVisibility(View.GONE);
			removeDragView();
			this.dragParams = new WindowManager.LayoutParams();
			// 51 is Gravity.TOP | Gravity.LEFT, so x and y are screen offsets. In landscape the
			// copy sits 45 px left of the finger, at y 60 once y > 20 and otherwise 40 below the
			// finger. In portrait it is centered on the finger horizontally and placed 1.5 drag
			// heights below it.
			this.dragParams.gravity = 51;
			if (this.getResources().getConfiguration().orientation == 2) {
				if (y > 20) {
					this.dragParams.x = (x - 45 - this.dragColumn
							* DragConfig.screenWidth);
					this.dragParams.y = (20 + 40);
				} else {
					dragParams.x = (x - 45 - this.dragColumn
							* DragConfig.screenWidth);
					this.dragParams.y = (y + 40);
				}
			} else {
				this.dragParams.x = (x - this.dragWidth / 2 - this.dragColumn
						* DragConfig.screenWidth);
				this.dragParams.y = (3 * this.dragHeight / 2 + y);
			}
			this.dragParams.alpha = 0.8f;
			// The overlay is 6/5 the size of the snapshot: 100 x 80 becomes 120 x 96, matching the
			// 1.2 scale-up animated below.
			this.dragParams.height = (6 * this.dragBitmap.getHeight() / 5);
			this.dragParams.width = (6 * this.dragBitmap.getWidth() / 5);
			this.dragImage = new ImageView(getContext());
			this.dragImage.setImageBitmap(this.dragBitmap);
			this.dragImage.setPadding(6, 10, 1, 10);
			this.dragView = new LinearLayout(getContext());
			this.dragView.setBackgroundColor(this.dragBgColor);
			LinearLayout.LayoutParams imageLayoutParams = new LinearLayout.LayoutParams(
					-1, -1, 17.0f);
			this.dragView.addView(this.dragImage, imageLayoutParams);

			this.windowManager.addView(this.dragView, this.dragParams);
			Animation scaleAnimation;
			AnimationSet animationSet = new AnimationSet(true);
			scaleAnimation = new ScaleAnimation(1.0F, 1.2F, 1.0F,
					1.2F, 1, 0.6F, 1, 0.5F);
			scaleAnimation.setDuration(300);
			animationSet.addAnimation(scaleAnimation);
			animationSet.setFillAfter(true);
			animationSet.setZAdjustment(-1);
			this.dragImage.startAnimation(animationSet);
		}
		return super.onInterceptTouchEvent(event);
	}

	@Override
	public void onLongPress(MotionEvent event) {
		// GestureDetector hands onLongPress the original down event, so its action passes the
		// ACTION_DOWN check in onInterceptTouchEvent.
		this.longPressPending = true;
		onInterceptTouchEvent(event);
	}

	@Override
	public boolean onScroll(MotionEvent event1,
			MotionEvent event2, float distanceX, float distanceY) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent event) {
	}

	@Override
	public boolean onSingleTapUp(MotionEvent event) {
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Fed first so long presses are detected from the same touch stream.
		this.gestureDetector.onTouchEvent(event);
		if (this.touchState != 2) {
			this.touchState = event.getAction();
		}
		int x = (int) event.getX();
		int y = (int) event.getY();
		if ((this.dragImage != null) && (this.downPosition != -1)) {
			switch (event.getAction()) {
			case 0:
				this.dropped = false;
				break;
			case 2:
				int k;
				if (!this.offsetSet) {
					this.offsetX = (x - this.downX);
					this.offsetY = (y - this.downY);
					this.offsetSet = true;
				}
				if (this.dragView != null) {
					this.dragParams.alpha = 0.8F;
					Log.d("Test", "y:" + y);
					// The overlay's y is clamped. Landscape keeps it between 15 and 20; portrait
					// keeps its bottom within maxHeight and its top at 15 or more. Example:
					// maxHeight 800, an overlay 96 high and y 750 give 704.
					if (this.getResources().getConfiguration().orientation == 2) {
						if (y > 20) {
							k = 20;
						} else if (y < 15) {
							k = 15;
						} else {
							k = y;
						}
					} else {
						k = y;
						if (k + this.dragView.getHeight() > this.maxHeight) {
							k = this.maxHeight - this.dragView.getHeight();
						} else if (y < 15) {
							k = 15;
						}
					}

					if (this.getResources().getConfiguration().orientation == 2) {
						this.dragParams.x = (x - this.dragColumn
								* DragConfig.screenWidth - 45);
						this.dragParams.y = (k + 40);
					} else {
						this.dragParams.x = (x - this.dragWidth / 2 - this.dragColumn
								* DragConfig.screenWidth);
						this.dragParams.y = (3 * this.dragHeight / 2 + k);
					}
					this.windowManager.updateViewLayout(this.dragView,
							this.dragParams);
					// Off the first page the DragCallback tracks the move; on it, nearby cells
					// animate here.
					if (this.dragColumn != 0) {
						this.swapCallback
								.onDragMove(x, k, this.dragColumn);
					} else {
						this.moveItems(x, k, 0);
					}
				}
				this.lastX = x;
				// near the left or right edge of the current page: schedule the delayed task
				if (((x >= (this.dragColumn + 1)
						* DragConfig.screenWidth - 20.0F * DragConfig.density) || (x <= this.dragColumn
						* DragConfig.screenWidth + 20.0F * DragConfig.density))
						&& (!DragConfig.locked) && (!this.timerScheduled)
						&& (this.timer != null)) {
					// The edge band is 20 dp wide: density 2, screenWidth 720 and page 0 trigger
					// at x >= 680 or x <= 40. Any earlier task is cancelled before a new one is
					// set to run 500 ms later.
					if (this.timerTask != null) {
						this.timerTask.cancel();
					}
					this.timerTask = new LongPressTask(this);
					Log.d("Test", "timerStart" + this.timerScheduled);
					this.timerScheduled = true;
					this.timer.schedule(this.timerTask, 500L);
				}
				break;
			case 3:
			// ACTION_UP (1) and ACTION_CANCEL (3) both remove the overlay and commit the drop.
			case 1:
				this.removeDragView();
				this.endDrag(x, y);
				this.dropped = true;
				break;
			}
		}
		switch (event.getAction()) {
		case 1:
			if (DragConfig.reorderEnabled)
				this.touchState = 1;
			if ((DragConfig.reorderEnabled) && (this.touchState == 2)) {
				touchState = 1;
				return false;
			}
			// With reorderEnabled on, a release that ended a drop is swallowed instead of counting
			// as a click, and after an endDrag drop (dropState 0) reordering is switched off.
			if ((this.dropState >= 0) && (DragConfig.reorderEnabled)) {
				if (this.dropState == 0)
					DragConfig.reorderEnabled = false;
				this.dropState = -1;
				return false;
			}
			// Otherwise a release on an item reports its itemId to the click listener with event
			// code 1.
			if ((!DragConfig.dragging) && (!this.busy)) {
				int i = pointToPosition(x, y);
				if (i >= 0) {
					DragItem item = (DragItem) getAdapter().getItem(i);
					if (this.itemClickListener != null)
						this.itemClickListener.onEvent(1, item.itemId);
				}
			}
			break;
		}

		return super.onTouchEvent(event);
	}
}
