/*
 * Extends ListView with a header row and a footer row that act as pull-down and pull-up refresh
 * handles. onTouchEvent records the finger's down and move positions and onScrollStateChanged the
 * scroll state; onScroll uses both to move state from 1 to 3 and flip the arrows when an end is
 * pulled into view. Releasing while dragging with an end visible sets state 4, shows progress and
 * calls onRefresh, true for the header; the caller must then call refreshComplete to return to
 * state 1 and scroll the header out of sight.
 */
package meldalix.control.dargupdatelistview;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.AppConfig;

import qualemex.viewActivity.R;

public class PullToRefreshListView extends ListView implements AbsListView.OnScrollListener {

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public PullToRefreshListView(Context context, AttributeSet attrs, int defStyle){
		super(context, attrs, defStyle);
		init(context);
	}
	
	/**
	 * Because setOnScrollListener is overridden to store the listener here, outside listeners
	 * receive events forwarded by this class instead of replacing it.
	 */
	private AbsListView.OnScrollListener scrollListener;//用户设定的OnScrollListener
	private RefreshListener refreshListener;//用于下拉刷新的回调

	private LayoutInflater inflater;

	private RelativeLayout headerLayout;//头布局最外层Layout
	private RelativeLayout footerLayout;//底布局最外层Layout

	private TextView headerText;//头布局的描述文字
	private TextView footerText;//底布局的描述文字
	private TextView headerPageText;
	private TextView footerPageText;
	private ImageView headerArrow;//头布局的箭头
	private ImageView footerArrow;//底布局的箭头
	private ProgressBar headerProgress;//头布局的进度提示
	private ProgressBar footerProgress;//底布局的进度提示

	private RotateAnimation flipAnimation; //箭头向上的动画
	private RotateAnimation reverseFlipAnimation; //箭头向下的动画

	private int headerPaddingTop; // 恢复头布局时使用的上边距
	private int footerPaddingBottom; // 恢复底布局时使用的下边距
	private int touchSlop; // 触发滑动的最小距离
	private int footerHeight; // 底布局的高度

	private int state; // 当前状态：1 普通；3 可释放刷新；4 加载中

	/**
	 * Last value from onScrollStateChanged; onScroll and ACTION_UP act only while it is
	 * SCROLL_STATE_TOUCH_SCROLL, or SCROLL_STATE_FLING for the fling case.
	 */
	private int scrollState; // 当前滑动状态

	/**
	 * Shown only as index/count text on the next ACTION_DOWN, so the first touch shows 0/0 until
	 * values are set.
	 */
	private int pageIndex; // 当前页
	private int pageCount; // 总页数

