/*
 * Shows one L2DKPChart filled with DkpStats for one stock, plus the same popup menus and bottom
 * toolbar as the other quote views. onCreate reads the stock from the intent extras and inflates a
 * single layout for both orientations. It then sizes the chart from the display dimensions, builds
 * the menus and starts an L2DKPRequestThread. requestData sends one requestCancel call with a
 * fresh session id, and onDataReceived hands any DkpStats to the chart whatever its label.
 * onConfigurationChanged does not reload the layout; it repeats the chart sizing from onCreate
 * with the new display size.
 */
package meldalix.quoteActivity;

import android.app.ProgressDialog;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ViewFlipper;

import app.AppConfig;
import app.AppView;
import app.GtActivity;
import app.baseclass.DataListener;

import data.DkpStats;

import core.QuoteDataEngine;

import meldalix.control.L2DKPChart;
import meldalix.control.TitleTextView;

import qualemex.viewActivity.HomeViewActivity;
import qualemex.viewActivity.R;

import java.util.Vector;

/*  Level 2 DKP 图表 */
public class L2DKPActivity extends GtActivity implements DataListener {

	private L2DKPChart dkpChart;
	/**
	 * Width of the default display, refreshed in onCreate and on every configuration change; the
	 * height goes into the inherited screenHeight.
	 */
	private int screenWidth2/*屏幕宽度*/;
	
	PopupWindow tradeMenuPopup, chartMenuPopup;
	private ViewFlipper tradeMenuFlipper, chartMenuFlipper;
	private GridView chartMenuGrid, tradeMenuGrid;
	private LinearLayout tradeMenuLayout, chartMenuLayout;
	/**
	 * Bottom toolbar, filled from toolbarTitles and toolbarIcons, five entries each in matching
	 * order.
	 */
	GridView toolbarGrid;//工具栏
	
	String stockCode = "601168";
	byte marketId = 1;
	private Vector items = new Vector();
	
	private String[] toolbarTitles = {"加入自选", "分时", "交易", "研究", "更多"};
	private int[] toolbarIcons = {
			R.drawable.jiaruzixuan,
			R.drawable.fenshi, R.drawable.trade, R.drawable.yanjiu, R.drawable.more };
	//菜单项目标题
	private String[] tradeMenuTitles = {
			"逐笔成交", "K线", "个股撤单", "明细", "买入",	
			"L2", "十档报价", "两股同列", "个股资料", "卖出" };
	/**
	 * Ten icons, one for each tradeMenuTitles entry at the same position.
	 */
	private int[] tradeMenuIcons = { 
			R.drawable.zhubi, R.drawable.kline, R.drawable.geguchedan, 
			R.drawable.trade_detail, R.drawable.buy, 
			R.drawable.level2, R.drawable.buysell10, R.drawable.two_stock_com, 
			R.drawable.stockinfo,R.drawable.sell };
	
	/**
	 * Defaults that stay in use when onCreate gets no extras; openView forwards them to the next
	 * view.
	 */
	String stockName = "";
	byte stockType = 2;
	
	/**
	 * Receives the error text that onError posts.
	 */
	Handler messageHandler = new L2DKPMessageHandler(this);

	//打开指定的视图并传递股票信息
	static void openView(L2DKPActivity activity, int index) {
		// Uses the same bundle keys onCreate reads, so the destination chosen by index opens on
		// the same stock.
		AppView view = new AppView();
		Bundle bundle = new Bundle();
		bundle.putString("stkName", activity.stockName);
		bundle.putString("stkCode", activity.stockCode);
		bundle.putByte("stkMarketID", activity.marketId);
		bundle.putByte("stkType", activity.stockType);
		view.putExtras(bundle);
		view.navigateTo(activity, index);
		activity.startActivity(view);
	}

	//请求图表数据
	static void requestData(L2DKPActivity activity) {
		// resendAll runs before the progress dialog opens, the reverse of the cancel-order view.
		QuoteDataEngine.getInstance().resendAll();
		activity.showProgress();
		// The id is not stored, so responses are not filtered by label; any DkpStats received
		// updates the chart.
		short requestId = QuoteDataEngine.getInstance().nextSessionId();
		QuoteDataEngine.getInstance().requestCancel(activity.stockCode, activity.marketId, activity, requestId);
	}

