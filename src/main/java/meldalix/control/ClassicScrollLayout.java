/*
 * A horizontal pager: children sit side by side, finger drags scroll the content, and on release
 * it animates to a whole page, starting on page 1. onInterceptTouchEvent watches events bound for
 * the children and takes over once a mostly horizontal move passes the touch slop. After that,
 * onTouchEvent moves the content and picks the target page from fling speed or the nearest page
 * boundary. scrollToPage starts a Scroller animation, computeScroll advances it frame by frame,
 * and the page listener hears when the page index changes. A daemon Timer, present only while the
 * view is attached, schedules a long-press task on each down event.
 */
package meldalix.control;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

import java.util.Timer;

import app.baseclass.ActionListener;

public class ClassicScrollLayout extends ViewGroup {
    /**
     * 初始页面的index
     */
    private int initialPage = 1;
    /**
     * 当前屏幕的index
     */
    private int currentPage;
    // 滑动类
    private Scroller scroller;
    // 手指按住屏幕时的位置
    private float lastX;
    // 不滑动最大值
    private int touchSlop;
    // 变量，记录是否已滑动
    private int touchState = 0;
    // 记录上一次通知的页面索引
    private int lastPage;
    //追踪手指的变量
    private VelocityTracker velocityTracker;

    /**
     * Created in the constructor and again on attach, then cancelled and nulled on detach. A
     * cancelled Timer cannot take new tasks, hence the fresh one; while it is null, down events
     * schedule no long-press task.
     */
    private Timer timer;

    private ClassicLongPressTask longPressTask;

    /**
     * While set, horizontal movement does not start a drag in onInterceptTouchEvent; it is cleared
     * on each down, up and cancel.
     */
    boolean longPressed = false;
    private ActionListener pageListener;

    /**
     * Y of the last intercepted down event; vertical travel from it must stay under the touch slop
     * for a drag to start.
     */
    private float downY;

    public ClassicScrollLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ClassicScrollLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // 初始化类实例
        scroller = new Scroller(context);
        currentPage = initialPage;
        lastPage = currentPage;

        touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();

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
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        super.onDetachedFromWindow();
    }


    /**
     * 跳转至指定页面
     *
     * @param whichScreen
     */
    private void scrollToPage(int whichScreen) {
        // 对传进来的参数 whichScreen 进行判断，判断是否在 0 和 当前视图个数-1 的闭区间以内，
        // 如果不在,进行纠正
        whichScreen = Math.max(0, Math.min(whichScreen, getChildCount() - 1));
        // 生成新的滚动距离
        if (getScrollX() != (whichScreen * getWidth())) {
            // 计算这次滚动的距离 delta
            final int delta = whichScreen * getWidth() - getScrollX();
            // 将所有需要的参数传递给 Scroller 类
            scroller.startScroll(getScrollX(), 0, delta, 0, Math.abs(delta) * 2);

            // 设置当前页面索引
            currentPage = whichScreen;
            // 重绘一次 View， 这一次重绘
            // 会调用 computeScroll() 方法
            invalidate();
            // Notifies with event code 10 and the new index only when the target page differs from
            // the last one reported. A call that finds the view already at the target offset
            // returns before this point and reports nothing.
            if (lastPage != currentPage) {
                lastPage = currentPage;
                if (pageListener != null) {
                    pageListener.onEvent(10, currentPage);
                }
            }
        }
    }

    /**
     * With lastPage at 0, the next scrollToPage that targets any page other than 0 reports it,
     * even if that page was reported before.
     */
    public final void resetLastPage() {
        lastPage = 0;
    }

    public final void setPageListener(ActionListener pageListener) {
        this.pageListener = pageListener;
    }


    public final void scrollToFirstPage() {
        // The expression is 0 for any child count, so this always jumps straight to the first
        // page, with no animation and no listener call; lastPage is left as it was.
        currentPage = Math.max(0, Math.min(0, getChildCount() - 1));
        scrollTo(currentPage * getWidth(), 0);
    }


    @Override
    public void computeScroll() {
        // 判断 mScroller 滚动是否完成
        if (scroller.computeScrollOffset()) {
            // 按 view 的相应方法，调用滚动函数 ...
            scrollTo(scroller.getCurrX(), scroller.getCurrY());
            // Asks for another frame while the Scroller is still running; once it reports
            // finished, scrolling stops.
            postInvalidate();
        }
    }

    //当ACTION_MOVE事件更新touchState变量，确保ACTION_MOVE一直被截获
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {

        final int action = ev.getAction();

        // Once a drag is underway, every move is taken here, so the children stop receiving the
        // gesture.
        if ((action == MotionEvent.ACTION_MOVE) && (touchState != 0)) {
            return true;
        }

        final float x = ev.getX();
        final float y = ev.getY();

        switch (action) {
            //只是纳入事件处理链,并不真正截获事件
            case MotionEvent.ACTION_DOWN:
                //Remember location of down touch

                if (timer != null) {
                    // Any pending task from an earlier touch is cancelled first, so only the
                    // latest down can fire after 200 ms.
                    if (longPressTask != null) {
                        longPressTask.cancel();
                    }

                    longPressTask = new ClassicLongPressTask(this);
                    longPressed = false;
                    timer.schedule(longPressTask, 200);
                }

                lastX = x;
                downY = y;
                //true if we are in the middle of scrolling
                touchState = scroller.isFinished() ? 0 : 1;
                break;

            case MotionEvent.ACTION_MOVE:
                //Whether user has moved far enough from original down touch
                final int xDiff = (int) Math.abs(lastX - x);
                // A drag starts only for a move wider than the touch slop in x while it stays
                // under the slop in y, measured from lastX and from the down point.
                int yDiff = (int) Math.abs(downY - y);
                if (longPressed) {
                    Log.d("Test", "isLongPress");
                } else {
                    //Set locked if moved far enough
                    if (xDiff > touchSlop && yDiff < touchSlop) {
                        touchState = 1;
                    }
                }

                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                //如果ACTION_DOWN事件一直传递到这里，清除touchState,longPressed标志
                longPressed = false;
                touchState = 0;
                break;

            default:
                break;
        }

        return touchState != 0;
    }

    // This method is called by Android.
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int childLeft = 0;
        final int childCount = getChildCount();

        // GONE children take no space. Each visible child starts where the previous one ended, so
        // with full-width children page n begins at n times the width.
        for (int i = 0; i < childCount; i++) {
            final View childView = getChildAt(i);
            if (childView.getVisibility() != View.GONE) {
                final int childWidth = childView.getMeasuredWidth();
                childView.layout(childLeft, 0, childLeft + childWidth,
                        childView.getMeasuredHeight());
                childLeft += childWidth;
            }
        }
    }

    // This method is called by Android.
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // 获得此 ViewGroup 上级容器为其推荐的宽和高，以及计算模式
        final int width = MeasureSpec.getSize(widthMeasureSpec);
        final int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        final int heightMode = MeasureSpec.getMode(heightMeasureSpec);

        // 将子View 的大小设置为与父容器的对应值
        final int count = getChildCount();
        for (int i = 0; i < count; i++) {
            // Each child gets this view's own measure specs, which makes it as large as this view
            // when the specs are exact.
            getChildAt(i).measure(widthMeasureSpec, heightMeasureSpec);
        }

        // Re-aligns the scroll offset to the current page after every measure, for instance after
        // a width change.
        scrollTo(currentPage * width, 0);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Obtained lazily and recycled on up or cancel, so each gesture gets a new tracker.
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }

        velocityTracker.addMovement(ev);

        final int action = ev.getAction();
        final float x = ev.getX();
        final float y = ev.getY();

        switch (action) {
            case MotionEvent.ACTION_DOWN:
                Log.e("Test", "event down!");
                if (!scroller.isFinished()) {
                    scroller.abortAnimation();
                }
                lastX = x;
                break;

            case MotionEvent.ACTION_MOVE:
                // dx is positive when the finger moves left, which scrolls the content toward
                // higher pages.
                int dx = (int) (lastX - x);
                lastX = x;

                // Drags to the left of page 0 and to the right of page index 2 are dropped,
                // whatever the child count.
                if ((dx < 0 && currentPage == 0) || (dx > 0 && currentPage == 2)) {
                    break;
                }
                //但手指移动时，对所有子视图进行移动
                scrollBy(dx, 0);
                break;

            case MotionEvent.ACTION_UP:
                Log.e("Test", "event : up");
                // 当手指抬起时，根据当前的滚动值来判定应该滚动到哪个子视图

                //计算手指在1000ms内划过的像素
                final VelocityTracker velocityTracker = this.velocityTracker;
                // Units of 1000 give velocity in pixels per second. A rightward fling over 600
                // goes back one page and a leftward one below -600 goes forward, each only within
                // the page range.
                velocityTracker.computeCurrentVelocity(1000);
                int velocityX = (int) velocityTracker.getXVelocity();

                if (velocityX > 600 && currentPage > 0) {
                    // Fling enough to move left
                    scrollToPage(currentPage - 1);
                } else if (velocityX < 600 * -1 && currentPage < getChildCount() - 1) {
                    // Fling enough to move right
                    scrollToPage(currentPage + 1);
                } else {
                    final int width = getWidth();
                    // Otherwise the view snaps to the nearest page: with width 480 and scroll
                    // offset 700, (700 + 240) / 480 = 1; at offset 730, the sum 970 gives page 2.
                    final int whichScreen = (getScrollX() + (width / 2)) / width;
                    // scrollToPage clamps the index and animates for twice the pixel distance in
                    // milliseconds, so a 480 pixel move lasts 960 ms.
                    scrollToPage(whichScreen);
                }

                if (this.velocityTracker != null) {
                    this.velocityTracker.recycle();
                    this.velocityTracker = null;
                }

                touchState = 0;

                break;

            case MotionEvent.ACTION_CANCEL:
                // Cancel skips the fling check and always snaps to the nearest page.
                scrollToPage((getScrollX() + (getWidth() / 2)) / getWidth());

                if (this.velocityTracker != null) {
                    this.velocityTracker.recycle();
                    this.velocityTracker = null;
                }

                touchState = 0;
                break;

        }

        return true;
    }


}