	private void init(Context context) {

		// 获取滑动的最小距离
		ViewConfiguration configuration = ViewConfiguration.get(getContext());
		touchSlop = configuration.getScaledTouchSlop();

		// 初始化动画
		flipAnimation = new RotateAnimation(0, -180,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		flipAnimation.setInterpolator(new LinearInterpolator());
		flipAnimation.setDuration(250);
		flipAnimation.setFillAfter(true);
		reverseFlipAnimation = new RotateAnimation(-180, 0,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		reverseFlipAnimation.setInterpolator(new LinearInterpolator());
		reverseFlipAnimation.setDuration(250);
		reverseFlipAnimation.setFillAfter(true);

		// 初始化Layout
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflating with this as parent but without attaching yields list layout params; the rows
		// are attached by addHeaderView and addFooterView below.
		footerLayout = (RelativeLayout) inflater.inflate(
				R.layout.pull_to_refresh_bottom, this, false);
		headerLayout = (RelativeLayout) inflater.inflate(
				R.layout.pull_to_refresh_header, this, false);

		// 将各布局装载进Layout
		footerText = (TextView) footerLayout
				.findViewById(R.id.pull_to_refresh_text);
                
		headerPageText = (TextView) headerLayout.findViewById(R.id.head_pull_to_refresh_page_text);
		
		footerPageText = (TextView) footerLayout
				.findViewById(R.id.pull_to_refresh_page_text);
		headerText = (TextView) headerLayout
				.findViewById(R.id.head_pull_to_refresh_text);
		footerArrow = (ImageView) footerLayout
				.findViewById(R.id.pull_to_refresh_image);
		headerArrow = (ImageView) headerLayout
				.findViewById(R.id.head_pull_to_refresh_image);
		footerProgress = (ProgressBar) footerLayout
				.findViewById(R.id.pull_to_refresh_progress);
		headerProgress = (ProgressBar) headerLayout
				.findViewById(R.id.head_pull_to_refresh_progress);
		
		if(AppConfig.screenProfile.equals("HVGA"))
		{
			headerLayout.setPadding(0, 0, 0, 0);
			footerLayout.setPadding(0, 0, 0, 0);
		}
		
		footerArrow.setMinimumHeight(50);
		headerArrow.setMinimumHeight(50);

		// Both restore values are read from the footer's padding, so restorePadding(true) gives
		// the header the footer's top padding.
		headerPaddingTop = footerLayout.getPaddingTop();
		footerPaddingBottom = footerLayout.getPaddingBottom();
		// 初始化状态值
		state = 1;
		// 加入头布局
		addHeaderView(headerLayout);
		// 加入底布局
		addFooterView(footerLayout);
		// 重新定义OnScrollListener
		super.setOnScrollListener(this);

		// 重新定义高宽
		measureView(headerLayout);
		measureView(footerLayout);

		footerHeight = footerLayout.getMeasuredHeight();
		// 将滚动条设定为不可见
		setVerticalScrollBarEnabled(false);
		pageIndex = 0;
		pageCount = 0;
		setDivider(getResources().getDrawable(R.drawable.cutline));

	}

	/**
	 * Builds measure specs for a view not yet laid out: width comes from getChildMeasureSpec with
	 * an unspecified zero-size parent, and height is exact for a fixed positive height such as 60
	 * and unspecified otherwise, so the view reports its content height.
	 */
	private static void measureView(View view) {
		ViewGroup.LayoutParams p = view.getLayoutParams();
		if (p == null) {
			p = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
		}
		int width = ViewGroup.getChildMeasureSpec(0, 0, p.width);
		int height;
		int tmpHeight = p.height;
		if (tmpHeight > 0) {
			height = MeasureSpec.makeMeasureSpec(tmpHeight,
					MeasureSpec.EXACTLY);
		} else {
			height = MeasureSpec
					.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		}
		view.measure(width, height);
	}

	/**
	 * Resets only the header's top padding or the footer's bottom padding to the stored value,
	 * keeping the other three sides.
	 */
	private void restorePadding(boolean top) {
		if (top)
			headerLayout.setPadding(headerLayout.getPaddingLeft(),
					headerPaddingTop, headerLayout.getPaddingRight(),
					headerLayout.getPaddingBottom());
		else
			footerLayout.setPadding(footerLayout.getPaddingLeft(),
					footerLayout.getPaddingTop(), footerLayout.getPaddingRight(),
					footerPaddingBottom);

	}

	
	private void resetView() {
		// Does nothing when already in state 1. Otherwise the footer row is hidden entirely, while
		// the header row stays visible with only its arrow and progress hidden, which is why
		// callers follow with setSelection(1).
		if (state != 1) {
			state = 1;
			restorePadding(false);
			restorePadding(true);
			footerText.setText("加载中...");
			headerText.setText("加载中...");
			footerArrow.setImageResource(R.drawable.ic_pulltorefresh_arrow);
			headerArrow.setImageResource(R.drawable.ic_pulltorefresh_arrow);
			footerArrow.clearAnimation();
			headerArrow.clearAnimation();
			footerArrow.setVisibility(View.GONE);
			headerArrow.setVisibility(View.GONE);
			footerProgress.setVisibility(View.GONE);
			headerProgress.setVisibility(View.GONE);
			footerLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * Restores padding only at the end given by b but shows progress and loading text in both
	 * rows; state 4 then blocks onScroll state changes and further release triggers until
	 * resetView.
	 */
	private void showLoading(boolean b) {
		restorePadding(b);
		footerArrow.setVisibility(View.GONE);
		headerArrow.setVisibility(View.GONE);
		footerArrow.setImageDrawable(null);
		headerArrow.setImageDrawable(null);
		footerProgress.setVisibility(View.VISIBLE);
		headerProgress.setVisibility(View.VISIBLE);
		footerText.setText("加载中...");
		headerText.setText("加载中...");
		
		state = 4;
	}

	private void notifyRefresh(boolean isHead) {
		Log.d("PullToRefreshListView", "onRefresh");
		// With no listener the request is dropped, and the list stays in state 4 until
		// refreshComplete is called.
		if (refreshListener != null)
			refreshListener.onRefresh(isHead);
	}

	// 设置总页数
	public final void setPageCount(int pageCount) {
		this.pageCount = pageCount;
	}

	/**
	 * 刷新完成后调用
	 * 
	 * @param currentPageIndex
	 *            当前Page索引号
	 * @param pageCount
	 *            总Page页数
	 */
	public final void refreshComplete(int currentPageIndex, int pageCount) {
		Log.d("PullToRefreshListView", "onRefreshComplete");
		this.pageIndex = currentPageIndex;
		this.pageCount = pageCount;
		resetView();
		invalidateViews();
		// Position 0 is the header row, so selecting 1 puts the first data row at the top and
		// hides the header.
		setSelection(1);
	}

	public final void setOnRefreshListener(RefreshListener onRefreshListener) {
		this.refreshListener = onRefreshListener;
	}

	public final void setPageIndex(int pageIndex){
		this.pageIndex = pageIndex;
	}

	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// Drags shorter than the touch slop are ignored; with slop 16 a move from 300 to 310 only
		// forwards the event. moveY changes only on ACTION_MOVE, so a fling after a long drag
		// still passes this check.
		if (Math.abs(moveY - downY) < touchSlop) {
			if (scrollListener != null)
				scrollListener.onScroll(view, firstVisibleItem, visibleItemCount,
						totalItemCount);
			return;
		}

		if (scrollState == OnScrollListener.SCROLL_STATE_TOUCH_SCROLL
				&& (state != 4)) // 手指拖动中
		{
			Log.i("Test", "onScroll");
			// Position 0 is the header row, so this branch runs while the header is at least
			// partly visible.
			if (firstVisibleItem == 0) {
				headerArrow.setVisibility(View.VISIBLE);
				// Once the state is 3 it stays so while the header remains pulled past the
				// threshold.
				if (headerLayout.getBottom() < footerHeight + 20 && headerLayout
						.getTop() < 0) {
					// With footerHeight 60, a header whose top is above the list edge and whose
					// bottom is under 80 is not pulled far enough; a bottom of 80 or more sets
					// state 3 below. The footer height serves as the threshold for the header too.
					state = 1;
				} else if (state != 3) {

					headerText.setText("上翻页下拉刷新");
					headerArrow.clearAnimation();
					headerArrow.startAnimation(reverseFlipAnimation);
					state = 3;
					
					Log.i("PullToRefreshListView","现在处于下拉状态");
				}
			} else if (firstVisibleItem + visibleItemCount == totalItemCount) // 上拉
			{
				// totalItemCount includes the header and footer rows, so this runs when the footer
				// row is visible.
				footerArrow.setVisibility(View.VISIBLE);
				footerLayout.setVisibility(View.VISIBLE);
				// The footer counts as pulled when fully on screen; a list 800 high with a footer
				// 60 high needs a footer top of 740 or less.
				if (footerLayout.getTop() <= getMeasuredHeight()
						- footerHeight && state != 3) {
					footerText.setText("下翻页上拉刷新");
					footerArrow.clearAnimation();
					footerArrow.startAnimation(flipAnimation);
					state = 3;
				}
			} else {
				state = 1;
			}
		} else if (scrollState == OnScrollListener.SCROLL_STATE_FLING // 惯性滑动到底部时停在最后一项
				&& ((getLastVisiblePosition() >= getAdapter().getCount() - 1) && (state != 4))) {
			// getAdapter() returns the wrapping adapter that counts header and footer, so count
			// minus one is the footer row; putting its top at the list height keeps it just below
			// view when a fling reaches the end.
			if (getFooterViewsCount() > 0) {
				setSelectionFromTop(getAdapter().getCount() - 1,
						getMeasuredHeight());
			} 
		}

		// The user's listener also receives events when the touch-slop check above returns early.
		if (scrollListener != null)
			scrollListener.onScroll(view, firstVisibleItem, visibleItemCount,
					totalItemCount);
	}

	public void onScrollStateChanged(AbsListView view, int scrollState) {
		this.scrollState = scrollState;
		if (scrollListener != null)
			scrollListener.onScrollStateChanged(view, scrollState);
	}

	private int downY;
	private int moveY;

	public boolean onTouchEvent(MotionEvent ev) {
		int y = (int) ev.getY();

		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downY = y;
			headerPageText.setText(new StringBuilder().append(pageIndex).append("/").append(pageCount).toString());
			footerPageText.setText(new StringBuilder().append(pageIndex).append("/").append(pageCount).toString());
			break;
		case MotionEvent.ACTION_UP:
			if (scrollState == OnScrollListener.SCROLL_STATE_TOUCH_SCROLL
					&& (state != 4)) {
				// The trigger depends only on which end row is visible, not on state 3; when both
				// are visible, as on a short list, the header refresh wins.
				if (getFirstVisiblePosition() == 0
						|| getLastVisiblePosition() == getAdapter().getCount() - 1) {
					state = 4;
					if (getFirstVisiblePosition() == 0) {
						showLoading(true);
						notifyRefresh(true);
					} else {
						showLoading(false);
						notifyRefresh(false);
					}
				} else if (footerLayout.getBottom() < footerHeight
						|| footerLayout.getTop() <= 0) {
					// Neither end row is visible here, so the list returns to state 1 and scrolls
					// the header out of view.
					resetView();
					setSelection(1);
				}
			}
			break;
		case MotionEvent.ACTION_MOVE:
			moveY = y;
			break;
		}
		// Each event still reaches ListView, so normal scrolling and its return value are kept.
		return super.onTouchEvent(ev);
	}

	public void setAdapter(ListAdapter adapter) {
		super.setAdapter(adapter);
		// Hides the header row from the start; this relies on init having added the header before
		// any adapter is set.
		setSelection(1);
	}

	public void setOnScrollListener(AbsListView.OnScrollListener listener) {
		// Stores the listener for forwarding, leaving this view installed as the real scroll
		// listener.
		scrollListener = listener;
	}
}
