package meldalix.tradeActivity.margin;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.ViewFlipper;

import app.AppConfig;
import app.network.DataListener;
import app.network.LoadManager;
import app.network.Resource;
import trade.ResultData;
import trade.TradeCallback;
import trade.TradeConfigStore;
import trade.TradeSession;

import meldalix.tradeActivity.Trade2BankActivity;
import meldalix.tradeActivity.TradeBuySellActivity;
import meldalix.tradeActivity.TradeGTActivity;
import meldalix.tradeActivity.TradeHomeActivity;
import meldalix.tradeActivity.TradeLoginActivity;
import meldalix.tradeActivity.TradeModifyPwdActivity;
import meldalix.tradeActivity.TradeWarrantActivity;

import qualemex.viewActivity.HomeViewActivity;
import qualemex.viewActivity.R;

import util.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;
import android.view.Gravity;

public class MarginHomeActivity extends TradeGTActivity implements AdapterView.OnItemClickListener, DataListener, TradeCallback {
    private TextView titleText;
    private ListView catalogList;
    private GridView menuGrid;
    GridView toolbarGrid;
    private LinearLayout menuLayout;
    private ViewFlipper menuFlipper;
    PopupWindow menuPopup;
    private ImageView backLogo;
    private ImageView queryLogo;
    String notice;
    int retryCount;

    public static String userName;
    public static String password;
    public static int userType;
    public static String[][] queryResult;
    public static String[][] stockData;

    private final int idxBuyEntrust = 0;
    private final int idxSellEntrust = 1;
    private final int idxMarginBuy = 2;
    private final int idxMarginSell = 3;
    private final int idxRepayBuy = 4;
    private final int idxRepaySell = 5;
    private final int idxCashForStock = 6;
    private final int idxCashRepay = 7;
    private final int idxCollateralTransfer = 8;
    private final int idxWarrant = 9;
    private final int idxCancelOrder = 10;
    private final int idxOrderQuery = 11;
    private final int idxTradeQuery = 12;
    private final int idxFundFlow = 13;
    private final int idxCreditFundQuery = 14;
    private final int idxCreditHoldingQuery = 15;
    private final int idxUnpaidContractQuery = 16;
    private final int idxPaidContractQuery = 17;
    private final int idxTargetSecurityQuery = 18;
    private final int idxCollateralQuery = 19;
    private final int idxLimitSetting = 20;

    private final int idxRefresh = 21;
    private final int idxModifyPassword = 22;
    private final int idxTradeLogin = 23;
    private final int idxReserved = 24;
    private final String[] tradeMenuNames = new String[]{"买入委托", "卖出委托", "融资买入", "融券卖出", "买券还券", "卖券还款", "现券还券", "现金还款", "担保品划转",
            "权证行权", "委托撤单", "委托查询", "成交查询", "资金流水", "信用资金查询", "信用持仓查询", "未平仓合约查询", "已平仓合约查询", "标的证券查询", "担保品查询", "融资融券额度设置", "银证转账", "修改密码",
            "股票交易入口", "退出交易"};

    private String[] toolbarNames = new String[]{"主页", "自选", "资讯", "交易", "更多"};
    private int[] toolbarIcons = new int[]{R.drawable.home, R.drawable.zixuan, R.drawable.info, R.drawable.trade, R.drawable.more};
    private static MarginHomeActivity instance11 = null;
    private Handler messageHandler = new HomeMessageHandler(this);

    private SimpleAdapter buildTextAdapter(String[] itemNames) {
        ArrayList listItems = new ArrayList();
        for (int i = 0; i < itemNames.length; i += 1) {
            HashMap map = new HashMap();
            map.put("itemText", itemNames[i]);
            listItems.add(map);
        }

        SimpleAdapter simpleAdapter = new SimpleAdapter(this, listItems, R.layout.item_list_light, new String[]{"itemText"}, new int[]{R.id.item_text});
        return simpleAdapter;
    }

