/*
 * Shows the Level-2 order queue for one stock, taking its code, market, name and type from the
 * launching intent. onCreate reads the extras, inflates the layout, sizes the title bar, and calls
 * layoutViews to bind the queue view, two popup menus and the bottom toolbar. It then starts a
 * request thread. Results arrive in onDataReceived, which passes each kind to the queue view and
 * keeps the latest of each. onConfigurationChanged rebuilds the layout and replays those cached
 * results. Title refreshes and errors are posted as messages to handlers rather than applied
 * directly.
 */
package meldalix.quoteActivity;

import android.app.ProgressDialog;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.PopupWindow;
import android.widget.ViewFlipper;

import app.AppConfig;
import app.AppView;
import app.GtActivity;
import app.baseclass.DataListener;

import data.DetailResponse;
import data.MinuteData;
import data.StockInfo;
import data.TradeDetailData;

import meldalix.control.L2tradeorderqueue;
import meldalix.control.TitleTextView;

import qualemex.viewActivity.HomeViewActivity;
import qualemex.viewActivity.R;

public class L2tradeorderqueueActivity extends GtActivity implements DataListener{
	GridView toolbarGrid;
	private L2tradeorderqueue orderQueueView;
	PopupWindow menuPopup;
	private ViewFlipper menuFlipper;
	private LinearLayout menuLayout;
	private GridView menuGrid;

	PopupWindow subMenuPopup;
	private ViewFlipper subMenuFlipper;
	private LinearLayout subMenuLayout;
	private GridView subMenuGrid;
	/**
	 * Defaults used when the intent has no extras at all; if extras exist but "stkCode" is missing
	 * or empty, onCreate falls back to "000001" instead.
	 */
	String stockCode = "600000";
	byte marketId = 1;
	private String[] toolbarTitles = new String[] { "加入自选", "分时", "交易", "研究", "更多" };
	private int[] toolbarIcons = new int[] { R.drawable.jiaruzixuan,
			R.drawable.fenshi, R.drawable.trade, R.drawable.yanjiu,
			R.drawable.more };

