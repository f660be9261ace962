/*
 * Shows the minute charts of two stocks together, in a portrait or landscape layout, with a bottom
 * toolbar and a pop-up menu. onCreate reads both stocks from the intent extras, picks the layout
 * and builds the views through setupViews. requestChartData asks QuoteDataEngine for both stocks
 * in one requestDual call tagged with two session ids, and onDataReceived routes each answer to
 * the chart whose id matches and caches it. On rotation the layout is rebuilt and the cached data
 * redrawn without a new request. On resume after a pause, a TwoMinChartRequestThread fetches the
 * data again.
 */
package meldalix.quoteActivity;

import android.app.ProgressDialog;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ViewFlipper;

import app.AppConfig;
import app.GtActivity;
import app.baseclass.DataListener;

import core.QuoteDataEngine;

import data.QuoteData;

import meldalix.control.MinChart;
import meldalix.control.TitleTextView;

import qualemex.viewActivity.HomeViewActivity;
import qualemex.viewActivity.R;

public class TwoMinChartActivity extends GtActivity implements DataListener {
	private MinChart minChart;
	private MinChart minChart2; // 第二个股票的分时
	/**
	 * Last data received for each chart, kept so onConfigurationChanged can redraw the new views
	 * without requesting again.
	 */
	private QuoteData chart1Data = null; // 股票行情数据
	private QuoteData chart2Data = null; // 股票2行情数据

	/**
	 * These values apply only when the activity starts without extras; otherwise onCreate
	 * overwrites them.
	 */
	String stockCode = "002134"; // 股票代码
	byte marketId = 2; // 市场ID

	String stockCode2 = "1A0001"; // 股票2代码
	byte marketId2 = 1; // 股票2市场ID

	private byte stockType2 = 2;

	GridView toolbarGrid;
	PopupWindow menuPopup;
	private ViewFlipper flipper;

	private LinearLayout menuLayout;
	private GridView menuGrid;

	private String[] toolbarLabels = { "主页", "自选", "交易", "研究", "更多" };

	private int[] toolbarIcons = { R.drawable.home, R.drawable.zixuan,
			R.drawable.trade, R.drawable.yanjiu, R.drawable.more };

	private String[] menuLabels = { "个股资料", "两股同列", "分时", "买入", "卖出" };

	private int[] menuIcons = { R.drawable.stockinfo, R.drawable.two_stock_com,
			R.drawable.fenshi, R.drawable.buy, R.drawable.sell };

	String stockName = "";
	byte stockType = 2;

	Handler chartHandler = new TwoMinChartRequestHandler(this);

	private Handler messageHandler = new TwoMinChartUrlHandler(this);

	/**
	 * Session ids of the two pending requests. onDataReceived tells the answers apart by comparing
	 * against them.
	 */
	int chart1ReqId;
	int chart2ReqId;

	/**
	 * Rebinds every view after a setContentView, so it must run after each layout change.
	 * Landscape sets fullScreen on both charts, portrait clears it, and any other orientation
	 * leaves the flags as they were.
	 */
	private void setupViews(int orientation) {

		leftImage = (ImageView) this.findViewById(R.id.backLogo);
		leftImage.setOnTouchListener(this);

		rightImage = (ImageView) this.findViewById(R.id.queryLogo);
		rightImage.setOnTouchListener(this);

		minChart = (MinChart) findViewById(R.id.myminchart);
		minChart.setMarketType(stockType, marketId);
		minChart.overlayMode = true;

		// 第二个股票的分时
		minChart2 = (MinChart) findViewById(R.id.myminchart2);
		minChart2.setMarketType(stockType2, marketId2);
		minChart2.overlayMode = true;

		if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
			minChart.fullScreen = true;
			minChart2.fullScreen = true;
		} else {
			// 读取当前屏幕方向模式
			Configuration config = getResources().getConfiguration();
			if (config.orientation == Configuration.ORIENTATION_PORTRAIT) {
				minChart.fullScreen = false;
				minChart2.fullScreen = false;
			}
		}

