/*
 * Shows two L2CancleOrderChart views for one stock, one fed by buy-side OrderBook responses and
 * one by sell-side responses. onCreate reads the stock's code, market, name and type from the
 * intent extras, falling back to field defaults, then picks a layout by orientation, builds the
 * views in initViews and starts an OrderRequestThread. requestData sends one paired request
 * carrying two fresh session ids, and onDataReceived uses the response label to route each
 * OrderBook to the matching chart. Received books are kept in buyBook and sellBook so that
 * onConfigurationChanged can reload the layout and redraw both charts without a new request.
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
import app.AppView;
import app.GtActivity;
import app.baseclass.DataListener;

import data.OrderBook;

import core.QuoteDataEngine;

import meldalix.control.L2CancleOrderChart;
import meldalix.control.TitleTextView;

import qualemex.viewActivity.HomeViewActivity;
import qualemex.viewActivity.R;

import java.util.Vector;

/**
 * 委托撤单
 */
public class L2CancleOrderActivity extends GtActivity implements DataListener{
	private LinearLayout tradeMenuLayout;
	private LinearLayout chartMenuLayout;
	GridView toolbarGrid;					//工具栏
	/**
	 * Session ids from the latest requestData call; onDataReceived compares each response label
	 * against them, so both are assigned before the request goes out.
	 */
	int buyRequestId;
	int sellRequestId;
	PopupWindow tradeMenuPopup/*菜单*/, chartMenuPopup/*菜单*/;
	private GridView chartMenuGrid;
	private ViewFlipper tradeMenuFlipper, chartMenuFlipper;
	private GridView tradeMenuGrid;
	
