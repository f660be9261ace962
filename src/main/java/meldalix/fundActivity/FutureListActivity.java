/*
 * Shows a paged, server-formatted table of futures quotes for one exchange, lets the user open
 * linked sub-tables and page through them. onCreate builds the title bar, list control, tool bar,
 * popup menu and bottom grid, then turns the launch extras into a request body via
 * buildRequestParams. loadData hands a Resource to the shared LoadManager, and onData passes the
 * returned bytes to parsePage. parsePage rebuilds the MyListCtrl cells and keeps the page count,
 * the previous and next page requests, and the parsed model that onEvent later reads for row
 * actions. navMode records whether a sub-table is shown, so the back key can reload the exchange
 * list instead of leaving.
 */
package meldalix.fundActivity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ViewFlipper;

import app.AppConfig;
import app.GtActivity;
import app.baseclass.ActionListener;
import app.network.DataListener;
import app.network.LoadManager;
import app.network.Resource;

import util.ColorUtil;
import util.StringUtils;

import meldalix.control.TitleTextView;
import meldalix.control.ToolsBar;
import meldalix.control.newlistctrl.ListCell;
import meldalix.control.newlistctrl.MyListCtrl;

import qualemex.viewActivity.HomeViewActivity;
import qualemex.viewActivity.R;

/**
 * Registers itself as listener of the list control and tool bar and passes itself to each Resource
 * it creates; onEvent and onData are where those calls arrive.
 */
public class FutureListActivity extends GtActivity implements ActionListener, DataListener
{
	private ViewFlipper viewFlipper;
	/**
	 * Popup holding the four-item tool menu; onCreate creates it and hands it to both grid click
	 * listeners.
	 */
	PopupWindow menuPopup;

	private LinearLayout menuContainer;
	private GridView menuGrid;
	
	GridView bottomGrid;
	private String[] tabTitles = new String[]{"主页", "自选", "资讯", "交易", "更多"};
	private int[] tabIcons = new int[]{R.drawable.home, R.drawable.zixuan, R.drawable.info, R.drawable.trade, R.drawable.more};
	private long lastBackTime=0;
	Handler handler = new FutureRefreshHandler(this);
	/** Read by FutureRefreshThread and FutureRefreshHandler: true from onResume until onPause. */
	boolean isResumed = false;
	/** Read by FutureRefreshHandler; while true no reload is made. Nothing sets it yet. */
	boolean refreshStopped = false;
	
	String[] fundTypes = new String[]{"上证基金", "深证基金", "开放式基金", "封闭式基金", "LOF", "ETF"};
	//1：大商所  2上期所  3郑商所
	String[] futuresExchanges = new String[]{"股指期货", "大连商品交易所", "上海期货交易所", "郑州商品交易所"};

	/**
	 * Values 1 to 3 select dalian, shanghai or zhengzhou in buildRequestParams; onCreate
	 * overwrites it with the indexID extra.
	 */
	private int marketIndex = 1; // 默认是大商所

	private MyListCtrl listCtrl;
	private ToolsBar toolsBar;

	/**
	 * Last response that parsed without an exception; onEvent reads row actions from it, and it
	 * stays null until the first successful parse.
	 */
	private ResponseParser pageModel = null;
	/**
	 * Raw bytes of the latest response, kept so onConfigurationChanged can lay the table out again
	 * for a new width.
	 */
	private byte[] lastResponse = null;
	private int refreshTime;
	private int pageCount;
	/**
	 * Zero-based page index from the curindex field.
	 */
	private int currentPage;
	
	/**
	 * Next and previous page requests split from the response's nextpage and prevpage fields; both
	 * halves stay null when that field is empty.
	 */
	private String nextPageUrl;
	private byte[] nextPageData;
	private String prevPageUrl;
	private byte[] prevPageData;
	/**
	 * Body of the next request; loadData does nothing while it is null.
	 */
	private byte[] requestData;
	private String currentUrl = AppConfig.tableInfoUrl;
	private Resource connection;

