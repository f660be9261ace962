/*
 * Shows an intraday price chart for one stock and lets the user open related screens for that
 * stock. onCreate reads the stock code, market, name and type from the launching intent, builds
 * the chart, two popup grid menus and a bottom toolbar, then starts a PriceChartRequestThread to
 * load data. requestData sends a batch query to the shared QuoteDataEngine with this activity as
 * listener. onDataReceived hands each QuoteEvent to the chart and posts a title-update message to
 * titleHandler, while onError sends error text to toastHandler. Chart height is worked out in both
 * onCreate and onConfigurationChanged from the screen profile and orientation.
 */
package meldalix.quoteActivity;

import android.app.ProgressDialog;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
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

import core.QuoteDataEngine;

import data.QuoteEvent;
import data.StockInfo;

import meldalix.control.PriceChart;
import meldalix.control.TitleTextView;

import qualemex.viewActivity.R;

import java.util.Vector;

/**
 * 分时
 */
public class PriceChartActivity  extends GtActivity implements DataListener {    	

	/**
	 * Defaults used only when the intent carries no extras; onCreate overwrites them otherwise.
	 */
	String stockCode = "002134";               
    byte marketId = 2;

    /**
     * Replaced by the stock record of every QuoteEvent received.
     */
    StockInfo stockData;
    
    /**
     * requestData appends the session id of each query it sends.
     */
    Vector  requestIds = new Vector();

    private PriceChart priceChart;
        
       
    GridView toolbarGrid; 
    
	PopupWindow moreMenuPopup;
	private ViewFlipper moreMenuFlipper;//定义翻页效果
	private LinearLayout moreMenuLayout;
	private GridView moreMenuGrid;
	
	PopupWindow quoteMenuPopup;
	private ViewFlipper quoteMenuFlipper;//定义翻页效果
	private LinearLayout quoteMenuLayout;
	private GridView quoteMenuGrid;
	
    /**
     * Paired by index with toolbarIcons; both have five entries, matching the toolbar's five
     * columns.
     */
    private String toolbarTitles[] = {
    		"加入自选",
    		"分时",
    		"交易",
    		"研究",
    		"更多" };
    
    private int[] toolbarIcons = new int[] {
    	    R.drawable.jiaruzixuan,
    	    R.drawable.fenshi, 
    	    R.drawable.trade,
    	    R.drawable.yanjiu,
    	    R.drawable.more
    	};
    
    /**
     * Paired by index with menuIcons; the ten entries fill two rows of the five-column more-menu
     * grid.
     */
    private String menuTitles[] = {"逐笔成交", "成交统计", "个股撤单",
			"明细", "买入", "L2", "K线", "两股同列", "个股资料", "卖出"};
	private int[] menuIcons = new int[] {
		    R.drawable.zhubi,
		    R.drawable.dakanpan, 
		    R.drawable.geguchedan,
		    R.drawable.trade_detail,
		    R.drawable.buy,
		    R.drawable.level2,
		    R.drawable.kline,
		    R.drawable.two_stock_com,
		    R.drawable.stockinfo,
		    R.drawable.sell
		};
	
	/**
	 * Stays empty unless the extras supply a name; shown in the title and passed on by startView.
	 */
	String stockName = "";
    byte stockType = 2;//股票类型
    
    /**
     * 打开指定功能界面, 并传递当前股票参数
     */
    void startView(int viewId) {
    	// Uses the same four keys that onCreate reads, so the opened screen receives the current
    	// stock in the same form this one was given.
    	AppView view = new AppView();
    	Bundle bundle = new Bundle();
    	bundle.putString("stkName", stockName);
    	bundle.putString("stkCode", stockCode);
    	bundle.putByte("stkMarketID", marketId);
    	bundle.putByte("stkType", stockType);
    	view.putExtras(bundle);
    	view.navigateTo(this, viewId);
    	startActivity(view);
    }
    
