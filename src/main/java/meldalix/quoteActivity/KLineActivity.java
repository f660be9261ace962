/*
 * Shows a candlestick (K-line) chart for one stock. The stock's code, market, type, name and
 * period come from the launch extras, and bars are requested from QuoteDataEngine on a background
 * KLineRequestThread. Replies return through the DataListener callbacks: onDataReceived hands
 * IndexData to the KLine view and posts a title update, while onError forwards the error text to
 * another handler. Chart actions arrive through onEvent, which re-requests data, subscribes to a
 * period or opens a dialog. Orientation changes switch the chart's layout mode and decide whether
 * a guide overlay is shown; whether that overlay has already been seen is stored in
 * AppConfig.shownTutorials.
 */
package meldalix.quoteActivity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.res.Configuration;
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
import android.widget.RelativeLayout;
import android.widget.ViewFlipper;

import app.AppView;
import app.AppConfig;
import app.GtActivity;
import app.baseclass.ActionListener;
import app.baseclass.DataListener;

import core.QuoteDataEngine;

import data.PeriodSpec;
import data.StockInfo;
import data.TradeDialog;

import meldalix.control.KLine;
import meldalix.control.TitleTextView;
import meldalix.control.chartpage.IndexDialogListener;

import qualemex.viewActivity.HomeViewActivity;
import qualemex.viewActivity.R;

import app.prefs.RecordStore;

import java.util.Vector;

/**
 * Acts as both the listener for chart actions (ActionListener) and the receiver of quote replies
 * (DataListener), so the same instance is passed to the KLine view, the title view and every
 * QuoteDataEngine request.
 */
