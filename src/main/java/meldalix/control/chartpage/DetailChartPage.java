/*
 * Shows the detail chart for one stock and pages through its rows on request. setupDetailView
 * inflates the layout into pageView, registers this page as the chart's listener, builds the popup
 * menu and bottom toolbar, and sizes the chart. deactivate empties pageView, so the next activate
 * rebuilds the view before starting DetailRequestThread. onEvent moves currentIndex one chart
 * window at a time and calls requestDetail, which asks QuoteDataEngine for that window under a
 * fresh session id. onDataReceived hands each DetailResponse to the chart and posts a title update
 * through updateHandler; errors go to titleHandler.
 */
package meldalix.control.chartpage;

import android.content.res.Configuration;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ViewFlipper;

import app.AppConfig;
import app.GtActivity;
import app.baseclass.StockEntry;
import app.prefs.RecordStore;

import core.QuoteDataEngine;

import data.DetailResponse;
import data.StockInfo;

import meldalix.control.DetailChart;
import meldalix.control.GTScrollLayout;
import meldalix.control.TitleTextView;

import qualemex.viewActivity.R;

import java.util.Vector;

public final class DetailChartPage extends BasePage {
	
	private DetailChart detailChart; // 分笔图表
	/**
	 * Each session id issued by requestDetail is appended here, one per request.
	 */
	private Vector history = new Vector(); // 已发出请求的会话号
	/**
	 * Start row sent with each request. It is -1 when no window is being browsed, which is set on
	 * setup and when forward paging runs past the end; otherwise onEvent keeps it at 0 or above.
	 */
	private int currentIndex = -1; // 当前数据指针
	RelativeLayout totalLayout;
	/**
	 * True while earlier windows are being browsed. onEvent action 0 does nothing unless it is
	 * set, and it is passed along with every request.
	 */
	private boolean pagingActive = false; // 当前是否有翻页查询

	StockInfo stockInfo;

	/**
	 * Parallel arrays: grid position i shows toolbarTitles[i] with toolbarIcons[i], so both must
	 * keep the same length and order.
	 */
	private String[] toolbarTitles = { "主页", "自选", "交易", "研究", "更多" };
	private int[] toolbarIcons = { R.drawable.home, R.drawable.zixuan,
			R.drawable.trade, R.drawable.yanjiu, R.drawable.more };

	/**
	 * Six entries in a five-column grid, so the last entry wraps onto a second row. menuIcons must
	 * stay in the same order as these titles.
	 */
	private String[] menuTitles = { "个股资料","K线", "分时", "买入", "卖出", "全屏" };
	private int[] menuIcons = { R.drawable.stockinfo, R.drawable.kline,
			R.drawable.fenshi, R.drawable.buy, R.drawable.sell, R.drawable.trade_detail };

	private LinearLayout menuLayout; // 菜单按钮布局
	private GridView menuGrid; // 菜单按钮

	PopupWindow popupMenu;
	GridView toolbarGrid; // 底部工具栏按钮

	private ViewFlipper flipper;

	private int screenWidth = 0;
	private int screenHeight = 0;

	/**
	 * updateHandler receives the "updateTitle" message after data arrives; titleHandler receives
	 * the error text from onError.
	 */
	Handler updateHandler = new DetailUpdateHandler(this);
	private Handler titleHandler = new MessageHandler(this);

	public DetailChartPage(GtActivity activity, GTScrollLayout parent,
			StockEntry entry, int type) {
		super(activity, parent, entry, type);
		setupDetailView();
	}

	/**
	 * 加载分笔界面
	 */