    /**
     * 请求当前股票的分时数据
     */
    void requestData() {
    	short[] fields = {
    			0, 8, 35, 34, 3, 5, 4, 6, 7, 42, 33, 10, 9, 37, 11, 38, 39, 32,
    			12, 13, 14, 15, 16, 17, 18, 19, 20, 21, 22, 23, 24, 25, 26, 27, 28, 29, 30, 31,
    			400, 401, 402, 403, 404, 405, 406, 407, 408, 409,
    			410, 411, 412, 413, 414, 415, 416, 417, 418, 419};
    	// The progress dialog is shown before the query is sent, and onDataReceived closes it when
    	// a QuoteEvent arrives.
    	QuoteDataEngine.getInstance().resendAll();
    	showProgress();
    	// Each call takes a fresh session id from the engine and sends it along with the query.
    	short requestId = QuoteDataEngine.getInstance().nextSessionId();
    	requestIds.add(Short.valueOf(requestId));
    	// Passing this activity as listener means replies arrive through onDataReceived or
    	// onError.
    	QuoteDataEngine.getInstance().requestBatchQuery(stockCode, marketId, fields, this, requestId);
    }
    
    void markRefreshPending() {
    	finishing = true;
    }
    
    @Override
	public final void showProgress() {
    	// The two true flags make the dialog indeterminate and cancelable by the user.
    	progressDialog = ProgressDialog.show(
				PriceChartActivity.this,
				"",
				"正在请求数据...",
				true, true);
	}
    
    @Override
    public final void onDataReceived(int command, Object data) {
		// Any other data type is ignored and leaves the progress dialog open.
		if (data instanceof QuoteEvent){
			/* 关闭进度显示 */
			dismissProgress();
			
			QuoteEvent event = (QuoteEvent)data;
			stockData = event.data.stock;    

			priceChart.setData(event);
							
			// The title is not changed here; the message tagged "updateTitle" is left to
			// PriceChartUpdateHandler.
			Message msg = new Message();
			//title
			msg.obj = "updateTitle";
			titleHandler.sendMessage(msg);
		}
    }
	
	/**********************************************************************************************************************
	 * 界面刷新线程句柄
	 */
	Handler  titleHandler = new PriceChartUpdateHandler(this);
	
	/**********************************************************************************************************************
	 * 错误消息提示线程句柄
	 */
	private Handler  toastHandler = new PriceChartMessageHandler(this);

    @Override
	public final void onError(String msg) {
    	// The error text travels as the message object to PriceChartMessageHandler.
    	Message message = new Message();
    	message.obj = msg;
    	toastHandler.sendMessage(message);
    }
    
    @Override
	protected final void onUiMessage() 
    {
		// Shrinks the title bar to 30 px and sizes both corner icons to 50x20 with 10 px outer
		// margins; onCreate triggers this through uiHandler for the HVGA profile only.
		LinearLayout linearLayoutTop=(LinearLayout) findViewById(R.id.MyTitleLayout);
		ViewGroup.LayoutParams layoutParams = linearLayoutTop.getLayoutParams();
		layoutParams.height=30;
		linearLayoutTop.setLayoutParams(layoutParams);
		
		LinearLayout.LayoutParams params; 
		params = new LinearLayout.LayoutParams(50, 20);
		params.setMargins(10, 5, 0,0); 
		leftImage.setLayoutParams(params); 
		
		params = new LinearLayout.LayoutParams(50, 20);
		params.setMargins(0, 5, 10, 0); 
		rightImage.setLayoutParams(params); 
    }
    
    
    
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		boolean smallScreen = false;
		// The HVGA profile switches to the smaller fixed sizes below.
		if (AppConfig.screenProfile.equals("HVGA")) {
			smallScreen = true;
		}
		
		Window w = getWindow();
		Display d = w.getWindowManager().getDefaultDisplay();
		screenWidth = d.getWidth();
		screenHeight = d.getHeight();
		ViewGroup.LayoutParams p = priceChart.getLayoutParams();
		
