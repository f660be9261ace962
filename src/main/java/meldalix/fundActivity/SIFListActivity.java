/*
 * Shows a quote list for one category, titled from the launching intent's "title" extra, and
 * routes the screen's navigation. onCreate builds the title bar, a five-label ToolsBar, a popup
 * menu grid and a five-slot bottom grid. onEvent handles ToolsBar picks (actionID 1) and list row
 * taps (actionID 2). onDataReceived stores each QuoteSet in fundData, adds a header row into an
 * empty list and fills rows through populateList, which onConfigurationChanged also calls. A
 * resume that follows a pause starts a DelayedRefreshThread that posts to refreshHandler, and
 * onError passes its text to messageHandler.
 */
package meldalix.fundActivity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ViewFlipper;

import app.AppConfig;
import app.GtActivity;
import app.baseclass.ActionListener;
import app.baseclass.DataListener;

import data.QuoteSet;

import meldalix.control.TitleTextView;
import meldalix.control.ToolsBar;
import meldalix.control.newlistctrl.ListCell;
import meldalix.control.newlistctrl.MyListCtrl;
import meldalix.quoteActivity.StockActivity;

import qualemex.viewActivity.HomeViewActivity;
import qualemex.viewActivity.R;

import util.ColorUtil;
import util.ValueFormatter;