	//标记即将离开当前视图
	static void setLeavingView(L2DKPActivity activity) {
		activity.finishing = true;
	}
	
	@Override
	public final void showProgress() {
		progressDialog = ProgressDialog.show(this, "", "正在请求数据...", true, true);
	}

	@Override
	public final void onDataReceived(int label, Object response) {
		// Only a DkpStats response dismisses the dialog; any other response type leaves it open.
		if (response instanceof DkpStats) {
			dismissProgress();
			final DkpStats stats = (DkpStats) response;
			if (dkpChart != null) {
				dkpChart.setStats(stats);
			}
		} 
	}

	@Override
	public final void onError(String msg) {
		// The Message carries the error text in obj for messageHandler.
		Message m = new Message();
		m.obj = msg;
		messageHandler.sendMessage(m);
	}
	
	@Override
	protected final void onUiMessage() {
		// Fixed pixel sizes: a title bar 30 high and 50x20 title icons.
		LinearLayout layout = (LinearLayout)findViewById(R.id.MyTitleLayout);
		ViewGroup.LayoutParams lvLayoutParam = layout.getLayoutParams();
		lvLayoutParam.height = 30; 
		layout.setLayoutParams(lvLayoutParam);		
		
		//退出按钮（X）
		LinearLayout.LayoutParams viewParams= new LinearLayout.LayoutParams(50, 20);
		viewParams.setMargins(10, 5,0,0); 
		leftImage.setLayoutParams(viewParams);
		
		//查询按钮
		viewParams= new LinearLayout.LayoutParams(50, 20);
		viewParams.setMargins(0, 5,10,0); 
		rightImage.setLayoutParams(viewParams);
	}	

	/*重写onConfigurationChanged*/
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// The existing views are kept, and only the chart size, height and invalidated flag are
		// recomputed for the new orientation.
		int orientation = this.getResources().getConfiguration().orientation;
		
		Window window = L2DKPActivity.this.getWindow();
	    // Read after the rotation, so the width and height already reflect the new orientation.
	    screenWidth2 = window.getWindowManager().getDefaultDisplay().getWidth();
		screenHeight = window.getWindowManager().getDefaultDisplay().getHeight();
		
