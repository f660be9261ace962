/*
 * Shows one fund list screen chosen by the launching intent's "indexID": product menu, net-value
 * list, quotes, fund companies, the user's own funds, one company's funds, or recommendations.
 * onCreate picks the mode and endpoint, loadCategory and buildRequest turn the mode into a
 * form-encoded request body, and reload sends that body through LoadManager with this activity as
 * the data listener. onData stores the reply and renderResponse rebuilds the list control, page
 * links and per-row actions from it. onEvent then follows row actions, paging and toolbar taps by
 * changing url and requestBody and reloading. buildMenu rebuilds the popup menu whenever listType
 * changes.
 */
package meldalix.fundActivity.myfund;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.ViewFlipper;

import app.AppConfig;
import app.GtActivity;
import app.baseclass.ActionListener;
import app.baseclass.StockEntry;

import app.network.DataListener;
import app.network.LoadManager;
import app.network.Resource;

import core.QuoteDataEngine;

import util.ColorUtil;
import util.StringUtils;

import meldalix.control.TitleTextView;
import meldalix.control.newlistctrl.ListCell;
import meldalix.control.newlistctrl.MyListCtrl;
import meldalix.fundActivity.ResponseParser;
import meldalix.quoteActivity.StockActivity;

import qualemex.viewActivity.HomeViewActivity;
import qualemex.viewActivity.R;

import java.io.UnsupportedEncodingException;