	private String[] menuTitles = new String[] { "K线", "成交统计", "个股撤单", "明细",
			"买入", "L2", "十档报价", "两股同列", "个股资料", "卖出" };
	private int[] menuIcons = new int[] { R.drawable.kline,
			R.drawable.dakanpan, R.drawable.geguchedan,
			R.drawable.trade_detail, R.drawable.buy, R.drawable.level2,
			R.drawable.buysell10, R.drawable.two_stock_com,
			R.drawable.stockinfo, R.drawable.sell };
	String stockName = "";
	byte stockType = 2;
	/**
	 * Created during field initialisation on the main thread, so messages posted from
	 * onDataReceived are handled on the UI thread.
	 */
	Handler titleHandler = new QuoteMessageHandler(this);
	StockInfo stockInfo;
	/**
	 * Latest payload of each kind, kept only so onConfigurationChanged can replay it into the new
	 * view; null means that kind has not arrived yet.
	 */
	private DetailResponse detailResponse;
	private TradeDetailData tradeDetail;
	private MinuteData minuteData;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			stockCode = bundle.getString("stkCode");
			if (stockCode == null || stockCode.length() == 0)
				stockCode = "000001";
			marketId = bundle.getByte("stkMarketID", (byte) 1);
			stockName = bundle.getString("stkName");
			stockType = bundle.getByte("stkType", (byte) 2);
		}
		setContentView(R.layout.l2_tradeorderqueue_layout);
		// The screen size must be read before layoutViews, which derives the view's minimum size
		// and heights from it.
		screenWidth = getWindow().getWindowManager().getDefaultDisplay()
				.getWidth();
		screenHeight = getWindow().getWindowManager().getDefaultDisplay()
				.getHeight();
		if (HomeViewActivity.instance != null
				&& HomeViewActivity.instance.largeScreen) {
			LinearLayout titleLayout = (LinearLayout) findViewById(R.id.MyTitleLayout);
			int height = 0;
			// Multiplying before dividing keeps integer precision: a width of 800 in landscape
			// gives 6 * 800 / 100 = 48 px, whereas 6 / 100 would truncate to 0.
			if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
				height = 6 * screenWidth / 100;
			} else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
				height = 6 * screenHeight / 100;
			}

			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT, height);

			titleLayout.setLayoutParams(params);
		}
		layoutViews(getResources().getConfiguration().orientation);
		// Started only after layoutViews, because onDataReceived writes straight into
		// orderQueueView.
		new L2RequestThread(this).start();
	}

	private void layoutViews(int orientation) {
		leftImage = (ImageView) findViewById(R.id.backLogo);
		leftImage.setOnTouchListener(this);
		rightImage = (ImageView) findViewById(R.id.queryLogo);
		rightImage.setOnTouchListener(this);
		orderQueueView = (L2tradeorderqueue) findViewById(R.id.myL2tradeorderqueue);
		// Uses the shorter screen side, so a 480 x 800 screen gives 480 in either orientation.
		int minSize = screenHeight > screenWidth ? screenWidth : screenHeight;
		orderQueueView.setMinSize(minSize);
		if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
			orderQueueView.setLandscape(true);
		} else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			orderQueueView.setLandscape(false);
		}
		// 显示所有菜单的PopupWindow
		menuFlipper = new ViewFlipper(this);
		menuLayout = new LinearLayout(this);
		menuLayout.setOrientation(LinearLayout.VERTICAL);

		menuGrid = new GridView(this);
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
				android.view.ViewGroup.LayoutParams.FILL_PARENT,
				android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
		menuGrid.setLayoutParams(params);
		menuGrid.setSelector(R.drawable.toolbar_menu_item);
		menuGrid.setNumColumns(5);
		menuGrid.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
		menuGrid.setVerticalSpacing(10);
		menuGrid.setHorizontalSpacing(10);
		menuGrid.setPadding(10, 10, 10, 10);
		menuGrid.setGravity(Gravity.CENTER);
		ListAdapter listAdapter = createMenuAdapter(menuTitles, menuIcons);
		menuGrid.setAdapter(listAdapter);
		menuGrid.setOnItemClickListener(new OrderQueueMenuItemListener(this));
		menuLayout.addView(menuGrid);
		menuFlipper.addView(menuLayout);
		menuFlipper.setFlipInterval(60 * 1000);
		// Each menu is a ViewFlipper holding a vertical LinearLayout that holds the grid, wrapped
		// in a full-width PopupWindow.
		menuPopup = new PopupWindow(menuFlipper,
				android.view.ViewGroup.LayoutParams.FILL_PARENT,
				android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
		Resources resources = getResources();
		menuPopup.setBackgroundDrawable(resources
				.getDrawable(R.drawable.menu_bg));
		// Being focusable lets the shown popup take key events, such as back, ahead of the
		// activity.
		menuPopup.setFocusable(true);
		menuPopup.update();
		
		// 个股实时成交明细功能菜单的PopupWindow
		subMenuFlipper = new ViewFlipper(this);
		subMenuLayout = new LinearLayout(this);
		subMenuLayout.setOrientation(LinearLayout.VERTICAL);

		subMenuGrid = new GridView(this);
		params = new ViewGroup.LayoutParams(
				android.view.ViewGroup.LayoutParams.FILL_PARENT,
				android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
		subMenuGrid.setLayoutParams(params);
		subMenuGrid.setSelector(R.drawable.toolbar_menu_item);
		subMenuGrid.setNumColumns(5);
		subMenuGrid.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
		subMenuGrid.setVerticalSpacing(10);
		subMenuGrid.setHorizontalSpacing(10);
		subMenuGrid.setPadding(10, 10, 10, 10);
		subMenuGrid.setGravity(Gravity.CENTER);
		listAdapter = createMenuAdapter(new String[] { "逐笔成交", "成交统计","个股撤单","十档报价","L2明细" },
				new int[] { R.drawable.zhubi, R.drawable.dakanpan,R.drawable.geguchedan,
						R.drawable.buysell10, R.drawable.trade_detail });
		subMenuGrid.setAdapter(listAdapter);
		subMenuGrid.setOnItemClickListener(new OrderQueueMenuListener(this));
		subMenuLayout.addView(subMenuGrid);
		subMenuFlipper.addView(subMenuLayout);
		subMenuFlipper.setFlipInterval(60 * 1000);
		subMenuPopup = new PopupWindow(subMenuFlipper,
				android.view.ViewGroup.LayoutParams.FILL_PARENT,
				android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
		resources = getResources();
		subMenuPopup.setBackgroundDrawable(resources
				.getDrawable(R.drawable.menu_bg));
		subMenuPopup.setFocusable(true);
		subMenuPopup.update();

		toolbarGrid = (GridView) findViewById(R.id.GridView_toolbar);
		ViewGroup.LayoutParams p = orderQueueView.getLayoutParams();
		// On the HVGA profile an empty message goes to the inherited uiHandler; onUiMessage below
		// holds this activity's compact title sizing. The queue height is fixed for that profile.
		if (AppConfig.screenProfile.equals("HVGA")) {
			Message msg = new Message();
			uiHandler.sendMessage(msg);
			if (orientation == Configuration.ORIENTATION_LANDSCAPE)
				p.height = screenHeight - 80;
			else
				p.height = 570;	
		} else
			p.height = screenHeight - 40 - 76 - 50;
		orderQueueView.setLayoutParams(p);

		toolbarGrid.setBackgroundResource(R.drawable.bottom_bg);
		toolbarGrid.setNumColumns(5);
		toolbarGrid.setGravity(Gravity.CENTER);
		toolbarGrid.setHorizontalSpacing(5);
		listAdapter = createMenuAdapter(toolbarTitles, toolbarIcons);
		toolbarGrid.setAdapter(listAdapter);
		// Toolbar: five entries, one row of five columns, with its own listener.
		toolbarGrid
				.setOnItemClickListener(new L2TradeOrderMenuListener(this));
		titleView = (TitleTextView) findViewById(R.id.TitleText);
		titleView.setText(stockName + " " + stockCode);
	}
	// Opens the chosen view, passing on the current stock.
	static void openView(L2tradeorderqueueActivity activity, int viewId) {
		// Writes the same four keys that onCreate reads, so the target activity receives the
		// current stock in the same form.
		AppView view = new AppView();
		Bundle bundle = new Bundle();
		bundle.putString("stkName", activity.stockName);
		bundle.putString("stkCode", activity.stockCode);
		bundle.putByte("stkMarketID", activity.marketId);
		bundle.putByte("stkType", activity.stockType);
		view.putExtras(bundle);
		view.navigateTo(activity, viewId);
		activity.startActivity(view);
	}
	static void markViewSwitched(L2tradeorderqueueActivity activity) {
		activity.finishing = true;
	}
	@Override
	public final void showProgress() {
		// The arguments make the dialog indeterminate and cancelable; the handle goes into the
		// inherited progressDialog field.
		progressDialog = ProgressDialog.show(this, "", "正在请求数据...", true,
				true);
	}
	@Override
	public final void onDataReceived(int type,Object data) {
		// Dispatches on the runtime type of the payload. Each branch also takes stockInfo from
		// that payload, so the title follows the most recent response. Any other type changes
		// nothing, but the title refresh below is still posted.
		if(data instanceof DetailResponse)
		{
			 DetailResponse detailData = (DetailResponse)data;
			 detailResponse = detailData;
			 stockInfo = detailData.stockInfo;
			 orderQueueView.setDetailResponse(detailData);
		}
		else if(data instanceof TradeDetailData)
		{
			TradeDetailData tradeData = (TradeDetailData)data;
			stockInfo = tradeData.stockInfo;
			tradeDetail =tradeData;
			orderQueueView.setTradeDetail(tradeData);
		}
		else if(data instanceof MinuteData)
		{
			MinuteData minuteData = (MinuteData)data;
			this.minuteData = minuteData;
			stockInfo = minuteData.stockInfo;
			orderQueueView.setMinuteData(minuteData);
		}
	    // The "updateTitle" text in obj is what the message carries to QuoteMessageHandler.
	    Message msg = new Message();
		msg.obj = "updateTitle";
		titleHandler.sendMessage(msg);
		
	}
	@Override
	public final void onError(String msg) {
		// The error text travels as the message object to GotoMessageHandler through
		// messageHandler.
		Message message = new Message();
		message.obj = msg;
		messageHandler.sendMessage(message);
	}
	private Handler messageHandler = new GotoMessageHandler(this);
	@Override
	protected void onPause() {
		// The inherited initialized flag is false while paused and is set back to true in onResume
		// before super runs.
		initialized = false;
		super.onPause();
	}
	@Override
	protected void onResume() {
		initialized = true;
		// A new request thread starts only when the inherited paused flag is set. Clearing it
		// first means later resumes do not start another thread until it is set again.
		if(paused)
		{
			paused = false;
			new L2RequestThread(this).start();
		}
		super.onResume();
	}
	@Override
	protected final void onUiMessage() {
		LinearLayout titleLayout = (LinearLayout) findViewById(R.id.MyTitleLayout);
		// Compact title bar: a fixed 30 px height, with both title images set to 50 x 20 and
		// mirrored side margins.
		int height = 30;
		ViewGroup.LayoutParams titleParams = titleLayout.getLayoutParams();
		titleParams.height = height;

		titleLayout.setLayoutParams(titleParams);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(50, 20);
		params.setMargins(10, 5, 0, 0);
		leftImage.setLayoutParams(params);
		params = new LinearLayout.LayoutParams(50, 20);
		params.setMargins(0, 5, 10, 0);
		rightImage.setLayoutParams(params);
	}
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Re-inflating replaces every view, so layoutViews must rebind everything and the cached
		// payloads must be pushed into the new queue view.
		setContentView(R.layout.l2_tradeorderqueue_layout);
		screenWidth = getWindow().getWindowManager().getDefaultDisplay()
				.getWidth();
		screenHeight = getWindow().getWindowManager().getDefaultDisplay()
				.getHeight();
		layoutViews(getResources().getConfiguration().orientation);
		// Each cached kind is replayed independently; kinds not yet received are skipped.
		if (detailResponse != null) {
			DetailResponse detailData = detailResponse;
			orderQueueView.setDetailResponse(detailData);
		}

		if (tradeDetail != null) {
			TradeDetailData tradeData = tradeDetail;
			orderQueueView.setTradeDetail(tradeData);
		}

		if (minuteData != null) {
			MinuteData minute = minuteData;
			orderQueueView.setMinuteData(minute);
		}
		// The title is refreshed as well, because the new TitleTextView starts with only the name
		// and code text.
		Message msg = new Message();
		msg.obj = "updateTitle";
		titleHandler.sendMessage(msg);
	}

}