	private int navMode = -1;//1表示已进入子页面 -1表示初始列表
	/**
	 * Splits a link at the position StringUtils.indexOf gives for sep: the text from that position
	 * on becomes requestData and the text before one character earlier becomes currentUrl. A null
	 * or empty url leaves both fields as they were, so loadData repeats the previous request.
	 */
	private void setPageUrl(String url, String sep) {
		if (url != null && url.length() > 0) {
			int endIndex = StringUtils.indexOf(url, sep);
			requestData = url.substring(endIndex).getBytes();
			currentUrl = url.substring(0, endIndex-1);
		}
	}
	/**
	 * Parses one response and rebuilds the table in place, keeping the scroll position;
	 * lastResponse is stored before parsing, so a later rotation replays even a response that
	 * failed to parse.
	 */
	private synchronized void parsePage(byte[] content) {
		lastResponse = content;
		try
		{
			ResponseParser pp = new ResponseParser();
			pp.parse(content);
			String[] text = pp.parsed.getStrings("text");
			int[] txtcolor = pp.parsed.getInts("txtcolor");
			pp.parsed.getStrings("align");
			int bgColor = ColorUtil.parseHexColor(pp.parsed.getStyle("bgcolor")); 
			int selectColor = ColorUtil.parseHexColor(pp.parsed.getStyle("selcolor"));
			// Each Integer.parseInt here throws on a missing or non-numeric field; the catch below
			// then skips the rest of the rebuild, leaving pageModel and the paging fields from the
			// previous page.
			int gridType = Integer.parseInt(pp.parsed.getStyle("border"));
			int gridColor = ColorUtil.parseHexColor(pp.parsed.getStyle("bordercolor"));  
			int pageCount = Integer.parseInt(pp.parsed.getString("pagecount"));
			int rowCount = Integer.parseInt(pp.parsed.getString("size"));
			int curPage = Integer.parseInt(pp.parsed.getString("curindex"));
			int refreshTime = Integer.parseInt(pp.parsed.getString("refresh"));
			
			// The refresh interval becomes the connection's priority; if this connection is still
			// the loader's current, unfinished resource, the loader is started again.
			connection.setPriority(refreshTime);
			if (connection == LoadManager.getInstance().current) {
				if (!LoadManager.getInstance().current.isFinished()) {
					LoadManager.getInstance().start();
				}
			}
			
			String prevPage = pp.parsed.getString("prevpage");
			String nextPage = pp.parsed.getString("nextpage");
			// The locals pageCount and refreshTime shadow the fields, hence the explicit this.
			this.pageCount = pageCount;
			listCtrl.totalPages = this.pageCount;
			this.currentPage = curPage;
			// displayPage is one-based: curindex 0 shows as page 1.
			listCtrl.displayPage = curPage+1;
			this.refreshTime = refreshTime;
			this.nextPageUrl = nextPage;
			nextPageData = null;
			this.nextPageUrl = null;
			if (nextPage != null && nextPage.length() > 0) {
				int pos = StringUtils.indexOf(nextPage, "?");
				nextPageData = nextPage.substring(pos).getBytes();
				this.nextPageUrl = nextPage.substring(0, pos-1);
			}
			prevPageData = null;
			prevPageUrl = null;
			if (prevPage != null && prevPage.length() > 0) {
				int pos = StringUtils.indexOf(prevPage, "?");
				prevPageData = prevPage.substring(pos).getBytes();
				prevPageUrl = prevPage.substring(0, pos-1);
			}
			
			// 完成数据获取,开始解析页面
			// 先构造标题内容
			if (listCtrl != null && text != null && txtcolor != null)
			{
				ListCell[] caption = new ListCell[text.length];
				if (listCtrl.isEmpty())
				{
					for (int i = 0; i < caption.length; i++)
					{
						// txtcolor needs at least as many entries as text; a shorter array throws
						// and is caught below.
						caption[i] = new ListCell(text[i], txtcolor[i], bgColor, selectColor, -1, listCtrl.paint); 
					    caption[i].setLineStyle(2, gridColor);
					}
					listCtrl.setItems(caption);
					if (caption.length == 1)
					{
						listCtrl.setFirstColumnWidth(screenWidth);
						listCtrl.setColumnOffset(0);
					}
					else
						listCtrl.setColumnOffset(1);
				}
			}
			
			// Scroll position is read before resetScroll and reapplied after the rows are rebuilt,
			// so reloading the same page keeps the user's place.
			int rowIndex = listCtrl.pageOffset();
			int itemOffset = listCtrl.scrollDeltaX();
			int itemIndex = listCtrl.scrollDeltaY();
			
			listCtrl.resetScroll();
			listCtrl.trimItems();
			listCtrl.clearWidths();
			
			String[] action = new String[rowCount];
			for (int r = 0; r < rowCount; r++)
			{
				String[] itemText = pp.parsed.getStrings(r, "text");
				int[] itemColor = pp.parsed.getInts(r, "txtcolor");
				action[r] = pp.parsed.getString(r, "action"); 
				for (int i = 0; i < itemText.length; i++)
				{
					// Data cells use a fixed selection colour instead of the response's selcolor,
					// and the response's border type instead of the style 2 used for captions.
					ListCell item = new ListCell(itemText[i], itemColor[i], bgColor, 0xff3c3c3c, -1, listCtrl.paint);
					item.setLineStyle(gridType, gridColor);
					listCtrl.addItem(item);
				}
			}
			if (listCtrl.columns == 1)
			{
				listCtrl.setFirstColumnWidth(screenWidth);
				listCtrl.setPaging(false, screenWidth);
				listCtrl.setColumnOffset(0);
			}
			else
			{
				listCtrl.setPaging(true, screenWidth);
				listCtrl.setColumnOffset(1);
			}
			listCtrl.setScrollOffset(itemOffset, itemIndex);
			listCtrl.scrollToPage(rowIndex);
			
			// Assigned only after the whole rebuild succeeds, so onEvent never reads a half-parsed
			// model.
			pageModel = pp;
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
		// Runs even when parsing failed, so whatever cells were added are drawn.
		listCtrl.refresh();
	}
	/**
	 * Prepares the root request for the selected exchange without sending it: marketIndex 2 gives
	 * the body reskey=futures&shichang=shanghai for AppConfig.tableInfoUrl.
	 */
	private void buildRequestParams()
	{
		String shichang = null;
		switch (this.marketIndex)
		{
           case 1:
        	   shichang="dalian";
        	   break;
           case 2:
        	   shichang="shanghai";
        	   break;
           case 3:
        	   shichang="zhengzhou";
        	   break;         	   
		}
		String data = "reskey=futures&shichang=" + shichang;
		requestData = data.getBytes();
		currentUrl = AppConfig.tableInfoUrl;
	}
	
	/**
	 * Resets the shared LoadManager, disables reuse and hands it a new Resource for currentUrl and
	 * requestData. onData, onError and onClose each dismiss the progress dialog shown here; if
	 * building the Resource throws, it is dismissed at once.
	 */
	final void loadData()
	{
		if (requestData != null)
		{
			showProgress();
			try
			{
				// Cleared so a rotation before the new data arrives does not redraw the old page.
				lastResponse = null;
				LoadManager.reset();
				connection = new Resource(this, currentUrl, requestData);
				LoadManager.getInstance().disableReuse();
				LoadManager.getInstance().setResource(connection);
			}
			catch (Exception ex)
			{
				System.out.println("FundConnection run");
				ex.printStackTrace();
				dismissProgress();
			}
		}
	}
	@Override
	public final void showProgress()
	{
		// Indeterminate and cancelable; kept in the inherited progressDialog field.
		progressDialog = ProgressDialog.show(this, "", "正在请求数据...", true, true);
	}
	///////////////////////////////////////////////////////////
	// DataListener 实现接口
	///////////////////////////////////////////////////////////
	@Override
	public final void onData(byte[] data)
	{
		// Parsing comes first so the dialog stays up while the table is rebuilt.
		parsePage(data);
		dismissProgress();
	}
	/**
	 * Gives the title bar, tool bar and corner images fixed pixel sizes; it reads toolsBar,
	 * leftImage and rightImage, which onCreate assigns after posting its message, so it must not
	 * run before onCreate has finished.
	 */
	@Override
	//////////////////////////////////////////
	// 处理消息事件 
	//////////////////////////////////////////
	protected final void onUiMessage() 
	{
		LinearLayout titLayout = (LinearLayout)findViewById(R.id.MyTitleLayout);
    	ViewGroup.LayoutParams params = titLayout.getLayoutParams();
    	params.height = 30;
    	titLayout.setLayoutParams(params);
    	
    	ViewGroup.LayoutParams tlbParams = toolsBar.getLayoutParams();
    	tlbParams.height = 50;
    	toolsBar.setLayoutParams(tlbParams);
    	
    	LinearLayout.LayoutParams newParams = new LinearLayout.LayoutParams(50, 20);
    	newParams.setMargins(10, 5, 0,0);
    	leftImage.setLayoutParams(newParams);
    	
    	newParams = new LinearLayout.LayoutParams(50, 20);
    	newParams.setMargins(0, 5, 10,0);
    	rightImage.setLayoutParams(newParams);
	}
	@Override
	//////////////////////////////////////////
	// Action事件消息
	//////////////////////////////////////////
	public final void onEvent(int event, Object param) 
	{
		// Event 1 carries a tab index: 0 and 1 return to HomeViewActivity and finish this screen,
		// telling an existing home instance to switch view or open the stock list; 2 and 3 open a
		// picker through onCreateDialog.
		if (event == 1)
		{
			int tabIndex = (Integer)param;
			switch (tabIndex)
			{
			   case 0:
				   Intent intent = new Intent();
				   intent.setClass(FutureListActivity.this, HomeViewActivity.class);
				   startActivity(intent);
				   if (HomeViewActivity.instance != null) HomeViewActivity.instance.onEvent(1, 2);
				   finish();
  				   break;
			   case 1:
				   Intent intent1 = new Intent();
				   intent1.setClass(FutureListActivity.this, HomeViewActivity.class);
				   startActivity(intent1);
				   if (HomeViewActivity.instance != null) HomeViewActivity.instance.openStockList();
				   finish();
				   break;
			   // Case 2 falls through, so both 2 and 3 show the dialog whose id equals the tab
			   // index.
			   case 2:
				   // 点击基金菜单
			   case 3:
				      showDialog(tabIndex);
				   break;
			}
		}
		else if (event == 2)
		{
			// Event 2 carries a row index. An action page:list?id=7 splits at the first colon,
			// list?id=7 goes to setPageUrl, navMode becomes 1 and the load starts; actions with
			// another prefix or no colon are ignored.
			int index = (Integer)param;
			if (pageModel != null)
			{
	        	String action = pageModel.parsed.getString(index, "action");
	        	if (action != null && action.length() > 0)
	        	{
					int pos = action.indexOf(":");
					String[] params = pos == -1 ? null : new String[]{action.substring(0, pos), action.substring(pos+1)};
		        	if (params != null && params[0].equals("page")) {
		        		if (listCtrl != null) {
		        			listCtrl.trimItems();
		        			listCtrl.resetScroll();
		        		}
		        		
		        		navMode = 1;
		        		setPageUrl(params[1], "?");
		        		loadData();
		        	}
	        	}
			}
		}
		else if (event == 4)
	    {
	    	// Event 4 pages the table, with 1 meaning next and anything else previous. With
	    	// pageCount 3 and currentPage 2, next shows the last-page alert; if the response had
	    	// no nextpage link, requestData becomes null and loadData sends nothing.
	    	int navdir = (Integer)param;
	    	// 开启页面导航  1表示下一页  0表示上一页
	    	if (navdir == 1)
	    	{
				// Forward paging is allowed while the zero-based page is below pageCount-1, and
				// backward paging while it is above 0.
				if (this.currentPage < pageCount - 1)
				{
					listCtrl.resetScroll();
					currentUrl = nextPageUrl;
			    	requestData = nextPageData;
					loadData();
				}
				else 
					showAlert("已经是最后一页！");
	    	}
			else
			{
				if (this.currentPage > 0)
				{
					listCtrl.resetScroll();
					currentUrl = prevPageUrl;
			    	requestData = prevPageData;
					loadData();
				}
				else 
					showAlert("已经是第一页！");
			}
	    }
	}
	@Override
	public final void onClose() {
		dismissProgress();
	}
	@Override
	public final void onError() {
		dismissProgress();
	}
	/**
	 * Re-measures the width and replays the stored response so column widths and paging follow it;
	 * the scroll offset is zeroed first because parsePage reads the current offset and reapplies
	 * it.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
		// Get an instance of WindowManager
		WindowManager mWManager = getWindow().getWindowManager();
		screenWidth  = mWManager.getDefaultDisplay().getWidth();
		
		toolsBar.setFixedWidth(screenWidth);
		toolsBar.refresh();
		if (lastResponse != null)
			{
				listCtrl.setScrollOffset(0,0);
			    parsePage(lastResponse);
			}
		}
	/** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fundandfurture_layout);
		if (AppConfig.screenProfile.equals("HVGA"))
		{
			// An empty message goes to uiHandler only for the HVGA profile.
			Message msg = new Message();
			uiHandler.sendMessage(msg);
		}
        // Get an instance of WindowManager
		WindowManager mWManager = getWindow().getWindowManager();
		screenWidth  = mWManager.getDefaultDisplay().getWidth();
		if (HomeViewActivity.instance != null && HomeViewActivity.instance.largeScreen)
        {
            LinearLayout viewLayout = (LinearLayout)findViewById(R.id.MyTitleLayout);
            int titleHeight = 0;
            // Orientation 2 is landscape and uses the width, so 800 px gives a 48 px title;
            // orientation 1 is portrait and uses screenHeight.
            if(getResources().getConfiguration().orientation == 2){
            	titleHeight = (screenWidth*6)/100;
            }else if(getResources().getConfiguration().orientation ==1){
            	titleHeight = (screenHeight*6)/100;
            }
            
            viewLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, titleHeight));
        }
		
        leftImage = (ImageView) findViewById(R.id.backLogo);
		leftImage.setOnTouchListener(this);
		rightImage = (ImageView) findViewById(R.id.queryLogo);
		rightImage.setOnTouchListener(this);
		titleView =  (TitleTextView)findViewById(R.id.TitleText);
		// 初始化构造网格数据
		
		listCtrl = (MyListCtrl)findViewById(R.id.fundMarketList);
		listCtrl.setListener(this);
		
		toolsBar = (ToolsBar)findViewById(R.id.mytoolsbar);
		// Index 3 is the fourth item added below.
		toolsBar.highlightIndex = 3;
		toolsBar.addItem("自选");
		toolsBar.addItem("指数");
		toolsBar.addItem("基金");
		toolsBar.addItem("期货");
		toolsBar.setListener(this);
		
        viewFlipper = new ViewFlipper(this);
        // 生成弹出菜单
        // 先生成图标按钮
        menuContainer = new LinearLayout(this);
        menuContainer.setOrientation(LinearLayout.VERTICAL);
        
        menuGrid = new GridView(this);
        menuGrid.setLayoutParams(new ViewGroup.LayoutParams(-1,-2));
        menuGrid.setSelector(R.drawable.toolbar_menu_item);
        menuGrid.setNumColumns(4);
        menuGrid.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
        menuGrid.setVerticalSpacing(10);
        menuGrid.setHorizontalSpacing(10);
        menuGrid.setPadding(10, 10, 10, 10);
        menuGrid.setGravity(Gravity.CENTER);
        // 设置显示的内容
        String[] toolsItem = new String[]{"账户诊断","理财中心", "服务中心", "综合选股"};
        int[] imageId = new int[]{R.drawable.zhanghuzhenduan, 
        		                  R.drawable.licaizhongxin, 
        		                  R.drawable.my_space, 
        		                  R.drawable.zonghexuangu};
        menuGrid.setAdapter(createMenuAdapter(toolsItem, imageId));
        // The listener gets a supplier instead of the popup because menuPopup is created only
        // below; the lambda reads the field when a click arrives.
        menuGrid.setOnItemClickListener(new FundMenuItemClickListener(this, () -> menuPopup));
        
        menuContainer.addView(menuGrid);
        viewFlipper.addView(menuContainer);
        viewFlipper.setFlipInterval(60000);
        
        menuPopup= new PopupWindow(viewFlipper, -1, -2);
        menuPopup.setBackgroundDrawable(getResources().getDrawable(R.drawable.menu_bg));
        menuPopup.setFocusable(true);
        menuPopup.update();
        
        bottomGrid = (GridView)findViewById(R.id.GridView_toolbar);
        // 设置相关属性子
        bottomGrid.setBackgroundResource(R.drawable.bottom_bg);
      	bottomGrid.setNumColumns(5);
      	bottomGrid.setGravity(Gravity.CENTER);
      	bottomGrid.setHorizontalSpacing(5);
      	bottomGrid.setAdapter(createMenuAdapter(tabTitles, tabIcons));
      	// menuPopup exists by now, so it is passed directly.
      	bottomGrid.setOnItemClickListener(new FundItemClickListener(this, menuPopup));
      	
      	// The launching intent must carry extras with indexID and title; without extras getExtras
      	// returns null and the next line throws.
      	Bundle extras =getIntent().getExtras(); 
    	int indexId = extras.getInt("indexID");
    	String title = extras.getString("title");
    	titleView.setText(title);
    	marketIndex = indexId;
    	buildRequestParams();
	}
    /**
     * Ids match the tab indexes from onEvent: 2 lists fund types, 3 lists futures exchanges, any
     * other id yields null. Each listener receives this activity and the array it shows.
     */
    @Override
	protected Dialog onCreateDialog(int id)
	{
		Dialog dlg = null;
		switch (id)
		{
		   case 2:
			  dlg =  new AlertDialog.Builder(this)
              .setTitle("基金选择")
              .setItems(fundTypes, new FundIndexDialogListener(this, fundTypes))
              .create();
			  break;
		   case 3:
			   dlg =  new AlertDialog.Builder(this)
              .setTitle("期货选择")
              .setItems(futuresExchanges, new FutureDialogClickListener(this, futuresExchanges))
              .create();
			   break;
		}
		return dlg;
	}
	/**
	 * Back from a sub-table clears the list and reloads the exchange's root list instead of
	 * closing, with retCode left false; other keys, or back on the root list, get the default
	 * handling.
	 */
	@Override
	//////////////////////////////////////////
	// 按键拦截
	//////////////////////////////////////////
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		boolean retCode = false;
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK)
		{
			// 如果处于导航栏界面,则检查是否已经在首页
			if (this.navMode > 0)
			{
				if (listCtrl != null) {
					listCtrl.trimItems();
					listCtrl.resetScroll();
				}
				navMode = -1;
				buildRequestParams();
			    loadData();
			}
			else
			   retCode = super.onKeyDown(keyCode, event);
		}
		else
			retCode = super.onKeyDown(keyCode, event);
		return retCode;
	}
	
	
	/**
	 * isResumed is cleared before the loader reset, so the refresh thread and handler that read it
	 * see the screen as hidden.
	 */
	@Override
	protected void onPause()
	{
		isResumed = false;
		LoadManager.reset();
		super.onPause();
	}
   /**
    * A refresh thread starts only when the inherited paused flag is set, and the flag is cleared
    * first, so each pause leads to at most one new thread.
    */
   @Override
	protected void onResume() {
		initialized = true;
		isResumed = true;
		if (paused) {
			paused = false;
			new FutureRefreshThread(this).start();
		}
		super.onResume();
	}

}