public class MyFundListActivity extends GtActivity implements
		ActionListener, DataListener {
	/**
	 * Holds menuGrid inside the flipper; buildMenu replaces it on each call.
	 */
	private LinearLayout gridContainer;
	/**
	 * The Resource of the latest request; renderResponse adjusts its priority or finished flag
	 * from the reply's refresh field.
	 */
	private Resource request;
	/**
	 * Mode values match the "indexID" extra read in onCreate, the cases of loadCategory and
	 * buildMenu, and the back-key handling; myFundMode (4) and commendMode (6) are not the same
	 * numbers as the buildRequest kinds they send.
	 */
	private final int productsMode = 0;
	private final int navListMode = 1;
	private final int quoteMode = 2;
	private final int companyMode = 3;
	private final int myFundMode = 4;
	private final int gradeMode = 5;
	private final int commendMode = 6;
	private final String separator = "|";
	/** Last response, buffered for regeneration */
	private byte[] lastResponse = null;
	/** Body of the current request */
	private byte[] requestBody;

	// nextpage url, and prev page url
	private String nextPageUrl;
	/**
	 * Next and previous page links are split from the reply into an endpoint and a body; onEvent
	 * copies them into url and requestBody when paging.
	 */
	private byte[] nextPageBody;
	private String prevPageUrl;
	private byte[] prevPageBody;
	/**
	 * Zero-based page index from the reply's "curindex"; the list control shows it plus one.
	 */
	private int curIndex;
	private int pageCount;
	/**
	 * Set from the reply's "refresh" value, or Integer.MAX_VALUE when that value is empty.
	 */
	private int refreshInterval;
	/**
	 * Sent as "pagesize" in every request except the products one.
	 */
	private int pageSize = 20;
	/**
	 * Current mode; onEvent changes it from 3 to 5 when a company row opens that company's funds.
	 */
	int listType = 0;
	/**
	 * Defaults used until the intent extras or a reply-driven request replace them; buildRequest
	 * also writes them back.
	 */
	private String fundType = "open";
	private String boardCode = "38";
	private String styleCode = "10";
	private String sortCode = "0";
	private String pageNo = "0";
	/**
	 * Default endpoint. Only productsMode switches to AppConfig.tableInfo2Url.
	 */
	String url = AppConfig.qsFundMarketUrl;
	/**
	 * Labels for the five toolbar cells, paired by index with toolbarIcons.
	 */
	private final String[] toolbarTitles = { "主页", "自选", "资讯", "交易", "更多" };
	private int[] toolbarIcons = {
			qualemex.viewActivity.R.drawable.home,
			qualemex.viewActivity.R.drawable.zixuan,
			qualemex.viewActivity.R.drawable.info,
			qualemex.viewActivity.R.drawable.trade,
			qualemex.viewActivity.R.drawable.more };
	GridView toolbarGrid;
	PopupWindow menuPopup;
	private LinearLayout msgLayout;
	/**
	 * Scrollable list control
	 */
	MyListCtrl listCtrl;

	/** The menu pad */
	private GridView menuGrid;
	/** flipper for the form */
	private ViewFlipper flipper;
	/** Action for each row at the list */
	String[] rowActions;

	/**
	 * Message to show when there is nothing to list
	 */
	private TextView msgText;

	/**
	 * Sends the current url and requestBody as a new request; it does nothing when requestBody is
	 * null, which is the case for an empty own-fund list. lastResponse is cleared first so a
	 * rotation while the request is in flight does not re-render the old page. The reply comes
	 * back through onData, onError or onClose, because this activity is passed to Resource as its
	 * listener.
	 */
	final void reload() {
		if (requestBody == null)
			return;
		lastResponse = null;
		showProgress();
		QuoteDataEngine.getInstance().resendAll();
		try {
			// LoadManager is reset and reuse is turned off before the new resource is set, so the
			// request goes out again rather than being served from an earlier one.
			LoadManager.reset();
			request = new Resource(this, url, requestBody);
			LoadManager.getInstance().disableReuse();
			LoadManager.getInstance().setResource(request);
		} catch (Exception ex) {
			ex.printStackTrace();

		}
	}

	/**
	 * Create the menu pad
	 */
	final void buildMenu() {
		// A new flipper, container and popup are made on every call, so menuPopup always reflects
		// the listType at the time of the call.
		this.flipper = new ViewFlipper(this);
		this.gridContainer = new LinearLayout(this);
		this.gridContainer.setOrientation(LinearLayout.VERTICAL);

		menuGrid = new GridView(this);

		menuGrid.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		menuGrid
				.setSelector(qualemex.viewActivity.R.drawable.toolbar_menu_item);
		menuGrid.setNumColumns(4);
		menuGrid.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
		menuGrid.setVerticalSpacing(10);
		menuGrid.setHorizontalSpacing(10);
		menuGrid.setPadding(10, 10, 10, 10);
		menuGrid.setGravity(Gravity.CENTER);

		// Chooses the labels, icons and click listener for the current mode; each listener
		// receives this activity.
		switch (listType) {
		case productsMode:
			String[] item = { "认购", "申购", "赎回", "基金行情", "理财课堂", "代销基金", "安信理财",
					"我的基金" };
			int[] icon = { qualemex.viewActivity.R.drawable.fundbuy,
					qualemex.viewActivity.R.drawable.fundorder,
					qualemex.viewActivity.R.drawable.fundsell,
					qualemex.viewActivity.R.drawable.fundquote,
					qualemex.viewActivity.R.drawable.licaiketang,
					qualemex.viewActivity.R.drawable.daixiaojijin,
					qualemex.viewActivity.R.drawable.anxinlicai,
					qualemex.viewActivity.R.drawable.myfund };
			menuGrid.setAdapter(createMenuAdapter(item, icon));
			menuGrid.setOnItemClickListener(new MyFundListItemListener(this));
			break;
		case navListMode:
			// Only the four fund types set in onCreate are handled; any other fundType leaves the
			// grid without an adapter.
			if (fundType.equals("open") || fundType.equals("lof")
					|| fundType.equals("etf")) {
				String[] item1 = { "认购", "申购", "赎回", "加入基金", "理财课堂",
						"基金行情", "安信理财", "我的基金" };
				int[] icon1 = { qualemex.viewActivity.R.drawable.fundbuy,
						qualemex.viewActivity.R.drawable.fundorder,
						qualemex.viewActivity.R.drawable.fundsell,
						qualemex.viewActivity.R.drawable.addfund,
						qualemex.viewActivity.R.drawable.licaiketang,
						qualemex.viewActivity.R.drawable.fundquote,
						qualemex.viewActivity.R.drawable.anxinlicai,
						qualemex.viewActivity.R.drawable.myfund };
				menuGrid.setAdapter(createMenuAdapter(item1, icon1));
				menuGrid
						.setOnItemClickListener(new FundListOptionItemClickListener(
								this));
			}
			if (fundType.equals("close")) {
				String[] item1 = { "基金行情", "安信理财", "我的基金", "加入基金" };
				int[] icon1 = { qualemex.viewActivity.R.drawable.fundquote,
						qualemex.viewActivity.R.drawable.anxinlicai,
						qualemex.viewActivity.R.drawable.myfund,
						qualemex.viewActivity.R.drawable.addfund
				};
				menuGrid.setAdapter(createMenuAdapter(item1, icon1));
				menuGrid
						.setOnItemClickListener(new FundListPopupItemClickListener(
								this));
			}
			break;
		case quoteMode: // 基金行情
		case companyMode: // 基金公司
			String[] item3 = { "理财课堂", "代销基金", "安信理财", "我的基金", "加入基金" };
			int[] icon3 = { qualemex.viewActivity.R.drawable.licaiketang,
					qualemex.viewActivity.R.drawable.daixiaojijin,
					qualemex.viewActivity.R.drawable.anxinlicai,
					qualemex.viewActivity.R.drawable.myfund,
					qualemex.viewActivity.R.drawable.addfund
			};
			menuGrid.setAdapter(createMenuAdapter(item3, icon3));
			// These two modes have five entries, so they use five columns instead of the default
			// four.
			menuGrid.setNumColumns(5);
			menuGrid.setOnItemClickListener(new FundListStockItemClickListener(
					this));
			break;
		case myFundMode: // 我的基金
			String[] item2 = { "基金行情", "代销基金", "安信理财", "管理基金" };
			int[] icon2 = { qualemex.viewActivity.R.drawable.fundquote,
					qualemex.viewActivity.R.drawable.daixiaojijin,
					qualemex.viewActivity.R.drawable.anxinlicai,
					qualemex.viewActivity.R.drawable.fundmanage
			 };
			menuGrid.setAdapter(createMenuAdapter(item2, icon2));
			menuGrid.setOnItemClickListener(new FundListMenuItemClickListener(
					this));
			break;
		case gradeMode:
			String[] item4 = { "认购", "申购", "赎回", "加入基金", "理财课堂", "基金行情",
					"安信理财", "我的基金" };
			int[] icon4 = { qualemex.viewActivity.R.drawable.fundbuy,
					qualemex.viewActivity.R.drawable.fundorder,
					qualemex.viewActivity.R.drawable.fundsell,
					qualemex.viewActivity.R.drawable.addfund,
					qualemex.viewActivity.R.drawable.licaiketang,
					qualemex.viewActivity.R.drawable.fundquote,
					qualemex.viewActivity.R.drawable.anxinlicai,
					qualemex.viewActivity.R.drawable.myfund };
			menuGrid.setAdapter(createMenuAdapter(item4, icon4));
			menuGrid.setOnItemClickListener(new MyFundListActionListener(this));
			break;
		case commendMode:
		default:
			String[] item5 = { "账户诊断", "理财中心", "服务中心", "综合选股" };
			int[] icon5 = { qualemex.viewActivity.R.drawable.zhanghuzhenduan,
					qualemex.viewActivity.R.drawable.licaizhongxin,
					qualemex.viewActivity.R.drawable.my_space,
					qualemex.viewActivity.R.drawable.zonghexuangu
					};
			menuGrid.setAdapter(createMenuAdapter(item5, icon5));
			menuGrid.setOnItemClickListener(new MyFundListNavListener(this));
			break;
		}
		this.gridContainer.addView(menuGrid);
		flipper.addView(gridContainer);
		// Flips automatically every 60000 ms, which matters only if more views are added to the
		// flipper.
		flipper.setFlipInterval(60000);
		menuPopup = new PopupWindow(this.flipper,
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		@SuppressWarnings("deprecation")
		Drawable wallpaperDrawable = getResources().getDrawable(
				qualemex.viewActivity.R.drawable.menu_bg);
		menuPopup.setBackgroundDrawable(wallpaperDrawable);
		/** To support key event */
		menuPopup.setFocusable(true);
		menuPopup.update();
	}

	/**
	 * Load new category for the fund list
	 * 
	 * @param category
	 *            Category for the fund list
	 */
	void loadCategory(int category) {
		// Sets listType first, so buildMenu and the back key follow the new mode even when no
		// request is built. gradeMode (5) has no case here and leaves requestBody unchanged.
		listType = category;
		switch (category) {
		case productsMode:
			this.requestBody = buildRequest(null, 0);
			break;
		case navListMode:
			this.requestBody = buildRequest(new String[] {
					String.valueOf(this.pageSize), this.fundType }, 1);
			break;
		case quoteMode:
			this.requestBody = buildRequest(new String[] {
					String.valueOf(this.pageSize), this.boardCode,
					this.styleCode, this.sortCode, this.pageNo }, 2);
			break;
		case companyMode:
			this.requestBody = buildRequest(new String[] { String
					.valueOf(this.pageSize) }, 3);
			break;
		case myFundMode:
			// Joins the watch-list entries as code,name pairs, each ending in "|"; two entries
			// c1/n1 and c2/n2 give "c1,n1|c2,n2|".
			StringBuffer codes = new StringBuffer();
			for (int i = 0; i < MyFundOptionActivity.optionList.size(); i++) {
				codes.append(((StockEntry) MyFundOptionActivity.optionList
						.elementAt(i)).getCode());
				codes.append(",");
				codes.append(((StockEntry) MyFundOptionActivity.optionList
						.elementAt(i)).getName());
				codes.append("|");
			}
			String code = codes.toString();
			// With no saved funds, the message row is shown in place of the list, and requestBody
			// is set to null so a later reload sends nothing.
			if(code.length() == 0)
			{
				msgLayout.setVisibility(View.VISIBLE);
				msgText.setText(Html.fromHtml("<a href=\"http://\">代销基金</a>"));
				this.requestBody =null;
				listCtrl.clearAll();
			}
			else
			{
				this.requestBody = buildRequest(new String[] {
					String.valueOf(this.pageSize), code }, 4);
			}
			break;
		case commendMode:
			this.requestBody = buildRequest(new String[] { String
					.valueOf(this.pageSize) }, 7);
			break;
		}
	}

	/**
	 * kind selects the request, and values must hold as many entries as that kind
	 * reads: 1 for cases 3 and 7, 2 for cases 1, 4, 5 and 6, and 5 for case 2. Case 0 ignores it.
	 */
	private byte[] buildRequest(String[] values, int kind) {
		// Builds a form-style query with ctype or reskey first; kind 2 with values
		// {"20","38","10","0","0"} gives
		// "ctype=quote&pagesize=20&board=38&style=10&sort=0&pageno=0".
		StringBuffer buffer = new StringBuffer();
		switch (kind) {
		case 0:
			buffer.append("reskey=products");
			break;
		case 1: // 理财列表
			buffer.append("ctype=navlist").append("&pagesize=").append(
					values[0]).append("&fundtype=").append(values[1]);
			// Kinds 1, 2 and 5 also write their parameters back into the fields, so a rebuilt
			// request uses the same filters.
			this.fundType = values[1];
			break;
		case 2: // 行情列表
			buffer.append("ctype=quote").append("&pagesize=").append(
					values[0]).append("&board=").append(values[1])
					.append("&style=").append(values[2]).append("&sort=")
					.append(values[3]).append("&pageno=").append(
							values[4]);
			this.boardCode = values[1];
			this.styleCode = values[2];
			this.sortCode = values[3];
			this.pageNo = values[4];
			break;
		case 3: // 基金公司
			buffer.append("ctype=fundcompany").append("&pagesize=").append(
					values[0]);
			break;
		case 4:
			buffer.append("ctype=myfund").append("&pagesize=").append(
					values[0]).append("&fundstr=").append(values[1]);
			break;
		case 5:
			buffer.append("ctype=fundgrade").append("&pagesize=").append(
					values[0]).append("&fundtype=").append(values[1]);
			this.fundType = values[1];
			break;
		case 6:
			buffer.append("ctype=fundcommend").append("&pagesize=").append(
					values[0]).append("&commendtype=").append(
					values[1]);
			break;
		case 7:
			buffer.append("ctype=fundrating").append("&pagesize=").append(
					values[0]);
			break;
		}
		// Encoded with the platform default charset, while a page link taken from a row action in
		// onEvent is encoded as UTF-8.
		return buffer.toString().getBytes();

	}

	/**
	 * Synchronized because both onData and onConfigurationChanged render a reply into the shared
	 * list control and paging fields. A parse failure anywhere, such as a non-numeric "pagecount",
	 * skips the remaining steps, but listCtrl.refresh still runs at the end.
	 */
	private synchronized void renderResponse(byte[] response) {
		try {
			ResponseParser parser = new ResponseParser();
			parser.parse(response);

			// Read table format
			String[] txts = parser.parsed.getStrings("text");
			int[] txtClr = parser.parsed.getInts("txtcolor");
			String[] algn = parser.parsed.getStrings("align");
			int backC = ColorUtil.parseHexColor(parser.parsed
					.getStyle("bgcolor"));
			int selC = ColorUtil.parseHexColor(parser.parsed
					.getStyle("selcolor"));
			int bdSize = Integer.parseInt(parser.parsed
					.getStyle("border"));
			int bdClr = ColorUtil.parseHexColor(parser.parsed
					.getStyle("bordercolor"));

			int pgCount = Integer.parseInt(parser.parsed
					.getString("pagecount"));
			int rowCount = Integer.parseInt(parser.parsed
					.getString("size"));
			int curPage = Integer.parseInt(parser.parsed
					.getString("curindex"));

			int refresh;
			// An empty refresh value marks the request as not finished and stores
			// Integer.MAX_VALUE; otherwise the number becomes the request's priority.
			if (parser.parsed.getString("refresh").equals("")) {
				this.request.setFinished(false);
				refresh = Integer.MAX_VALUE;
			} else {
				refresh = Integer.parseInt(parser.parsed
						.getString("refresh"));
				this.request.setPriority(refresh);
			}
			String prevPage = parser.parsed.getString("prevpage");
			String nextPage = parser.parsed.getString("nextpage");

			this.listCtrl.clearAll();
			this.pageCount = pgCount;
			this.listCtrl.totalPages = pageCount;
			this.curIndex = curPage;
			// The control shows pages counted from one, so curindex 0 is shown as page 1.
			this.listCtrl.displayPage = curPage + 1;
			this.refreshInterval = refresh;
			this.nextPageUrl = nextPage;
			this.nextPageBody = null;
			this.nextPageUrl = null;
			int indexChar=0;
			// Each link is split around the position StringUtils.indexOf gives for "?", giving an
			// endpoint and a request body.
			if (nextPage != null && nextPage.length() > 0) {
				indexChar = StringUtils.indexOf(nextPage, "?");
				this.nextPageBody = nextPage.substring(indexChar).getBytes();
				this.nextPageUrl = nextPage.substring(0, indexChar - 1);
			}
			this.prevPageBody = null;
			this.prevPageUrl = null;
			if (prevPage != null && prevPage.length() > 0) {
				indexChar = StringUtils.indexOf(prevPage, "?");
				this.prevPageBody = prevPage.substring(indexChar).getBytes();
				this.prevPageUrl = prevPage.substring(0, indexChar - 1);
			}
			this.listCtrl.resetScroll();
			this.listCtrl.clearWidths();
			// Header cells are built from the top-level "text" and "txtcolor" arrays with a fixed
			// line width of 2; data rows use the reply's border size.
			if (this.listCtrl != null
					&& (txts != null && txtClr != null)) {
				ListCell cells[] = new ListCell[txts.length];
				if (this.listCtrl.isEmpty()) {
					for (int i = 0; i < cells.length; i++) {
						cells[i] = new ListCell(txts[i], txtClr[i], backC,
								selC, -1, listCtrl.paint);
						cells[i].setLineStyle(2, bdClr);
					}
					this.listCtrl.setItems(cells);
					this.listCtrl.setColumnOffset(1);
				}
			}
			// The page offset and scroll deltas are read here and applied again after the rows are
			// added.
			int pg = this.listCtrl.pageOffset();
			int x = this.listCtrl.scrollDeltaX();
			int y = this.listCtrl.scrollDeltaY();
			this.rowActions = new String[rowCount];
			// Each row's errors are caught separately, so a bad row loses its remaining cells but
			// later rows still render.
			for (int j = 0; j < rowCount; j += 1) {
				try {
					String[] txt = parser.parsed.getStrings(j, "text"); // 取得每行字符串
					int[] txtColor = parser.parsed
							.getInts(j, "txtcolor");
					// rowActions[j] holds the action string of row j; onEvent splits it with
					// splitPair when row j is tapped.
					this.rowActions[j] = parser.parsed.getString(j,
							"action");
					for (int i = 0; i < txt.length; i++) {
						// Data cells use the fixed selection color 0xff3c3c3c instead of the
						// reply's selcolor.
						ListCell cl = new ListCell(txt[i], txtColor[i], backC,
								0xff3c3c3c, -1, this.listCtrl.paint);
						cl.setLineStyle(bdSize, bdClr);
						this.listCtrl.addItem(cl);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			// Paging is laid out for screenWidth, which is why a rotation renders the page again.
			this.listCtrl.setPaging(true, screenWidth);
			this.listCtrl.setColumnOffset(1);
			this.listCtrl.setScrollOffset(x, y);
			this.listCtrl.scrollToPage(pg);
		} catch (Exception e) {
			e.printStackTrace();
		}
		listCtrl.refresh();
	}

	/**
	 * Splits at the first colon: "page:a:b" gives {"page", "a:b"}, and a string without a colon
	 * gives null.
	 */
	static String[] splitPair(String pair) {
		String[] parts;
		int splitPos = pair.indexOf(":");
		if (splitPos == -1)
			parts = null;
		else {
			parts = new String[2];
			parts[0] = pair.substring(0, splitPos);
			parts[1] = pair.substring(splitPos + 1);
		}
		return parts;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fundlist_layout);
		// On HVGA screens an empty message is posted to the inherited uiHandler.
		if (AppConfig.screenProfile.equals("HVGA")) {
			Message message = new Message();
			this.uiHandler.sendMessage(message);
		}
		if (HomeViewActivity.instance != null
				&& HomeViewActivity.instance.largeScreen) {
			LinearLayout tempLayout = (LinearLayout) findViewById(R.id.MyTitleLayout);
			int height = 0;
			// Title bar height is 6 percent of the width in landscape or of the height in
			// portrait; 800 pixels gives 48. Any other orientation leaves it at 0.
			if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
				height = this.screenWidth * 6 / 100;
			} else if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
				height = this.screenHeight * 6 / 100;
			}
			tempLayout.setLayoutParams(new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT, height));
		}

		this.leftImage = (ImageView) findViewById(R.id.backLogo);
		this.leftImage.setOnTouchListener(this);

		this.rightImage = (ImageView) findViewById(R.id.queryLogo);
		this.rightImage.setOnTouchListener(this);

		/** Get the title view */
		this.titleView = (TitleTextView) findViewById(R.id.TitleText);
		this.msgText = (TextView) findViewById(R.id.MsgtextView2);
		msgLayout = (LinearLayout) findViewById(R.id.fundmsglinearLayout);
		msgLayout.setVisibility(View.GONE);
		this.msgText.setOnClickListener(new MyFundMainLaunchListener(this));
		/** List control */
		this.listCtrl = (MyListCtrl) findViewById(R.id.fundResultList);

		// The list control reports toolbar, row and paging actions back to onEvent.
		this.listCtrl.setListener(this);
		listCtrl.trimText = true;
		this.screenWidth = getWindow().getWindowManager().getDefaultDisplay()
				.getWidth();

		// Build the toolbar
		this.toolbarGrid = (GridView) findViewById(R.id.GridView_toolbar);

		this.toolbarGrid
				.setBackgroundResource(qualemex.viewActivity.R.drawable.bottom_bg);
		this.toolbarGrid.setNumColumns(5);
		this.toolbarGrid.setGravity(Gravity.CENTER);
		this.toolbarGrid.setHorizontalSpacing(5);
		this.toolbarGrid.setAdapter(createMenuAdapter(this.toolbarTitles,
				this.toolbarIcons));
		this.toolbarGrid
				.setOnItemClickListener(new MyFundListPopupListener(this));

		Bundle bundle = this.getIntent().getExtras();
		// indexID chooses the mode; each case below sets the endpoint and builds the first request
		// body.
		listType = bundle.getInt("indexID");
		// Get the title
		String title = bundle.getString("title");
		titleView.setText(title);
		switch (listType) {
		case productsMode:
			url = AppConfig.tableInfo2Url;
			loadCategory(0);
			break;
		case navListMode:
			int fundtype = bundle.getInt("fundtype");
			// fundtype 0 to 3 selects the fund type; other values keep the default "open".
			switch (fundtype) {
			case 0:
				fundType = "open";
				break;
			case 1:
				fundType = "close";
				break;
			case 2:
				fundType = "lof";
				break;
			case 3:
				fundType = "etf";
				break;
			}
			url = AppConfig.qsFundMarketUrl;
			loadCategory(1);
			break;
		case quoteMode:
			int board = bundle.getInt("board");
			// board 0 to 2 selects a board code; other values keep the default.
			switch (board) {
			case 0:
				boardCode = "38";
				break;
			case 1:
				boardCode = "34";
				break;
			case 2:
				boardCode = "33";
				break;
			}
			url = AppConfig.qsFundMarketUrl;
			loadCategory(2);
			break;
		case companyMode:
			url = AppConfig.qsFundMarketUrl;
			loadCategory(3);
			break;
		case myFundMode:
			url = AppConfig.qsFundMarketUrl;
			loadCategory(4);
			break;
		case commendMode:
			url = AppConfig.qsFundMarketUrl;
			loadCategory(6);
			break;
		// gradeMode has nothing to load at start-up, so requestBody stays null.
		case 5:
			break;
		}

		// Built after the mode is known, since buildMenu reads listType and fundType.
		buildMenu();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops the buffered reply so it is not kept after the screen is gone.
		this.lastResponse = null;
	}

	@Override
	public boolean onKeyDown(int keycode, KeyEvent event) {
		boolean processEvents = false;
		// The back key is always consumed; most modes return to MyFundMainActivity with an
		// actionIndex for the screen to open, and this activity finishes.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			switch (this.listType) {
			case productsMode: 
				Intent navIntent = new Intent();
				Bundle navBundle = new Bundle();
				navBundle.putInt("actionIndex", -1);
	            navIntent.putExtras(navBundle);
				navIntent.setClass(this, MyFundMainActivity.class);
				startActivity(navIntent);
				finish();
				break;
			case navListMode:
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				bundle.putInt("actionIndex", 9);
	            intent.putExtras(bundle);
				intent.setClass(this, MyFundMainActivity.class);
				startActivity(intent);
				finish();
				break;
			case quoteMode:
				Intent quoteIntent = new Intent();
				Bundle quoteBundle = new Bundle();
				quoteBundle.putInt("actionIndex", 4);
	            quoteIntent.putExtras(quoteBundle);
	            quoteIntent.setClass(this, MyFundMainActivity.class);
				startActivity(quoteIntent);
				finish();
				break;
			case companyMode:
				Intent companyIntent = new Intent();
				Bundle companyBundle = new Bundle();
				companyBundle.putInt("actionIndex", 3);
	            companyIntent.putExtras(companyBundle);
	            companyIntent.setClass(this, MyFundMainActivity.class);
				startActivity(companyIntent);
				finish();
				break;
			case myFundMode:
				Intent myFundIntent = new Intent();
				Bundle myFundBundle = new Bundle();
				myFundBundle.putInt("actionIndex", -1);
	            myFundIntent.putExtras(myFundBundle);
	            myFundIntent.setClass(this, MyFundMainActivity.class);
				startActivity(myFundIntent);
				finish();
				break;
			// A single company's fund list goes back to the company list in place: the request is
			// rebuilt, sent again and the menu is rebuilt.
			case gradeMode: // back to the fund company list
				url = AppConfig.qsFundMarketUrl;
				loadCategory(3);
				reload();
				buildMenu();
				break;
			case commendMode:
				Intent commendIntent = new Intent();
				Bundle commendBundle = new Bundle();
				commendBundle.putInt("actionIndex", -1);
	            commendIntent.putExtras(commendBundle);
	            commendIntent.setClass(this, MyFundMainActivity.class);
				startActivity(commendIntent);
				finish();
				break;
			}
			processEvents = true;
		} else {
			processEvents = super.onKeyDown(keycode, event);
		}
		return processEvents;
	}

	@Override
	public final void showProgress() {
		// The dialog has no spinner title and can be cancelled; it is stored in the inherited
		// progressDialog, which dismissProgress closes.
		progressDialog = ProgressDialog.show(this, "", "正在请求数据...", true, true);
	}

	@Override
	public final void onData(byte[] response) {
		// The raw reply is kept so a configuration change can render it again without a new
		// request.
		this.lastResponse = response;
		renderResponse(response);
		dismissProgress();
	}

	/** Shrinks the title bar and its buttons. */
	@Override
	protected final void onUiMessage() {
		// Fixes the title bar at 30 pixels high and both side images at 50 by 20 pixels, with
		// small outer margins.
		LinearLayout tempLayout = (LinearLayout) findViewById(R.id.MyTitleLayout);
		ViewGroup.LayoutParams tempParams = tempLayout.getLayoutParams();
		tempParams.height = 30;
		tempLayout.setLayoutParams(tempParams);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(50, 20);
		params.setMargins(10, 5, 0, 0);
		this.leftImage.setLayoutParams(params);
		LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(50,
				20);
		params2.setMargins(0, 5, 10, 0);
		this.rightImage.setLayoutParams(params2);
	}

	@Override
	public final void onEvent(int actionID, Object data) {
		try {
			int colIndex = 0;
			String code = null;
			int index = 0;
			String[] link = null;
			Intent intent = null;
			if (actionID == 1) {

				int workFloatEditONH = ((Integer) data).intValue();
				switch (workFloatEditONH) {
				case 0:
					Intent viewIntent = new Intent();
					viewIntent.setClass(this, HomeViewActivity.class);
					startActivity(viewIntent);
					// The home screen is started first, then its running instance is told to
					// switch, when one exists.
					if (HomeViewActivity.instance != null) HomeViewActivity.instance.onEvent(1,
							Integer.valueOf(2));
					finish();
					break;
				case 1:
					Intent stockIntent = new Intent();
					stockIntent.setClass(this, HomeViewActivity.class);
					startActivity(stockIntent);
					if (HomeViewActivity.instance != null) HomeViewActivity.instance.openStockList();
					finish();
					break;
				case 2:
				case 3:
					showDialog(workFloatEditONH);
					break;
				}
			} else if (actionID == 2) {
				// row
				link = splitPair(this.rowActions[((Integer) data).intValue()]);
				if (link != null)
				{
					if (link[0].equals("quote")) // open quote
					{
						colIndex = StringUtils.indexOf(link[1], ",");
						String tempStr = link[1].substring(colIndex);
						code = link[1].substring(0, colIndex - 1);
						// The row index is raised by one to match the header row renderResponse
						// places before the data rows.
						index = ((Integer) data).intValue() + 1;

						String stkName = this.listCtrl
								.textAt(index, this.listCtrl
										.indexOfText("基金名称"));
						intent = new Intent();
						Bundle bundle = new Bundle();
						bundle.putString("stkName", stkName);
						bundle.putString("stkCode", code);
						// The text after the comma is parsed as the market id, so it must fit in a
						// byte.
						bundle.putByte("stkMarketID", Byte.parseByte(tempStr));
						intent.putExtras(bundle);
						intent.setClass(this, StockActivity.class);
						startActivity(intent);
					} else if (link[0].equals("page")) {
						// A company row opens that company's funds: the title shows at most four
						// characters plus "...", and listType becomes 5 so the back key and the
						// rebuilt menu follow the grade mode.
						if(listType == 3)
						{
							index = ((Integer) data).intValue() + 1;
							String pName = this.listCtrl
							.textAt(index, this.listCtrl
									.indexOfText("基金公司名称"));
							if(pName.length() > 4){
								pName = pName.substring(0, 4) + "...";
							}
							titleView.setText(pName);
							listType = 5;
						}
						
						colIndex = StringUtils.indexOf(link[1], "?");
						byte[] massage = null;
						try {
							massage = link[1].substring(colIndex).getBytes(
									"utf-8");
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
						// The link payload is split into an endpoint and a UTF-8 request body,
						// which replace url and requestBody before reload sends them.
						this.url = link[1].substring(0, colIndex - 1);
						this.requestBody = massage;
						reload();
						buildMenu();
					} else if (link[0].equals("nav") ||
							link[0].equals("products")) // 理财课堂二级链接
					{
						colIndex = StringUtils.indexOf(link[1], ",");
						String tempStr = link[1].substring(colIndex);
						code = link[1].substring(0, colIndex - 1);
						index = ((Integer) data).intValue() + 1;
						String stkName = this.listCtrl
								.textAt(index, this.listCtrl
										.indexOfText("基金名称"));     
						// Falls back to a column labelled "名称" when the list has no fund-name
						// column.
						if(stkName == null)
						{
							stkName = this.listCtrl
							.textAt(index, this.listCtrl
									.indexOfText("名称"));      
						}
						intent = new Intent();
						Bundle bundle = new Bundle();
						bundle.putString("stkName", stkName);
						bundle.putString("stkCode", code);
						bundle.putByte("stkMarketID", Byte.parseByte(tempStr));
						intent.putExtras(bundle);
						intent.setClass(this, MyFundChartActivity.class);
						startActivity(intent);
					}

				}
			} else if (actionID == 4) {
				if (((Integer) data).intValue() == 1) // next page
				{
					// Bounds come from the last reply; with pageCount 3 and curIndex 2 the next
					// page is refused.
					if (this.curIndex < this.pageCount - 1) {
						this.listCtrl.resetScroll();
						this.url = this.nextPageUrl;
						this.requestBody = this.nextPageBody;
						reload();
					} else {
						showAlert("已经是最后一页！");
					}
				} else {
					if (this.curIndex > 0) {
						this.listCtrl.resetScroll();
						this.url = this.prevPageUrl;
						this.requestBody = this.prevPageBody;
						reload();
					} else {
						showAlert("已经是第一页！");
					}
				}
			}
		} catch (Exception e) {
			showAlert(e.toString());
		}
	}

	/** {@inheritDoc} */
	@Override
	public final void onClose() {
		dismissProgress();
	}

	@Override
	public final void onError() {
		dismissProgress();
		// The error text goes through errorHandler instead of being shown directly from this
		// callback.
		Message message = new Message();
		message.obj = "网络连接异常！请重试!";
		this.errorHandler.sendMessage(message);
	}

	@Override
	public void onConfigurationChanged(Configuration param) {
		super.onConfigurationChanged(param);
		// The width is read again before rendering, because paging is laid out for the screen
		// width.
		this.screenWidth = getWindow().getWindowManager().getDefaultDisplay()
				.getWidth();
		if (this.lastResponse != null) {
			// Scroll is reset to the origin so the new layout starts at the top-left.
			this.listCtrl.setScrollOffset(0, 0);
			this.renderResponse(this.lastResponse);
		}
	}

	/**
	 * Both handlers are created with the activity itself when it is constructed.
	 */
	private Handler resumeHandler = new MyFundListHandler(this);
	private Handler errorHandler = new MyFundListErrorHandler(this);
	
	@Override
	protected void onRestart() {
		super.onRestart();
	}
	@Override
	protected void onResume() {
		super.onResume();
		// An empty message is posted to resumeHandler each time the activity resumes.
		Message message = new Message();
		this.resumeHandler.sendMessage(message);
	}
}
