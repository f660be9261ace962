/*
 * Shows one server-built table of fund quotes, or of global indices, with paging. onCreate reads
 * "indexID" and "title" from the intent. It sets up the title bar, a five-item tools bar, a popup
 * menu and a bottom tab grid, and it turns indexID into a query URL and request body. sendRequest
 * hands that pair to LoadManager with this activity as listener, and onData passes each response
 * to renderResponse. renderResponse fills listCtrl and stores the previous/next links and per-row
 * actions that onEvent later uses to page, drill down or open detail screens.
 */
package meldalix.fundActivity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Message;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.PopupWindow;
import android.widget.ViewFlipper;

import app.AppConfig;
import app.GtActivity;
import app.baseclass.ActionListener;

import core.QuoteDataEngine;

import meldalix.control.TitleTextView;
import meldalix.control.ToolsBar;
import meldalix.control.newlistctrl.ListCell;
import meldalix.control.newlistctrl.MyListCtrl;
import meldalix.fundActivity.myfund.MyFundChartActivity;
import meldalix.quoteActivity.StockActivity;

import qualemex.viewActivity.HomeViewActivity;
import qualemex.viewActivity.R;

import app.network.DataListener;
import app.network.LoadManager;
import app.network.Resource;

import util.ColorUtil;
import util.StringUtils;

public class FundListActivity extends GtActivity implements ActionListener, DataListener {
	/**响应数据*/
	private byte[] responseBytes = null;
	/**查询模块*/
	private String queryType = AppConfig.fundMarketUrl;
	/**翻页*/
	private int pageSize = 20;
	/**
	 * URL of the next page, cut from the response's "nextpage" link; null when the response gave
	 * none.
	 */
	private String nextPage;
	/**
	 * Request body for the next page, taken from the part of "nextpage" after its '?'; it is
	 * paired with nextPage.
	 */
	private byte[] nextQuery;
	/**
	 * Total pages reported by the last response; onEvent compares it with currentPage before
	 * paging forward.
	 */
	private int pageCount;
	private String prevPage;
	private byte[] prevQuery;
	/**
	 * Zero-based page index from "curindex"; listCtrl shows it plus one.
	 */
	private int currentPage;
	/**
	 * Last "refresh" value from the response; the same number is also set as the request's
	 * priority.
	 */
	private int refreshTime;
	/**起始页号即请求行情顺序编号*/
	private String pageNo = "0";
	/**
	 * Body posted by sendRequest together with queryType; while null, sendRequest does nothing.
	 */
	private byte[] requestBody;
	/**
	 * Defaults below are overwritten by onCreate's indexID switch and by buildQuery as requests
	 * are built.
	 */
	private String fundType = "open";
	private String boardType = "38";
	private String styleType = "10";
	private String sortType = "0";
	/** Each data row's action, from the last page shown: read by a row tap (onEvent 2). */
	private String[] markets;
	
	GridView toolbarGrid = null;
	/**列表*/
	private MyListCtrl listCtrl;	
	private ToolsBar toolsBar;
	/**
	 * Popup menu window; the menu's click listener reads it through a lambda because it is created
	 * after that listener.
	 */
	PopupWindow menuWindow;	
	private ViewFlipper viewFlipper;	
	/**菜单项布局*/
    private LinearLayout menuContainer;
    private GridView menuGrid;
    
    /**
     * Resource currently being loaded; renderResponse compares it with LoadManager's current
     * resource.
     */
    private Resource request;
    /**底部栏Tab项目名称*/
    private final String[] tabTitles = { "主页", "自选", "资讯", "交易", "更多" };
    
    /**对应的图片资源文件*/
    private int[] tabIcons = new int[] {
    		R.drawable.home,
    		R.drawable.zixuan,
    		R.drawable.info,
    		R.drawable.trade,
    		R.drawable.more
    };
    
    /**上次按返回时间*/
    private long lastBackTime = 0;
    
    /**
     * Item labels for dialog 2; the order is the order the fund-choice listener receives.
     */
    String[] fundTypeNames = new String[] {"上证基金", "深证基金", "开放式基金", "封闭式基金","LOF","ETF"};
    /**
     * Item labels for the futures dialog (id 3).
     */
    String[] futuresNames = new String[] {"股指期货", "大连商品交易所", "上海期货交易所", "郑州商品交易所"};
    