    // Retries the rzrq info request while the server does not report success, at most three more times.
    static void handleRzrqResponse(MarginHomeActivity activity, Object response) {
        try {
            byte[] bytes = (byte[]) response;
            if (!new JSONObject(new String(bytes)).getString("returnCode").equals("0")) {
                activity.retryCount++;
                if (activity.retryCount < 4) {
                    activity.requestRzrqInfo();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    static void clearNotice(MarginHomeActivity activity) {
        activity.notice = null;
    }

    public static void logout() {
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

        AppConfig.marginTradeLoggedIn = false;
        AppConfig.normalTradeLoggedIn = false;
        userType = 0;
        userName = "";
        password = "";
        stockData = null;
        TradeConfigStore.getInstance().save();
        TradeConfigStore.getInstance();
        TradeConfigStore.clearInstance();
        TradeLoginActivity.setUserMode(-1);
        if (instance11 != null) {
            instance11.finish();
        }

    }

    static void resetDialogShowing(MarginHomeActivity activity) {
        activity.dialogShowing = false;
    }

    final void requestRzrqInfo() {
        try {
            String url = AppConfig.saveUseridAccountUrl
                    + "userid=" + AppConfig.qsUserId
                    + "&rzrqAccount=" + userName
                    + "&clientversion=" + "ax_android_ax01_1.0.0.1_010"
            ;
            LoadManager.reset();
            Resource resource = new Resource(this, url);
            LoadManager.getInstance().disableReuse();
            LoadManager.getInstance().setResource(resource);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public final void onSessionResult(TradeSession session, ResultData result) {
        String message = null;
        int command = tradeService.getCommandCode();
        String errorCode = null;
        dismissProgress();
        if (result != null) {
            errorCode = result.code;
            message = result.message;
            String[][] rows = result.rows;
            if (rows == null) {
                String[] strings = StringUtils.split(message, "\u0000");
                rows = new String[][]{strings};
            }

            switch (command) {
                // bank transfer account query
                case 4111:
                    if (!errorCode.equals("0000")) {
                        Message msg = new Message();
                        msg.obj = message;
                        messageHandler.sendMessage(msg);
                        break;
                    } else {
                        dismissProgress();
                        queryResult = rows;
                        Intent intent = new Intent();
                        Bundle bundle = new Bundle();
                        bundle.putInt("userType", userType);
                        bundle.putString("userName", userName);
                        bundle.putString("password", password);
                        bundle.putString("loginType", "M");
                        intent.putExtras(bundle);
                        intent.setClass(this, Trade2BankActivity.class);
                        this.startActivity(intent);
                    }
            }
        }

    }

    byte[] responseBytes = null;
    private Handler responseHandler = new HomeRefreshHandler(this);

    @Override
    public final void onData(byte[] data) {
        this.responseBytes = data;
        this.responseHandler.sendEmptyMessage(0);
    }

    @Override
    public final void showAlert(String message) {
        try {
            dismissProgress();
            if (!dialogShowing) {
                (new AlertDialog.Builder(this)).setTitle("提示").setMessage(message).setPositiveButton("确定", new HomeConfirmListener(this)).show();
                dialogShowing = true;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

    }

    @Override
    protected final void onUiMessage() {
        LinearLayout titleLayout = (LinearLayout) this.findViewById(R.id.MyTitleLayout);
        ViewGroup.LayoutParams params = titleLayout.getLayoutParams();
        params.height = 30;
        titleLayout.setLayoutParams(params);
        LinearLayout.LayoutParams lParams = new LinearLayout.LayoutParams(50, 20);
        lParams.setMargins(10, 5, 0, 0);
        this.backLogo.setLayoutParams(lParams);
        lParams = new LinearLayout.LayoutParams(50, 20);
        lParams.setMargins(0, 5, 10, 0);
        this.queryLogo.setLayoutParams(lParams);
    }

    @Override
    public final void onClose() {
    }

    @Override
    public final void onError() {
        dismissProgress();
    }

    public final void showNoticeDialog() {
        try {
            if (!dialogShowing) {
                if (notice != null) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    String text = notice;
                    if (notice.startsWith("[ALL][TSGBFX]")) {
                        text = notice.substring(notice.indexOf("[ALL][TSGBFX]") + "[ALL][TSGBFX]".length());
                    }
                    builder.setMessage(text);
                    builder.setPositiveButton("确定", new HomeOkListener(this));
                    builder.create().show();
                    dialogShowing = true;
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance11 = this;
        this.tradeService = AppConfig.marginTradeClient;
        this.tradeService.setContext(this);
        TradeLoginActivity.setUserMode(1);
        this.initialized = true;
        this.setContentView(R.layout.marginhome_menu_layout);
        Bundle bundle = this.getIntent().getExtras();
        notice = null;
        boolean firstLogin = false;
        if (bundle != null) {
            String message = bundle.getString("message");
            if (bundle.containsKey("notice")) {
                notice = bundle.getString("notice");
            }

            if (message != null && message.length() > 0) {
                this.showAlert(message);
            } else {
                this.showNoticeDialog();
            }

            firstLogin = bundle.getBoolean("firstlogin", false);
            userType = 6;
            userName = bundle.containsKey("userName") ? bundle.getString("userName") : userName;
            password = bundle.containsKey("password") ? bundle.getString("password") : password;
        }

        if (AppConfig.screenProfile.equals("HVGA")) {
            Message mess = new Message();
            this.uiHandler.sendMessage(mess);
        }
        this.backLogo = (ImageView) this.findViewById(R.id.backLogo);
        this.backLogo.setOnTouchListener(this);
        this.queryLogo = (ImageView) this.findViewById(R.id.queryLogo);
        this.queryLogo.setOnTouchListener(this);
        this.titleText = (TextView) this.findViewById(R.id.TitleText);
        this.titleText.setText("委托交易");
        this.menuFlipper = new ViewFlipper(this);
        this.menuLayout = new LinearLayout(this);
        this.menuLayout.setOrientation(LinearLayout.VERTICAL);
        this.menuGrid = new GridView(this);
        this.menuGrid.setLayoutParams(new ViewGroup.LayoutParams(-1, -2));
        this.menuGrid.setSelector(R.drawable.toolbar_menu_item);
        this.menuGrid.setNumColumns(4);
        this.menuGrid.setStretchMode(2);
        this.menuGrid.setVerticalSpacing(10);
        this.menuGrid.setHorizontalSpacing(10);
        this.menuGrid.setPadding(10, 10, 10, 10);
        this.menuGrid.setGravity(Gravity.CENTER);
        this.menuGrid.setAdapter(this.createMenuAdapter(new String[]{"账户诊断", "理财中心", "服务中心", "综合选股"}, new int[]{R.drawable.zhanghuzhenduan, R.drawable.licaizhongxin, R.drawable.my_space, R.drawable.zonghexuangu}));
        this.menuGrid.setOnItemClickListener(new CatalogItemClickListener(this));
        this.menuLayout.addView(this.menuGrid);
        this.menuFlipper.addView(this.menuLayout);
        this.menuFlipper.setFlipInterval(60000);
        this.menuPopup = new PopupWindow(this.menuFlipper, -1, -2);
        this.menuPopup.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.menu_bg));
        this.menuPopup.setFocusable(true);
        this.menuPopup.update();
        this.toolbarGrid = (GridView) this.findViewById(R.id.GridView_toolbar);
        this.toolbarGrid.setBackgroundResource(R.drawable.bottom_bg);
        this.toolbarGrid.setNumColumns(5);
        this.toolbarGrid.setGravity(Gravity.CENTER);
        this.toolbarGrid.setHorizontalSpacing(5);
        this.toolbarGrid.setAdapter(this.createMenuAdapter(toolbarNames, toolbarIcons));
        this.toolbarGrid.setOnItemClickListener(new HomeMenuItemClickListener(this));
        this.catalogList = (ListView) this.findViewById(R.id.trademenu_catalog);
        this.catalogList.setAdapter(this.buildTextAdapter(this.tradeMenuNames));
        this.catalogList.setOnItemClickListener(this);
        Configuration config;
        if (HomeViewActivity.instance != null && HomeViewActivity.instance.largeScreen) {
            LinearLayout titleLayout = (LinearLayout) this.findViewById(R.id.MyTitleLayout);
            int height = 0;
            config = this.getResources().getConfiguration();
            if (config.orientation == 2) {
                height = this.screenWidth * 6 / 100;
            } else if (config.orientation == 1) {
                height = this.screenHeight * 6 / 100;
            }

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-1, height);
            titleLayout.setLayoutParams(params);
        }

        if (firstLogin) {
            this.retryCount = 0;
            this.requestRzrqInfo();
        }

        if (HomeViewActivity.marginLoginPending) {
            this.showProgress();
            this.tradeService.sendOrder(6, userName, password, this);
        }

        if (AppConfig.tradeLocked) {
            this.openTradeLock();
        }

    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        Intent intent1 = null;
        Bundle bundle1 = null;
        switch (position) {
            case idxBuyEntrust:
            case idxSellEntrust:
                intent1 = new Intent();
                bundle1 = new Bundle();
                bundle1.putInt("buysellIndex", position);
                bundle1.putInt("userType", userType);
                bundle1.putString("userName", userName);
                bundle1.putString("password", password);
                bundle1.putString("stockCode", "");
                bundle1.putString("loginType", "M");
                intent1.putExtras(bundle1);
                intent1.setClass(this, TradeBuySellActivity.class);
                TradeBuySellActivity.tradeTable = stockData;
                startActivity(intent1);
                break;
            case idxMarginBuy:
            case idxMarginSell:
            case idxRepayBuy:
            case idxRepaySell:
                intent1 = new Intent();
                bundle1 = new Bundle();
                bundle1.putInt("userType", userType);
                bundle1.putString("userName", userName);
                bundle1.putString("password", password);
                bundle1.putInt("buysellIndex", position - 2);
                intent1.putExtras(bundle1);
                intent1.setClass(this, MarginBuySellActivity.class);
                MarginBuySellActivity.marketData = stockData;
                startActivity(intent1);
                break;
            case idxCashForStock:
                intent1 = new Intent();
                bundle1 = new Bundle();
                bundle1.putInt("userType", userType);
                bundle1.putString("userName", userName);
                bundle1.putString("password", password);
                intent1.putExtras(bundle1);
                intent1.setClass(this, MarginStockToStockActivity.class);
                MarginStockToStockActivity.stockTable = stockData;
                startActivity(intent1);
                break;
            case idxCashRepay:
                intent1 = new Intent();
                bundle1 = new Bundle();
                bundle1.putInt("userType", userType);
                bundle1.putString("userName", userName);
                bundle1.putString("password", password);
                intent1.putExtras(bundle1);
                intent1.setClass(this, MarginCashToCashActivity.class);
                startActivity(intent1);
                break;
            case idxCollateralTransfer:
                intent1 = new Intent();
                bundle1 = new Bundle();
                bundle1.putInt("userType", userType);
                bundle1.putString("userName", userName);
                bundle1.putString("password", password);
                intent1.putExtras(bundle1);
                intent1.setClass(MarginHomeActivity.this, MarginCollateralTransferActivity.class);
                MarginCollateralTransferActivity.accountStockGroups = stockData;
                MarginHomeActivity.this.startActivity(intent1);
                break;
            case idxWarrant:
                intent1 = new Intent();
                bundle1 = new Bundle();
                bundle1.putInt("userType", userType);
                bundle1.putString("userName", userName);
                bundle1.putString("password", password);
                bundle1.putString("titleStr", tradeMenuNames[idxWarrant]);
                bundle1.putString("loginType", "M");
                intent1.putExtras(bundle1);
                intent1.setClass(MarginHomeActivity.this, TradeWarrantActivity.class);
                MarginHomeActivity.this.startActivity(intent1);
                break;
            case idxCancelOrder:
                intent1 = new Intent();
                bundle1 = new Bundle();
                bundle1.putInt("queryType", 12);
                bundle1.putString("userName", userName);
                bundle1.putString("password", password);
                bundle1.putInt("userType", userType);
                intent1.putExtras(bundle1);
                intent1.setClass(this, MarginQueryResultActivity.class);
                this.startActivity(intent1);
                break;
            case idxOrderQuery:
                intent1 = new Intent();
                bundle1 = new Bundle();
                bundle1.putInt("queryType", 9);
                bundle1.putString("userName", userName);
                bundle1.putString("password", password);
                bundle1.putInt("userType", userType);
                intent1.putExtras(bundle1);
                intent1.setClass(this, MarginQueryActivity.class);
                startActivity(intent1);
                break;
            case idxTradeQuery:
                intent1 = new Intent();
                bundle1 = new Bundle();
                bundle1.putInt("queryType", 10);
                bundle1.putString("userName", userName);
                bundle1.putString("password", password);
                bundle1.putInt("userType", userType);
                intent1.putExtras(bundle1);
                intent1.setClass(this, MarginQueryActivity.class);
                startActivity(intent1);
                break;
            case idxFundFlow:
                intent1 = new Intent();
                bundle1 = new Bundle();
                bundle1.putInt("queryType", 11);
                bundle1.putString("userName", userName);
                bundle1.putString("password", password);
                bundle1.putInt("userType", userType);
                intent1.putExtras(bundle1);
                intent1.setClass(this, MarginQueryActivity.class);
                startActivity(intent1);
                break;
            case idxCreditFundQuery:
                intent1 = new Intent();
                bundle1 = new Bundle();
                bundle1.putInt("queryType", 13);
                bundle1.putString("userName", userName);
                bundle1.putString("password", password);
                bundle1.putInt("userType", userType);
                intent1.putExtras(bundle1);
                intent1.setClass(this, MarginQueryResultActivity.class);
                startActivity(intent1);
                break;
            case idxCreditHoldingQuery:
                intent1 = new Intent();
                bundle1 = new Bundle();
                bundle1.putInt("queryType", 16);
                bundle1.putString("userName", userName);
                bundle1.putString("password", password);
                bundle1.putInt("userType", userType);
                intent1.putExtras(bundle1);
                intent1.setClass(this, MarginQueryResultActivity.class);
                startActivity(intent1);
                break;
            case idxUnpaidContractQuery:
                intent1 = new Intent();
                bundle1 = new Bundle();
                bundle1.putInt("queryType", 14);
                bundle1.putString("userName", userName);
                bundle1.putString("password", password);
                bundle1.putInt("userType", userType);
                intent1.putExtras(bundle1);
                intent1.setClass(this, MarginQueryResultActivity.class);
                startActivity(intent1);
                break;
            case idxPaidContractQuery:
                intent1 = new Intent();
                bundle1 = new Bundle();
                bundle1.putInt("queryType", 15);
                bundle1.putString("userName", userName);
                bundle1.putString("password", password);
                bundle1.putInt("userType", userType);
                intent1.putExtras(bundle1);
                intent1.setClass(this, MarginQueryResultActivity.class);
                startActivity(intent1);
                break;
            case idxTargetSecurityQuery:
                intent1 = new Intent();
                bundle1 = new Bundle();
                bundle1.putInt("queryType", 8);
                bundle1.putString("userName", userName);
                bundle1.putString("password", password);
                bundle1.putInt("userType", userType);
                intent1.putExtras(bundle1);
                intent1.setClass(this, MarginQueryResultActivity.class);
                startActivity(intent1);
                break;
            case idxCollateralQuery:
                intent1 = new Intent();
                bundle1 = new Bundle();
                bundle1.putInt("queryType", 7);
                bundle1.putString("userName", userName);
                bundle1.putString("password", password);
                intent1.putExtras(bundle1);
                intent1.setClass(this, MarginQueryResultActivity.class);
                startActivity(intent1);
                break;
            case idxLimitSetting:
                intent1 = new Intent();
                bundle1 = new Bundle();
                bundle1.putString("userName", userName);
                bundle1.putString("password", password);
                intent1.putExtras(bundle1);
                intent1.setClass(this, MarginLimitSettingActivity.class);
                startActivity(intent1);
                break;
            case idxRefresh:
                this.showProgress();
                this.tradeService.sendOrder(6, userName, password, this);
                break;
            case idxModifyPassword:
                intent1 = new Intent();
                bundle1 = new Bundle();
                bundle1.putInt("userType", userType);
                bundle1.putString("userName", userName);
                bundle1.putString("password", password);
                bundle1.putString("titleStr", tradeMenuNames[idxModifyPassword]);
                bundle1.putString("loginType", "M");
                intent1.putExtras(bundle1);
                intent1.setClass(MarginHomeActivity.this, TradeModifyPwdActivity.class);
                MarginHomeActivity.this.startActivity(intent1);
                break;
            case idxTradeLogin:
                intent1 = new Intent();
                bundle1 = new Bundle();
                if (!AppConfig.normalTradeLoggedIn) {
                    bundle1.putBoolean("normalUser", true);
                    bundle1.putString("prePage", "marginHome");
                    intent1.putExtras(bundle1);
                    intent1.setClass(this, TradeLoginActivity.class);
                } else {
                    intent1.setClass(this, TradeHomeActivity.class);
                }

                this.startActivity(intent1);
                this.finish();
                break;
            case idxReserved:
                AlertDialog.Builder dlg = new AlertDialog.Builder(this);
                dlg.setTitle("提示").setMessage("您是否要退出交易系统?").setPositiveButton("确定", new HomeLogoutListener(this)).setNegativeButton("取消", new HomeCancelListener(this)).show();
        }

    }
}
