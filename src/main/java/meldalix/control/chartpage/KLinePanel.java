/*
 * Builds and runs the K-line chart page for one stock. The constructor sets up the KLine view, a
 * popup menu, the bottom toolbar and the title, and shows the tutorial only in portrait.
 * requestKLineData asks QuoteDataEngine for bars, and the engine's callbacks onDataReceived and
 * onError pass results to three Handlers, so title updates, the chart popup and error handling run
 * on the thread that built the panel. onEvent handles KLine events such as choosing a period or
 * index and adding the stock to the watchlist. The listener classes in this package read and
 * change the package-visible fields directly.
 */
package meldalix.control.chartpage;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Message;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.Toast;
import android.widget.ViewFlipper;

import app.AppConfig;
import app.GtActivity;
import app.baseclass.StockEntry;

import core.QuoteDataEngine;

import data.IndexData;
import data.PeriodSpec;
import data.QuoteData;
import data.StockInfo;

import meldalix.control.GTScrollLayout;
import meldalix.control.KLine;
import meldalix.control.MinChart;
import meldalix.control.TitleTextView;

import qualemex.viewActivity.R;

import app.prefs.RecordStore;

import java.util.Vector;
import android.view.Gravity;
import android.view.View;

// K-line chart page of a single stock.
 public final class KLinePanel extends BasePage
 {
   private RelativeLayout tutorialLayout;
   private Vector items = new Vector();
   /**
    * Set from each IndexData in onDataReceived and read by TitleUpdateHandler to rebuild the
    * title.
    */
   StockInfo quote;
   /**
    * Positions 0 to 5 are the cases handled in MenuItemListener; menuIcons must keep the same
    * length and order.
    */
   private String[] menuTitles = { "个股资料", "明细", "报价", "买入", "卖出", "全屏" };
   private int[] menuIcons = { R.drawable.stockinfo, 
    R.drawable.trade_detail, R.drawable.baojia, 
     R.drawable.buy, R.drawable.sell, R.drawable.kline };

   /**
    * Five entries matching ToolbarItemListener positions 0 to 4; the last one toggles menuPopup.
    */
   private String[] toolbarTitles = { "主页", "自选", "交易", "研究", "更多" };
   private int[] toolbarIcons = { R.drawable.home, 
     R.drawable.zixuan, R.drawable.trade, 
    R.drawable.yanjiu, R.drawable.more };

   private final String[] accountTitles = { "账户诊断", "在线服务", "综合选股", 
     "分时" };

   private final int[] accountIcons = { R.drawable.zhanghuzhenduan, 
     R.drawable.service_center, R.drawable.zonghexuangu, R.drawable.fenshi };

   private String[] infoTitles = { "主页", "自选", "资讯", "交易", "空间" };
   private int[] infoIcons = { R.drawable.home, R.drawable.zixuan, 
     R.drawable.info, R.drawable.trade, R.drawable.my_space };
   private static int defaultValue = 1;
   /**
    * The eight entries listed in the period dialog; PeriodDialogListener maps index 0 to 7 onto
    * period 33 to 40, so this order must match that switch.
    */
   private String[] periodNames = { "日K线", "1分钟K线", "5分钟K线", "15分钟K线", 
     "30分钟K线", "60分钟K线", "周K线", "月K线" };
   private String[] periodShortNames = { "日线", "1分", "5分", "15分", "30分", 
     "60分", "周线", "月线" };

   /**
    * Set only for landscape (2) or portrait (1) in the constructor; any other orientation leaves
    * it 0.
    */
   private int lastOrientation = 0;

   /**
    * These handlers are built without a Looper, so each is bound to the thread that constructs the
    * panel, and messages sent from engine callbacks run there.
    */
   private Handler messageHandler = new KLinePanelMessageHandler(this);

   private Handler chartHandler = new MinChartHandler(this);
   Handler titleHandler = new TitleUpdateHandler(this);
   /**
    * Period code sent with each request; 33 is the value PeriodDialogListener assigns for index 0,
    * the first entry of periodNames.
    */
   byte period = 33;

   /**
    * Read once in the constructor and not refreshed on rotation here; used for the bar count and
    * the chart popup size.
    */
   int screenWidth; int screenHeight;

   KLine kline;
   MinChart minChart;
   PopupWindow menuPopup;
   PopupWindow chartPopup;
   private LinearLayout menuLayout;
   private GridView menuGrid;
   private ViewFlipper flipper;
   GridView toolbarGrid;
   ViewFlipper chartFlipper;
   LinearLayout chartLayout;
   /**
    * Last QuoteData received while the page was resumed.
    */
   private QuoteData chartData;

   public KLinePanel(GtActivity activity, GTScrollLayout scrollLayout, StockEntry dataProvider, int pageIndex)
   {
     super(activity, scrollLayout, dataProvider, pageIndex);
     Window window = this.activity.getWindow();
     screenWidth = window.getWindowManager().getDefaultDisplay().getWidth();
     screenHeight = window.getWindowManager().getDefaultDisplay().getHeight();

     // Only on the HVGA screen profile is an empty Message posted to the activity's uiHandler.
     if (AppConfig.screenProfile.equals("HVGA")) {
       Message msg = new Message();
       this.activity.uiHandler.sendMessage(msg);
     }

     this.kline = ((KLine)this.pageView.findViewById(R.id.mykline));

     this.kline.setListener(this);

     // The KLine starts with no data and on its sub-index view until a response arrives.
     this.kline.clearData();
     this.kline.switchToSubIndexes();

     // HVGA stored as a 1/0 flag for the orientation branches below.
     int hvga = AppConfig.screenProfile.equals("HVGA") ? 1 : 0;
     Configuration config = this.activity.getResources().getConfiguration();

     // Orientation 2 is landscape: the chart is marked invalidated and, on HVGA,
     // setShowOpen(true). Orientation 1 is portrait, which reverses both settings and is the only
     // branch that shows the tutorial.
     if (config.orientation == 2) {
       this.kline.setInvalidated(true);
       if (hvga != 0) {
         this.kline.setShowOpen(true);
       }
       this.lastOrientation = config.orientation;
     }
     else if (this.activity.getResources().getConfiguration().orientation == 1) {
       this.lastOrientation = config.orientation;
       if (hvga != 0) {
         this.kline.setShowOpen(false);
       }
       this.kline.setInvalidated(false);
       showTutorial();
     }

     this.flipper = new ViewFlipper(this.activity);
     this.menuLayout = new LinearLayout(this.activity);
     this.menuLayout.setOrientation(LinearLayout.VERTICAL);
     this.menuGrid = new GridView(this.activity);
     this.menuGrid.setLayoutParams(new ViewGroup.LayoutParams(-1, -2));
     this.menuGrid.setSelector(R.drawable.toolbar_menu_item);
     // Market 6 gets a 4-column menu and all others 5; the indented lines below are not part of
     // the else and run for every market.
     if (this.market == 6)
       this.menuGrid.setNumColumns(4);
     else
       this.menuGrid.setNumColumns(5);
       // Stretch mode 2 is GridView.STRETCH_COLUMN_WIDTH, so columns widen to fill the row.
       this.menuGrid.setStretchMode(2);
       this.menuGrid.setVerticalSpacing(10);
       this.menuGrid.setHorizontalSpacing(10);
       this.menuGrid.setPadding(10, 10, 10, 10);
       this.menuGrid.setGravity(Gravity.CENTER);
       this.menuGrid.setAdapter(createMenuAdapter(this.menuTitles, this.menuIcons));
       this.menuGrid.setOnItemClickListener(new MenuItemListener(this));
       this.menuLayout.addView(this.menuGrid);
       this.flipper.addView(this.menuLayout);
       this.flipper.setFlipInterval(60000);
      // -1 and -2 are MATCH_PARENT width and WRAP_CONTENT height. The popup is shown later, by the
      // last item in ToolbarItemListener.
      this.menuPopup = new PopupWindow(this.flipper, -1, -2);
      this.menuPopup.setBackgroundDrawable(this.activity.getResources().getDrawable(R.drawable.menu_bg));
      this.menuPopup.setFocusable(true);

      this.menuPopup.update();
      // The toolbar and title belong to the activity layout rather than pageView, so they are
      // looked up on the activity.
      this.toolbarGrid = ((GridView)this.activity.findViewById(R.id.GridView_toolbar));
      this.toolbarGrid.setBackgroundResource(R.drawable.bottom_bg);
      this.toolbarGrid.setNumColumns(5);
      this.toolbarGrid.setGravity(Gravity.CENTER);
      this.toolbarGrid.setHorizontalSpacing(5);
      this.toolbarGrid.setAdapter(createMenuAdapter(this.toolbarTitles, this.toolbarIcons));
      this.toolbarGrid.setOnItemClickListener(new ToolbarItemListener(this));
      // TitleUpdateHandler later replaces this text with the name and code from the received
      // quote.
      TitleTextView titleView = (TitleTextView)this.activity.findViewById(R.id.TitleText);
      titleView.setText(this.stockName + " " + this.stockCode);
      titleView.setListener(this);
      titleView.setOnTouchListener(new TitleTouchListener(this));
   }

   final void requestKLineData()
   {
     // Calls resendAll before the new request and then shows progress. The progress is dismissed
     // by onDataReceived on IndexData or by onError.
     QuoteDataEngine.getInstance().resendAll();
     this.activity.showProgress();
     short requestId = QuoteDataEngine.getInstance().nextSessionId();
     byte[] fields = { 1, 2, 4, 3, 7, 5, 6, 8 };
     PeriodSpec[] periods = { new PeriodSpec((byte)5, (byte)60), new PeriodSpec((byte)3, (byte)30), new PeriodSpec((byte)4, (byte)30) };

     // The bar count is the longer screen side minus the price text width, divided by 6. For an
     // 800x480 screen with an 80-wide price text, it asks for (800 - 80) / 6 = 120 bars.
     QuoteDataEngine.getInstance().requestOrder(this.stockCode, this.market, this.period, (short)((Math.max(this.screenWidth, this.screenHeight) - this.kline.getPriceTextWidth()) / 6), fields, periods, this, requestId);
   }
 
   /**
    * Records the "H2|" marker in AppConfig.shownTutorials and persists it, so showTutorial won't show
    * the overlay again.
    */
   public final void hideTutorial()
   {
     // tutorialLayout is assigned only in showTutorial. If that has not run, the access throws and
     // the exception is swallowed, so the marker below is still saved.
     try {
       this.tutorialLayout.setVisibility(View.GONE);
     } catch (Exception e) {
     }
     // The marker is appended only when absent, so repeated hides do not grow the string; when
     // shownTutorials is null, nothing is stored.
     if (AppConfig.shownTutorials != null && AppConfig.shownTutorials.indexOf("H" + 2 + "|") < 0) {
       AppConfig.shownTutorials = AppConfig.shownTutorials + "H" + 2 + "|";
       RecordStore.getInstance().saveJiaoCheng(AppConfig.shownTutorials);
     }
   }
   @Override
   public final void onDataReceived(int requestId, Object data) {
     // IndexData is applied every time it arrives, while QuoteData is dropped unless the page is
     // resumed.
     if ((data instanceof IndexData)) {
       this.activity.dismissProgress();
       IndexData indexData = (IndexData)data;
       this.quote = indexData.stockInfo;
       // quote is assigned before the message is posted because TitleUpdateHandler reads it when
       // handling "updateTitle".
       Message titleMsg = new Message();
       titleMsg.obj = "updateTitle";
       this.titleHandler.sendMessage(titleMsg);
       if (this.kline != null) {
         this.kline.setIndexData(indexData);
       }
     }
     if ((data instanceof QuoteData) && this.resumed) {
       // chartHandler builds a new MinChart popup from this data each time.
       Message chartMsg = new Message();
       chartMsg.obj = data;
       this.chartData = ((QuoteData)data);
       this.chartHandler.sendMessage(chartMsg);
     }
   }
   @Override
   public final void onError(String message) {
     // Progress is closed first, then the text goes to messageHandler on the panel's thread.
     this.activity.dismissProgress();
     Message msg = new Message();
     msg.obj = message;
     this.messageHandler.sendMessage(msg);
   }
   /**
    * Shows the overlay unless the "H2|" marker is stored; with shownTutorials null nothing shows, but
    * the click listener is still attached.
    */
   public final void showTutorial() {
     // The overlay is the activity's TotalLayout; tapping it calls hideTutorial through
     // HideTutorialListener.
     this.tutorialLayout = ((RelativeLayout)this.activity.findViewById(R.id.TotalLayout));
     this.tutorialLayout.setOnClickListener(new HideTutorialListener(this));
     try {
       if (AppConfig.shownTutorials != null) {
         if (AppConfig.shownTutorials.indexOf("H" + 2 + "|") < 0) {
           this.tutorialLayout.setVisibility(View.VISIBLE);
           this.tutorialLayout.setBackgroundResource(R.drawable.tutorial_kline);
         }
       }
     } catch (Exception e) { e.printStackTrace();
     }
   }
   @Override
   public final void onEvent(int eventNo, Object data) {
     // Event 0 subscribes to this stock, passing the Integer in data and a new session id to the
     // engine.
     if (eventNo == 0) {
       byte[] fields = { 1, 4, 2, 3 };
       // data must be an Integer here, or the cast throws.
       QuoteDataEngine.getInstance().requestSubscribe(this.stockCode, this.market, ((Integer)data).intValue(), fields, Short.valueOf(QuoteDataEngine.getInstance().nextSessionId()), this);
     } else if ((eventNo == 1) || (eventNo == 2)) {
       // This block is entered only for 1 or 2, so the switch always assigns dialog before show is
       // called.
       Dialog dialog = null;
       switch (eventNo) {
       case 1:
         // PeriodDialogListener sets period and calls requestKLineData.
         dialog = new AlertDialog.Builder(this.activity).setTitle("周期选择").setItems(this.periodNames, new PeriodDialogListener(this)).create();
         break;
       case 2:
         // Index titles come from the KLine itself, and IndexDialogListener acts on the KLine
         // directly.
         dialog = new AlertDialog.Builder(this.activity).setTitle("指标选择").setItems(this.kline.getSubTitles(), new IndexDialogListener(this.kline)).create();
       }

       dialog.show();
     } else if (eventNo == 1000) {
       requestKLineData();
     } else if (eventNo == 4) {
       // Event 4 adds the stock to the watchlist; activate later checks the same list to hide the
       // add icon.
       AppConfig.addOption(this.dataProvider);
       Toast.makeText(this.activity, this.stockName + " " + this.stockCode + 
         "添加到入自选股！", 0).show();
       this.pageView.invalidate();
     }
   }
 
   @Override
   public final void deactivate()
   {
     // resendAll runs before the base class deactivates the page.
     QuoteDataEngine.getInstance().resendAll();
     super.deactivate();
   }
 
   @Override
   public final void activate()
   {
     super.activate();
     // The add icon stays visible unless optionList holds an entry with the same code and market;
     // an empty list leaves it visible.
     this.kline.setAddIconHidden(false);
     for (int i = 0; i < AppConfig.optionList.size(); i++) {
       StockEntry entry = (StockEntry)AppConfig.optionList.elementAt(i);
       if ((this.stockCode.equals(entry.getCode())) && (this.market == entry.getMarket())) {
         this.kline.setAddIconHidden(true);
         break;
       }
     }
     // Each activation starts a new RequestThread.
     new RequestThread(this).start();
   }
 }
