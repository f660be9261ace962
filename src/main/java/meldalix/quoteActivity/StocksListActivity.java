package meldalix.quoteActivity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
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
import app.baseclass.StockEntry;
import app.network.LoadManager;
import app.network.Resource;
import app.prefs.RecordStore;

import core.QuoteDataEngine;

import data.QuoteItem;
import data.QuoteSet;
import data.StockInfo;

import meldalix.control.TitleTextView;
import meldalix.control.ToolsBar;
import meldalix.control.newlistctrl.ListCell;
import meldalix.control.newlistctrl.MyListCtrl;
import meldalix.fundActivity.FundListActivity;

import qualemex.viewActivity.HomeViewActivity;
import qualemex.viewActivity.R;

import util.ColorUtil;
import util.ValueFormatter;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 自选股 / 行情列表: a paged quote table (layout stocks_list_layout).
 *
 * mode picks the list and the more-menu (StocksListItemClickListener):
 *   0        my stocks, AppConfig.optionList, 15 per page: QuoteDataEngine.requestTable → QuoteSet
 *   1        the index list (key 99992005, the key of marketNames item 13)
 *   2, 6, 100 沪深 market lists, key requestKey (PeriodSelectListener)
 *   7, 101   港股 lists (StocksListSortDialogListener): key requestKey, for 101 HK_INDEX_KEY
 *   others   set only while a list-type dialog is open; cancelling restores previousMode
 * Every list but 0 is requested with QuoteDataEngine.requestQuoteList(key, first row, sort field
 * (a QuoteItem field id), sort direction (1 descending, 0 ascending), FIELD_IDS): 15 rows a page,
 * reply QuoteSet (status 40) whose totalCount gives the page count. Replies come to
 * onDataReceived; errors and texts go to StocksUrlHandler.
 *
 * Extras (all optional): "index" int 0 my stocks (default), 1 indexes, 2 沪深 list; "titlename" int,
 * with index 2 the marketNames item to show first.
 *
 * ToolsBar (event 1): 0 自选, 1 指数, 2 沪深 (market dialog), 3 港股 (HK dialog), 4 基金 (fund dialog →
 * FundListActivity), 5 期货 (futures dialog → SIFListActivity / FutureListActivity), 6 全球 (FundList
 * indexID 6). The dialog ids are these indexes. MyListCtrl events: 2 row tap → StockActivity,
 * 3 header tap → sort (not in my stocks), 4 page button. Title tap (1000) reloads.
 *
 * My-stocks sync (menu 上传/下载, confirmed in showConfirmDialog): an HTTP POST of
 * buildQueryString() to AppConfig.autoRegUrl, reply handled in onData(byte[]).
 */
