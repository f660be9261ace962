/*
 * Drives the trading home screen: a list of trade menu entries, a bottom tab bar and a popup grid
 * menu, all built in onCreate. Taps on list entries either open another activity, carrying the
 * static login fields in the intent extras, or start a trade request whose answer comes back
 * through onSessionResult, which routes on the service's command code. The static user fields and
 * result tables are shared with other screens and are cleared together by resetSession. A
 * user-info request goes out over LoadManager after a first login, and its raw bytes come back
 * through onData. Dialogs go through the dialogShowing flag so that only one alert or notice opens
 * at a time.
 */
package meldalix.tradeActivity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SimpleAdapter;
import android.widget.ViewFlipper;

import app.AppConfig;
import app.network.DataListener;
import app.network.LoadManager;
import app.network.Resource;
import meldalix.control.TitleTextView;
import meldalix.tradeActivity.QuoteTransfer.QuoteTransferHomeActivity;
import meldalix.tradeActivity.buyback.BuybackHomeActivity;
import meldalix.tradeActivity.exchangefund.ExchangeFundHomeActivity;
import meldalix.tradeActivity.fund.FundHomeActivity;
import meldalix.tradeActivity.margin.MarginHomeActivity;

import qualemex.viewActivity.HomeViewActivity;
import qualemex.viewActivity.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import trade.ResultData;
import trade.TradeCallback;
import trade.TradeConfigStore;
import trade.TradeSession;
import util.StringUtils;

public class TradeHomeActivity extends TradeGTActivity implements AdapterView.OnItemClickListener, DataListener, TradeCallback {
    /**
     * Most recently created instance. It is set in onCreate so the static resetSession can finish
     * this screen without holding its own reference.
     */
    private static TradeHomeActivity instance6;
    PopupWindow menuPopup;
    /**
     * Each ITEM_ value is a row position in catalogList and must equal the index of its title in
     * menuTitles, because onItemClick switches on the raw position and some branches read
     * menuTitles[ITEM_...] as a screen title.
     */
    private final int ITEM_BUY = 0;
    private final int ITEM_SELL = 1;
    private final int ITEM_CANCEL = 2;
    private final int ITEM_QUERY_ORDER = 3;
    private final int ITEM_QUERY_DEAL = 4;
    private final int ITEM_QUERY_FUND = 5;
    private final int ITEM_QUERY_HOLD = 6;
    private final int ITEM_QUERY_ALLOT = 7;
    private final int ITEM_FUND_FLOW = 8;
    private final int ITEM_BANK_TRANSFER = 9;
    private final int ITEM_FUND_MANAGE = 10;
    private final int ITEM_RIGHTS = 11;
    private final int ITEM_FUND_OPEN = 12;
    private final int ITEM_THREE_BOARD = 13;
    private final int ITEM_BUYBACK = 14;
    private final int ITEM_OPEN_FUND = 15;
    private final int ITEM_FIELD_FUND = 16;
    private final int ITEM_MODIFY_PWD = 17;
    private final int ITEM_OTHER = 18;
    private final int ITEM_CREDIT_ENTRY = 19;
    private final int ITEM_EXIT = 20;
    /**
     * Twenty-one labels, positions 0 to 20. Adding, removing or reordering an entry shifts every
     * later position, so the ITEM_ constants must change with it.
     */
    private final String[] menuTitles = new String[]{"买入委托", "卖出委托", "委托撤单",
            "委托查询", "成交查询", "资金查询", "持股查询", "配号查询",
            "资金流水", "银证转账", "资金管理", "权证行权", "基金开户",
            "三板交易", "报价回购", "开放式基金", "场内基金", "修改密码", "其他功能", "信用交易入口", "退出交易"
    };
    /**
     * The login identity is kept in static fields so it outlives this activity and can be copied
     * into every outgoing intent. onCreate overwrites each one only when the incoming extras hold
     * its key, and resetSession sets them back to 0 and empty strings.
     */
    public static int userType = 0;
    public static String userName = "";

    public static String password = "";