	/**
	 * 发送数据请求
	 */
	private void sendRequest() {
		// No body means no request, e.g. when onCreate got an unknown indexID.
		if(requestBody==null) {
			return;
		}
		// Clearing the old response keeps onConfigurationChanged from re-rendering stale data
		// while the new page loads.
		responseBytes = null;
		showProgress();
		QuoteDataEngine.getInstance().resendAll();
		try {
			// The loader is reset before the new Resource is queued, so this request is built and
			// set on a freshly reset LoadManager.
			LoadManager.reset();
			request = new Resource(this, queryType, requestBody);
			LoadManager.getInstance().disableReuse();
			LoadManager.getInstance().setResource(request);
		} catch(Exception ex) {
			// Any failure while queuing only prints a message; the progress dialog stays open.
			System.out.println("FundConnection run");
		} 
	}
	
	@Override
	public final void showProgress() {		
		// The dialog is cancelable and is closed by onData, onError or onClose.
		progressDialog = ProgressDialog.show(this, "", "正在请求数据...", true, true);
	}	
	
	@Override
	public final void onData(byte[] body) {
		// Kept so a screen rotation can redraw the same data without a new request.
		responseBytes = body;
		renderResponse(body);
		dismissProgress();
	}
	
	@Override
	protected final void onUiMessage() {
		// Fixed pixel sizes for the title bar, tools bar and both title images; onCreate posts the
		// UI message only for the "HVGA" profile.
		LinearLayout top = (LinearLayout)findViewById(R.id.MyTitleLayout);
		ViewGroup.LayoutParams layoutParam = top.getLayoutParams(); 
		layoutParam.height = 30;
		top.setLayoutParams(layoutParam);
		
		ViewGroup.LayoutParams layoutParam3 = toolsBar.getLayoutParams();
		layoutParam3.height = 50;
		toolsBar.setLayoutParams(layoutParam3);
		
		LayoutParams params1 = new LayoutParams(50,20);
		params1.setMargins(10, 5, 0, 0);
        leftImage.setLayoutParams(params1);
        
        LayoutParams params2 = new LayoutParams(50,20);
		params2.setMargins(0, 5, 10, 0);
        rightImage.setLayoutParams(params2);
	}

	/**
	 * Turns a command and its input into requestBody; unknown commands leave the previous body
	 * unchanged.
	 */
	private void buildRequest(int commandID, String input) {
		switch(commandID){
			case 1://基金信息
				// Example: with input "etf" the body becomes
				// "ctype=navlist&pagesize=20&fundtype=etf".
				requestBody = buildQuery(new String[] {String.valueOf(pageSize), input}, commandID);
				break;			
			case 2://基金行情
				requestBody = buildQuery(new String[] {String.valueOf(pageSize), boardType, 
						styleType, sortType, pageNo}, commandID);
				break;		
			case 3://基金公司
				requestBody = buildQuery(new String[] {String.valueOf(pageSize)}, commandID);
				break;	
			case 4://指数行情
				// The index table uses a plain "reskey" body rather than a ctype query.
				requestBody = ("reskey="+input).getBytes();
				break;
			default:
				break;
		}		
	}

	/**
	 * Builds a form-style query string and also records the chosen fund type or board settings in
	 * the fields; an unknown command gives an empty body.
	 */
	private byte[] buildQuery(String[] paras, int commandID) {
		String content = "";
		switch(commandID) {
			case 1://基金信息
				//pageSize 市场代码
				content = "ctype=navlist&pagesize=" + paras[0] + "&fundtype=" + paras[1];
				fundType = paras[1];
				break;
			case 2://基金行情
				//(int)pagesize, (string)board, (string)style, (int)sort, (int)pageno
				content = "ctype=quote&pagesize=" + paras[0] + "&board=" + paras[1] + "&style=" + paras[2] + "&sort=" + paras[3]
						+ "&pageno=" + paras[4];
				// Remembering these lets later quote requests reuse the same board, style, sort
				// and page.
				boardType = paras[1];
				styleType = paras[2];
				sortType = paras[3];
				pageNo = paras[4];
				break;
			case 3://基金公司
				content = "ctype=fundcompany&pagesize=" + paras[0];
				break;
			case 5://基金评级
				content = "ctype=fundgrade&pagesize=" + paras[0] + "&fundtype=" + paras[1];
				fundType = paras[1];
				break;
			case 6://基金推荐
				content = "ctype=fundcommend&pagesize=" + paras[0] + "&commendtype=" + paras[1];
				break;
			default:
				break;
		}
		return content.getBytes();		
	}