public class KLineActivity extends GtActivity implements
        ActionListener, DataListener {
    private KLine klineView;

    private RelativeLayout totalLayout;
    private LinearLayout firstMenuLayout;
    private LinearLayout secondMenuLayout;
    private ViewFlipper firstFlipper;
    private ViewFlipper secondFlipper;
    private GridView firstMenuGrid;
    private GridView secondMenuGrid;
    /**
     * Engine period code sent with every bar request; onCreate maps launch KLineType 0..7 to
     * 33..40, and any other value leaves it at the byte default of 0.
     */
    private byte klinePeriod;
    StockInfo dataLoader;
    PopupWindow PopupWindow2;
    PopupWindow MainPopup;
    PopupWindow MainPopup2;
    /**
     * The code, size and stockType defaults apply only when the activity is started with no extras
     * at all; onCreate overwrites them from the bundle otherwise.
     */
    String code = "600000"; // 股票代码
    byte size = 1; // 市场代码
    byte stockType = 2; // 股票类型
    /**
     * Static, so the last orientation flag (0 landscape, 1 portrait) is shared by every instance
     * of this activity.
     */
    private static int orien = 1;
    private TradeDialog dialog;
    private Vector itemList = new Vector();
    GridView gridView;
    /**
     * Each label array is paired by index with the drawable array that follows it, so both must
     * keep the same length and order.
     */
    private String[] items2 = { "加入自选", "自选", "交易", "研究", "更多" };
    private int[] items_fali2 = { R.drawable.jiaruzixuan, R.drawable.zixuan,
            R.drawable.trade, R.drawable.yanjiu, R.drawable.more };
    private String[] menuItem = { "逐笔成交", "成交统计", "个股撤单", "明细", "买入", "L2",
            "十档报价", "两股同列", "个股资料", "卖出" };
    private int[] menuImage = { R.drawable.zhubi, R.drawable.dakanpan,
            R.drawable.geguchedan, R.drawable.trade_detail, R.drawable.buy,
            R.drawable.level2, R.drawable.buysell10, R.drawable.two_stock_com,
            R.drawable.stockinfo, R.drawable.sell };
    private String[] items_smallscreen = { "主页", "自选", "资讯", "交易", "更多" };
    private int[] items_fali_smallscreen = { R.drawable.home,
            R.drawable.zixuan, R.drawable.info, R.drawable.trade,
            R.drawable.more };

    /**
     * Menu set used when the market id is 6; its four entries match the four grid columns chosen
     * for that market in onCreate.
     */
    final private String[] itemMarket2 = { "账户诊断", "理财中心", "综合选股",
            "分时" };
    final private int[] itemImageMarket2 = { R.drawable.zhanghuzhenduan,
            R.drawable.licaizhongxin, R.drawable.zonghexuangu, R.drawable.fenshi };
    String code_des = "";
    /**
     * Receives the "updateTitle" message posted from onDataReceived.
     */
    Handler mHandler = new KLineUpdateHandler(this);

    private Handler mHandler2 = new KLinePopupHandler(this);

    String[] Ftypedes = new String[] { "日K线", "1分钟K线", "5分钟K线", "15分钟K线",
            "30分钟K线", "60分钟K线", "周K线", "月K线" };

    /**
     * Receives the error text from onError as msg.obj.
     */
    private Handler mainHandler = new KLineResultHandler(this);

    // Opens the view with the given id for the current stock.
    static void openAppView(KLineActivity activity, int viewId) {
        // The bundle keys written here are the same ones onCreate reads, so the target view
        // receives the stock's name, code, market id and type.
        AppView view = new AppView();
        Bundle bundle = new Bundle();
        bundle.putString("stkName", activity.code_des);
        bundle.putString("stkCode", activity.code);
        bundle.putByte("stkMarketID", activity.size);
        bundle.putByte("stkType", activity.stockType);
        view.putExtras(bundle);
        view.navigateTo(activity, viewId);
        activity.startActivity(view);
    }

    // Hides the K-line guide overlay and records that it has been shown.
    final void hideGuideOverlay() {
        try {
            // totalLayout is only looked up on portrait paths, so this call can run before it is
            // assigned; the empty catch swallows whatever that raises.
            totalLayout.setVisibility(RelativeLayout.GONE);
        } catch (Exception e) {
        }
        // The "H2|" marker is appended and saved only once. The indexOf check keeps it from being
        // repeated in shownTutorials on later calls.
        if (AppConfig.shownTutorials.indexOf("H2|") < 0) {
            // Appending first and then saving the whole string keeps the stored record equal to
            // the in-memory one.
            AppConfig.shownTutorials += "H2|";
            RecordStore.getInstance().saveJiaoCheng(AppConfig.shownTutorials);
        }
    }

    // Shows the K-line guide overlay unless it has been shown before.
    private void showGuideOverlay() {
        try {
            // The overlay stays hidden when shownTutorials is null or already holds the "H2|" marker
            // from hideGuideOverlay.
            if (AppConfig.shownTutorials == null
                    || AppConfig.shownTutorials.indexOf("H2|") >= 0) {
                return;
            }
            totalLayout.setVisibility(RelativeLayout.VISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Requests K-line data; the bar count depends on the screen size.
    final void parseKLine() {
        // Pending requests are resent and the progress dialog is shown before the new request is
        // queued, so the dialog is already up when onDataReceived or onError dismisses it.
        QuoteDataEngine.getInstance().resendAll();
        showProgress();
        short sessionId = QuoteDataEngine.getInstance().nextSessionId();
        byte[] fields = { 1, 2, 4, 3, 7, 5, 6, 8 };
        PeriodSpec[] specs = { new PeriodSpec((byte) 5, (byte) 60),
                new PeriodSpec((byte) 3, (byte) 30),
                new PeriodSpec((byte) 4, (byte) 30) };
        // Bar count uses the longer screen side, so it stays the same in both orientations; e.g.
        // 800x480 with a price text width of 80 gives (800 - 80) / 6 = 120 bars, each 6 pixels
        // wide.
        QuoteDataEngine.getInstance().requestOrder(code, size, klinePeriod,
                (short) ((Math.max(screenWidth, screenHeight) - klineView.getPriceTextWidth()) / 6),
                fields, specs, this, sessionId);
    }

    static void markDataLoaded(KLineActivity activity) {
        // Only sets the inherited finishing flag; the activity itself is not closed here.
        activity.finishing = true;
    }

    @Override
    public final void showProgress() {
        // Indeterminate and cancelable, so the user can dismiss it with the back key while the
        // request is still pending.
        progressDialog = ProgressDialog.show(this, "", "正在请求数据...", true, true);
    }

    @Override
    public final void onDataReceived(int actionID, Object params) {
        // As in chartpage.KLinePanel: the bars fill the chart, their stock header the title
        // (dataLoader is read by KLineUpdateHandler's "updateTitle").
        if (params instanceof data.IndexData) {
            // Replies that are not IndexData are ignored, and in that case the progress dialog
            // stays up.
            dismissProgress();
            dataLoader = ((data.IndexData) params).stockInfo;
            Message msg = new Message();
            msg.obj = "updateTitle";
            mHandler.sendMessage(msg);
            klineView.setIndexData((data.IndexData) params);
        }
    }

    @Override
    public final void onError(String data) {
        dismissProgress();
        Message msg = new Message();
        msg.obj = data;
        // The error text travels as msg.obj, so the handler receives it on its own thread rather
        // than on the engine's callback thread.
        mainHandler.sendMessage(msg);
    }

    @Override
    protected final void onUiMessage() {
        LinearLayout layout = (LinearLayout) findViewById(R.id.MyTitleLayout);
        ViewGroup.LayoutParams params = layout.getLayoutParams();
        // Fixed pixel sizes for the HVGA title bar: a 30-pixel bar holding two 50x20 icons, each
        // inset 10 pixels from its outer edge and 5 pixels from the top.
        params.height = 30;
        layout.setLayoutParams(params);
        LinearLayout.LayoutParams linear = new LinearLayout.LayoutParams(50, 20);
        linear.setMargins(10, 5, 0, 0);
        leftImage.setLayoutParams(linear);
        LinearLayout.LayoutParams linear2 = new LinearLayout.LayoutParams(50, 20);
        linear2.setMargins(0, 5, 10, 0);
        rightImage.setLayoutParams(linear2);

    }

    @Override
    public final void onEvent(int actionID, Object params) {

        // Action 0 expects params to be an Integer period; any other type throws
        // ClassCastException at the cast below.
        if (actionID == 0) {
            byte[] types = { 1, 4, 2, 3 };
            int KLinetypes = ((Integer) params).intValue();
            // Each subscription takes a fresh session id from the engine, just as parseKLine does
            // for a full request.
            QuoteDataEngine.getInstance().requestSubscribe(code,
                                  size, KLinetypes, types,
                                  Short.valueOf(QuoteDataEngine.getInstance().nextSessionId()), this);
        } else if (actionID == 1 || actionID == 2) {
            // Ids 1 and 2 match the period and indicator dialogs built in onCreateDialog.
            showDialog(actionID);
        } else if (actionID == 1000) {
            // Id 1000 triggers a full reload with the progress dialog.
            parseKLine();
        }
    }

    /**
     * Remembers the orientation last handled, so repeated configuration changes without a real
     * rotation are ignored.
     */
    private int lastOrientation = 0;

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        int newOrientation = super.getResources().getConfiguration().orientation;
        if (newOrientation != lastOrientation) {
            // Only the HVGA profile toggles the open-price display; other profiles keep whatever
            // the KLine view already has.
            boolean showAvgPrice = (AppConfig.screenProfile.equals("HVGA")) ? true
                    : false;
            Display display = getWindow().getWindowManager().getDefaultDisplay();

            // Both screen sides are refreshed here because parseKLine and the popup centring below
            // both read them.
            screenWidth = display.getWidth();
            screenHeight = display.getHeight();

            if (newOrientation == Configuration.ORIENTATION_LANDSCAPE) {
                lastOrientation = newOrientation;
                orien = 0;
                klineView.setInvalidated(true);

                if (showAvgPrice)
                    klineView.setShowOpen(true);
                // Rotating to landscape hides the guide and also records it as shown, so it will
                // not appear again in portrait.
                hideGuideOverlay();
            } else if (super.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                // An orientation that is neither landscape nor portrait leaves lastOrientation
                // unchanged but still resets the chart below.
                lastOrientation = newOrientation;
                orien = 1;
                klineView.setInvalidated(false);
                if (showAvgPrice)
                    klineView.setShowOpen(false);
                // The overlay view and its click listener are bound again on every switch to
                // portrait before showGuideOverlay makes it visible.
                totalLayout = (RelativeLayout) findViewById(R.id.TotalLayout);
                totalLayout.setOnClickListener(new KLineRotatedGuideClickListener(this));
                showGuideOverlay();
            }
            klineView.needsLayout = false;
            // Scroll is reset so the chart starts from its default position at the new width.
            klineView.resetScroll();

            if (MainPopup2 != null && MainPopup2.isShowing()) {
                MainPopup2.dismiss();

                // Re-shown at the centre of the new screen size; e.g. an 800-pixel width and a
                // 400-pixel popup give x = (800 - 400) / 2 = 200.
                MainPopup2.showAtLocation((android.view.View) findViewById(R.id.mykline),
                        Gravity.LEFT | Gravity.TOP, (this.screenWidth - MainPopup2.getWidth()) / 2,
                        (this.screenHeight - MainPopup2.getHeight()) / 2);
            }
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            code = extras.getString("stkCode");
            // A missing or empty code falls back to "000001", which differs from the field's own
            // default.
            if (null == code || code.length() == 0) code = "000001";
            size = extras.getByte("stkMarketID",(byte)1);
            code_des = extras.getString("stkName");
            stockType = extras.getByte("stkType",(byte)2);
            // A missing KLineType reads as 0 through getInt and so maps to period 33.
            switch (extras.getInt("KLineType")) {
            case 0:
                klinePeriod = 33;
                break;
            case 1:
                klinePeriod = 34;
                break;
            case 2:
                klinePeriod = 35;
                break;
            case 3:
                klinePeriod = 36;
                break;
            case 4:
                klinePeriod = 37;
                break;
            case 5:
                klinePeriod = 38;
                break;
            case 6:
                klinePeriod = 39;
                break;
            case 7:
                klinePeriod = 40;
                break;
            }

        }

        setContentView(R.layout.kline_layout);

        // On large screens the title bar height is 6% of the screen side in use; e.g. 800 pixels
        // gives 800 * 6 / 100 = 48.
        if (HomeViewActivity.instance!=null && HomeViewActivity.instance.largeScreen) {
            LinearLayout layout = (LinearLayout) findViewById(R.id.MyTitleLayout);
            int margin = 0;
            if (super.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                margin = screenWidth * 6 / 100;
            } else if (super.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                margin = screenHeight * 6 / 100;
            }
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.FILL_PARENT, margin);
            layout.setLayoutParams(params);
        }

        if (AppConfig.screenProfile.equals("HVGA")) {
            Message msg2 = new Message();
            // When the profile is HVGA, an empty message is sent to the inherited uiHandler.
            uiHandler.sendMessage(msg2);
        }
        leftImage = (ImageView) findViewById(R.id.backLogo);
        leftImage.setOnTouchListener(this);
        rightImage = (ImageView) findViewById(R.id.queryLogo);
        rightImage.setOnTouchListener(this);
        Display display_ = getWindow().getWindowManager().getDefaultDisplay();

        screenWidth = display_.getWidth();
        klineView = (KLine) findViewById(R.id.mykline);
        klineView.setListener(this);
        // The sub-index mode is set before the orientation branch below configures the view.
        klineView.switchToSubIndexes();

        boolean showBottomInfo = (AppConfig.screenProfile.equals("HVGA") ? true
                : false);

        if (super.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) { // 横屏
            klineView.setInvalidated(true);
            if (showBottomInfo) {
                klineView.setShowOpen(true);
            }
            lastOrientation = Configuration.ORIENTATION_LANDSCAPE;
        } else if (super.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            lastOrientation = super.getResources().getConfiguration().orientation;
            if (showBottomInfo) {
                klineView.setShowOpen(false);
            }
            klineView.setInvalidated(false);
            totalLayout = (RelativeLayout) findViewById(R.id.TotalLayout);
            // onCreate uses KLineClickListener, while a rotation back to portrait uses
            // KLineRotatedGuideClickListener on the same overlay.
            totalLayout.setOnClickListener(new KLineClickListener(this));
            showGuideOverlay();
        }
        firstFlipper = new ViewFlipper(this);
        firstMenuLayout = new LinearLayout(KLineActivity.this);

        firstMenuLayout.setOrientation(LinearLayout.VERTICAL);
        firstMenuGrid = new GridView(this);
        firstMenuGrid.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.FILL_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        firstMenuGrid.setSelector(R.drawable.toolbar_menu_item);
        // Market 6 gets four columns for its four items; the other markets show their ten items in
        // five columns, two rows.
        if (size == 6)
            firstMenuGrid.setNumColumns(4);
        else
            firstMenuGrid.setNumColumns(5);
        
        firstMenuGrid.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
        firstMenuGrid.setVerticalSpacing(10);
        firstMenuGrid.setHorizontalSpacing(10);
        firstMenuGrid.setPadding(10, 10, 10, 10);
        firstMenuGrid.setGravity(Gravity.CENTER);
        
        if (size == 6)
            firstMenuGrid.setAdapter(createMenuAdapter(itemMarket2,
                                                       itemImageMarket2));
        else
            firstMenuGrid.setAdapter(createMenuAdapter(menuItem, menuImage));
        
        firstMenuGrid.setOnItemClickListener(new KLineTradeMenuListener(this));
        firstMenuLayout.addView(firstMenuGrid);
        firstFlipper.addView(firstMenuLayout);
        // The flipper holds a single child, so the interval has no visible effect unless more
        // views are added.
        firstFlipper.setFlipInterval(60000);

        PopupWindow2 = new PopupWindow(firstFlipper, ViewGroup.LayoutParams.FILL_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        PopupWindow2.setBackgroundDrawable(getResources().getDrawable(
                R.drawable.menu_bg));
        // Focusable, so the popup takes key events and can be closed with back or an outside
        // touch.
        PopupWindow2.setFocusable(true);
        PopupWindow2.update();

        secondFlipper = new ViewFlipper(this);
        secondMenuLayout = new LinearLayout(KLineActivity.this);

        secondMenuLayout.setOrientation(LinearLayout.VERTICAL);
        secondMenuGrid = new GridView(this);
        secondMenuGrid.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.FILL_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        secondMenuGrid.setSelector(R.drawable.toolbar_menu_item);
        secondMenuGrid.setNumColumns(5);
        secondMenuGrid.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
        secondMenuGrid.setVerticalSpacing(10);
        secondMenuGrid.setHorizontalSpacing(10);
        secondMenuGrid.setPadding(10, 10, 10, 10);
        secondMenuGrid.setGravity(Gravity.CENTER);
        // Second popup menu with five fixed entries, one row of five columns; its clicks go to
        // KLineMenuListener.
        secondMenuGrid.setAdapter(createMenuAdapter(new String[] { "逐笔成交",
                "成交统计", "个股撤单", "十档报价", "L2明细" }, new int[] { R.drawable.zhubi,
                R.drawable.dakanpan, R.drawable.geguchedan,
                R.drawable.buysell10, R.drawable.trade_detail }));

        secondMenuGrid.setOnItemClickListener(new KLineMenuListener(this));
        secondMenuLayout.addView(secondMenuGrid);
        secondFlipper.addView(secondMenuLayout);
        secondFlipper.setFlipInterval(60000);

        MainPopup = new PopupWindow(secondFlipper, ViewGroup.LayoutParams.FILL_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        MainPopup.setBackgroundDrawable(getResources().getDrawable(
                R.drawable.menu_bg));
        MainPopup.setFocusable(true);
        MainPopup.update();

        gridView = (GridView) findViewById(R.id.GridView_toolbar);
        gridView.setBackgroundResource(R.drawable.bottom_bg);
        gridView.setNumColumns(5);
        gridView.setGravity(Gravity.CENTER);
        gridView.setHorizontalSpacing(5);
        // Market 6 uses the home/info toolbar set; the others use the watchlist/research set. Both
        // sets are handled by the same KLineWatchMenuListener.
        if (size == 6)
            gridView.setAdapter(createMenuAdapter(items_smallscreen,
                                     items_fali_smallscreen));
        else
            gridView.setAdapter(createMenuAdapter(items2, items_fali2));
        gridView.setOnItemClickListener(new KLineWatchMenuListener(this));
        titleView = (TitleTextView) findViewById(R.id.TitleText);
        // The title is built from the launch name and code; when the name is missing it reads
        // "null" followed by the code until "updateTitle" replaces it.
        titleView.setText(code_des + " " + code);
        titleView.setListener(this);

        titleView.setOnTouchListener(this);
        // The first request runs off the UI thread once all views, including klineView, which
        // parseKLine reads, are in place.
        new KLineRequestThread(this).start();
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog = null;
        switch (id) {
        // Id 1 lists the eight entries of Ftypedes, id 2 the indicators of the ">>" button. Any
        // other id yields null.
        case 1: {
            dialog = new AlertDialog.Builder(this).setTitle("周期选择").setItems(
                    Ftypedes, new KLineTypeSelectListener(this)).create();
            break;
        }
        case 2: {
            // Android creates each id's dialog only once and reuses it, so the indicator list
            // reflects getSubTitles at the first time it is shown.
            dialog = new AlertDialog.Builder(this).setTitle("指标选择").setItems(
                    klineView.getSubTitles(), new IndexDialogListener(klineView)).create();
            break;
        }
        default:
            break;
        }

        return dialog;
    }

    @Override
    protected void onPause() {
        // Clears the inherited initialized flag while the activity is not in the foreground.
        initialized = false;
        super.onPause();
    }

    @Override
    protected void onResume() {
        initialized = true;
        // A new request thread is started only if the inherited paused flag was set; a first
        // resume after onCreate does not send a second request.
        if (paused == true) {
            paused = false;
            new KLineRequestThread(this).start();
        }
        super.onResume();
    }

}