	/**
	 * Rebound by initViews after every setContentView, so after a rotation these point at the new
	 * layout's charts.
	 */
	private L2CancleOrderChart buyChart;
	private L2CancleOrderChart sellChart;
	/**
	 * Passed to createMenuAdapter together with toolbarIcons; both arrays hold five entries in
	 * matching order.
	 */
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
			R.drawable.zhubi, R.drawable.kline,  R.drawable.geguchedan, 
			R.drawable.trade_detail, R.drawable.buy, 
			R.drawable.level2, R.drawable.buysell10, R.drawable.two_stock_com, 
			R.drawable.stockinfo,R.drawable.sell };
	
	/**
	 * Defaults that stay in use when onCreate gets no extras; openView forwards these four values
	 * to the next view.
	 */
	String stockName = "";
	byte stockType = 2;
	
	/**
	 * Receives the Message built in onError, whose obj is the error text.
	 */
	Handler messageHandler = new UrlMessageHandler(this);
	String stockCode = "601168";
	byte marketId = 1;
	/**
	 * Last OrderBook received for each side; each stays null until its first response and is
	 * reapplied after a configuration change.
	 */
	private OrderBook buyBook = null, sellBook = null;
	private Vector items = new Vector();

	//打开指定的视图并传递股票信息
	static void openView(L2CancleOrderActivity activity, int index) {
		// The bundle keys match the ones onCreate reads, so the target view opens on the same
		// stock; index is handed to navigateTo to choose the destination.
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

	//请求委买、委卖撤单数据
	static void requestData(L2CancleOrderActivity activity) {
		// The progress dialog opens first; onDataReceived dismisses it when any response arrives.
		activity.showProgress();
		QuoteDataEngine.getInstance().resendAll();
		// Two session ids are taken back to back, e.g. 7 for buy and 8 for sell; a response
		// labelled 8 then reaches sellChart.
		activity.buyRequestId = QuoteDataEngine.getInstance().nextSessionId();
		activity.sellRequestId = QuoteDataEngine.getInstance().nextSessionId();
		// The sell id is passed before the buy id in this call. Responses reach a chart only when
		// their label equals buyRequestId or sellRequestId, so the fields must hold exactly the
		// ids sent. The short casts lose nothing because nextSessionId returns a short.
		QuoteDataEngine.getInstance().requestAuthPair(activity.stockCode, activity.marketId, activity,
				(short) activity.sellRequestId, (short) activity.buyRequestId);
	}

	//初始化页面中的控件
	private void initViews(){
		//退出按钮（X）
		leftImage = (ImageView)findViewById(R.id.backLogo);
		// The activity itself handles touches on both title icons.
		leftImage.setOnTouchListener(this);
		
		//查询按钮
		rightImage = (ImageView)findViewById(R.id.queryLogo);
		rightImage.setOnTouchListener(this);
		
		// Looked up again on every call because setContentView replaces the whole view tree;
		// references from the previous layout would no longer be on screen.
		buyChart = (L2CancleOrderChart)findViewById(R.id.myL2CancleOrderChart);
		sellChart = (L2CancleOrderChart)findViewById(R.id.myL2CancleOrderChart2);
		//设置标题
		sellChart.title = "委卖撤单";
		buyChart.title = "委买撤单";
		
		/*初始化各个按钮子菜单的popup窗口*/
		chartMenuFlipper = new  ViewFlipper(this);/*创建viewFlipper*/		
		// The chart menu lives in a popup: a GridView with five columns inside a vertical
		// LinearLayout inside a ViewFlipper.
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
		
		//逐笔成交，成交统计，个股撤单，十档报价，L2明细
		String []chartMenuTitles={"逐笔成交","成交统计", "个股撤单", "十档报价", "L2明细"};	
		int []chartMenuIcons={R.drawable.zhubi, R.drawable.dakanpan, R.drawable.geguchedan,
				R.drawable.buysell10, R.drawable.trade_detail};
		
		chartMenuGrid.setAdapter(createMenuAdapter(chartMenuTitles, chartMenuIcons));
		chartMenuGrid
				.setOnItemClickListener(new L2CancelOrderMenuListener(this));

		chartMenuLayout.addView(chartMenuGrid);
		chartMenuFlipper.addView(chartMenuLayout);	
		// The flipper holds one child, so the 60000 ms interval has no other view to move to.
		chartMenuFlipper.setFlipInterval(60000);
		chartMenuPopup = new PopupWindow(chartMenuFlipper,
				ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

		chartMenuPopup.setBackgroundDrawable(getResources().getDrawable(
		R.drawable.menu_bg));
		// A focusable popup takes key and touch input while it is shown.
		chartMenuPopup.setFocusable(true);
		chartMenuPopup.update();
		
		
		//==================================================================
		
		/*创建viewFlipper*/
		tradeMenuFlipper = new  ViewFlipper(this);		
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
		// The ten trade entries fill two rows of the five-column grid.
		tradeMenuGrid.setAdapter(createMenuAdapter(tradeMenuTitles, tradeMenuIcons));
		tradeMenuGrid.setOnItemClickListener(new L2CancelOrderTradeListener(this));

		tradeMenuLayout.addView(tradeMenuGrid);
		tradeMenuFlipper.addView(tradeMenuLayout);	
		tradeMenuFlipper.setFlipInterval(60000);
		tradeMenuPopup = new PopupWindow(tradeMenuFlipper,
				ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

		tradeMenuPopup.setBackgroundDrawable(getResources().getDrawable(
		R.drawable.menu_bg));
		tradeMenuPopup.setFocusable(true);
		
		tradeMenuPopup.update();
		/*End 初始化各个按钮子菜单的popup窗口*/
		
		//初始化buttom toolbar
		toolbarGrid = (GridView)findViewById(R.id.GridView_toolbar);				
		// On the HVGA profile only, an empty Message is posted to uiHandler.
		if(AppConfig.screenProfile.equals("HVGA")) {
			Message msg = new Message();										
			uiHandler.sendMessage(msg);						    				
		}

		toolbarGrid.setBackgroundResource(R.drawable.bottom_bg);
		toolbarGrid.setNumColumns(5);
		toolbarGrid.setGravity(Gravity.CENTER);
		toolbarGrid.setHorizontalSpacing(5);

		toolbarGrid.setAdapter(createMenuAdapter(toolbarTitles, toolbarIcons));
		toolbarGrid.setOnItemClickListener(new L2CancelOrderWatchListener(this));

		//设置标题
		titleView = (TitleTextView)findViewById(R.id.TitleText);
		// The title shows the name and code separated by a space, as read in onCreate.
		titleView.setText(stockName + " " + stockCode);
		
	}

	//标记即将离开当前视图
	static void setLeavingView(L2CancleOrderActivity activity) {
		// Only sets the inherited finishing flag; nothing in this class reads it.
		activity.finishing = true;
	}
	
	@Override
	public final void showProgress() {
		// An indeterminate dialog that the user can cancel, so it may close before any data
		// arrives.
		progressDialog = ProgressDialog.show(this, "", "正在请求数据...", true, true);
	}

	@Override
	public final void onDataReceived(int label, Object response) {
		// The dialog is dismissed for every callback, even when the label matches neither request
		// id or the response is not an OrderBook.
		dismissProgress();
		if(response instanceof OrderBook){	
			if (label == buyRequestId) {
				// The book is cached before the null check, so it survives until a chart exists to
				// show it.
				final OrderBook orderBook = buyBook = (OrderBook) response;
				if (buyChart != null) {
					buyChart.setOrderBook(orderBook);
				}
			} else if (label == sellRequestId) {
				final OrderBook orderBook = sellBook = (OrderBook) response;
				if (sellChart != null) {
					sellChart.setOrderBook(orderBook);
				}
			}			
		}		
	}

	@Override
	public final void onError(String msg) {
		// The error text is posted to messageHandler instead of being shown here.
		Message m = new Message();		
		m.obj = msg;
		messageHandler.sendMessage(m);				
	}	

	@Override
	protected final void onUiMessage() {
		// Fixed pixel sizes: a title bar 30 high and 50x20 icons with 5-pixel top margins and
		// 10-pixel outer margins.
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
		// The layout is reinflated for the new orientation. initViews then rebuilds every view and
		// popup, and the cached books are put on the new charts so no new request is needed.
		super.onConfigurationChanged(newConfig);
		
		if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			this.setContentView(R.layout.l2_cancle_orderchart_layout_land);

		} else if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			this.setContentView(R.layout.l2_cancle_orderchart_layout);
		}
		//初始化UI
		initViews();
		//重新设置表
		if (buyBook != null) {
			buyChart.setOrderBook(buyBook);
		}    
		if (sellBook != null) {
			sellChart.setOrderBook(sellBook);
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {				
		super.onCreate(savedInstanceState);
			
		// An empty or missing stkCode falls back to a fixed code, and the market and type fall
		// back to 1 and 2. With no extras at all, the field defaults stay.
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
			
		//根据不同方向设置不同的显示布局
		if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			this.setContentView(R.layout.l2_cancle_orderchart_layout_land);
	
		} else if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			this.setContentView(R.layout.l2_cancle_orderchart_layout);
		}
		//初始化UI
		initViews();	
		// On large screens the title bar height is 6% of screenWidth in landscape or screenHeight
		// in portrait; for example 1280 gives 1280*6/100 = 76.
		if(HomeViewActivity.instance!=null&&HomeViewActivity.instance.largeScreen){
			LinearLayout layout = (LinearLayout)findViewById(R.id.MyTitleLayout);
			int heigh=0;
			if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
				heigh=screenWidth * 6 / 100;
			} else if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
				heigh=screenHeight * 6 / 100;
			}
			layout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,heigh));
		}

		// Data loading starts only after initViews, so the charts exist when responses arrive.
		OrderRequestThread thread = new OrderRequestThread(this);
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
			OrderRequestThread thread = new OrderRequestThread(this);
			thread.start();
		}
		super.onResume();
	}
}
