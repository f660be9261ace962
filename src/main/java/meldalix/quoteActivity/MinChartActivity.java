/*
 * Shows the intraday minute chart and quote panel for one stock, named by the launching intent's
 * stkCode, stkMarketID, stkName and stkType extras. onCreate builds the layout for the current
 * orientation, two popup grid menus and a bottom toolbar, then starts a MinChartRequestThread,
 * while requestQuote sends a combined request through QuoteDataEngine under four fresh session
 * ids. Replies come back through onDataReceived, which routes each data type to the chart, the
 * info panel or the 信息地雷 list. onEvent turns chart and panel actions into page openings or new
 * requests. Errors and title refreshes go through handlers instead of touching views inside the
 * callbacks.
 */
package meldalix.quoteActivity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ViewFlipper;

import app.AppConfig;
import app.AppView;
import app.GtActivity;
import app.baseclass.ActionListener;
import app.baseclass.DataListener;

import data.QuoteEvent;
import data.TradeDialog;

import meldalix.control.MinChart;
import meldalix.control.MinInfoAndPrice;
import meldalix.control.TitleTextView;

import qualemex.viewActivity.HomeViewActivity;
import qualemex.viewActivity.R;

import core.QuoteDataEngine;

import app.prefs.RecordStore;

import java.util.Vector;

public class MinChartActivity extends GtActivity implements ActionListener,DataListener{
 

	/**
	 * Static handle to the activity, set in onCreate and reset to null in onDestroy.
	 */
	private static MinChartActivity instance2 = null;
	PopupWindow stockMenuPopup;
	PopupWindow detailMenuPopup;

	private ViewFlipper stockMenuFlipper;
	private ViewFlipper detailMenuFlipper;

	private GridView stockMenuGrid;
	private GridView detailMenuGrid;

	private LinearLayout stockMenuLayout;
	private LinearLayout detailMenuLayout;

	RelativeLayout totalLayout;
	
	private TradeDialog tradeDialog = null;

	private QuoteEvent dataListener = null;

	private String pendingKey = null;

	private int[] pendingIds = null;

	/**
	 * Flat list of news triples from MinInfoAndPrice.parseNews: element i*3 is the name of entry
	 * i, i*3+1 its url and i*3+2 its time string. The whole list is replaced on each matching news
	 * reply.
	 */
	Vector infoUrls = new Vector();

	data.StockInfo stockInfo;

	GridView toolbarGrid;

	String stockCode = "002134";

	

	byte marketId = 2;

	/**
	 * Fourth session id of the last requestQuote. A FundChartData reply carrying this id is
	 * treated as the 信息地雷 news, and a reply with any other id as panel news.
	 */
	private short sequence;

	/**
	 * This and lastQueryTime hold the start and end times of the latest QuoteEvent and are passed
	 * to minChart.setData with each minute reply. requestQuote zeroes both, so values from an
	 * earlier request are not reused.
	 */
	private long lastUpdateTime = 0;

	private long lastQueryTime = 0;

	private String[] mainTabNames = { "主页", "自选", "资讯", "交易", "更多" };

	private int[] mainTabIcons = { R.drawable.home, R.drawable.zixuan,
			R.drawable.info, R.drawable.trade, R.drawable.more };

	private final String[] accountTabNames = { "账户诊断", "理财中心", "综合选股", "K线" };

	private final int[] accountTabIcons = { R.drawable.zhanghuzhenduan,R.drawable.licaizhongxin, R.drawable.zonghexuangu,R.drawable.kline };

	private String[] addWatchNames = { "加入自选", "自选", "交易", "研究", "更多" };

	private int[] addWatchIcons = { R.drawable.jiaruzixuan, R.drawable.zixuan,R.drawable.trade,
			R.drawable.yanjiu, R.drawable.more };

	/**
	 * Twelve entries paired by index with stockMenuIcons; the six-column grid shows them as two
	 * rows.
	 */
	private String[] stockMenuNames = { "逐笔成交", "成交统计", "个股撤单", "十档报价",
			"明细", "买入", "L2", "自选", "两股同列", "信息地雷", "个股资料", "卖出" };