public class SIFListActivity extends GtActivity implements ActionListener,
		DataListener {

	/**
	 * Latest QuoteSet received; it stays null until the first data arrives, and both onEvent and
	 * onConfigurationChanged read it.
	 */
	QuoteSet fundData;
	/**
	 * Popup that holds menuGrid; FundItemClickListener shows or dismisses it from the bottom
	 * grid's fifth slot.
	 */
	PopupWindow menuPopup;
	 private GradientDrawable gradientBackground;

	private ViewFlipper menuFlipper;
	GridView toolbarGrid;

	private GridView menuGrid;
	MyListCtrl listCtrl;

	/**
	 * Read by DelayedRefreshThread from its own thread; it is true from creation until onPause.
	 */
	boolean isResumed = true;
	private ToolsBar toolsBar;
	
	
	 /**
	  * Labels for the five bottom-grid slots, paired by position with toolbarIcons;
	  * FundItemClickListener acts on positions 0 to 4 in this order.
	  */
	 private String[] toolbarLabels = new String[]{"主页","自选","资讯","交易","更多"};
	 private int[] toolbarIcons = new int[]{
         R.drawable.home,
         R.drawable.zixuan,
         R.drawable.info,
         R.drawable.trade,
         R.drawable.more
     };
	 private LinearLayout menuContainer; 
	 
	 {
		// Built in an instance initializer, so the gradient exists before onCreate runs.
		gradientBackground = new GradientDrawable(
				GradientDrawable.Orientation.TOP_BOTTOM, new int[] { 
						0xff703212, 0xff4b2311
						}); 
     }

	private int selectedIndex = 0;
	private long lastRequestTime = 0L;

	/**
	 * Any actionID other than 1 or 2 is ignored. On the toolbar path actionData must be an
	 * Integer, because the cast is not guarded.
	 */
	@Override
	public void onEvent(int actionID, Object actionData) {
		int index = 0;
		
		Intent gotoIntent1;
		if (actionID == 1) {
			index = ((Integer) actionData).intValue();
			// Cases follow the order of the ToolsBar labels added in onCreate: 0 home plus
			// onEvent(1, 2), 1 the stock list, 2 and 3 dialogs, and 4 FundListActivity.
			switch (index) {
			case 0:
				gotoIntent1 = new Intent();
				gotoIntent1.setClass(this, HomeViewActivity.class);
				startActivity(gotoIntent1);

				// HomeViewActivity.instance may not be set yet. startActivity returns before a
				// new activity could be created, so this acts only on an existing one.
				if (HomeViewActivity.instance != null)
					HomeViewActivity.instance.onEvent(1, 2);

				finish();
				break;
			case 1:
				gotoIntent1 = new Intent();
				gotoIntent1.setClass(this, HomeViewActivity.class);
				startActivity(gotoIntent1);

				if (HomeViewActivity.instance != null)
					HomeViewActivity.instance.openStockList();

				finish();
				break;
			case 2:
				// Dialog id 2 is built in onCreateDialog from fundTypeNames.
				showDialog(index);
				break;
			case 3:
				// Dialog id 3 is built from futureExchangeNames.
				showDialog(index);
				break;
			case 4:
				gotoIntent1 = new Intent();
				Bundle bundle1 = new Bundle();
				bundle1.putString("title", "全球指数");
				// Uses a fixed title and indexID 6 instead of a fundTypeNames entry, whose indexes
				// run only from 0 to 5.
				bundle1.putInt("indexID", 6);
				gotoIntent1.putExtras(bundle1);
				gotoIntent1.setClass(this, FundListActivity.class);
				startActivity(gotoIntent1);

				finish();
				break;
			}
		} else if (actionID == 2) {
			// Opens StockActivity with the tapped item's name, code, market id and type. If
			// fundData is still null or the index is out of range, the exception is caught and
			// nothing opens.
			try {
				index = ((Integer) actionData).intValue();
				String stkName = fundData.items[index].stock.name;
				String stkCode = fundData.items[index].stock.code;
				byte stkMarketID = fundData.items[index].stock.marketId;
				byte stkType = fundData.items[index].stock.type;
				Intent gotoIntent = new Intent();
				Bundle bd = new Bundle();
				bd.putString("stkName", stkName);
				bd.putString("stkCode", stkCode);
				bd.putByte("stkMarketID", stkMarketID);
				bd.putByte("stkType", stkType);
				gotoIntent.putExtras(bd);
				gotoIntent.setClass(this, StockActivity.class);
				startActivity(gotoIntent);
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Re-reads the display width into screenWidth and resizes the ToolsBar to it. Once data
	 * exists, it also rebuilds the rows.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		Display display = this.getWindow().getWindowManager()
				.getDefaultDisplay();
		screenWidth = display.getWidth();
		this.toolsBar.setFixedWidth(screenWidth);
		this.toolsBar.refresh();

		if (fundData != null) {
			// populateList saves and restores the current offsets, so zeroing them first returns
			// the rebuilt list to its top-left.
			this.listCtrl.setScrollOffset(0, 0);
			populateList(listCtrl, fundData);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.sif_layout);
		// The empty message goes to the inherited uiHandler only on the HVGA screen profile.
		if(AppConfig.screenProfile.equals("HVGA")) {
        	 Message msg = new Message();
             this.uiHandler.sendMessage(msg);  
        }
		
		isResumed = true;
		if(HomeViewActivity.instance != null) {
		      // On large screens the title bar is 6% of the screen's width in landscape or of its
		      // height in portrait. For example, a portrait height of 800 gives 800 * 6 / 100 =
		      // 48. For any other orientation the height stays 0.
		      if(HomeViewActivity.instance.largeScreen) {
		    	  LinearLayout titleLayout = (LinearLayout)this.findViewById(R.id.MyTitleLayout);
		    	  int height = 0;
		    	  if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
	     			   height = screenWidth * 6 / 100;
	     	      else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
	     	    	  height = screenHeight * 6 / 100;
		    	  
		    	  LinearLayout.LayoutParams map = new LinearLayout.LayoutParams(
		  				ViewGroup.LayoutParams.FILL_PARENT, height);
		    	  titleLayout.setLayoutParams(map);
		      }
		}

		// Touches on both title icons go to this activity's inherited touch handling.
		leftImage = (ImageView)this.findViewById(R.id.backLogo); 
		leftImage.setOnTouchListener(this);
		 rightImage = (ImageView)this.findViewById(R.id.queryLogo); 
	     rightImage.setOnTouchListener(this);
		this.selectedIndex = 0;

		this.titleView = (TitleTextView) findViewById(R.id.TitleText);

		this.listCtrl = (MyListCtrl) findViewById(R.id.mylistctrl);
		this.listCtrl.setListener(this);

		this.toolsBar = (ToolsBar) findViewById(R.id.mytoolsbar);
		// Index 3 is the fourth label added below, "期货".
		this.toolsBar.highlightIndex = 3;
		
		// Five labels, one for each of the five cases onEvent handles for actionID 1.
		this.toolsBar.addItem("自选");
		this.toolsBar.addItem("指数");
		this.toolsBar.addItem("基金");
		this.toolsBar.addItem("期货");
		this.toolsBar.addItem("全球");
		
		this.toolsBar.setListener(this);

		 // The popup's content is a ViewFlipper holding one vertical layout, which contains a
		 // four-column grid of four items.
		 menuFlipper = new ViewFlipper(this);
	        
	        menuContainer = new LinearLayout(this);
	        menuContainer.setOrientation(LinearLayout.VERTICAL);
	        
	        menuGrid = new GridView(this);
	        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
	        menuGrid.setLayoutParams(lp);
	        
	        menuGrid.setSelector(R.drawable.toolbar_menu_item);
	        
	        menuGrid.setNumColumns(4);
	        menuGrid.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
	        menuGrid.setVerticalSpacing(10);
	        menuGrid.setHorizontalSpacing(10);
	        menuGrid.setPadding(10, 10, 10, 10);
	        menuGrid.setGravity(Gravity.CENTER);
	        
	        String[] menuTexts = new String[]{"分时","K线","报价","明细"};
	        int[] menuImages = new int[]{
	                                     	R.drawable.fenshi,
	                                     	R.drawable.kline,
	                                     	R.drawable.baojia,
	                                     	R.drawable.trade_detail
	                                     };
	        
	        menuGrid.setAdapter(createMenuAdapter(menuTexts, menuImages));
	        menuGrid.setOnItemClickListener(	        		
	      		  new HideLayoutTouchListener(this) 
	      		  );

	        menuContainer.addView(menuGrid);

	        menuFlipper.addView(menuContainer);
	        menuFlipper.setFlipInterval(60000);
	        // Full width with content height; being focusable lets the popup take focus while it
	        // is shown.
	        menuPopup = new PopupWindow(menuFlipper, ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			
			        menuPopup.setBackgroundDrawable(getResources().getDrawable(R.drawable.menu_bg));

	        menuPopup.setFocusable(true);
	        menuPopup.update();
	        
	        this.toolbarGrid = (GridView) findViewById(R.id.GridView_toolbar);
	        
	        this.toolbarGrid.setBackgroundResource(R.drawable.bottom_bg);
	        // Five columns, one per toolbarLabels entry.
	        this.toolbarGrid.setNumColumns(5);
	        this.toolbarGrid.setGravity(Gravity.CENTER);
	        this.toolbarGrid.setHorizontalSpacing(5);
	        
	        this.toolbarGrid.setAdapter(createMenuAdapter(toolbarLabels, toolbarIcons));
	        
	        // menuPopup is built above, so the listener gets a non-null popup to toggle.
	        toolbarGrid.setOnItemClickListener(
	        		
	        		  new FundItemClickListener(this, menuPopup) 
	        		
	        		);
		// The launching intent must carry extras; each launcher in this package that targets
		// SIFListActivity puts a "title" string.
		Bundle bd = this.getIntent().getExtras();
		String strTitle = bd.getString("title");
		this.titleView.setText(strTitle);

		
	}
	
	 /**
	  * Builds the list dialogs that onEvent opens with showDialog. Id 2 lists fundTypeNames and id
	  * 3 lists futureExchangeNames; any other id returns null. Each listener gets the same array,
	  * so a picked position maps to its label.
	  */
	 @Override
	 protected Dialog onCreateDialog(int id) {
	        Dialog dialog = null;
	        switch (id) {
	            case 2:
	            	dialog = new AlertDialog.Builder(SIFListActivity.this)
	                .setTitle("基金选择")
	                .setItems(this.fundTypeNames, new FundIndexDialogListener(this, fundTypeNames))
	                .create();
	            	break;
	            case 3:
	            	dialog = new AlertDialog.Builder(SIFListActivity.this)
	                .setTitle("期货选择")
	                .setItems(this.futureExchangeNames, new FutureDialogClickListener(this, futureExchangeNames))
	                .create();
	                break;
	        }  
	        
	        return dialog;
	    }
	 
	 /**
	  * Six fund categories; FundIndexDialogListener passes the picked position, 0 to 5, as
	  * indexID.
	  */
	 String[] fundTypeNames = {"上证基金","深证基金","开放式基金","封闭式基金","LOF","ETF"};
	 /**
	  * Four entries, as FutureDialogClickListener needs: position 0 reopens SIFListActivity and 1
	  * to 3 open FutureListActivity.
	  */
	 String[] futureExchangeNames = {"股指期货","大连商品交易所","上海期货交易所","郑州商品交易所"};
	/**
	 * Rebuilds the data rows while keeping the user's place. It saves the scroll deltas and page
	 * offset, trims the items, appends fifteen cells per quote and restores the saved values. It
	 * is synchronized on the activity, so overlapping calls run one after another.
	 */
	private synchronized void populateList(MyListCtrl listCtrl,
			QuoteSet quoteSet) {
		int scrollX = listCtrl.scrollDeltaX();
		int scrollY = listCtrl.scrollDeltaY();
		int col = listCtrl.pageOffset();

		// Cells are appended after whatever trimItems leaves, so the per-quote cell order below
		// must match the fifteen captions in onDataReceived.
		listCtrl.trimItems();

		int bkColor = -9934744;
		int txtColor = -256;

		ListCell cell;
		int color;

		for (int i = 0; i < quoteSet.items.length; i++) {
			// The first column joins name and code with "|" and draws them on two lines.
			cell = new ListCell(quoteSet.items[i].stock.name + "|" + quoteSet.items[i].stock.code,
					txtColor, listCtrl.paint);
			listCtrl.addItem(cell);
			cell.setLineStyle(0, bkColor);
			cell.enableTwoLine();
			

			// One color, from price against previous close, is shared by the price, change rate
			// and change cells.
			color = ColorUtil.forCompare(quoteSet.items[i].price,
					quoteSet.items[i].prevClose);
			cell = new ListCell(ValueFormatter.formatPrice(quoteSet.items[i].price,
					quoteSet.items[i].stock.decimals), color, listCtrl.paint);
			listCtrl.addItem(cell);
			cell.setLineStyle(0, bkColor);
			String ss = ValueFormatter.formatPercent(quoteSet.items[i].changeRate,
					quoteSet.items[i].stock.decimals);
			cell = new ListCell(ss, color, listCtrl.paint);
			listCtrl.addItem(cell);
			cell.setLineStyle(0, bkColor);
			ss = ValueFormatter.formatPrice(quoteSet.items[i].change,
					quoteSet.items[i].stock.decimals);
			cell = new ListCell(ss, color, listCtrl.paint);
			listCtrl.addItem(cell);
			cell.setLineStyle(0, bkColor);

			ss = ValueFormatter.formatVolume(quoteSet.items[i].volume);
			cell = new ListCell(ss, -1, listCtrl.paint);
			listCtrl.addItem(cell);
			cell.setLineStyle(0, bkColor);

			// Open, high and low are each colored against the previous close in the same way.
			ss = ValueFormatter.formatPrice(quoteSet.items[i].open, quoteSet.items[i].stock.decimals);
			cell = new ListCell(ss, ColorUtil.forCompare(
					quoteSet.items[i].open, quoteSet.items[i].prevClose), listCtrl.paint);
			listCtrl.addItem(cell);
			cell.setLineStyle(0, bkColor);

			ss = ValueFormatter.formatPrice(quoteSet.items[i].prevClose, quoteSet.items[i].stock.decimals);
			cell = new ListCell(ss + "", -1, listCtrl.paint);
			listCtrl.addItem(cell);
			cell.setLineStyle(0, bkColor);

			// Current volume is shown as the raw number, without formatting.
			cell = new ListCell(quoteSet.items[i].currentVolume + "", -1, listCtrl.paint);
			listCtrl.addItem(cell);
			cell.setLineStyle(0, bkColor);

			ss = ValueFormatter.formatPrice(quoteSet.items[i].high, quoteSet.items[i].stock.decimals);
			cell = new ListCell(ss + "", ColorUtil.forCompare(
					quoteSet.items[i].high, quoteSet.items[i].prevClose), listCtrl.paint);
			listCtrl.addItem(cell);
			cell.setLineStyle(0, bkColor);

			ss = ValueFormatter.formatPrice(quoteSet.items[i].low, quoteSet.items[i].stock.decimals);
			cell = new ListCell(ss + "", ColorUtil.forCompare(
					quoteSet.items[i].low, quoteSet.items[i].prevClose), listCtrl.paint);
			listCtrl.addItem(cell);
			cell.setLineStyle(0, bkColor);

			cell = new ListCell(ValueFormatter.formatPrice(
					quoteSet.items[i].peRatio, quoteSet.items[i].stock.decimals)
					+ "", -1,
					listCtrl.paint);
			listCtrl.addItem(cell);
			cell.setLineStyle(0, bkColor);

			ss = ValueFormatter.formatPercent(quoteSet.items[i].turnoverRate,
					quoteSet.items[i].stock.decimals);
			cell = new ListCell(ss, -1, listCtrl.paint);
			listCtrl.addItem(cell);
			cell.setLineStyle(0, bkColor);

			ss = ValueFormatter.formatPercent(quoteSet.items[i].amplitude,
					quoteSet.items[i].stock.decimals);
			cell = new ListCell(ss, -1, listCtrl.paint);
			listCtrl.addItem(cell);
			cell.setLineStyle(0, bkColor);

			ss = ValueFormatter.formatPrice(quoteSet.items[i].volumeRatio,
					quoteSet.items[i].stock.decimals);
			cell = new ListCell(ss, -1, listCtrl.paint);
			listCtrl.addItem(cell);
			cell.setLineStyle(0, bkColor);

			ss = ValueFormatter.formatPercent(quoteSet.items[i].commissionRatio,
					quoteSet.items[i].stock.decimals);
			// Unlike the other colored cells, this one is colored against 0 rather than the
			// previous close.
			cell = new ListCell(ss, ColorUtil.forCompare(
					quoteSet.items[i].commissionRatio, 0), listCtrl.paint);
			listCtrl.addItem(cell);
			cell.setLineStyle(0, bkColor);

		}

		// The same column offset as the header, followed by the saved scroll and page. A redraw
		// happens only when no scroll is in progress.
		listCtrl.setColumnOffset(1);
		listCtrl.setScrollOffset(scrollX, scrollY);
		listCtrl.scrollToPage(col);
		if (!listCtrl.isScrolling())
			listCtrl.refresh();
	}

	/**
	 * Data that is not a QuoteSet is ignored, but the progress dialog is dismissed on every call.
	 */
	@Override
	public final void onDataReceived(int actionID, Object pData) {
		QuoteSet quoteSet;
		if (pData instanceof QuoteSet) {
			this.fundData = quoteSet = (QuoteSet) pData;
			if (this.listCtrl != null) {
				String[] captions = new String[15];
				captions[0] = "股票名称";
				captions[1] = "当前价";
				captions[2] = "涨跌幅";
				captions[3] = "涨跌额";
				captions[4] = "成交量";
				captions[5] = "开盘";
				captions[6] = "昨收";
				captions[7] = "现手";
				captions[8] = "最高";
				captions[9] = "最低";
				captions[10] = "市盈率";
				captions[11] = "换手率";
				captions[12] = "振幅";
				captions[13] = "量比";
				captions[14] = "委比";

				ListCell[] cells = new ListCell[captions.length];
				// The header goes only into an empty list, so later updates keep it and rebuild
				// only the data rows.
				if ((this.listCtrl.isEmpty())) {

					for (int i = 0; i < cells.length; i++) {
						cells[i] = new ListCell(captions[i], 0xffe2e2e2,
								0xff424242, 0xff3c3c3c, 0xffffffff,
								this.listCtrl.paint);
						cells[i].setLineStyle(2, -9934744);
					}

					this.listCtrl.setItems(cells);
					this.listCtrl.setColumnOffset(1);

				}
			}
			populateList(this.listCtrl, quoteSet);

		}
		this.dismissProgress();
	}

	
	@Override
	public final void showProgress() {
		// Indeterminate and cancelable, with an empty title; onDataReceived closes it through
		// dismissProgress.
		progressDialog = ProgressDialog.show(this, "", "正在请求数据...", true, true);
	}

	
	@Override
	public final void onError(String message) {
		// The text travels in msg.obj to messageHandler, and that handler's thread does the
		// display work.
		Message msg = new Message();
		msg.obj =  message;
        this.messageHandler.sendMessage(msg);
	}

	private Handler messageHandler = new SIFListMessageHandler(this);
		  
	/**
	 * Applies fixed pixel sizes: the title bar is 30 high and the ToolsBar 50. Each title icon is
	 * 50 by 20, with a 5 px top margin and a 10 px margin on its outer side.
	 */
	@Override
	protected void onUiMessage()
	{ 
			LinearLayout linearlayout_1 = (LinearLayout)this.findViewById(R.id.MyTitleLayout);
    		ViewGroup.LayoutParams map = linearlayout_1.getLayoutParams();
    		map.height = 30;
    		linearlayout_1.setLayoutParams(map);
            
            ViewGroup.LayoutParams llp = this.toolsBar.getLayoutParams();
            llp.height = 50;
            this.toolsBar.setLayoutParams(llp);
            
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(50, 20);
            lp.setMargins(10, 5, 0, 0);  
            this.leftImage.setLayoutParams(lp);
            
             lp = new LinearLayout.LayoutParams(50, 20);
            lp.setMargins(0, 5, 10, 0);  
            this.rightImage.setLayoutParams(lp);
            

	}
	
	 
	 
	 @Override
	 protected void onPause() {

	        // Clearing this flag keeps a pending DelayedRefreshThread from posting when its 300 ms
	        // sleep ends.
	        isResumed = false;
	        super.onPause();
	 }
	
	@Override
	protected void onResume() { 
		
		isResumed = true; 
		
		// paused is an inherited flag and is cleared here, so the refresh thread starts once each
		// time paused has been set. The first resume after onCreate starts no refresh thread
		// unless paused is already set.
		if (paused) {
			paused = false;
			
			DelayedRefreshThread thread = new DelayedRefreshThread(this);
			
			thread.start();
		}
 
		super.onResume();
	}
	 
	 /**
	  * Receives DelayedRefreshThread's message. As a field initializer it exists before onCreate
	  * runs.
	  */
	 Handler refreshHandler = new SIFListRequestHandler(this);
	 
	

}