    private ListView catalogList;
    private ViewFlipper menuFlipper;
    private GridView menuGrid;
    private LinearLayout menuContainer;
    /**
     * Notice text taken from the launching intent. showNotice consumes it and then nulls it.
     */
    String notice;
    /**
     * Counts failed user-info replies. It is reset to 0 only on the first-login path in onCreate.
     */
    int retryCount;

    /**
     * Table handed to TradeBuySellActivity.tradeTable when buy or sell is opened. This class only
     * reads it here, and resetSession nulls it.
     */
    public static String[][] buySellData;
    /**
     * Filled from a successful 4111 result just before Trade2BankActivity starts, and from a 4158
     * result before TradeMoreBankActivity starts.
     */
    public static String[][] bankData;
    public static String[][] moreBankData;

    /**
     * Makes one single-key map per label, so row i shows items[i] in R.id.item_text. Adapter
     * position then equals array index, which is what onItemClick relies on.
     */
    private SimpleAdapter buildAdapter(String[] items) {
        List<Map<String, String>> data = new ArrayList<Map<String, String>>();
        for (int i = 0; i < items.length; i++) {
            Map<String, String> map = new HashMap<String, String>();
            map.put("itemText", items[i]);
            data.add(map);
        }
        return new SimpleAdapter(this, data, R.layout.item_list_light,
                new String[]{"itemText"},
                new int[]{R.id.item_text});
    }

    /**
     * Parallel arrays: entry i of tabTitles pairs with entry i of tabIcons. There are five of
     * each, to fill the five toolbar columns set in onCreate.
     */
    private String[] tabTitles = new String[]{"主页", "自选", "资讯", "交易", "更多"};
    private int[] tabIcons = new int[]{
            R.drawable.home,
            R.drawable.zixuan,
            R.drawable.info,
            R.drawable.trade,
            R.drawable.more
    };

    GridView toolbarGrid;

    /**
     * Created with the activity, so it runs on the thread that built it. postMessage goes through
     * it instead of acting on the text directly.
     */
    private Handler messageHandler = new HomeMessageHandler(this);

    void postMessage(String msg) {
        Message message = new Message();
        message.obj = msg;
        messageHandler.sendMessage(message);
    }