public class StocksListActivity extends GtActivity implements ActionListener,
		DataListener, app.network.DataListener {

	/** Rows per page: the ranking request always asks the server for 15 rows. */
	private static final int PAGE_SIZE = 15;
	/** Field ids requested per row (numbers of data.QuoteItem): the stock, the shown values, previous close. */
	private static final short[] FIELD_IDS = { 0, 8, 34, 35, 9, 5, 10, 6, 7, 40,
			37, 41, 33, 38, 4 };
	private static final String[] COLUMN_TITLES = { "股票名称", "最新价", "涨跌幅", "涨跌额",
			"成交量", "开盘", "现手", "最高", "最低", "市盈率", "换手率", "振幅", "量比", "委比" };
	/** Server sort field of each column; column 0 (the name) is never reported as a header tap. */
	private static final short[] SORT_FIELDS = { 0, 8, 34, 35, 9, 5, 10, 6, 7, 40,
			37, 41, 33, 38 };
	/** Key of the index list (mode 1), the same as marketNames item 13. */
	private static final long INDEX_KEY = 99992005L;
	/** Key of the list of mode 101 (hkNames item 2), its place in the 1813 series. */
	private static final long HK_INDEX_KEY = 1815L;

	GridView toolbarGrid;
	PopupWindow menuPopup;
	MyListCtrl listCtrl;
	private ToolsBar toolsBar;
	private ViewFlipper menuFlipper;
	private LinearLayout menuContainer;
	private GridView menuGrid;
	private RelativeLayout totalLayout;

	/** The list shown, see the class comment. */
	int mode = 0;
	/** The mode before a list-type dialog was opened; its cancel listeners restore it. */
	int previousMode = 0;
	/** Set when a new list starts loading: a progress dialog is shown and the reply starts at the top. */
	boolean firstLoad = true;
	/** Server key of the list shown in modes other than 0. */
	long requestKey = 0L;
	/** Base key of the 沪深 market lists: item i of marketNames below 11 is overviewCode + i. */
	long overviewCode = 1101L;

	String[] marketNames = { "沪深A股", "上证A股", "上证B股", "深证A股", "深证B股", "中小板",
			"创业板", "上证基金", "深证基金", "上证债券", "深证债券", "上证指数", "深证指数", "主要指数",
			"风险警示" };
	String[] hkNames = { "港股主板", "港股创业板", "港股指数", "AH股" };
	String[] fundNames = { "上证基金", "深证基金", "开放式基金", "封闭式基金", "LOF", "ETF" };
	String[] futuresNames = { "股指期货", "大连商品交易所", "上海期货交易所", "郑州商品交易所" };

	/** The step StockQueryHandler runs: 1 sends the sync request, 2 shows the downloaded list. */
	int authStep = 0;
	/** The sync the confirm dialog asks about: 1 upload, 2 download. */
	int syncAction = 0;
	/** Mobile number the sync server knows the user by (RecordStore "mobileTab"). */
	String mobileNo;
	/** The my-stocks rows of the current page as requested ({code, Byte market}); null when there are none. */
	Object[][] stockKeys;
	/** The last reply shown in the table. */
	QuoteSet stockPage = new QuoteSet();

	/** Receives the one-shot refresh of StocksRefreshThread. */
	Handler resultHandler = new AutoRefreshHandler(this);
	private Handler queryHandler = new StockQueryHandler(this);
	private Handler urlHandler = new StocksUrlHandler(this);
	private Handler layoutHandler = new ChartRefreshHandler(this);

	private short requestId = -1;
	/** Whether the last request was the my-stocks table, which pages locally. */
	private boolean showingMyStocks = true;
	private int pageIndex = 0;
	private int pageCount = 0;
	private short sortField;
	private byte sortDirection;
	private boolean sortDesc;
	private int sortColumn;

	private String[] tabTitles = { "主页", "自选", "资讯", "交易", "更多" };
	private int[] tabIcons = { R.drawable.home, R.drawable.zixuan,
			R.drawable.info, R.drawable.trade, R.drawable.more };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.stocks_list_layout);
		if (AppConfig.screenProfile.equals("HVGA")) {
			Message msg = new Message();
			uiHandler.sendMessage(msg);
		}
		if (HomeViewActivity.instance != null
				&& HomeViewActivity.instance.largeScreen) {
			LinearLayout titleLayout = (LinearLayout) findViewById(R.id.MyTitleLayout);
			// The title bar is 6% of the width in landscape and 6% of the height in portrait.
			int height = 0;
			if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
				height = screenWidth * 6 / 100;
			} else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
				height = screenHeight * 6 / 100;
			}
			titleLayout.setLayoutParams(new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.FILL_PARENT, height));
		}

		leftImage = (ImageView) findViewById(R.id.backLogo);
		leftImage.setOnTouchListener(this);
		rightImage = (ImageView) findViewById(R.id.queryLogo);
		rightImage.setOnTouchListener(this);
		titleView = (TitleTextView) findViewById(R.id.TitleText);
		titleView.setOnTouchListener(this);
		titleView.setListener(this);

		listCtrl = (MyListCtrl) findViewById(R.id.mylistctrl);
		listCtrl.setListener(this);

		toolsBar = (ToolsBar) findViewById(R.id.mytoolsbar);
		toolsBar.addItem("自选");
		toolsBar.addItem("指数");
		toolsBar.addItem("沪深");
		toolsBar.addItem("港股");
		toolsBar.addItem("基金");
		toolsBar.addItem("期货");
		toolsBar.addItem("全球");
		toolsBar.setListener(this);
		screenWidth = getWindow().getWindowManager().getDefaultDisplay().getWidth();

		menuFlipper = new ViewFlipper(this);
		menuContainer = new LinearLayout(this);
		menuContainer.setOrientation(LinearLayout.VERTICAL);
		menuGrid = new GridView(this);
		menuGrid.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		menuGrid.setSelector(R.drawable.toolbar_menu_item);
		menuGrid.setNumColumns(4);
		menuGrid.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
		menuGrid.setVerticalSpacing(10);
		menuGrid.setHorizontalSpacing(10);
		menuGrid.setPadding(10, 10, 10, 10);
		menuGrid.setGravity(Gravity.CENTER);
		menuGrid.setOnItemClickListener(new StocksListItemClickListener(this));
		menuContainer.addView(menuGrid);
		menuFlipper.addView(menuContainer);
		menuFlipper.setFlipInterval(60000);
		menuPopup = new PopupWindow(menuFlipper,
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		menuPopup.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.menu_bg));
		menuPopup.setFocusable(true);
		menuPopup.update();

		toolbarGrid = (GridView) findViewById(R.id.GridView_toolbar);
		toolbarGrid.setBackgroundResource(R.drawable.bottom_bg);
		toolbarGrid.setNumColumns(5);
		toolbarGrid.setGravity(Gravity.CENTER);
		toolbarGrid.setHorizontalSpacing(5);
		toolbarGrid.setAdapter(createMenuAdapter(tabTitles, tabIcons));
		toolbarGrid.setOnItemClickListener(new HomeMenuItemClickListener(this));

		mobileNo = RecordStore.getInstance().getRecordValue("mobileTab");

		Bundle extras = getIntent().getExtras();
		int index = 0;
		int titleIndex = 0;
		if (extras != null) {
			index = extras.getInt("index");
			titleIndex = extras.getInt("titlename");
		}
		// The first request is sent by onResume (GtActivity.paused starts true).
		resetSortState();
		if (index == 1) {
			mode = 1;
			requestKey = INDEX_KEY;
			titleView.setText(marketNames[13]);
		} else if (index == 2) {
			mode = 2;
			// As PeriodSelectListener does for the items below 11.
			requestKey = overviewCode + titleIndex;
			titleView.setText(marketNames[titleIndex]);
		} else {
			mode = 0;
			titleView.setText("自选股");
		}
		previousMode = mode;
		firstLoad = true;
		setListHeaders();
		setupToolbarMenu();

		totalLayout = (RelativeLayout) findViewById(R.id.TotalLayout);
		totalLayout.setOnClickListener(new StocksListRefreshClickListener(this));
		findViewById(R.id.hintButton).setOnClickListener(
				new StocksListButtonClickListener(this));
		// The hint of the my-stocks list shows once, in portrait, until "H3|" is recorded.
		if (mode == 0
				&& getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT
				&& AppConfig.shownTutorials != null
				&& AppConfig.shownTutorials.indexOf("H3|") < 0) {
			totalLayout.setVisibility(View.VISIBLE);
			totalLayout.setBackgroundResource(R.drawable.tutorial_zixuan);
		}
	}

	/**
	 * Ids are the ToolsBar indexes of the four list-type dialogs. Each cancel listener puts mode back
	 * to previousMode.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		switch (id) {
		case 2:
			builder.setTitle("沪深行情").setItems(marketNames,
					new PeriodSelectListener(this)).setOnCancelListener(
					new StocksListTypeCancelListener(this));
			break;
		case 3:
			builder.setTitle("港股行情").setItems(hkNames,
					new StocksListSortDialogListener(this)).setOnCancelListener(
					new StocksListSortCancelListener(this));
			break;
		case 4:
			builder.setTitle("基金选择").setItems(fundNames,
					new StocksListFundDialogListener(this)).setOnCancelListener(
					new StocksListFilterCancelListener(this));
			break;
		case 5:
			builder.setTitle("期货选择").setItems(futuresNames,
					new StocksListFutureDialogListener(this)).setOnCancelListener(
					new StocksListCancelListener(this));
			break;
		default:
			return null;
		}
		return builder.create();
	}

	@Override
	public final void onEvent(int action, Object data) {
		if (action == 1) { // ToolsBar
			int index = ((Integer) data).intValue();
			switch (index) {
			case 0:
				showMyStocks(true);
				break;
			case 1:
				mode = 1;
				previousMode = 1;
				requestKey = INDEX_KEY;
				titleView.setText(marketNames[13]);
				listCtrl.clearAll();
				resetSortState();
				listCtrl.resetScroll();
				setListHeaders();
				setupToolbarMenu();
				firstLoad = true;
				reloadData();
				break;
			case 2:
			case 3:
			case 4:
			case 5:
				// The dialog's listener sets the list's mode; until then mode names the dialog.
				previousMode = mode;
				mode = index;
				showDialog(index);
				break;
			case 6: {
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				bundle.putString("title", "全球指数");
				bundle.putInt("indexID", 6);
				intent.putExtras(bundle);
				intent.setClass(this, FundListActivity.class);
				startActivity(intent);
				finish();
			}
				break;
			default:
				break;
			}
		} else if (action == 2) { // 选择到一行
			setStockWarnData(0, ((Integer) data).intValue(), 0);
		} else if (action == 3) { // 点击标题: the server sorts, so my stocks are not sorted
			int column = ((Integer) data).intValue();
			if (!showingMyStocks && column > 0 && column < SORT_FIELDS.length) {
				// A second tap on the same column flips the direction; a new column starts descending.
				sortDesc = column == sortColumn ? !sortDesc : true;
				sortColumn = column;
				sortField = SORT_FIELDS[column];
				sortDirection = (byte) (sortDesc ? 1 : 0);
				pageIndex = 0;
				listCtrl.resetScroll();
				firstLoad = true;
				reloadData();
			}
		} else if (action == 4) { // 翻页: 1 next, anything else previous
			if (((Integer) data).intValue() == 1) {
				if (pageIndex < pageCount - 1) {
					listCtrl.resetScroll();
					pageIndex++;
					firstLoad = true;
					reloadData();
				} else {
					showAlert("已经是最后一页！");
				}
			} else {
				if (pageIndex > 0) {
					listCtrl.resetScroll();
					pageIndex--;
					firstLoad = true;
					reloadData();
				} else {
					showAlert("已经是第一页！");
				}
			}
		} else if (action == 1000) { // title tap: reload
			firstLoad = true;
			reloadData();
		}
	}

	/**
	 * Requests the list of the current mode under a fresh session id, after dropping the previous
	 * subscriptions. Shows the progress dialog while firstLoad is set.
	 */
	void reloadData() {
		QuoteDataEngine engine = QuoteDataEngine.getInstance();
		engine.resendAll();
		requestId = engine.nextSessionId();
		showingMyStocks = mode == 0;
		if (mode == 0) {
			stockKeys = pageStockKeys();
			if (stockKeys == null) { // no my stocks: nothing to request
				stockPage = new QuoteSet();
				listCtrl.trimItems();
				listCtrl.refresh();
				dismissProgress();
				return;
			}
			if (firstLoad) {
				showProgress();
			}
			engine.requestTable(stockKeys, FIELD_IDS, this, requestId);
		} else {
			if (firstLoad) {
				showProgress();
			}
			engine.requestQuoteList(mode == 101 ? HK_INDEX_KEY : requestKey,
					pageIndex * PAGE_SIZE, sortField, sortDirection, FIELD_IDS,
					this, requestId);
		}
	}

	/**
	 * The rows of the current page of AppConfig.optionList as requestTable wants them: {String code,
	 * Byte market}. Also sets pageCount and keeps pageIndex within it. Null for an empty list.
	 */
	private Object[][] pageStockKeys() {
		int total = AppConfig.optionList.size();
		if (total == 0) {
			pageCount = 0;
			pageIndex = 0;
			return null;
		}
		pageCount = (total + PAGE_SIZE - 1) / PAGE_SIZE;
		if (pageIndex >= pageCount) {
			pageIndex = pageCount - 1;
		}
		int start = pageIndex * PAGE_SIZE;
		Object[][] keys = new Object[Math.min(PAGE_SIZE, total - start)][2];
		for (int i = 0; i < keys.length; i++) {
			StockEntry entry = (StockEntry) AppConfig.optionList.elementAt(start + i);
			keys[i][0] = entry.getCode();
			keys[i][1] = Byte.valueOf(entry.getMarket());
		}
		return keys;
	}

	/** Back to the first page, sorted by 涨跌幅 descending (the list's sort mark goes with resetScroll). */
	void resetSortState() {
		pageIndex = 0;
		sortColumn = 2;
		sortField = SORT_FIELDS[2];
		sortDesc = true;
		sortDirection = 1;
	}

	/** Puts the header row in the list when the list is empty (after clearAll or at the start). */
	synchronized void setListHeaders() {
		if (listCtrl.isEmpty()) {
			ListCell[] cells = new ListCell[COLUMN_TITLES.length];
			for (int i = 0; i < cells.length; i++) {
				cells[i] = new ListCell(COLUMN_TITLES[i], 0xffe2e2e2,
						0xff424242, 0xff3c3c3c, 0xffffffff, listCtrl.paint);
				cells[i].setLineStyle(2, -9934744);
				// Every column but the name can be sorted.
				if (i > 0) {
					cells[i].underlined = true;
				}
			}
			listCtrl.setItems(cells);
			listCtrl.setColumnOffset(1);
		}
	}

	/** Fills the more-menu for the current mode (the positions StocksListItemClickListener serves) and marks the ToolsBar item. */
	void setupToolbarMenu() {
		String[] names;
		int[] icons;
		switch (mode) {
		case 0:
			names = new String[] { "管理", "上传", "下载", "买入", "两股同列", "分时", "K线",
					"研究", "卖出", "预警" };
			icons = new int[] { R.drawable.manage_stock, R.drawable.upload_stock,
					R.drawable.download_stock, R.drawable.buy,
					R.drawable.two_stock_com, R.drawable.fenshi, R.drawable.kline,
					R.drawable.yanjiu, R.drawable.sell, R.drawable.icon_gujiayujing };
			toolsBar.highlightIndex = 0;
			break;
		case 1:
			names = new String[] { "分时", "K线", "报价", "两股同列", "个股资料" };
			icons = new int[] { R.drawable.fenshi, R.drawable.kline,
					R.drawable.baojia, R.drawable.two_stock_com, R.drawable.stockinfo };
			toolsBar.highlightIndex = 1;
			break;
		case 2:
		case 6:
		case 100:
			names = new String[] { "分时", "K线", "报价", "买入", "研究", "两股同列", "个股资料",
					"卖出" };
			icons = new int[] { R.drawable.fenshi, R.drawable.kline,
					R.drawable.baojia, R.drawable.buy, R.drawable.yanjiu,
					R.drawable.two_stock_com, R.drawable.stockinfo, R.drawable.sell };
			toolsBar.highlightIndex = 2;
			break;
		case 7:
		case 101:
			names = new String[] { "账户诊断", "理财中心", "综合选股", "分时", "K线" };
			icons = new int[] { R.drawable.zhanghuzhenduan,
					R.drawable.licaizhongxin, R.drawable.zonghexuangu,
					R.drawable.fenshi, R.drawable.kline };
			toolsBar.highlightIndex = 3;
			break;
		default:
			names = new String[] { "账户诊断", "理财中心", "服务中心", "综合选股" };
			icons = new int[] { R.drawable.zhanghuzhenduan,
					R.drawable.licaizhongxin, R.drawable.my_space,
					R.drawable.zonghexuangu };
			break;
		}
		menuGrid.setAdapter(createMenuAdapter(names, icons));
		toolsBar.refresh();
	}

	/**
	 * Shows the my-stocks list from its first page. withProgress false when a progress dialog is
	 * already up (after a download).
	 */
	void showMyStocks(boolean withProgress) {
		mode = 0;
		previousMode = 0;
		titleView.setText("自选股");
		listCtrl.clearAll();
		resetSortState();
		listCtrl.resetScroll();
		setListHeaders();
		setupToolbarMenu();
		firstLoad = withProgress;
		reloadData();
	}

	/**
	 * Rebuilds the rows from quoteSet (14 cells each, in COLUMN_TITLES order). A refresh keeps the
	 * scroll offsets and the pressed row; a first load starts at the top.
	 */
	private synchronized void populateList(QuoteSet quoteSet) {
		setListHeaders();
		int scrollX = firstLoad ? 0 : listCtrl.scrollDeltaX();
		int scrollY = firstLoad ? 0 : listCtrl.scrollDeltaY();
		int row = firstLoad ? 0 : listCtrl.pageOffset();
		listCtrl.trimItems();

		int lineColor = -9934744;
		for (int i = 0; i < quoteSet.items.length; i++) {
			QuoteItem item = quoteSet.items[i];
			int decimals = item.stock.decimals;
			// One colour, price against previous close, for the price and both change cells.
			int color = ColorUtil.forCompare(item.price, item.prevClose);
			ListCell[] cells = new ListCell[] {
					new ListCell(item.stock.name + "|" + item.stock.code, -256, listCtrl.paint),
					new ListCell(ValueFormatter.formatPrice(item.price, decimals), color, listCtrl.paint),
					new ListCell(ValueFormatter.formatPercent(item.changeRate, decimals), color, listCtrl.paint),
					new ListCell(ValueFormatter.formatPrice(item.change, decimals), color, listCtrl.paint),
					new ListCell(ValueFormatter.formatVolume(item.volume), -1, listCtrl.paint),
					new ListCell(ValueFormatter.formatPrice(item.open, decimals),
							ColorUtil.forCompare(item.open, item.prevClose), listCtrl.paint),
					new ListCell(ValueFormatter.formatVolume(item.currentVolume), -1, listCtrl.paint),
					new ListCell(ValueFormatter.formatPrice(item.high, decimals),
							ColorUtil.forCompare(item.high, item.prevClose), listCtrl.paint),
					new ListCell(ValueFormatter.formatPrice(item.low, decimals),
							ColorUtil.forCompare(item.low, item.prevClose), listCtrl.paint),
					new ListCell(ValueFormatter.formatPrice(item.peRatio, decimals), -1, listCtrl.paint),
					new ListCell(ValueFormatter.formatPercent(item.turnoverRate, decimals), -1, listCtrl.paint),
					new ListCell(ValueFormatter.formatPercent(item.amplitude, decimals), -1, listCtrl.paint),
					new ListCell(ValueFormatter.formatPrice(item.volumeRatio, decimals), -1, listCtrl.paint),
					// Order ratio is coloured by its sign.
					new ListCell(ValueFormatter.formatPercent(item.commissionRatio, decimals),
							ColorUtil.forCompare(item.commissionRatio, 0), listCtrl.paint) };
			cells[0].enableTwoLine();
			for (int j = 0; j < cells.length; j++) {
				cells[j].setLineStyle(0, lineColor);
				listCtrl.addItem(cells[j]);
			}
		}
		listCtrl.setPaging(true, screenWidth);
		listCtrl.setColumnOffset(1);
		listCtrl.setScrollOffset(scrollX, scrollY);
		listCtrl.scrollToPage(row);
		if (!showingMyStocks) {
			listCtrl.setSelected(sortColumn, !sortDesc);
		}
		listCtrl.totalPages = pageCount;
		listCtrl.displayPage = pageIndex + 1;
		if (!listCtrl.isScrolling()) {
			listCtrl.refresh();
		}
	}

	/** Only the QuoteSet of the latest request is shown; any reply closes the progress dialog. */
	@Override
	public final void onDataReceived(int id, Object data) {
		if (id == requestId && data instanceof QuoteSet) {
			stockPage = (QuoteSet) data;
			if (!showingMyStocks) {
				pageCount = (stockPage.totalCount + PAGE_SIZE - 1) / PAGE_SIZE;
			}
			populateList(stockPage);
			firstLoad = false;
		}
		dismissProgress();
	}

	/** Texts from the quote engine go to StocksUrlHandler on the UI thread. */
	@Override
	public final void onError(String message) {
		Message msg = new Message();
		msg.obj = message;
		urlHandler.sendMessage(msg);
	}

	/**
	 * Opens the stock of row (of the page shown) in AppView viewId (0 分时, 2 K线, 3 报价) with
	 * "screenid" screenId. Rows outside the page are ignored.
	 */
	void setStockWarnData(int viewId, int row, int screenId) {
		if (row >= 0 && row < stockPage.items.length) {
			StockInfo stock = stockPage.items[row].stock;
			AppView view = new AppView();
			Bundle bundle = new Bundle();
			bundle.putString("stkName", stock.name);
			bundle.putString("stkCode", stock.code);
			bundle.putByte("stkMarketID", stock.marketId);
			bundle.putByte("stkType", stock.type);
			bundle.putInt("screenid", screenId);
			view.putExtras(bundle);
			view.navigateTo(this, viewId);
			startActivity(view);
		}
	}

	/** 个股资料 of row: the F10 page (AppConfig.f10Url) in AppView 7. */
	void showEGStockInfo(int row) {
		if (row >= 0 && row < stockPage.items.length) {
			String url = AppConfig.f10Url + "&code="
					+ stockPage.items[row].stock.code + AppConfig.appendSession("&");
			AppView view = new AppView();
			Bundle bundle = new Bundle();
			bundle.putString("title", "个股资料");
			bundle.putString("url", url);
			view.putExtras(bundle);
			view.navigateTo(this, 7);
			startActivity(view);
		}
	}

	/** Asks to confirm the sync chosen in syncAction; 确定 → StocksListResultDialogListener. */
	void showConfirmDialog(String title, String message) {
		new AlertDialog.Builder(this).setTitle(title).setMessage(message)
				.setPositiveButton("确定", new StocksListResultDialogListener(this))
				.setNegativeButton("取消", new StocksListCancelResultListener(this))
				.show();
	}

	/** Starts the confirmed sync, true an upload and false a download: StockQueryHandler sends it. */
	static void refreshList(StocksListActivity activity, boolean upload) {
		activity.syncAction = upload ? 1 : 2;
		activity.authStep = 1;
		activity.queryHandler.sendMessage(new Message());
	}

	/** The download: the local my-stocks list is replaced by the server's when the reply comes. */
	static void resetList(StocksListActivity activity) {
		refreshList(activity, false);
	}

	/**
	 * The body of the sync request (syncAction 1 upload, 2 download), JSON text:
	 *   {"userid": AppConfig.qsUserId, "mobile": mobileNo, "method": "upload" | "download",
	 *    "stocks": [{"stockcode": String, "marketid": int, "stockname": String}, ...] (upload only,
	 *    AppConfig.optionList in order)}
	 * The reply (onData) is {"method": as sent, "result": "success" | "failure",
	 *   "stocks": [same objects] (download only)}.
	 */
	String buildQueryString() {
		JSONObject request = new JSONObject();
		try {
			request.put("userid", AppConfig.qsUserId);
			request.put("mobile", mobileNo);
			if (syncAction == 1) {
				request.put("method", "upload");
				JSONArray stocks = new JSONArray();
				for (int i = 0; i < AppConfig.optionList.size(); i++) {
					StockEntry entry = (StockEntry) AppConfig.optionList.elementAt(i);
					JSONObject stock = new JSONObject();
					stock.put("stockcode", entry.getCode());
					stock.put("marketid", entry.getMarket());
					stock.put("stockname", entry.getName());
					stocks.put(stock);
				}
				request.put("stocks", stocks);
			} else {
				request.put("method", "download");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return request.toString();
	}

	/** HTTP POST of body to url; the reply comes to onData. */
	void submitData(byte[] body, String url) {
		LoadManager.reset();
		Resource resource = new Resource(this, url, body);
		LoadManager.getInstance().disableReuse();
		LoadManager.getInstance().setResource(resource);
	}

	/**
	 * The sync reply (see buildQueryString). A download replaces and saves AppConfig.optionList and
	 * has StockQueryHandler (step 2) show it; the outcome is shown by StocksUrlHandler.
	 */
	@Override
	public final void onData(byte[] data) {
		String text;
		try {
			JSONObject reply = new JSONObject(new String(data));
			String method = reply.optString("method");
			if ("failure".equals(reply.optString("result"))) {
				text = "download".equals(method) ? "自选股下载失败,请稍候重试!"
						: "自选股上传失败,请稍候重试!";
			} else if ("download".equals(method)) {
				JSONArray stocks = reply.optJSONArray("stocks");
				AppConfig.optionList.removeAllElements();
				for (int i = 0; stocks != null && i < stocks.length(); i++) {
					JSONObject stock = stocks.getJSONObject(i);
					StockEntry entry = new StockEntry();
					entry.setCode(stock.optString("stockcode"));
					entry.setName(stock.optString("stockname"));
					entry.setMarket((byte) stock.optInt("marketid"));
					AppConfig.optionList.add(entry);
				}
				AppConfig.saveOptionList();
				authStep = 2;
				queryHandler.sendMessage(new Message());
				text = "自选股下载成功!";
			} else {
				text = "自选股上传成功!";
			}
		} catch (Exception e) {
			e.printStackTrace();
			text = "数据异常!";
		}
		Message msg = new Message();
		msg.obj = text;
		urlHandler.sendMessage(msg);
	}

	@Override
	public final void onClose() {
	}

	@Override
	public final void onError() {
		Message msg = new Message();
		msg.obj = "当前网络连接超时，请稍候重试";
		urlHandler.sendMessage(msg);
	}

	/** Hides the first-run hint and records "H3|" so that it never shows again. */
	void markHintShown() {
		try {
			totalLayout.setVisibility(View.GONE);
		} catch (Exception e) {
		}
		if (AppConfig.shownTutorials.indexOf("H3|") < 0) {
			AppConfig.shownTutorials = AppConfig.shownTutorials + "H3|";
			RecordStore.getInstance().saveJiaoCheng(AppConfig.shownTutorials);
		}
	}

	/**
	 * Fixed pixel sizes for HVGA: title 30 high, tool bar 50, both corner icons 50 by 20.
	 */
	@Override
	protected final void onUiMessage() {
		LinearLayout titleLayout = (LinearLayout) findViewById(R.id.MyTitleLayout);
		ViewGroup.LayoutParams params = titleLayout.getLayoutParams();
		params.height = 30;
		titleLayout.setLayoutParams(params);

		ViewGroup.LayoutParams barParams = toolsBar.getLayoutParams();
		barParams.height = 50;
		toolsBar.setLayoutParams(barParams);

		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(50, 20);
		lp.setMargins(10, 5, 0, 0);
		leftImage.setLayoutParams(lp);
		lp = new LinearLayout.LayoutParams(50, 20);
		lp.setMargins(0, 5, 10, 0);
		rightImage.setLayoutParams(lp);
		layoutHandler.sendMessage(new Message());
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		screenWidth = getWindow().getWindowManager().getDefaultDisplay().getWidth();
		toolsBar.setFixedWidth(screenWidth);
		toolsBar.refresh();
		// The rows are laid out again for the new width, from the top.
		listCtrl.setScrollOffset(0, 0);
		populateList(stockPage);
		layoutHandler.sendMessage(new Message());
	}

	@Override
	protected void onPause() {
		// StocksRefreshThread and the handlers do nothing until the next resume.
		initialized = false;
		super.onPause();
	}

	@Override
	protected void onResume() {
		initialized = true;
		// After a pause (and at the start) the list is requested again, 300 ms later.
		if (paused) {
			paused = false;
			new StocksRefreshThread(this).start();
		}
		super.onResume();
	}
}