		// The pop-up menu is a five-column grid, one column for each entry of menuLabels and
		// menuIcons. It sits inside a ViewFlipper with a 60000 ms flip interval and is shown
		// through a focusable PopupWindow.
		flipper = new ViewFlipper(this);

		menuLayout = new LinearLayout(this);
		menuLayout.setOrientation(LinearLayout.VERTICAL);

		menuGrid = new GridView(this);
		menuGrid.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		menuGrid.setSelector(R.drawable.toolbar_menu_item);
		menuGrid.setNumColumns(5);
		menuGrid.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
		menuGrid.setVerticalSpacing(5);
		menuGrid.setHorizontalSpacing(5);
		menuGrid.setGravity(Gravity.CENTER);
		menuGrid.setAdapter(createMenuAdapter(menuLabels, menuIcons));
		menuGrid.setOnItemClickListener(new StocksListMenuListener(this));

		menuLayout.addView(menuGrid);

		flipper.addView(menuLayout);
		flipper.setFlipInterval(60000);

		menuPopup = new PopupWindow(flipper, ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		menuPopup
				.setBackgroundDrawable(getResources().getDrawable(R.drawable.menu_bg));
		menuPopup.setFocusable(true);
		menuPopup.update();

		// 底部导航部分
		toolbarGrid = (GridView) findViewById(R.id.GridView_toolbar);
		toolbarGrid.setBackgroundResource(R.drawable.bottom_bg);
		toolbarGrid.setNumColumns(5);
		toolbarGrid.setGravity(Gravity.CENTER);
		toolbarGrid.setHorizontalSpacing(5);
		toolbarGrid.setAdapter(createMenuAdapter(toolbarLabels, toolbarIcons));
		toolbarGrid.setOnItemClickListener(new TwoMinChartMenuListener(this));

		titleView = (TitleTextView) this.findViewById(R.id.TitleText);
		titleView.setText("两股同列");
		
	}

	// Shows the progress dialog and requests the minute data of both stocks
	static void requestChartData(TwoMinChartActivity activity) {
		// Both ids are drawn from nextSessionId after resendAll and passed to requestDual as
		// shorts, together with both codes, both market ids and the field list.
		activity.showProgress();
		QuoteDataEngine.getInstance().resendAll();
		activity.chart1ReqId = QuoteDataEngine.getInstance().nextSessionId();
		byte[] fields = { 1, 4, 2, 3 };
		activity.chart2ReqId = QuoteDataEngine.getInstance().nextSessionId();
		QuoteDataEngine.getInstance().requestDual(activity.stockCode,
				activity.marketId, activity.stockCode2, activity.marketId2,
				fields, activity, (short) activity.chart1ReqId,
				(short) activity.chart2ReqId);
	}

	/**
	 * Only sets the finishing flag; nothing is withdrawn here.
	 */
	static void setRequestCancelled(TwoMinChartActivity activity) {
		activity.finishing = true;
	}

	@Override
	public final void showProgress() {
		progressDialog = ProgressDialog.show(this, "", "正在请求数据...", true, true);
	}

	@Override
	public final void onDataReceived(int requestId, Object data) {
		// The progress dialog is dismissed first, so it closes even for answers that are not
		// QuoteData or that arrive before the charts exist.
		dismissProgress();

		if (!(data instanceof QuoteData))
			return;

		if (minChart == null)
			return;
		// An answer whose id matches neither current id is ignored. Once a new request has
		// replaced the ids, a late answer carrying an earlier id is therefore dropped.
		if (requestId == chart1ReqId) {
			chart1Data = (QuoteData) data;
			minChart.setData((QuoteData) data, 0, 0);
		} else if (requestId == chart2ReqId) {
			chart2Data = (QuoteData) data;
			minChart2.setData((QuoteData) data, 0, 0);
		}
	}

	@Override
	public final void onError(String msg) {
		// The error text travels as message.obj to messageHandler, which handles it on that
		// handler's own thread rather than on the caller's.
		Message message = new Message();
		message.obj = msg;
		messageHandler.sendMessage(message);
	}