    // Handles the user info response; retries the request up to three more times on failure.
    static void onUserInfoResponse(TradeHomeActivity activity, Object response) {
        // Worked trace: retryCount starts at 0. The first three non-"0" replies raise it to 1, 2
        // and 3, and each sends a new request. The fourth raises it to 4 and stops. A reply that
        // is not valid JSON, or has no returnCode, throws and is only logged, so it never triggers
        // a retry.
        try {
            byte[] bytes = (byte[]) response;
            if (!new JSONObject(new String(bytes)).getString("returnCode").equals("0")) {
                activity.retryCount++;
                if (activity.retryCount < 4) {
                    activity.requestUserInfo();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Lets code that holds only an activity reference clear the flag, so showAlert and showNotice
     * can open a dialog again.
     */
    static void resetDialogShowing(TradeHomeActivity activity) {
        activity.dialogShowing = false;
    }

    static void clearNotice(TradeHomeActivity activity) {
        activity.notice = null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The service must be set before anything below uses it: both the pending-login request
        // and the menu actions call tradeService.
        tradeService = AppConfig.normalTradeClient;
        tradeService.setContext((Context) this);
        instance6 = this;
        TradeLoginActivity.setUserMode(0);
        initialized = true;

        setContentView(R.layout.tradehome_menu_layout);
        Bundle bundle = getIntent().getExtras();
        notice = null;
        boolean firstLogin = false;
        // A non-empty "message" extra wins: it shows as an alert and the notice waits. Because
        // notice is read before this check, a later showNotice call can still display it.
        if (bundle != null) {
            String msg = bundle.getString("message");
            if (bundle.containsKey("notice"))
                notice = bundle.getString("notice");
            if (msg != null && msg.length() > 0)
                showAlert(msg);
            else
                showNotice();

            firstLogin = bundle.getBoolean("firstlogin", false);
            userType = bundle.containsKey("userType") ? bundle.getInt("userType") : userType;
            userName = bundle.containsKey("userName") ? bundle.getString("userName") : userName;
            password = bundle.containsKey("password") ? bundle.getString("password") : password;
        }

        // On HVGA the title-bar resize is queued on uiHandler as an empty message instead of being
        // done inline here.
        if (AppConfig.screenProfile.equals("HVGA")) {
            Message msg = new Message();
            uiHandler.sendMessage(msg);
        }
        leftImage = (ImageView) findViewById(R.id.backLogo);
        leftImage.setOnTouchListener(this);
        rightImage = (ImageView) findViewById(R.id.queryLogo);
        rightImage.setOnTouchListener(this);

        titleView = (TitleTextView) findViewById(R.id.TitleText);

        titleView.setText("委托交易");
        // The popup is a ViewFlipper holding one vertical container with a four-column grid of
        // four shortcuts. With one child, the 60000 ms flip interval has no second view to flip
        // to.
        menuFlipper = new ViewFlipper(this);

        menuContainer = new LinearLayout(this);
        menuContainer.setOrientation(LinearLayout.VERTICAL);

        menuGrid = new GridView(this);
        menuGrid.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        menuGrid.setSelector(R.drawable.toolbar_menu_item);
        menuGrid.setNumColumns(4);
        menuGrid.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
        menuGrid.setVerticalSpacing(10);
        menuGrid.setHorizontalSpacing(10);
        menuGrid.setPadding(10, 10, 10, 10);
        menuGrid.setGravity(Gravity.CENTER);

        String[] titles = new String[]{"账户诊断", "理财中心", "服务中心", "综合选股"};
        int[] icons = new int[]{
                R.drawable.zhanghuzhenduan,
                R.drawable.licaizhongxin,
                R.drawable.my_space,
                R.drawable.zonghexuangu,
        };

        ListAdapter adapter = createMenuAdapter(titles, icons);
        menuGrid.setAdapter(adapter);
        menuGrid.setOnItemClickListener(new HomeMenuListener(this));
        menuContainer.addView(menuGrid);

        menuFlipper.addView(menuContainer);
        menuFlipper.setFlipInterval(60000);

        menuPopup = new PopupWindow(menuFlipper,
                ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        menuPopup.setBackgroundDrawable(getResources().getDrawable(R.drawable.menu_bg));
        // A focusable popup takes key and touch focus while it is shown. This code only builds the
        // popup; it never opens it.
        menuPopup.setFocusable(true);
        menuPopup.update();

        toolbarGrid = (GridView) findViewById(R.id.GridView_toolbar);
        toolbarGrid.setBackgroundResource(R.drawable.bottom_bg);
        toolbarGrid.setNumColumns(5);
        toolbarGrid.setGravity(Gravity.CENTER);
        toolbarGrid.setHorizontalSpacing(5);

        adapter = createMenuAdapter(tabTitles, tabIcons);
        toolbarGrid.setAdapter(adapter);
        toolbarGrid.setOnItemClickListener(new HomePopupListener(this));

        catalogList = (ListView) findViewById(R.id.trademenu_catalog);
        catalogList.setAdapter(buildAdapter(menuTitles));
        catalogList.setOnItemClickListener(this);

        // Title height is 6% of the screen side that is vertical in the current orientation, using
        // integer division. For example, a portrait screenHeight of 800 gives 800*6/100 = 48 px.
        // Any other orientation value leaves it at 0.
        if (HomeViewActivity.instance != null && HomeViewActivity.instance.largeScreen) {
            LinearLayout tl = (LinearLayout) findViewById(R.id.MyTitleLayout);
            int titleHeight = 0;
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
                titleHeight = screenWidth * 6 / 100;
            else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
                titleHeight = screenHeight * 6 / 100;

            tl.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, titleHeight));
        }

        // retryCount must be zeroed before the request so the retry limit in onUserInfoResponse
        // counts from this login.
        if (firstLogin) {
            retryCount = 0;
            requestUserInfo();
        }
        // The progress dialog must be up before sendOrder, because onSessionResult, onClose and
        // onError each dismiss it when the answer arrives.
        if (HomeViewActivity.tradeLoginPending) {
            showProgress();
            tradeService.sendOrder(userType, userName, password, this);
        }
        if (AppConfig.tradeLocked) {
            openTradeLock();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // initialized is set true again only in onRestart, which Android calls after a stop. A
        // pause followed directly by a resume leaves it false.
        initialized = false;

    }

    @Override
    protected void onRestart() {
        super.onRestart();
        initialized = true;
    }

    @Override
    public void onItemClick(AdapterView parent, View v, int position, long id) {
        // Branches either start a screen directly, or show progress and send a trade request whose
        // reply is handled in onSessionResult.
        switch (position) {
            case ITEM_BUY:
            case ITEM_SELL:
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                // buysellIndex is the raw position, so buy sends 0 and sell sends 1. The warrant,
                // three-board, buyback and fund branches below pass their own positions the same
                // way.
                bundle.putInt("buysellIndex", position);
                bundle.putInt("userType", userType);
                bundle.putString("userName", userName);
                bundle.putString("password", password);
                bundle.putString("stockCode", "");
                bundle.putString("loginType", "R");
                intent.putExtras(bundle);
                intent.setClass(this, TradeBuySellActivity.class);
                TradeBuySellActivity.tradeTable = buySellData;

                startActivity(intent);
                break;
            case ITEM_CANCEL:
                Intent intent2 = new Intent();
                Bundle bundle2 = new Bundle();
                bundle2.putInt("index", 6);
                bundle2.putInt("userType", userType);
                bundle2.putString("userName", userName);
                bundle2.putString("password", password);
                intent2.putExtras(bundle2);
                intent2.setClass(this, TradeQueryResultActivity.class);
                startActivity(intent2);
                break;

            case ITEM_QUERY_ORDER:
            case ITEM_QUERY_DEAL:
            case ITEM_QUERY_ALLOT:
            case ITEM_FUND_FLOW:
                Intent intent3 = new Intent();
                Bundle bundle3 = new Bundle();
                // Maps menu position to query index: order (3) gives 0, deal (4) gives 1, fund
                // flow (8) gives 2 and allotment (7) gives 3. The trailing 0 is never reached,
                // because only these four positions enter this case.
                bundle3.putInt("index", position == ITEM_QUERY_ORDER ? 0 : (position == ITEM_QUERY_DEAL ? 1 : (position == ITEM_FUND_FLOW ? 2 : (position == ITEM_QUERY_ALLOT ? 3 : 0))));
                bundle3.putInt("userType", userType);
                bundle3.putString("userName", userName);
                bundle3.putString("password", password);
                intent3.putExtras(bundle3);
                intent3.setClass(this, TradeQueryActivity.class);
                startActivity(intent3);
                break;
            case ITEM_QUERY_FUND:
            case ITEM_QUERY_HOLD:
                Intent intent4 = new Intent();
                Bundle bundle4 = new Bundle();
                // Fund query (position 5) sends index 4, and holdings query (position 6) sends
                // index 5.
                bundle4.putInt("index", position == ITEM_QUERY_FUND ? 4 : 5);
                bundle4.putInt("userType", userType);
                bundle4.putString("userName", userName);
                bundle4.putString("password", password);
                intent4.putExtras(bundle4);
                intent4.setClass(this, TradeQueryResultActivity.class);
                startActivity(intent4);
                break;
            case ITEM_BANK_TRANSFER:
                // do transfer between bank-capital
                showProgress();
                tradeService.sendOrder(userType, userName, password, this);
                break;

            case ITEM_FUND_MANAGE:
                showProgress();
                tradeService.sendCommand(userType, userName, password, this);
                break;

            case ITEM_RIGHTS:
                Intent intent6 = new Intent();
                Bundle bundle6 = new Bundle();
                bundle6.putInt("buysellIndex", position);
                bundle6.putInt("userType", userType);
                bundle6.putString("userName", userName);
                bundle6.putString("password", password);
                bundle6.putString("stockCode", "");
                bundle6.putString("titleStr", menuTitles[ITEM_RIGHTS]);
                intent6.putExtras(bundle6);
                intent6.setClass(this, TradeWarrantActivity.class);
                startActivity(intent6);
                break;

            case ITEM_FUND_OPEN:
                Intent intent12 = new Intent();
                Bundle bundle12 = new Bundle();
                bundle12.putInt("index", 24);
                bundle12.putInt("userType", userType);
                bundle12.putString("userName", userName);
                bundle12.putString("password", password);
                intent12.putExtras(bundle12);
                intent12.setClass(this, TradeQueryResultActivity.class);
                startActivity(intent12);
                break;

            case ITEM_THREE_BOARD:
                Intent intent13 = new Intent();
                Bundle bundle13 = new Bundle();
                bundle13.putInt("buysellIndex", position);
                bundle13.putInt("userType", userType);
                bundle13.putString("userName", userName);
                bundle13.putString("password", password);
                intent13.putExtras(bundle13);
                intent13.setClass(this, QuoteTransferHomeActivity.class);
                startActivity(intent13);
                break;
            case ITEM_OPEN_FUND:
                Intent intent14 = new Intent();
                Bundle bundle14 = new Bundle();
                bundle14.putInt("buysellIndex", position);
                bundle14.putInt("userType", userType);
                bundle14.putString("userName", userName);
                bundle14.putString("password", password);
                intent14.putExtras(bundle14);
                intent14.setClass(this, FundHomeActivity.class);
                startActivity(intent14);
                break;
            case ITEM_FIELD_FUND:
                Intent intent15 = new Intent();
                Bundle bundle15 = new Bundle();
                bundle15.putInt("buysellIndex", position);
                bundle15.putInt("userType", userType);
                bundle15.putString("userName", userName);
                bundle15.putString("password", password);
                intent15.putExtras(bundle15);
                intent15.setClass(this, ExchangeFundHomeActivity.class);
                startActivity(intent15);
                break;

            case ITEM_MODIFY_PWD:
                Intent intent7 = new Intent();
                Bundle bundle7 = new Bundle();
                bundle7.putInt("userType", userType);
                bundle7.putString("userName", userName);
                bundle7.putString("password", password);
                bundle7.putString("titleStr", menuTitles[ITEM_MODIFY_PWD]);
                intent7.putExtras(bundle7);
                intent7.setClass(this, TradeModifyPwdActivity.class);
                startActivity(intent7);
                break;

            case ITEM_BUYBACK:
                Intent intent1300 = new Intent();
                Bundle bundle1300 = new Bundle();
                bundle1300.putInt("buysellIndex", position);
                bundle1300.putInt("userType", userType);
                bundle1300.putString("userName", userName);
                bundle1300.putString("password", password);
                intent1300.putExtras(bundle1300);
                intent1300.setClass(this, BuybackHomeActivity.class);
                startActivity(intent1300);
                break;

            case ITEM_OTHER:
                showProgress();
                tradeService.sendTrade(userType, userName, password, this);
                break;

            // Both paths finish this activity. A user not yet logged in for margin trading goes to
            // the login screen with marginUser set and prePage naming this screen. Otherwise the
            // margin home opens directly.
            case ITEM_CREDIT_ENTRY: {
                Intent intentCredit = new Intent();
                Bundle bundleCredit = new Bundle();

                if (!AppConfig.marginTradeLoggedIn) {
                    bundleCredit.putBoolean("marginUser", true);
                    bundleCredit.putString("prePage", "tradeHome");
                    intentCredit.putExtras(bundleCredit);
                    intentCredit.setClass(this, TradeLoginActivity.class);
                } else {
                    intentCredit.setClass(this, MarginHomeActivity.class);
                }
                startActivity(intentCredit);
                this.finish();
            }
            break;

            case ITEM_EXIT:
                new AlertDialog.Builder(this)
                        .setTitle("提示")
                        .setMessage("您是否要退出交易系统?")
                        .setPositiveButton("确定", new HomeExitListener(this))
                        .setNegativeButton("取消", new HomeCancelListener(this))
                        .show();
                break;
        }
    }

    /**
     * Order matters: the config store is saved before its singleton is cleared, and each client is
     * reset and released before its AppConfig reference is nulled. The null checks make a second
     * call harmless.
     */
    public static void resetSession() {
        if (instance6 != null)
            instance6.finish();

        AppConfig.normalTradeLoggedIn = false;
        AppConfig.marginTradeLoggedIn = false;
        buySellData = null;
        bankData = null;
        moreBankData = null;
        userType = 0;
        userName = "";
        password = "";
        TradeConfigStore.getInstance().save();
        TradeConfigStore.getInstance();
        TradeConfigStore.clearInstance();
        TradeLoginActivity.setUserMode(-1);

        if (AppConfig.normalTradeClient != null) {
            AppConfig.normalTradeClient.reset();
            AppConfig.normalTradeClient.release();
            AppConfig.normalTradeClient = null;
        }
        if (AppConfig.marginTradeClient != null) {
            AppConfig.marginTradeClient.reset();
            AppConfig.marginTradeClient.release();
            AppConfig.marginTradeClient = null;
        }

    }

    final void requestUserInfo() {
        try {
            // The query string joins the configured base URL with the user id, the current
            // userName and a fixed client version string. userName must already be set, which the
            // onCreate extras ensure on first login.
            String url = AppConfig.saveUseridAccountUrl + "userid=" + AppConfig.qsUserId + "&account=" + userName + "&clientversion=" + "ax_android_ax01_1.0.0.1_010";
            LoadManager.reset();
            // This activity is passed as the DataListener, so the reply bytes arrive in onData.
            // Any exception here is only logged and does not count toward retryCount.
            Resource rs = new Resource(this, url);
            LoadManager.getInstance().disableReuse();
            LoadManager.getInstance().setResource(rs);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public final void showProgress() {
        // The dialog is indeterminate and cancelable, and each call replaces the stored
        // progressDialog reference.
        progressDialog = ProgressDialog.show(this, "", "正在请求数据...", true, true);
    }

    @Override
    public final void onSessionResult(TradeSession session, ResultData resultData) {
        // The command code is read before anything else, so the result is routed by whichever
        // request the service last issued. A null result only dismisses the dialog.
        int op = tradeService.getCommandCode();
        dismissProgress();
        if (resultData == null) return;

        String code = resultData.code;
        String msg = resultData.message;
        String[][] data = resultData.rows;

        // When there are no rows, the message is split on NUL characters into a single row. From
        // here on data is never null, so every case below can index it.
        if (data == null)
            data = new String[][]{StringUtils.split(msg, "\0")};

        switch (op) {
            case 4104:
                if (!code.equals("0000"))
                    postMessage(msg);
                else if (data != null && data.length > 1) {
                    String name = "";
                    String homeTel = "";
                    String mobileTel = "";
                    for (int i = 0; i < data[0].length; i++) {
                        if ("联系人".equals(data[0][i]))
                            name = data[1][i];
                        if ("家庭电话".equals(data[0][i]))
                            homeTel = data[1][i];
                        if ("移动电话".equals(data[0][i]))
                            mobileTel = data[1][i];
                    }

                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    bundle.putInt("userType", userType);
                    bundle.putString("userName", userName);
                    bundle.putString("password", password);
                    bundle.putString("titleStr", menuTitles[ITEM_OTHER]);

                    bundle.putString("name", name);
                    bundle.putString("homeTel", homeTel);
                    bundle.putString("mobileTel", mobileTel);

                    intent.putExtras(bundle);
                    intent.setClass(this, TradeOtherOptActivity.class);
                    startActivity(intent);
                }
                break;

            // Non-"0000" codes show the server message through postMessage. On success the rows
            // are stored in the static bankData before the next screen starts.
            case 4111:
                if (!code.equals("0000"))
                    postMessage(msg);
                else {
                    dismissProgress();
                    bankData = data;

                    Intent intentCap = new Intent();
                    Bundle bundleCap = new Bundle();
                    bundleCap.putInt("userType", userType);
                    bundleCap.putString("userName", userName);
                    bundleCap.putString("password", password);
                    intentCap.putExtras(bundleCap);
                    intentCap.setClass(this, Trade2BankActivity.class);
                    startActivity(intentCap);
                }
                break;

            // Same pattern as 4111, but the rows go to moreBankData and TradeMoreBankActivity
            // opens. Any other command code falls through the switch with only the dialog
            // dismissed.
            case 4158:
                if (!code.equals("0000"))
                    postMessage(msg);
                else {
                    dismissProgress();
                    moreBankData = data;
                    Intent intentMore = new Intent();
                    Bundle bundleMore = new Bundle();
                    bundleMore.putInt("userType", userType);
                    bundleMore.putString("userName", userName);
                    bundleMore.putString("password", password);
                    intentMore.putExtras(bundleMore);
                    intentMore.setClass(this, TradeMoreBankActivity.class);
                    startActivity(intentMore);
                }
                break;
        }
    }

    /**
     * Holds the latest bytes from onData until dataHandler runs. A second delivery before then
     * overwrites the first.
     */
    byte[] pendingData = null;

    private Handler dataHandler = new HomeRefreshHandler(this);

    @Override
    public final void onData(byte[] data) {
        // The bytes are stored before the empty message is sent, so the handler always finds them
        // when it runs.
        pendingData = data;
        dataHandler.sendEmptyMessage(0);
    }

    @Override
    public final void showAlert(String message) {
        try {
            dismissProgress();
            // The flag is set only after show() succeeds, so a failed show does not block later
            // alerts. It stays true until resetDialogShowing clears it.
            if (dialogShowing) return;
            new AlertDialog.Builder(this)
                    .setTitle("提示")
                    .setMessage(message)
                    .setPositiveButton("确定", new HomeRefreshListener(this))
                    .show();
            dialogShowing = true;
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    protected final void onUiMessage() {
        // Fixed pixel sizes for the HVGA layout: a 30 px title bar and two 50x20 images, with 10
        // px outer margins and 5 px top margins.
        LinearLayout tl = (LinearLayout) findViewById(R.id.MyTitleLayout);
        ViewGroup.LayoutParams params = tl.getLayoutParams();
        params.height = 30;
        tl.setLayoutParams(params);

        LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(50, 20);
        p.setMargins(10, 5, 0, 0);
        leftImage.setLayoutParams(p);

        LinearLayout.LayoutParams p2 = new LinearLayout.LayoutParams(50, 20);
        p2.setMargins(0, 5, 10, 0);
        rightImage.setLayoutParams(p2);
    }

    @Override
    public final void onClose() {
        // Dismissing here keeps the progress dialog from staying on screen when a connection
        // closes or fails before any result arrives.
        dismissProgress();

    }

    @Override
    public final void onError() {
        dismissProgress();
    }

    public final void showNotice() {
        try {
            if (dialogShowing) return;
            if (notice == null) return;
            // The marker prefix is removed only when the text starts with it, so indexOf returns 0
            // and the substring starts right after the marker. For example, "[ALL][TSGBFX]abc"
            // becomes "abc", and other text passes through unchanged.
            String notice1 = notice.startsWith("[ALL][TSGBFX]") ?
                    notice.substring(notice.indexOf("[ALL][TSGBFX]") + "[ALL][TSGBFX]".length()) : notice;
            // Shown once, in NoticeActivity (notice_layout); confirm there needs the box ticked.
            startActivity(new Intent(this, NoticeActivity.class).putExtra("notice", notice1));
            // Clearing after the start keeps a later showNotice call, such as one made after an
            // alert closes, from opening the same notice twice.
            clearNotice(this);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
}