	private int[] stockMenuIcons = { R.drawable.zhubi, R.drawable.dakanpan,
			R.drawable.geguchedan, R.drawable.buysell10,
			R.drawable.trade_detail, R.drawable.buy, R.drawable.level2,
			R.drawable.zixuan, R.drawable.two_stock_com, R.drawable.infomine,
			R.drawable.stockinfo, R.drawable.sell };

	private MinChart minChart;

	private MinInfoAndPrice minInfoPanel;

	String stockName = "";

	byte stockType = 2;

	Handler refreshHandler = new MinChartMessageHandler(this);
	
	
	private Handler uiHandler3= new MinChartUrlHandler(this);
	@Override
	public final void showProgress()
	{
		progressDialog = ProgressDialog.show(this, "", "正在请求数据...", true, true);
	}
	/**
	 * The time reset here means a QuoteData reply arriving before its QuoteEvent is drawn with
	 * zero times rather than the previous request's times.
	 */
	final void requestQuote() {

		QuoteDataEngine.getInstance().resendAll();
		this.showProgress();
		lastUpdateTime = 0;
		lastQueryTime = 0;

		// Four ids are drawn in a row. The first three go only to requestMulti, and the fourth is
		// kept in sequence so onDataReceived can recognise the matching news reply.
		short uid1 = QuoteDataEngine.getInstance().nextSessionId();
		short uid2 = QuoteDataEngine.getInstance().nextSessionId();
		short uid3 = QuoteDataEngine.getInstance().nextSessionId();
		sequence = QuoteDataEngine.getInstance().nextSessionId();

		// Only a type-1 stock with one of these two codes takes the shorter field list and shows
		// volume bars. Every other stock, including type 1 with another code, asks for the longer
		// list and hides them.
		if (this.stockType == 1
				&& ("399001".equals(this.stockCode) || "1A0001"
						.equals(this.stockCode))) {
			byte[] sReqPriceSeg = { 1, 4, 2, 3, 7 };
			short[] iReqPriceField = { 0, 4, 5, 6, 7, 8, 33, 34, 37 };
			QuoteDataEngine.getInstance().requestMulti(
					this.stockCode, marketId, sReqPriceSeg,
					iReqPriceField, this, uid1, uid2, uid3, sequence);
			this.minChart.setShowVolumeBars(true);
		}
		else
		{
			byte[] sReqPriceSeg = { 1, 4, 2, 3, 9, 10 };
			short[] iReqPriceField = { 0, 4, 5, 6, 7, 8, 12, 13, 14, 15, 16, 17,
					18, 19, 20, 21, 22, 23, 24, 25, 26, 27, 28, 29, 30, 31, 33, 34, 37 };
			QuoteDataEngine.getInstance().requestMulti(this.stockCode, this.marketId,
					sReqPriceSeg, iReqPriceField, this, uid1, uid2, uid3, sequence);
			this.minChart.setShowVolumeBars(false);
		}
	}