	@Override
	protected final void onUiMessage() {
		// Compact sizes for the HVGA profile: a 30 pixel title bar, and 50 by 20 back and query
		// images with 10 pixel side margins and 5 pixel top margins.
		LinearLayout titleLayout = (LinearLayout) this
				.findViewById(R.id.MyTitleLayout);
		ViewGroup.LayoutParams temp = titleLayout.getLayoutParams();
		temp.height = 30;
		titleLayout.setLayoutParams(temp);

		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(50, 20);
		params.setMargins(10, 5, 0, 0);
		leftImage.setLayoutParams(params);

		LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(50, 20);
		params1.setMargins(0, 5, 10, 0);
		rightImage.setLayoutParams(params1);

	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		// Any orientation other than landscape or portrait keeps the previous content view.
		int nOrientation = getResources().getConfiguration().orientation;
		// 读取当前屏幕方向模式
		if (nOrientation == Configuration.ORIENTATION_LANDSCAPE) {// 横向
			setContentView(R.layout.two_minchart_layout_land);
		} else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)// 纵向
		{
			setContentView(R.layout.two_minchart_layout);
		}

		// setupViews must follow setContentView so that findViewById returns the new layout's
		// views. The new MinChart objects then receive the cached data below.
		setupViews(nOrientation);

		if (AppConfig.screenProfile.equals("HVGA")) {
			Message msg = new Message();
			uiHandler.sendMessage(msg);
		}

		if (chart1Data != null) {
			minChart.setData(chart1Data, 0, 0);
		}

		if (chart2Data != null) {
			minChart2.setData(chart2Data, 0, 0);
		}
	}

	@Override
	protected void onCreate(Bundle icicle) {
		super.onCreate(icicle);

		Bundle bundle = getIntent().getExtras();

		if (bundle != null) {
			// 获取传递的静态数据
			stockCode = bundle.getString("stkCode");
			if (stockCode == null || stockCode.length() == 0)
				stockCode = "000001";
			marketId = bundle.getByte("stkMarketID",
					(byte) 1);
			stockName = bundle.getString("stkName");
			stockType = bundle.getByte("stkType",
					(byte) 2);

			// 获取传递的第二只股票的静态数据
			stockCode2 = bundle.getString("stkCode2");
			marketId2 = bundle.getByte("stkMarketID2");
			stockType2 = bundle.getByte("stkType2");
		}

		int nOrientation = getResources().getConfiguration().orientation;
		// 读取当前屏幕方向模式
		if (nOrientation == Configuration.ORIENTATION_LANDSCAPE) {// 横向
			setContentView(R.layout.two_minchart_layout_land);
		} else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)// 纵向
		{
			setContentView(R.layout.two_minchart_layout);
		}

		if (AppConfig.screenProfile.equals("HVGA")) {
			Message msg = new Message();
			uiHandler.sendMessage(msg);
		}

		setupViews(nOrientation);

		// Large screens size the title bar in integer arithmetic; for example, a 480 pixel side
		// gives 480 * 6 / 100 = 28.
		if (HomeViewActivity.instance != null
				&& HomeViewActivity.instance.largeScreen) {
			LinearLayout titleLayout = (LinearLayout) this
					.findViewById(R.id.MyTitleLayout);
			int nHeight = 0;
			if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
				nHeight = screenWidth * 6 / 100;
			else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
				nHeight = screenHeight * 6 / 100;
			LinearLayout.LayoutParams titleLineparams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT, nHeight);
			titleLayout.setLayoutParams(titleLineparams);
		}

	}

	@Override
	protected void onPause() {
		initialized = false;
		super.onPause();
	}

	@Override
	protected void onResume() {
		initialized = true;

		// Data is fetched again only when the paused flag is set, and on a separate
		// TwoMinChartRequestThread rather than on the calling thread.
		if (paused == true) {
			paused = false;
			// 重新从后台提取数据
			new TwoMinChartRequestThread(this).start();
		}

		super.onResume();
	}

}