	private void setupDetailView() {
		// Paging state is reset so that a rebuilt view starts from -1 rather than from an old
		// offset.
		currentIndex = -1;
		
		// Clearing pageView first keeps a second inflate from stacking a duplicate layout inside
		// it.
		if (pageView.getChildCount() > 0) {
			pageView.removeAllViews();
		}
		LayoutInflater.from(activity).inflate(R.layout.detail_layout, pageView);
		pagingActive = false;

		detailChart = (DetailChart) pageView.findViewById(R.id.myDetail);
		detailChart.setListener(this);

		if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
			;
		else if ((activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)) {

			// The tutorial overlay is wired only in portrait. In landscape totalLayout stays
			// unassigned, and hideTutorialOverlay has to tolerate that.
			totalLayout = (RelativeLayout) activity.findViewById(R.id.TotalLayout);
			totalLayout.setOnClickListener(new TotalLayoutClickListener(this));

			try {
				// The overlay shows until the marker "H1|" appears in AppConfig.shownTutorials.
				// MinChartPage checks and writes the same marker, so dismissing the overlay on
				// either page keeps it hidden on both.
				if (AppConfig.shownTutorials != null
						&& AppConfig.shownTutorials.indexOf("H" + 1 + "|") < 0) {
					totalLayout.setVisibility(View.VISIBLE);
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}

		Window w = activity.getWindow();
		screenWidth = w.getWindowManager().getDefaultDisplay().getWidth();
		screenHeight = w.getWindowManager().getDefaultDisplay().getHeight();
		
		

		// set popup menu
		flipper = new ViewFlipper(activity);
		menuLayout = new LinearLayout(activity);
		menuLayout.setOrientation(LinearLayout.VERTICAL);
		menuGrid = new GridView(activity);

		menuGrid.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		menuGrid.setSelector(R.drawable.toolbar_menu_item);
		menuGrid.setNumColumns(5);
		menuGrid.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
		menuGrid.setVerticalSpacing(10);
		menuGrid.setHorizontalSpacing(10);
		menuGrid.setPadding(10, 10, 10, 10);
		menuGrid.setGravity(Gravity.CENTER);
		menuGrid.setAdapter(createMenuAdapter(menuTitles, menuIcons));
		menuGrid.setOnItemClickListener(new PanelMenuListener(this));

		menuLayout.addView(menuGrid);
		flipper.addView(menuLayout);
		flipper.setFlipInterval(60000);

		popupMenu = new PopupWindow(flipper, ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		
		popupMenu.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.menu_bg));
		popupMenu.setFocusable(true);

		popupMenu.update();

		ViewGroup.LayoutParams params = detailChart.getLayoutParams();

		// HVGA screens get a fixed chart height of 510 and an empty message sent to
		// activity.uiHandler. Other screens subtract 40, 76 and 50 from the display height; for
		// example, 800 gives 634.
		if (AppConfig.screenProfile.equals("HVGA")) {
			Message message = new Message();
			activity.uiHandler.sendMessage(message);
			params.height = 510;
		} else {
			params.height = screenHeight - 40 - 76 - 50;
		}
		detailChart.setLayoutParams(params);

		// Set toolbar
		toolbarGrid = (GridView) activity.findViewById(R.id.GridView_toolbar);
		toolbarGrid.setBackgroundResource(R.drawable.bottom_bg);
		toolbarGrid.setNumColumns(5);
		toolbarGrid.setGravity(Gravity.CENTER);
		toolbarGrid.setHorizontalSpacing(5);
		toolbarGrid.setAdapter(createMenuAdapter(toolbarTitles, toolbarIcons));
		// The toolbar grid is looked up in the activity rather than in pageView, so its adapter
		// and listener are replaced each time this view is set up.
		toolbarGrid.setOnItemClickListener(new PanelToolbarListener(this));

		TitleTextView textView = (TitleTextView) activity
				.findViewById(R.id.TitleText);
		textView.setText(stockName + " " + stockCode);
	}

	/**
	 * Shows progress, then requests rows starting at currentIndex, asking for as many rows as the
	 * chart can display under a newly recorded session id.
	 */
	final void requestDetail() {
		activity.showProgress();
		QuoteDataEngine.getInstance().resendAll();
		
		short sessionId = QuoteDataEngine.getInstance().nextSessionId();
		history.add(Short.valueOf(sessionId));
		int size = detailChart.getMaxRows();
		// If getMaxRows reports 0, 40 rows are requested instead.
		if (size == 0) {
			size = 40;
		}
		QuoteDataEngine.getInstance().requestQuoteRequest(stockCode, market, currentIndex,
				(short) size, DetailChartPage.this, sessionId, pagingActive);
	}

	@Override
	public final void onDataReceived(int id, Object obj) {
		// Only DetailResponse payloads are handled; anything else is ignored.
		if (obj instanceof DetailResponse) {
			DetailResponse detailResponse = (DetailResponse) obj;
			
			stockInfo = detailResponse.stockInfo;

			// 对接收到的数据进行重画
			detailChart.setData(detailResponse);
			
			// The title refresh is posted to updateHandler as an "updateTitle" message rather than
			// being applied here.
			Message message = new Message();
			message.obj = "updateTitle";
			updateHandler.sendMessage(message);
		}
	}

	@Override
	public final void onError(String str) {
		Message message = new Message();
		message.obj = str;
		titleHandler.sendMessage(message);
	}

	// 隐藏教程，并记录已显示过
	final void hideTutorialOverlay() {
		// totalLayout is null when the view was set up in landscape. The empty catch lets the
		// marker below still be recorded in that case.
		try {
			totalLayout.setVisibility(View.GONE);
		} catch (Exception ex) {
		}
		int temp = AppConfig.shownTutorials.indexOf("H" + 1 + "|");
		// The marker is appended and saved through RecordStore only once, so repeated dismissals
		// don't duplicate it.
		if (temp < 0) {
			AppConfig.shownTutorials += "H" + 1 + "|";
			RecordStore.getInstance().saveJiaoCheng(AppConfig.shownTutorials);
		}
	}

	@Override
	public final void onEvent(int nAction, Object param) {
		// 暂停中，不响应任何动作
		if (paused) {
			return;
		}

		// Action 0 steps forward one window while paging. For example, with maxRows 20 and
		// dataCount 100, index 40 becomes 60 and paging stays on, because 80 is less than 99. From
		// 60 it becomes 80; since 100 is at least 99, the index resets to -1 and paging ends.
		if (nAction == 0) {
			if (!pagingActive) {
				return;
			}

			currentIndex += detailChart.getMaxRows();
			if (currentIndex + detailChart.getMaxRows() >= detailChart.getDataCount() - 1) {
				currentIndex = -1;
				pagingActive = false;
			} else {
				pagingActive = true;
			}
		} else {
			// Any other action steps back. The first press jumps to two windows before the end,
			// for example 100 - 2*20 = 60, floored at 0. Later presses subtract one window until
			// the index reaches 0, after which they return without sending a request.
			if (!pagingActive) {
				currentIndex = detailChart.getDataCount()
						- detailChart.getMaxRows() * 2;
				if (currentIndex < 0) {
					currentIndex = 0;
				}
			} else {
				if (currentIndex == 0) {
					return;
				}

				currentIndex -= detailChart.getMaxRows();
				if (currentIndex <= 0) {
					currentIndex = 0;
				}
			}
			pagingActive = true;
		}
		// Every path that reaches this point requests the window at the new currentIndex.
		requestDetail();
	}

	@Override
	public final void deactivate() {
		QuoteDataEngine.getInstance().resendAll();
		
		// pageView is emptied so that activate finds zero children and rebuilds the view through
		// setupDetailView.
		if (pageView.getChildCount() > 0) {
			pageView.removeAllViews();
		}
		super.deactivate();
	}

	@Override
	public final void activate() {
		super.activate();
		// The view is rebuilt only after deactivate has emptied it; on the first activation the
		// constructor's setup is still in place.
		if (pageView.getChildCount() == 0)
			setupDetailView();
		new DetailRequestThread(this).start();
	}
	
}
