/*
 * Shows a paged detail chart for one stock together with the menus around it. onCreate reads the
 * stock from the extras, sizes detailChart, builds a five-item detail menu popup, a ten-item stock
 * menu popup and a five-item toolbar, then starts a DetailChartRequestThread; onResume starts
 * another when the inherited paused flag is set. requestData asks core.QuoteDataEngine for rows
 * starting at pageIndex, and onDataReceived feeds the DetailResponse to detailChart and posts
 * "updateTitle" to titleHandler. Scroll events from the chart come back through onEvent, which
 * moves pageIndex and pagingActive and requests again. openView hands the current stock to other
 * screens under the extra keys onCreate reads.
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
import android.widget.LinearLayout.LayoutParams;
import android.widget.PopupWindow;
import android.widget.ViewFlipper;

import app.AppView;

import qualemex.viewActivity.HomeViewActivity;
import qualemex.viewActivity.R;

import java.util.Vector;

public class DetailChartActivity extends app.GtActivity  implements app.baseclass.ActionListener,app.baseclass.DataListener {
	/**
	 * Besides drawing, the chart supplies the page size through getMaxRows and the row total
	 * through getDataCount, both used for paging.
	 */
	private meldalix.control.DetailChart detailChart;//分时

	/**
	 * stockInfo of the last DetailResponse received.
	 */
	data.StockInfo stockData;
	
	
	PopupWindow stockMenuPopup;
	PopupWindow detailMenuPopup;
	private ViewFlipper stockMenuFlipper;
	private ViewFlipper detailMenuFlipper;
	private GridView stockMenuGrid;
	private GridView detailMenuGrid;
	private LinearLayout detailMenuLayout;
	private LinearLayout chartMenuLayout;
	GridView toolbarGrid;
	
	
	/**
	 * Used as-is only when the intent has no extras; with extras, a missing or empty code becomes
	 * "000001" and a missing market id or type falls back to 1 or 2.
	 */
	String stockCode="600000";//代码
	byte stockMarketId=1;//交易所
	byte stockType=2;//股票类型
	/**
	 * Each session id issued by requestData is appended here, boxed as Short.
	 */
	private Vector requestHistory = new Vector();
	/**
	 * First row of the requested page; -1 is the starting value and the value paging returns to
	 * after reaching the end.
	 */
	private int pageIndex =-1;
	/**
	 * True while an explicit page is being browsed; it is sent with each request and gates
	 * page-down in onEvent.
	 */
	private boolean pagingActive= false;
	
	private String[] toolbarTitles=new String[] {"加入自选","分时","交易","研究","更多"};
	private int[] toolbarIcons=new int[] {R.drawable.jiaruzixuan,R.drawable.fenshi,R.drawable.trade,R.drawable.yanjiu,R.drawable.more};
	
	/**
	 * Ten titles paired by index with ten icons, which stockMenuGrid lays out in two rows of five.
	 */
	private String[] stockMenuTitles=new String[] {"逐笔成交","成交统计","个股撤单","K线","买入","L2","十档报价","两股同列","个股资料","卖出"};
	private int[] stockMenuIcons=new int[] {R.drawable.zhubi,R.drawable.dakanpan,R.drawable.geguchedan,R.drawable.kline,R.drawable.buy,R.drawable.level2,R.drawable.buysell10,R.drawable.two_stock_com,R.drawable.stockinfo,R.drawable.sell};
	String stockName="";
	/**
	 * 更新标题
	 */
	Handler titleHandler=new DetailChartRequestHandler(this);
	
	/**
	 * 带上当前股票信息打开菜单项对应的界面
	 */
	void openView(int index){
		// AppView is handed to startActivity, so it is an Intent; the four extras use the keys
		// onCreate reads, and index is passed on to navigateTo.
		AppView view = new AppView();
		Bundle bundle = new Bundle();
		bundle.putString("stkName", this.stockName);
		bundle.putString("stkCode", this.stockCode);
		bundle.putByte("stkMarketID", this.stockMarketId);
		bundle.putByte("stkType", this.stockType);
		view.putExtras(bundle);
		view.navigateTo(this, index);
		startActivity(view);
	}
	
	/**
	 * 请求数据
	 */
	final void requestData(){
		// The dialog shows first because onEvent ignores chart events while it is showing, so
		// scrolling cannot fire another request until it closes.
		showProgress();
		core.QuoteDataEngine.getInstance().resendAll();
		short id=core.QuoteDataEngine.getInstance().nextSessionId();
		requestHistory.add((Short)id);
		// Page size is the chart's row count, or 40 when getMaxRows returns 0.
		int max = detailChart.getMaxRows();
		if (max == 0)
			max = 40;
		core.QuoteDataEngine.getInstance().requestQuoteRequest(this.stockCode, this.stockMarketId, this.pageIndex,(short)max, this, id, this.pagingActive);
	}
	
	void setResponseReceived(){
		this.finishing = true;
	}
	
	/**
	 * 显示进度条
	 */
	@Override
	public final void showProgress(){
		progressDialog=ProgressDialog.show(this,"","正在请求数据...", true, true);
	}
    
    /**
     * 输出消息
     */
    private Handler messageHandler = new DetailChartMessageHandler(this);
    
    /***
	 * @param dataType 数据类型
	 * @param message 数据对象
	 * 响应异步数据(主要用于处理报价数据)
	 */
	@Override
	public final void onDataReceived(int dataType, Object message){
		// setData is called directly in this callback, while the title update goes through
		// titleHandler; payloads of any other type are ignored.
		if(message instanceof data.DetailResponse)	{
			data.DetailResponse response =(data.DetailResponse)message;
			stockData =response.stockInfo;
			detailChart.setData(response);
			Message msg = new Message();
			msg.obj = "updateTitle";
			titleHandler.sendMessage(msg);
		}
	}
	/***
	 * 响应系统错误消息
	 */
	
	@Override
	public final void onError(String errorMessage){
		Message msg = new Message();
		// The error text rides in obj for messageHandler to read.
		msg.obj =errorMessage;
		messageHandler.sendMessage(msg);
	}
	
	@Override
	protected final void onUiMessage(){
		// Fixed small-screen sizes: a 30-pixel title bar and 50×20 logos with 10-pixel outer
		// margins and 5 on top.
		LinearLayout titleBar = (LinearLayout)findViewById(R.id.MyTitleLayout);
		ViewGroup.LayoutParams p = titleBar.getLayoutParams();
		p.height = 30;
		titleBar.setLayoutParams(p);
		
		//设置LOGO大小
		LinearLayout.LayoutParams params = 
			new LinearLayout.LayoutParams(50,20);
		params.setMargins(10	, 5, 0, 0);
		leftImage.setLayoutParams(params);
		
		params = new LinearLayout.LayoutParams(50,20);
		params.setMargins(0	, 5, 10, 0);
		rightImage.setLayoutParams(params);
	}
	
	/***
	 * 响应滑键与按钮消息
	 */
	@Override
	public final void onEvent(int eventType,Object message){
		// Events arriving while a request's progress dialog is up are dropped.
		if (progressDialog!=null && progressDialog.isShowing()) return;
		// Page down moves forward one page, and paging ends when that page reaches the last row.
		// With 40 rows and 200 in total, pageIndex 80 becomes 120 (160 < 199, still paging); the
		// next step gives 160, and 200 >= 199 resets it to -1 with paging off.
		if (eventType==0){//下翻页
			if (!pagingActive)
				return;
			this.pageIndex = this.pageIndex + this.detailChart.getMaxRows() ;
			if (pageIndex + this.detailChart.getMaxRows() >= this.detailChart.getDataCount() - 1){
				this.pageIndex = -1;
				this.pagingActive = false;
			}
			else 
				this.pagingActive = true;
		}
		else{//上翻页
			// Page up from the unpaged view jumps two pages back from the end: 200 rows at 40 per
			// page gives 120, clamped to 0 when fewer rows exist.
			if (!pagingActive){
				int max = this.detailChart.getMaxRows();
				int count = this.detailChart.getDataCount() ;
				this.pageIndex = count - max*2;
				if (this.pageIndex < 0) this.pageIndex = 0;
			}
			else if (this.pageIndex == 0)
				return;
			else{
				// Steps back one page and clamps at 0; 30 with 40 rows per page gives 0.
				this.pageIndex= this.pageIndex - this.detailChart.getMaxRows();
				if (this.pageIndex <=0) this.pageIndex = 0;
			}
			// Any page-up that reaches here turns paging on.
			this.pagingActive = true;
		}
		this.requestData();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle b = getIntent().getExtras();
		
		this.pageIndex  =-1;
		if (b!=null){
			stockCode = b.getString("stkCode");
			// An empty code is treated like a missing one.
			if (stockCode==null || stockCode.length()==0)
				stockCode="000001";
			stockMarketId = b.getByte("stkMarketID",(byte)1);
			stockName = b.getString("stkName");
			stockType = b.getByte("stkType",(byte)2);
		}

		
		setContentView(R.layout.detail_layout); 
		this.pagingActive = false;
		
		leftImage=(ImageView)(this.findViewById(R.id.backLogo));
    	leftImage.setOnTouchListener(this);
    	rightImage=(ImageView)(this.findViewById(R.id.queryLogo));
    	rightImage.setOnTouchListener(this);
    	
    	if(app.AppConfig.screenProfile.equals("HVGA")){
			Message msg = new Message();
			uiHandler.sendMessage(msg);
		}
    	
    	detailChart = (meldalix.control.DetailChart) this
		.findViewById(R.id.myDetail);
    	
    	detailChart.setListener(this);

    	//初始化菜单
    	//弹出菜单
    	detailMenuFlipper = new ViewFlipper(this);
    	chartMenuLayout = new LinearLayout(this);
    	chartMenuLayout.setOrientation(LinearLayout.VERTICAL);
    	
    	detailMenuGrid = new GridView(this);
    	detailMenuGrid.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT, 
				ViewGroup.LayoutParams.WRAP_CONTENT));
    	detailMenuGrid.setSelector(R.drawable.toolbar_menu_item);
    	detailMenuGrid.setNumColumns(5);
    	detailMenuGrid.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
    	detailMenuGrid.setVerticalSpacing(10);
    	detailMenuGrid.setHorizontalSpacing(10);
    	detailMenuGrid.setPadding(10, 10, 10, 10);
    	detailMenuGrid.setGravity(Gravity.CENTER);
    	
    	// Five entries in five columns, so this popup fills a single row.
    	detailMenuGrid.setAdapter(createMenuAdapter(new String[] {"逐笔成交","成交统计","个股撤单","十档报价","L2明细"},
    			new int[] {R.drawable.zhubi,R.drawable.dakanpan,R.drawable.geguchedan,R.drawable.buysell10,R.drawable.trade_detail}));
    	detailMenuGrid.setOnItemClickListener(new DetailChartMenuListener(this));
    	chartMenuLayout.addView(detailMenuGrid);
    	
    	
    	detailMenuFlipper.addView(chartMenuLayout);
    	detailMenuFlipper.setFlipInterval(60000);
    	detailMenuPopup = new PopupWindow(detailMenuFlipper, LayoutParams.FILL_PARENT,
				LayoutParams.WRAP_CONTENT);
    	detailMenuPopup.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.menu_bg));
    	detailMenuPopup.setFocusable(true);
    	detailMenuPopup.update();
    	
    	stockMenuFlipper = new ViewFlipper(this);
    	// Names are crossed: detailMenuLayout holds stockMenuGrid, while chartMenuLayout above
    	// holds detailMenuGrid.
    	detailMenuLayout = new LinearLayout(this);
    	detailMenuLayout.setOrientation(LinearLayout.VERTICAL);
    	stockMenuGrid = new GridView(this);
    	stockMenuGrid.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT, 
				ViewGroup.LayoutParams.WRAP_CONTENT));
    	stockMenuGrid.setSelector(R.drawable.toolbar_menu_item);
    	stockMenuGrid.setNumColumns(5);
    	stockMenuGrid.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
    	stockMenuGrid.setVerticalSpacing(10);
    	stockMenuGrid.setHorizontalSpacing(10);
    	stockMenuGrid.setPadding(10, 10, 10, 10);
    	stockMenuGrid.setGravity(Gravity.CENTER);
    	stockMenuGrid.setAdapter(createMenuAdapter(stockMenuTitles,stockMenuIcons));
    	stockMenuGrid.setOnItemClickListener(new DetailChartItemClickListener(this));
    	detailMenuLayout.addView(stockMenuGrid);
    	
    	stockMenuFlipper.addView(detailMenuLayout);
    	stockMenuFlipper.setFlipInterval(60000);
    	stockMenuPopup = new PopupWindow(stockMenuFlipper, LayoutParams.FILL_PARENT,
				LayoutParams.WRAP_CONTENT);
    	
    	stockMenuPopup.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.menu_bg));
    	
    	stockMenuPopup.setFocusable(true);
    	stockMenuPopup.update();
    	
		ViewGroup.LayoutParams lp = detailChart.getLayoutParams();

    	// The chart gets a fixed 510 pixels on HVGA, otherwise screenHeight minus 166 (40 + 76 +
    	// 50): a screenHeight of 800 gives 634.
    	if (app.AppConfig.screenProfile.equals("HVGA")){
    		Message msg = new Message();
			uiHandler.sendMessage(msg);
			lp.height = 510;
    	}
    	else
    		lp.height =screenHeight-40-76-50;
    	detailChart.setLayoutParams(lp);
    	
    	toolbarGrid = (GridView) this.findViewById(R.id.GridView_toolbar);
    	toolbarGrid.setBackgroundResource(R.drawable.bottom_bg);
    	toolbarGrid.setNumColumns(5);
    	toolbarGrid.setGravity(Gravity.CENTER);
    	toolbarGrid.setHorizontalSpacing(5);
    	toolbarGrid.setAdapter(createMenuAdapter(toolbarTitles,toolbarIcons));
    	toolbarGrid.setOnItemClickListener(new DetailChartPopupClickListener(this));
    	
    	titleView=(meldalix.control.TitleTextView)this.findViewById(R.id.TitleText);
    	// The title joins name and code with a space.
    	this.titleView.setText(this.stockName +" "+this.stockCode);
    	
    	if(HomeViewActivity.instance!=null && HomeViewActivity.instance.largeScreen){
    		LinearLayout titleBar = (LinearLayout)findViewById(R.id.MyTitleLayout);
    		int height = 0;
            // The title bar takes 6% of the screen along the current orientation, in integer math:
            // a landscape screenWidth of 800 gives 48 pixels, and an orientation that is neither
            // leaves height 0.
            if (this.getResources().getConfiguration().orientation==Configuration.ORIENTATION_LANDSCAPE)
            	height = this.screenWidth*6/100;
    		else if(this.getResources().getConfiguration().orientation==Configuration.ORIENTATION_PORTRAIT)
    			height = this.screenHeight*6/100;

    		LayoutParams p = new LayoutParams(LayoutParams.FILL_PARENT,height);
    		titleBar.setLayoutParams(p);
    	}
    	
    	// requestData is never called in onCreate; a DetailChartRequestThread is started instead.
    	DetailChartRequestThread setThread=new DetailChartRequestThread(this);  	
    	setThread.start();

	}

    @Override
    protected void onPause() {
		// initialized is false between onPause and the next onResume.
		this.initialized=false;
		super.onPause();
	}
	
	@Override
	protected void onResume() {
		this.initialized=true;
		// A new thread is started only when paused is set, and the flag is cleared first so one
		// resume starts one thread.
		if(paused) {//如果被暂停
			paused=false;
	    	DetailChartRequestThread setThread=new DetailChartRequestThread(this);	    	
	    	setThread.start();			
		}
		super.onResume();
	}
	
	
	
}