	/**
	 * Synchronized because both onData and onConfigurationChanged call it and both rebuild the
	 * same list. Parsing or layout errors are caught, but listCtrl.refresh still runs afterwards.
	 */
	private synchronized void renderResponse(byte[] body) {
		try {
			ResponseParser parser = new ResponseParser();
			parser.parse(body);
			
			// Header cells: "text" and "txtcolor" must have at least as many colors as texts,
			// otherwise the loop below throws and is caught.
			String[] cellTxt = parser.parsed.getStrings("text");
			int[] cellColor = parser.parsed.getInts("txtcolor");
			parser.parsed.getStrings("align");
			
			int bkColor = ColorUtil.parseHexColor(parser.parsed.getStyle("bgcolor"));
			int selColor = ColorUtil.parseHexColor(parser.parsed.getStyle("selcolor"));
			// The border width applies only to data cells; header cells always use line style 2.
			int border = Integer.parseInt(parser.parsed.getStyle("border"));
			int borderColor = ColorUtil.parseHexColor(parser.parsed.getStyle("bordercolor"));
			
			int pageCount = Integer.parseInt(parser.parsed.getString("pagecount"));
			int size = Integer.parseInt(parser.parsed.getString("size"));
			int curIndex = Integer.parseInt(parser.parsed.getString("curindex"));
			int refresh = Integer.parseInt(parser.parsed.getString("refresh"));
			// The server's refresh value becomes the request priority, and the loader is restarted
			// if this request is still the active, unfinished one.
			request.setPriority(refresh);
			if(request == LoadManager.getInstance().current && !LoadManager.getInstance().current.isFinished()) {
				LoadManager.getInstance().start();
			}
			String prevPage = parser.parsed.getString("prevpage");
			String nextPage = parser.parsed.getString("nextpage");
			
			this.pageCount = pageCount;
			this.listCtrl.totalPages = pageCount;
			this.currentPage = curIndex;
			this.listCtrl.displayPage = curIndex + 1;
			this.refreshTime = refresh;
			this.nextPage = nextPage;
			int sep = 0;
			this.nextQuery = null;
			this.nextPage = null;
			// Each link is split around the '?' found by StringUtils.indexOf: the text before it
			// is the URL, the rest is the body. Missing or empty links leave both halves null.
			if(nextPage != null && nextPage.length() > 0) {
				sep = StringUtils.indexOf(nextPage, "?");
				this.nextQuery = nextPage.substring(sep).getBytes();
				this.nextPage = nextPage.substring(0, sep - 1);
			}
			prevQuery = null;
			this.prevPage = null;
			if(prevPage != null && prevPage.length() > 0) {
				sep = StringUtils.indexOf(prevPage, "?");
				prevQuery = prevPage.substring(sep).getBytes();
				this.prevPage = prevPage.substring(0, sep - 1);
			}
			if (listCtrl != null) {
				if (cellTxt != null && cellColor != null) {
					ListCell[] headCells = new ListCell[cellTxt.length];
					// The header row is added only once, while the list is still empty.
					if(listCtrl.isEmpty()) {
						for (int i=0; i<headCells.length; i++) {
							headCells[i] = new ListCell(cellTxt[i], cellColor[i], bkColor, selColor, 
									(byte)-1, listCtrl.paint);
							headCells[i].setLineStyle(2, borderColor);
						}
						listCtrl.setItems(headCells);
						this.listCtrl.setColumnOffset(1);
					}
				}
			}
			// The page and scroll position are saved before the rows are rebuilt and restored at
			// the end, so a refresh or page change keeps the user's view.
			int page = listCtrl.pageOffset();
			int zoom = listCtrl.scrollDeltaX();
			int tab = listCtrl.scrollDeltaY();
			listCtrl.resetScroll();
			listCtrl.trimItems();
			this.listCtrl.clearWidths();
			// One action per data row, indexed like the rows. If parsing fails before this line,
			// the old actions stay in place.
			markets = new String[size];
			for (int i = 0; i < size; i++) {		
				String[] cell = parser.parsed.getStrings(i, "text");
				int[] color = parser.parsed.getInts(i, "txtcolor");
				markets[i] = parser.parsed.getString(i, "action");				
				for (int j = 0; j < cell.length; j++) {				
					ListCell retCell = new ListCell(cell[j], color[j], 
							bkColor, -12829636, (byte)-1, this.listCtrl.paint);
					retCell.setLineStyle(border, borderColor);
					listCtrl.addItem(retCell);
				}
			}	
			// Column paging depends on the current screenWidth, which is why a rotation triggers a
			// re-render.
			this.listCtrl.setPaging(true, screenWidth);
			this.listCtrl.setColumnOffset(1);
			this.listCtrl.setScrollOffset(zoom,tab);
			this.listCtrl.scrollToPage(page);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		listCtrl.refresh();
	}
	
	@Override
	public final void onEvent(int action, Object param) {
		// Action 4 is a page flip: param 1 means forward, anything else means back. Example: with
		// pageCount 5 and currentPage 4, forward shows the last-page alert.
		if(action == 4) {
			int offset = (Integer)param;
			if(offset == 1) {
				if(currentPage < (pageCount - 1)) {
					listCtrl.resetScroll();
					queryType = nextPage; 
					requestBody = nextQuery;
					sendRequest();
				} else {
					showAlert("已经是最后一页！");
				}
			} else {
				if(currentPage > 0) {
					listCtrl.resetScroll();
					queryType = prevPage;
					requestBody = prevQuery;
					sendRequest();
				}	else {
					showAlert("已经是第一页！");
				}
			}
		} else if(action == 2) {
			// As in MyFundListActivity: the row's action is split at its first ':'. page:<url>?<body>
			// loads that table in place; quote:<code>,<market> opens the stock screen, nav: and
			// products: the fund chart, named by the row's first cell.
			String link = markets[(Integer)param];
			// A link with no ':' keeps its whole text as target, and indexOf returns -1, so
			// neither branch below runs.
			String target = link.substring(link.indexOf(':') + 1);
			if(link.startsWith("page:")) {
				int sep = StringUtils.indexOf(target, "?");
				listCtrl.resetScroll();
				queryType = target.substring(0, sep - 1);
				requestBody = target.substring(sep).getBytes();
				sendRequest();
			} else if(link.indexOf(':') > 0) {
				int sep = StringUtils.indexOf(target, ",");
				Intent intent = new Intent(this, link.startsWith("quote:") ? StockActivity.class : MyFundChartActivity.class);
				// Row index plus one skips the header row when reading the name from column 0.
				intent.putExtra("stkName", listCtrl.textAt((Integer)param + 1, 0));
				intent.putExtra("stkCode", target.substring(0, sep - 1));
				// The market must be numeric text; Byte.parseByte throws otherwise.
				intent.putExtra("stkMarketID", Byte.parseByte(target.substring(sep)));
				startActivity(intent);
			}
		} else if(action == 1) {
			// Tab indexes follow the tools bar order: 自选, 指数, 基金, 期货, 全球.
			int index = (Integer) param;
			switch (index) {
			case 1:
				Intent intent = new Intent();
				intent.setClass(this, HomeViewActivity.class);
				startActivity(intent);
				if (HomeViewActivity.instance != null) HomeViewActivity.instance.openStockList();
				finish();
				break;
			case 0:
				Intent intent1 = new Intent();
		        intent1.setClass(this, HomeViewActivity.class);
		        startActivity(intent1);
		        if (HomeViewActivity.instance != null) HomeViewActivity.instance.onEvent(1, Integer.valueOf(2));
				finish();
				break;
			case 2:
				// Indexes 2 and 3 open the selection dialogs built in onCreateDialog.
				showDialog(index);
				break;
			case 3:
				showDialog(index);
				break;
			case 4: 
				Intent intent2 = new Intent();
				Bundle bundle = new Bundle();
				bundle.putString("title", "全球指数");
				// Relaunches this activity in index mode (indexID 6) and finishes the current one.
				bundle.putInt("indexID", 6);
				intent2.putExtras(bundle);
				intent2.setClass(this, FundListActivity.class);
				startActivity(intent2);
				finish();
				break;
			default:
				break;
			}
		}
	}	
	
	/**
	 * 数据请求异常
	 */
	@Override
	public final void onError() {
		dismissProgress();
	}
	
	/**
	 * 关闭进度框
	 */
	@Override
	public final void onClose() {
		dismissProgress();
	}
	
	/**
	 * 横竖屏切换
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// The width is read again so the tools bar and the list's column paging fit the new
		// orientation.
		screenWidth = this.getWindow().getWindowManager().getDefaultDisplay().getWidth();
		toolsBar.setFixedWidth(screenWidth);
		toolsBar.refresh();
		if (responseBytes != null) {
			// The scroll offset is cleared first, because renderResponse restores whatever offset
			// the list holds.
			this.listCtrl.setScrollOffset(0, 0);
			renderResponse(responseBytes);
		}
	}	
	
	/**
	 * onCreate事件
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		/***** 加载布局文件 ****/
		setContentView(R.layout.fundandfurture_layout);
	    // Posts an empty message to uiHandler for the HVGA profile, leading to the fixed sizes in
	    // onUiMessage.
	    if(AppConfig.screenProfile.equals("HVGA")) {
	    	Message msg = new Message();
	    	uiHandler.sendMessage(msg);
	    }
	    if(HomeViewActivity.instance != null && HomeViewActivity.instance.largeScreen) {
	    	LinearLayout top = (LinearLayout)findViewById(R.id.MyTitleLayout);
			int distance = 0;
			if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
				// The title bar is 6% of the screen; e.g. a portrait screenHeight of 800 gives 48
				// px.
				distance = screenWidth * 6 / 100;
			} else if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
				distance = screenHeight * 6 / 100;
			}
			LayoutParams params = new LayoutParams(LayoutParams.FILL_PARENT, distance);
			top.setLayoutParams(params);
	    }
		
		/***** 初始化控件 ****/
		leftImage = (ImageView) findViewById(R.id.backLogo);
		leftImage.setOnTouchListener(this);
		rightImage = (ImageView) findViewById(R.id.queryLogo);
		rightImage.setOnTouchListener(this);
		
		titleView = (TitleTextView)findViewById(R.id.TitleText);
		Bundle bundle = getIntent().getExtras();
		// indexID selects the board and request in the switch at the end of this method. A value
		// of 6 uses a different toolbar mode, AppConfig.tableInfoUrl and command 4.
		int indexID = bundle.getInt("indexID");
		
		listCtrl = (MyListCtrl)findViewById(R.id.fundMarketList);
		listCtrl.setListener(this);
		listCtrl.trimText = true;
		
		toolsBar = (ToolsBar)findViewById(R.id.mytoolsbar);
		if(indexID == 6) {
			// Highlights the 全球 item in index mode and the 基金 item otherwise.
			toolsBar.highlightIndex = 4;
		} else {
			toolsBar.highlightIndex = 2;
		}
		toolsBar.addItem("自选");
		toolsBar.addItem("指数");
		toolsBar.addItem("基金");
		toolsBar.addItem("期货");
		toolsBar.addItem("全球");
		toolsBar.setListener(this);
		
		screenWidth = this.getWindow().getWindowManager().getDefaultDisplay().getWidth();
		
		viewFlipper = new ViewFlipper(this);
		
		menuContainer = new LinearLayout(this);//菜单项布局
		menuContainer.setOrientation(LinearLayout.VERTICAL);	
		
		menuGrid = new GridView(this);
		menuGrid.setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
		menuGrid.setSelector(R.drawable.toolbar_menu_item);
		menuGrid.setNumColumns(4);
		menuGrid.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
		menuGrid.setVerticalSpacing(10);
		menuGrid.setHorizontalSpacing(10);
		menuGrid.setPadding(10, 10, 10, 10);
		menuGrid.setGravity(Gravity.CENTER);
		menuGrid.setAdapter(createMenuAdapter(new String[] { "账户诊断", "理财中心", 
				"服务中心", "综合选股" }, new int[] { R.drawable.zhanghuzhenduan,
				R.drawable.licaizhongxin, R.drawable.my_space,
				R.drawable.zonghexuangu }));
		// The lambda reads menuWindow when the listener runs, because the window is only created a
		// few lines below.
		menuGrid.setOnItemClickListener(new FundMenuItemClickListener(this, () -> menuWindow));	
		menuContainer.addView(menuGrid);		
		viewFlipper.addView(menuContainer);			
		// Flip interval in milliseconds; the flipper holds a single child.
		viewFlipper.setFlipInterval(60000);		
		menuWindow = new PopupWindow(viewFlipper, LayoutParams.FILL_PARENT,
				LayoutParams.WRAP_CONTENT);
		menuWindow.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.menu_bg));
		menuWindow.setFocusable(true);
		menuWindow.update();	
		
		toolbarGrid = (GridView) findViewById(R.id.GridView_toolbar);
		toolbarGrid.setBackgroundResource(R.drawable.bottom_bg);
		toolbarGrid.setNumColumns(5);
		toolbarGrid.setGravity(Gravity.CENTER);
		toolbarGrid.setHorizontalSpacing(5);
		toolbarGrid.setAdapter(createMenuAdapter(tabTitles, tabIcons));
		toolbarGrid.setOnItemClickListener(new FundItemClickListener(this, menuWindow));		
				
		String title = bundle.getString("title");
		titleView.setText(title);
		// Each case picks the fund type, board and URL, then builds command 1; only case 6 uses
		// the table URL and command 4. Case 2 keeps the default board "38".
		switch (indexID) {
		case 0://上证基金
			fundType = "shangzheng";
			boardType = "13";
			queryType = AppConfig.fundMarketUrl;
			buildRequest(1, fundType);
			break;
		case 1://深证基金
			fundType = "shenzheng";
			boardType = "23";
			queryType = AppConfig.fundMarketUrl;
			buildRequest(1, fundType);
			break;
		case 2://开放式基金
			fundType = "open";
			queryType = AppConfig.fundMarketUrl;
			buildRequest(1, fundType);
			break;
		case 3://封闭式基金
			fundType = "close";
			boardType = "38";
			queryType = AppConfig.fundMarketUrl;
			buildRequest(1, fundType);
			break;
		case 4://LOF
			fundType = "lof";
			boardType = "34";
			queryType = AppConfig.fundMarketUrl;
			buildRequest(1, fundType);
			break;
		case 5://ETF
			fundType = "etf";
			boardType = "33";
			queryType = AppConfig.fundMarketUrl;
			buildRequest(1, fundType);
			break;
		case 6://其他指数
			fundType = "index";
			queryType = AppConfig.tableInfoUrl;
			buildRequest(4, fundType);
			break;
		default:	
			break;
		}
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		// Ids other than 2 and 3 return a null dialog.
		Dialog dialog = null;
		AlertDialog.Builder builder;
		switch (id) {
		case 2://基金		
			builder = new AlertDialog.Builder(this);
			builder = builder.setTitle("基金选择");
			dialog = builder.setItems(fundTypeNames, new FundIndexDialogListener(this, fundTypeNames)).create();
			break;
		case 3://期货
			builder = new AlertDialog.Builder(this);
			builder = builder.setTitle("期货选择");
			dialog = builder.setItems(futuresNames, new FundDialogClickListener(this)).create();
			break;
		default:
			break;
		}
		return dialog;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops the cached response once the activity is destroyed.
		responseBytes = null;
	}

	@Override
	protected void onPause() {
		// LoadManager is reset before the activity pauses.
		LoadManager.reset();
		super.onPause();
	}

	@Override
	protected void onResume() {
		initialized = true;
		// When the inherited paused flag is set, the last request is sent again on return.
		if(paused) {
			paused = false;
			sendRequest();
		}
		super.onResume();
	}

}