		// The height rules below copy those in onCreate; change both together.
		ViewGroup.LayoutParams layoutParams = dkpChart.getLayoutParams();
		//如果是小机 图表高度特殊处理
		if (AppConfig.screenProfile.equals("HVGA")) {
			Message msg = new Message();										
			uiHandler.sendMessage(msg);
			
			// On HVGA, landscape uses the screen height minus 80 (for example 320 gives 240), and
			// portrait uses a fixed 500.
			if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
				//横屏时高度减去80
				layoutParams.height = screenHeight - 80;
			} else {
				layoutParams.height = 500;
			}
		} else {
			//减去上下按钮40,标题栏76,菜单栏50
			layoutParams.height = screenHeight - 40 - 76 - 50;
		}

		dkpChart.setLayoutParams(layoutParams);
		
		if (orientation == Configuration.ORIENTATION_LANDSCAPE
				&& AppConfig.screenProfile.equals("HVGA")) {
		  // The chart size is the shorter screen side, less 30 in HVGA landscape; for example
		  // 480x320 gives 290.
		  int chartSize = Math.min(screenHeight, screenWidth2);
			dkpChart.setChartSize(chartSize - 30);
		} else {
		  int chartSize = Math.min(screenHeight, screenWidth2);
			dkpChart.setChartSize(chartSize);
		}

		// Landscape sets the invalidated flag to true and portrait sets it to false; any other
		// orientation leaves it unchanged.
		if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
			dkpChart.setInvalidated(true);
		} else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			dkpChart.setInvalidated(false);
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {		
		super.onCreate(savedInstanceState);		
		
		// An empty or missing stkCode falls back to a fixed code, and the market and type fall
		// back to 1 and 2.
		Bundle b = this.getIntent().getExtras();
		if (b != null) {
			stockCode = b.getString("stkCode");
			if (stockCode == null || stockCode.length() == 0) {
				stockCode = "000001";
			}
			marketId = b.getByte("stkMarketID", (byte) 1);
			stockName = b.getString("stkName");
			stockType = b.getByte("stkType", (byte) 2);
		}

		// One layout serves both orientations, so the chart is resized in code instead of through
		// an alternate layout.
		this.setContentView(R.layout.l2_dkpchart_layout);
		
		int orientation = getResources().getConfiguration().orientation;
		
		//退出按钮（X）
		leftImage = (ImageView)findViewById(R.id.backLogo);
		leftImage.setOnTouchListener(this);
		
		//查询按钮
		rightImage = (ImageView)findViewById(R.id.queryLogo);
		rightImage.setOnTouchListener(this);
		
		//画图控制
		dkpChart = (L2DKPChart)findViewById(R.id.myL2dkpChart);
		Window window = L2DKPActivity.this.getWindow();
		screenWidth2 = window.getWindowManager().getDefaultDisplay().getWidth();
		screenHeight = window.getWindowManager().getDefaultDisplay().getHeight();
		if(orientation == Configuration.ORIENTATION_LANDSCAPE 
				&& AppConfig.screenProfile.equals("HVGA")) {
			int chartSize = Math.min(screenHeight, screenWidth2);
			dkpChart.setChartSize(chartSize - 30);
		} else {
			int chartSize = Math.min(screenHeight, screenWidth2);
			dkpChart.setChartSize(chartSize);
		}
		
		if(orientation == Configuration.ORIENTATION_LANDSCAPE)
			dkpChart.setInvalidated(true);
		else
			dkpChart.setInvalidated(false);
		
		/*初始化各个按钮子菜单的popup窗口*/
		chartMenuFlipper = new  ViewFlipper(this);/*创建viewFlipper*/		
		chartMenuLayout = new LinearLayout(this);
		chartMenuLayout.setOrientation(LinearLayout.VERTICAL);
		
		chartMenuGrid = new GridView(this);
		chartMenuGrid.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

		chartMenuGrid.setSelector(R.drawable.toolbar_menu_item);
		chartMenuGrid.setNumColumns(5);
		chartMenuGrid.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
		chartMenuGrid.setVerticalSpacing(10);
		chartMenuGrid.setHorizontalSpacing(10);
		chartMenuGrid.setPadding(10, 10, 10, 10);
		chartMenuGrid.setGravity(Gravity.CENTER);
		//逐笔成交，成交统计，个股撤单，十档报价, L2明细
		String []chartMenuTitles={"逐笔成交", "成交统计", "个股撤单", "十档报价", "L2明细"};	
		int []chartMenuIcons={R.drawable.zhubi, R.drawable.dakanpan, R.drawable.geguchedan,
				R.drawable.buysell10, R.drawable.trade_detail};
		
		chartMenuGrid.setAdapter(createMenuAdapter(chartMenuTitles, chartMenuIcons));
		chartMenuGrid.setOnItemClickListener(new L2DKPTabMenuListener(this));	
		chartMenuLayout.addView(chartMenuGrid);
		chartMenuFlipper.addView(chartMenuLayout);	
		// The flipper has one child, so the 60000 ms interval has no other view to move to.
		chartMenuFlipper.setFlipInterval(60000);
		
		chartMenuPopup = new PopupWindow(chartMenuFlipper,
				ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

		chartMenuPopup.setBackgroundDrawable(getResources().getDrawable(
		R.drawable.menu_bg));

		// The popup is focusable so that it receives input while shown.
		chartMenuPopup.setFocusable(true);
		chartMenuPopup.update();
		
		/*End 初始化各个按钮子菜单的popup窗口*/
		
		//==================================================================
		/*设置更多popup窗口*/
		/*创建viewFlipper*/
		this.tradeMenuFlipper = new  ViewFlipper(this);		
		tradeMenuLayout = new LinearLayout(this);
		tradeMenuLayout.setOrientation(LinearLayout.VERTICAL);
		
		tradeMenuGrid = new GridView(this);
		tradeMenuGrid.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

		tradeMenuGrid.setSelector(R.drawable.toolbar_menu_item);
		tradeMenuGrid.setNumColumns(5);
		tradeMenuGrid.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
		tradeMenuGrid.setVerticalSpacing(10);
		tradeMenuGrid.setHorizontalSpacing(10);
		tradeMenuGrid.setPadding(10, 10, 10, 10);
		tradeMenuGrid.setGravity(Gravity.CENTER);
		tradeMenuGrid.setAdapter(createMenuAdapter(tradeMenuTitles, tradeMenuIcons));
		// Trade menu clicks go to L2DKPMenuListener, and the chart menu and toolbar each have
		// their own listener.
		tradeMenuGrid.setOnItemClickListener(new L2DKPMenuListener(this));

		tradeMenuLayout.addView(tradeMenuGrid);
		tradeMenuFlipper.addView(tradeMenuLayout);	
		tradeMenuFlipper.setFlipInterval(60000);
		
		tradeMenuPopup = new PopupWindow(tradeMenuFlipper,
				ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

		tradeMenuPopup.setBackgroundDrawable(getResources().getDrawable(
		R.drawable.menu_bg));
		tradeMenuPopup.setFocusable(true);
		
		tradeMenuPopup.update();
		/*End初始化更多popup窗口*/
		
		//==================================================================
		//初始化buttom toolbar
		toolbarGrid = (GridView)findViewById(R.id.GridView_toolbar);			

		toolbarGrid.setBackgroundResource(R.drawable.bottom_bg);
		toolbarGrid.setNumColumns(5);
		toolbarGrid.setGravity(Gravity.CENTER);
		toolbarGrid.setHorizontalSpacing(5);

		toolbarGrid.setAdapter(createMenuAdapter(toolbarTitles, toolbarIcons));
		toolbarGrid.setOnItemClickListener(new L2DKPActionMenuListener(this));

		//设置标题
		titleView = (TitleTextView)findViewById(R.id.TitleText);
		titleView.setText(stockName + " " + stockCode);		

		ViewGroup.LayoutParams layoutParams = dkpChart.getLayoutParams();
		//如果是小机 图表高度特殊处理
		if (AppConfig.screenProfile.equals("HVGA")) {
			// On the HVGA profile only, an empty Message is posted to uiHandler before the chart
			// height is set.
			Message msg = new Message();										
			uiHandler.sendMessage(msg);

			if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
				//横屏时高度减去80
				layoutParams.height = screenHeight - 80;
			} else {
				layoutParams.height = 500;
			}
		} else {
			//减去上下按钮40,标题栏76,菜单栏50
			layoutParams.height = screenHeight - 40 - 76 - 50;
		}

		dkpChart.setLayoutParams(layoutParams);
		// On large screens the title height is 6% of screenWidth2 in landscape or screenHeight in
		// portrait; for example 1280 gives 76.
		if(HomeViewActivity.instance!=null&&HomeViewActivity.instance.largeScreen){
			LinearLayout layout = (LinearLayout)findViewById(R.id.MyTitleLayout);
			int heigh=0;
			if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
				heigh=screenWidth2 * 6 / 100;
			} else if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
				heigh=screenHeight * 6 / 100;
			}
			layout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,heigh));
		}

		// The request thread starts last, after the chart has been sized and all views exist.
		L2DKPRequestThread thread = new L2DKPRequestThread(this);
		thread.start();
	}
	
	@Override
	protected void onPause() {
		// Clears the inherited initialized flag while the activity is not in the foreground.
		initialized = false;
		super.onPause();
	}

	@Override
	protected void onResume() {
		initialized = true;
		// A new request thread starts only when the paused flag is set, and the flag is cleared
		// first so each resume starts at most one thread.
		if (paused) {
			paused = false;
			L2DKPRequestThread thread = new L2DKPRequestThread(this);
			thread.start();
		}
		super.onResume();
	}
}