	/**
	 * Reached after onCreate posts a message to uiHandler under the same HVGA check. It shrinks
	 * the title bar to 30 px and both title images to 50 by 20 with a 10 px outer margin. It then
	 * narrows the info panel to 120 in landscape, or sets the tab row to 120 high in portrait,
	 * before switching the panel to its compact layout.
	 */
	@Override
	protected final void onUiMessage() {
		// 如果手机操作系统显示尺寸为：HVGA（320*480），标题栏需要设置较小的高度和宽度。
		if (AppConfig.screenProfile.equals("HVGA"))
		{
			LinearLayout titleLayout = (LinearLayout) findViewById(R.id.MyTitleLayout);
			ViewGroup.LayoutParams tl = (ViewGroup.LayoutParams) titleLayout
					.getLayoutParams();
			tl.height = 30;
			titleLayout.setLayoutParams(tl);

			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(50, 20);
			lp.setMargins(10, 5, 0, 0);
			this.leftImage.setLayoutParams(lp);
			LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(50, 20);
			lp2.setMargins(0, 5, 10, 0);
			this.rightImage.setLayoutParams(lp2);

			// 如果是横屏
			if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
				ViewGroup.LayoutParams lpInfoGroup = (ViewGroup.LayoutParams) minInfoPanel
						.getLayoutParams();
				lpInfoGroup.width = 120;
				minInfoPanel.setLayoutParams(lpInfoGroup);
			}
			// 如果是竖屏，做以下处理
			else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
				LinearLayout myminHorizontalLayout = (LinearLayout) findViewById(R.id.myminHorizontalLayout);
				ViewGroup.LayoutParams lpTabGroup = (ViewGroup.LayoutParams) myminHorizontalLayout
						.getLayoutParams();
				lpTabGroup.height = 120;
				myminHorizontalLayout.setLayoutParams(lpTabGroup);
			}
			if (minInfoPanel != null)
				minInfoPanel.useCompactLayout();
		}
	}

	/**
	 * Event codes follow the note below. Code 0 carries an Integer list position and code 1 an
	 * object whose toString is the url; both open AppView page 1 with that url plus the session
	 * suffix from AppConfig.appendSession.
	 */
	@Override
	public final void onEvent(int eventType, Object obj) {

		int index;

		// 0：信息地雷，1：个股资讯，100：分时副图的成交明细，1000：重新请求行情
		if (eventType == 0) {
			// Position p maps to the url slot of triple p. For example, position 2 gives index 7,
			// which opens only when infoUrls holds at least eight elements; an out-of-range
			// position does nothing.
			index = ((Integer) obj).intValue() * 3 + 1;

			if (infoUrls != null) {
				if (index < infoUrls.size()) {
					AppView av = new AppView();

					av.navigateTo(this, 1);

					Bundle bundle = new Bundle();

					bundle.putString("title", "信息地雷");

					bundle.putString("url", (String) infoUrls.elementAt(index)
							+ AppConfig.appendSession("&"));

					av.putExtras(bundle);

					startActivity(av);
				}

			}
		} else if (eventType == 1) {
			AppView av = new AppView();
			av.navigateTo(this, 1);
			Bundle bundle = new Bundle();
			bundle.putString("title", "个股资讯");
			bundle.putString("url", obj.toString() + AppConfig.appendSession("&"));
			av.putExtras(bundle);
			startActivity(av);
		} else if (eventType == 100) {
			QuoteDataEngine.getInstance().requestTradeDetail(stockCode, marketId, this,
					QuoteDataEngine.getInstance().nextSessionId());
		} else if (eventType == 1000) {
			this.requestQuote();
		}
	}

	

	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		// Missing extras leave the field defaults in place. When extras are present, a missing or
		// empty stkCode falls back to 000001, the market id to 1 and the type to 2.
		Bundle bundle = this.getIntent().getExtras();

		if (bundle != null) {
			this.stockCode = bundle.getString("stkCode");

			if (stockCode == null || stockCode.length() == 0)
				stockCode = "000001";
			marketId = bundle.getByte("stkMarketID", (byte) 1);
			stockName = bundle.getString("stkName");
			stockType = bundle.getByte("stkType", (byte) 2);
		}

		// Only the portrait layout is searched for TotalLayout, so totalLayout stays null in
		// landscape and the try block in hideTotalLayout absorbs that case.
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			setContentView(R.layout.minchart_layout_land);
		} else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			setContentView(R.layout.minchart_layout);
			totalLayout = (RelativeLayout)findViewById(R.id.TotalLayout);
			totalLayout.setOnClickListener(new MinChartClickListener(MinChartActivity.this));
			try{
    			// "H1|" in shownTutorials marks the overlay as already shown. It is shown only while
    			// that marker is absent.
    			if(AppConfig.shownTutorials!=null&&AppConfig.shownTutorials.indexOf("H" + 1 + "|")<0)
    			{
    				totalLayout.setVisibility(View.VISIBLE);
    			}
    			}catch (Exception e){e.printStackTrace();}
		}

		MinChartActivity.instance2 = this;

		
		tradeDialog = null;

		this.dataListener = null;

		this.pendingKey = null;

		this.pendingIds = null;

		lastUpdateTime = 0;

		lastQueryTime = 0;

		leftImage = (ImageView) this.findViewById(R.id.backLogo);
		leftImage.setOnTouchListener(this);

		rightImage = (ImageView) this.findViewById(R.id.queryLogo);
		rightImage.setOnTouchListener(this);


		// Market type and listeners are set before the request thread starts at the end of
		// onCreate, since replies call straight into minChart and minInfoPanel.
		minChart = (MinChart) this.findViewById(R.id.myminchart);
		minChart.setMarketType(stockType, marketId);
		minChart.setListener(this);

		minInfoPanel = (MinInfoAndPrice) this
				.findViewById(R.id.myMinInfoAndPrice);
		minInfoPanel.setListener(this);

		int ch = getResources().getConfiguration().orientation;

		// 如果是横屏
		if (ch == Configuration.ORIENTATION_LANDSCAPE) {
			minInfoPanel.setInvalidated(true);
		}
		// 如果是竖屏
		else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			minInfoPanel.setInvalidated(false);
		}

		// Each popup menu is a ViewFlipper holding one vertical LinearLayout that contains one
		// GridView.
		this.detailMenuFlipper = new ViewFlipper(this);

		this.detailMenuLayout = new LinearLayout(this);
		this.detailMenuLayout.setOrientation(LinearLayout.VERTICAL);

		detailMenuGrid = new GridView(this);
		detailMenuGrid.setLayoutParams(new LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
		detailMenuGrid.setSelector(R.drawable.toolbar_menu_item);
		detailMenuGrid.setNumColumns(5);
		detailMenuGrid.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
		detailMenuGrid.setVerticalSpacing(10);
		detailMenuGrid.setHorizontalSpacing(10);
		detailMenuGrid.setPadding(10, 10, 10, 10);
		detailMenuGrid.setGravity(Gravity.CENTER);
		// A local five-item list, separate from stockMenuNames, so this five-column grid fills
		// exactly one row.
		String[] menuNames = { "逐笔成交", "成交统计", "个股撤单", "十档报价", "L2明细" };
		int[] menuIcons = new int[] { R.drawable.zhubi, R.drawable.dakanpan,
				R.drawable.geguchedan, R.drawable.buysell10, R.drawable.trade_detail};

		detailMenuGrid.setAdapter(createMenuAdapter(menuNames, menuIcons));
		detailMenuGrid.setOnItemClickListener(new MinChartMenuClickListener(MinChartActivity.this));

		detailMenuLayout.addView(detailMenuGrid);
		
		this.detailMenuFlipper.addView(this.detailMenuLayout);
		this.detailMenuFlipper.setFlipInterval(60000);

		detailMenuPopup = new PopupWindow(this.detailMenuFlipper, LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		detailMenuPopup.setBackgroundDrawable(getResources().getDrawable(R.drawable.menu_bg));
		detailMenuPopup.setFocusable(true);
		detailMenuPopup.update();

		this.stockMenuFlipper = new ViewFlipper(this);

		stockMenuLayout = new LinearLayout(this);
		stockMenuLayout.setOrientation(LinearLayout.VERTICAL);

		stockMenuGrid = new GridView(this);
		stockMenuGrid.setLayoutParams(new LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
		stockMenuGrid.setSelector(R.drawable.toolbar_menu_item);

		// marketId 6 switches the stock menu to the four account entries in four columns, while
		// other markets get the twelve-entry menu in six columns. The bottom toolbar switches its
		// entries on the same test.
		if (marketId == 6)
			stockMenuGrid.setNumColumns(4);
		else
			stockMenuGrid.setNumColumns(6);

		stockMenuGrid.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
		stockMenuGrid.setVerticalSpacing(5);
		stockMenuGrid.setHorizontalSpacing(5);

		stockMenuGrid.setGravity(Gravity.CENTER);

		if (marketId == 6)
			stockMenuGrid.setAdapter(createMenuAdapter(accountTabNames,
					accountTabIcons));
		else
			stockMenuGrid.setAdapter(createMenuAdapter(stockMenuNames,
					stockMenuIcons));

		stockMenuGrid
				.setOnItemClickListener(new MinChartMenuListener(MinChartActivity.this));

		stockMenuLayout.addView(stockMenuGrid);
		
		this.stockMenuFlipper.addView(stockMenuLayout);
		this.stockMenuFlipper.setFlipInterval(60000);

		stockMenuPopup = new PopupWindow(this.stockMenuFlipper, LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);

		stockMenuPopup.setBackgroundDrawable(getResources().getDrawable(R.drawable.menu_bg));
		stockMenuPopup.setFocusable(true);
		stockMenuPopup.update();

		
		toolbarGrid = (GridView) this.findViewById(R.id.GridView_toolbar);
		toolbarGrid.setBackgroundResource(R.drawable.bottom_bg);
		toolbarGrid.setNumColumns(5);
		toolbarGrid.setGravity(Gravity.CENTER);
		toolbarGrid.setHorizontalSpacing(5);

		if (marketId == 6)
			toolbarGrid.setAdapter(createMenuAdapter(mainTabNames, mainTabIcons));
		else
			toolbarGrid.setAdapter(createMenuAdapter(addWatchNames, addWatchIcons));

		toolbarGrid.setOnItemClickListener(new MinChartItemClickListener(MinChartActivity.this));
		
		titleView = (TitleTextView) findViewById(R.id.TitleText);

		titleView.setText(stockName + " " + stockCode);
		
		titleView.setOnTouchListener(this);

		titleView.setListener(this);
		// HVGA size changes are deferred to onUiMessage through uiHandler, after the views above
		// are bound.
		if (AppConfig.screenProfile.equals("HVGA")) {
			Message message = new Message();
			this.uiHandler.sendMessage(message);
		}	
			
		//如果是大屏幕，需要重设标题栏的高度
		if (HomeViewActivity.instance != null
				&& HomeViewActivity.instance.largeScreen == true) {
			LinearLayout titleLayout = (LinearLayout) findViewById(R.id.MyTitleLayout);
			int titleHeight = 0;

			if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
				titleHeight = this.screenWidth * 6 / 100;
			} else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
				titleHeight = this.screenHeight * 6 / 100;
			}
			titleLayout.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, titleHeight));
		}
		// The request thread starts last, once every view the replies write to is bound.
		MinChartRequestThread minChartRequestThread = new MinChartRequestThread(MinChartActivity.this);
		minChartRequestThread.start();
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dlg = null;

		// Names are every third element of infoUrls, and integer division drops a trailing partial
		// triple: seven elements give two names. Only id 0 builds a dialog; any other id returns
		// null.
		String[] dataNames = new String[infoUrls.size() / 3];
		for (int i = 0; i < dataNames.length; i++)
			dataNames[i] = (String) infoUrls.elementAt(i * 3);

		switch (id) {
		case 0:
			dlg = new AlertDialog.Builder(this).setTitle("信息地雷")
					.setItems(dataNames, new MinChartDialogClickListener(MinChartActivity.this))
					.create();
			break;
		}

		return dlg;
	}

	@Override
	protected void onDestroy() {

		instance2 = null;
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		// initialized is cleared here and set again in onResume.
		this.initialized = false;
		super.onPause();
	}

	@Override
	protected void onResume() {
		
		this.initialized = true;

		// paused is cleared before the new thread starts, so one resume starts at most one
		// MinChartRequestThread.
		if (this.paused) {
			this.paused = false;
			MinChartRequestThread minChartRequestThread = new MinChartRequestThread(MinChartActivity.this);
			minChartRequestThread.start();
		}
		super.onResume();
	}
    @Override
    public final void onError(String message)
    {
		// The error text travels in msg.obj to uiHandler3, which handles it instead of this
		// callback.
		Message msg = new Message();
		msg.obj = message;
		this.uiHandler3.sendMessage(msg);
    }

	@Override
	public final void onDataReceived(int eventType, Object obj) {
		// Same routing as chartpage.MinChartPage: the minute data fills the chart and the title,
		// the quote fills the info panel and the limit range, the trade detail fills the chart's
		// DDX/BBD/逐单 sub-charts, the news of the fourth id fills the 信息地雷 list (name, url,
		// time per entry) and the chart marks.
		if (obj instanceof data.QuoteData) {
			// The follow-up requestFull receives the index of the last received point (pointCount
			// - 1), the received data and this reply's id.
			data.QuoteData qd = (data.QuoteData) obj;
			QuoteDataEngine.getInstance().requestFull(stockCode, marketId,
					(short) (qd.pointCount - 1), qd.data, (short) eventType);
			stockInfo = qd.header;
			Message message = new Message();
			// The title refresh is posted after stockInfo is stored, so the new header is already
			// in place when the message is handled.
			message.obj = "updateTitle";
			refreshHandler.sendMessage(message);
			// Uses the times from the latest QuoteEvent, or 0 if none has arrived since
			// requestQuote.
			minChart.setData(qd, lastUpdateTime, lastQueryTime);
			dismissProgress();
		} else if (obj instanceof QuoteEvent) {
			dataListener = (QuoteEvent) obj;
			// These times are only stored here and take effect with the next minute reply.
			lastUpdateTime = dataListener.data.startTime;
			lastQueryTime = dataListener.data.endTime;
			minInfoPanel.setStockData(dataListener);
		} else if (obj instanceof data.TradeDetail) {
			minChart.setTradeData((data.TradeDetail) obj);
		} else if (obj instanceof data.FundChartData) {
			String xml = ((data.FundChartData) obj).newsXml;
			// eventType is cast to short, the type that session ids use, before it is compared
			// with sequence.
			if ((short) eventType == sequence) {
				infoUrls = MinInfoAndPrice.parseNews(new java.io.ByteArrayInputStream(xml.getBytes()));
				int[] times = new int[infoUrls.size() / 3];
				for (int i = 0; i < times.length; i++) {
					String time = (String) infoUrls.elementAt(i * 3 + 2);
					// Only 14-character times are read: characters 8–9 are hours and 10–11
					// minutes, so a string with 0935 there becomes 9*60+35 = 575. Other lengths
					// leave the slot at 0.
					if (time.length() == 14)
						times[i] = Integer.parseInt(time.substring(8, 10)) * 60
								+ Integer.parseInt(time.substring(10, 12));
				}
				// An empty list clears the marks with null rather than an empty array.
				minChart.setMarks(times.length > 0 ? times : null);
			} else {
				minInfoPanel.setNewsXml(xml);
			}
			// Runs after either news branch.
			QuoteDataEngine.getInstance().removeStaleSessions();
		}
	}

	// 带上当前股票信息打开指定页面
	void openStockView(int viewId) {
		// Writes the same four extras that onCreate reads, so the target page opens on the current
		// stock.
		AppView av = new AppView();
		Bundle bundle = new Bundle();
		bundle.putString("stkName", stockName);
		bundle.putString("stkCode", stockCode);
		bundle.putByte("stkMarketID", marketId);
		bundle.putByte("stkType", stockType);
		av.putExtras(bundle);
		av.navigateTo(this, viewId);
		startActivity(av);
	}

	/**
	 * The try block absorbs the null totalLayout of the landscape layout. The H1| marker is
	 * appended and saved through RecordStore only when absent, so onCreate's check then keeps the
	 * overlay hidden.
	 */
	void hideTotalLayout() {
		try {
			totalLayout.setVisibility(View.GONE);
		} catch (Exception e) {
		}
		// 记录已显示过，下次不再显示
		if (AppConfig.shownTutorials.indexOf("H" + 1 + "|") < 0) {
			AppConfig.shownTutorials = AppConfig.shownTutorials + "H" + 1 + "|";
			RecordStore.getInstance().saveJiaoCheng(AppConfig.shownTutorials);
		}
	}
}