		// For example, a non-HVGA screen 480 px high gets 480 - 40 - 76 - 50 = 314 px of chart
		// height.
		if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			priceChart.setLandscape(true);
			if (smallScreen) {
				// HVGA landscape subtracts only 76, so a 480 px high screen gives 404 px.
				p.height = screenHeight - 76;
			} else {			                                                              
				p.height = screenHeight - 40 - 76 - 50;
			}
		}
		else if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			priceChart.setLandscape(false);
			if (smallScreen) {
				// HVGA portrait uses a fixed 510 px whatever the screen height.
				p.height = 510;
			}
			else {
				p.height = screenHeight - 40 - 76 - 50;
			}
		}
		// For any orientation other than landscape or portrait, p keeps its old height but is
		// still reapplied.
		priceChart.setLayoutParams(p);
	}
	 
    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // 获取上个窗口传递过来的参数
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
        	// getString returns null when the key is absent; a null or empty code falls back to
        	// "000001", a missing market to 1 and a missing type to 2.
        	stockCode = extras.getString("stkCode");
        	
        	if ((stockCode == null) || stockCode.length() == 0)
				stockCode = "000001";
    	    marketId = extras.getByte("stkMarketID", (byte) 1);
    	    // A missing name leaves stockName null, so the title later reads "null" followed by
    	    // the code.
    	    stockName = extras.getString("stkName");
    	    stockType = extras.getByte("stkType", (byte) 2);
			
        }

        setContentView(R.layout.price_layout);
        
        priceChart = (PriceChart)findViewById(R.id.myPrice);
        // The chart is sized from the shorter screen side, so the value is the same in either
        // orientation.
        priceChart.setChartSize(Math.min(screenHeight, screenWidth));  
        final int orientation = getResources().getConfiguration().orientation;
        
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
			priceChart.setLandscape(true);
		}
		else if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			priceChart.setLandscape(false);
		}
        
        
        //返回图标
        leftImage = (ImageView)findViewById(R.id.backLogo);
        // Both title icons report touches to this activity.
        leftImage.setOnTouchListener(this);
        
        //更多
		rightImage = (ImageView) findViewById(R.id.queryLogo);
		rightImage.setOnTouchListener(this);
	
    	
		//其他下拉菜单子项          
		quoteMenuFlipper =new ViewFlipper(this);   
		quoteMenuLayout = new LinearLayout(this);
		quoteMenuLayout.setOrientation(LinearLayout.VERTICAL);
		quoteMenuGrid = new GridView(this);
		quoteMenuGrid.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		quoteMenuGrid.setSelector(R.drawable.toolbar_menu_item);
		// Five columns and five quote entries give a single row.
		quoteMenuGrid.setNumColumns(5);
		quoteMenuGrid.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
		quoteMenuGrid.setVerticalSpacing(10);
		quoteMenuGrid.setHorizontalSpacing(10);
		quoteMenuGrid.setPadding(10, 10, 10, 10);
		quoteMenuGrid.setGravity(Gravity.CENTER);
		
		String quoteBut[] = new String[] {"逐笔成交", "成交统计", "个股撤单",
				"十档报价", "L2明细"};
		int[] quoteIcon = new int[] {
				R.drawable.zhubi, R.drawable.dakanpan,
				R.drawable.geguchedan,  R.drawable.buysell10,
				R.drawable.trade_detail};

		quoteMenuGrid.setAdapter(createMenuAdapter(quoteBut, quoteIcon));
		quoteMenuGrid.setOnItemClickListener(new PriceChartQuickMenuListener(this));
		
	    quoteMenuLayout.addView(quoteMenuGrid);
	    quoteMenuFlipper.addView(quoteMenuLayout);
		// Each flipper holds one page, so the 60000 ms interval has only that page to show.
		quoteMenuFlipper.setFlipInterval(60000);
		
		quoteMenuPopup = new PopupWindow(quoteMenuFlipper, 
				ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		quoteMenuPopup.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.menu_bg));
		quoteMenuPopup.setFocusable(true);
		quoteMenuPopup.update();
		//----------------------------
		
		//当前股票可进行的功能操作          
        moreMenuFlipper =new ViewFlipper(this);   
        moreMenuLayout = new LinearLayout(this);
        moreMenuLayout.setOrientation(LinearLayout.VERTICAL);

        moreMenuGrid = new GridView(this);
        moreMenuGrid.setLayoutParams(new ViewGroup.LayoutParams(
        		ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        moreMenuGrid.setSelector(R.drawable.toolbar_menu_item);
        moreMenuGrid.setNumColumns(5);
        moreMenuGrid.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
        moreMenuGrid.setVerticalSpacing(10);
        moreMenuGrid.setHorizontalSpacing(10);
        moreMenuGrid.setPadding(10, 10, 10, 10);
        moreMenuGrid.setGravity(Gravity.CENTER);
        moreMenuGrid.setAdapter(createMenuAdapter(menuTitles, menuIcons));
        moreMenuGrid.setOnItemClickListener(new PriceChartMenuListener(this));
        
        moreMenuLayout.addView(moreMenuGrid);
        moreMenuFlipper.addView(moreMenuLayout);
        moreMenuFlipper.setFlipInterval(60000);
        
        moreMenuPopup = new PopupWindow(moreMenuFlipper, 
        		ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        moreMenuPopup.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.menu_bg));
        moreMenuPopup.setFocusable(true);
        moreMenuPopup.update();
        //----------------------------

        //初始化工具栏
		toolbarGrid = (GridView) findViewById(R.id.GridView_toolbar);
        // Repeats the height rules of onConfigurationChanged; both places must change together to
        // keep the chart consistent after rotation.
        ViewGroup.LayoutParams p = priceChart.getLayoutParams();
        
        if (AppConfig.screenProfile.equals("HVGA")) {
        	Message msg = new Message();
        	// An empty message asks uiHandler to shrink the title bar, only on HVGA.
        	uiHandler.sendMessage(msg);
        	 
        	if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                p.height = screenHeight - 76;
                
        	}
        	else {
        		// Here the else covers every non-landscape orientation, whereas
        		// onConfigurationChanged checks portrait explicitly.
        		p.height = 510;
        	}
			
		}
        else {
        	p.height = screenHeight - 40 - 76 - 50; 
        }

        priceChart.setLayoutParams(p); 
        
        toolbarGrid.setBackgroundResource(R.drawable.bottom_bg);
		toolbarGrid.setNumColumns(5);
		toolbarGrid.setGravity(Gravity.CENTER);
		toolbarGrid.setHorizontalSpacing(5);
		toolbarGrid.setAdapter(createMenuAdapter(toolbarTitles, toolbarIcons));
		// Toolbar taps go to PriceChartToolListener, the five-column grid above to
		// PriceChartMenuListener and the quote grid to PriceChartQuickMenuListener.
		toolbarGrid.setOnItemClickListener(new PriceChartToolListener(this));
		
		// 初始化标题 
		titleView = (TitleTextView)findViewById(R.id.TitleText);

	    // Name and code are joined by one space, e.g. a name with code 002134 shows as "name
	    // 002134".
	    titleView.setText(stockName + " " + stockCode);
		
	    //请求数据
        PriceChartRequestThread rt = new PriceChartRequestThread(this);
	    rt.start();
    }
    
    @Override
    protected void onPause() {
    	// initialized is false while paused and set true again in onResume.
    	initialized = false;
    	super.onPause();
    }
    
    
    @Override
    protected void onResume() {
    	initialized = true;
    	// The paused flag is cleared before a new request thread is started, so one resume starts
    	// at most one reload.
    	if (paused) {
    		paused = false;
    		PriceChartRequestThread rt = new PriceChartRequestThread(this);
    	    rt.start(); 
    	}
    	super.onResume();
    }     
}
