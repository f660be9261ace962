/*
 * Drives the securities trade login screen, for either a normal account or a margin (credit)
 * account. onCreate reads the launching extras and TradeConfigStore to fill the broker,
 * department, account and check-code fields, and picks which shared TradeClient channel is
 * current. onClick checks the form and sends the login, and the reply comes back in
 * onSessionResult. On success that method caches the result rows and credentials in static fields
 * of the trade screens, records the choices in TradeConfigStore, and opens the screen that
 * tradeType asks for before closing itself. The static userMode, set on login, tells other screens
 * which kind of user is signed in.
 */
package meldalix.tradeActivity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ViewFlipper;

import app.AppConfig;
import app.baseclass.ActionListener;
import meldalix.control.TitleTextView;
import meldalix.tradeActivity.fund.FundOptActivity;
import meldalix.tradeActivity.margin.MarginHomeActivity;
import meldalix.tradeActivity.margin.MarginQueryActivity;

import qualemex.viewActivity.HomeViewActivity;
import qualemex.viewActivity.R;

import trade.ResultData;
import trade.TradeCallback;
import trade.TradeClient;
import trade.TradeConfigStore;
import trade.TradeSession;
import util.StringUtils;

import java.util.ArrayList;

/**
 * 交易登录
 */

public class TradeLoginActivity extends TradeGTActivity implements View.OnClickListener, ActionListener, TradeCallback {

    /**
     * Holds menuLayout and is the content of menuPopup. Both are built in onCreate.
     */
    ViewFlipper viewFlipper;//popupWindow 目录展示列表
    LinearLayout menuLayout;
    PopupWindow menuPopup;
    GridView toolbarGrid, menuGrid;
    Spinner loginTypeSpinner, accountSpinner;
    EditText accountEdit, passwordEdit, checkCodeEdit;
    TextView checkCodeText;
    CheckBox recordAccCheck;
    /**
     * Set in onCreate from TradeConfigStore key 8. When true, onClick demands a check code, the
     * code row is shown, and a code is requested.
     */
    private boolean checkCodeRequired;
    /**
     * Set true in onCreate and false in onPause.
     */
    boolean active = true;
    /**
     * Chooses where a successful login goes, from the "tradeType" extra. -1 means a plain login, 0
     * and 1 buy and sell, 2 to 4 fund operations, 5 a query, 6 trade home, 7 margin home and 8
     * margin query.
     */
    private int tradeType = -1;//交易类型
    /**
     * Static, so it outlives this screen and is shared by all callers. It stays -1 until a login
     * succeeds or setUserMode is called, and while it is -1 both isNormalUser and isMarginUser
     * return false.
     */
    private static int userMode = -1;//用户模式 普通用户还是 信用用户
    /**
     * Set to the newest instance in each onCreate and never cleared here.
     */
    public static TradeLoginActivity instance7 = null;

    /**
     * Any int is accepted. Only 0 and 1 make the two checks below return true.
     */
    public static void setUserMode(int mode) {
        TradeLoginActivity.userMode = mode;
    }

    /**
     * True only when userMode is exactly 0, which a successful normal login sets.
     */
    public static boolean isNormalUser() {
        return (TradeLoginActivity.userMode == 0) ? true : false;
    }

    /**
     * True only when userMode is exactly 1, which a successful margin login sets.
     */
    public static boolean isMarginUser() {
        return (TradeLoginActivity.userMode == 1) ? true : false;
    }


    /**
     * Icons for the bottom toolbar, matched by index with toolbarTitles.
     */
    private int[] toolbarIcons = { // 要使用의Icon
            R.drawable.home,
            R.drawable.zixuan,
            R.drawable.info,
            R.drawable.trade,
            R.drawable.more };

    /**
     * Must keep the same length and order as toolbarIcons, because both go into one
     * createMenuAdapter call.
     */
    private String[] toolbarTitles = { "主页", "自选", "资讯", "交易", "更多" }; // grid标题


    /**
     * Maps the account spinner position to the user type code sent to the server and stored in the
     * config. For example, position 2 sends type 2. Only the first five entries line up with
     * normalMarketNames, and a margin spinner shows one item, so it always gives type 0.
     */
    final int[] userTypes = { 0, 1, 2, 3, 4, 12, 13, 14 }; // 자금계좌0, 상해A 1, 심천A 2, 상해B

    // 3, 심천B 4
    final String[] normalMarketNames = { "资金账户", "上海A股", "深圳A股", "上海B股", "深圳B股" };

    /**
     * A margin login lists only the fund account.
     */
    final String[] marginMarketNames = { "资金账户" };
    /**
     * userName and password are overwritten by onClick with the submitted values, and
     * onSessionResult passes them on to the next screen.
     */
    String userName = "", password = "", stockCode = "", curUserType = "";
    private String secomName = "", businessTag = "", departmentName = "", departmentId = "";

    /**
     * savedAccount holds the text "true" or "false" for the remember-account box. popupNotice and
     * riskTip are pulled from the login reply and cleared in onResume.
     */
    String savedAccount = "", popupNotice, riskTip;


    /**
     * The options of loginTypeSpinner. Index 1 is the margin login, and it is preselected for
     * tradeType 7 and 8.
     */
    private String[] loginTypeNames = {"普通证券账户", "融资融券信用账户"};//登录类型：普通证券账户，两融信用账户




    /**
     * Read by onKeyDown to decide where Back goes. It stays "" without extras and becomes
     * "homePage" when the extras lack "prePage".
     */
    private String prePage = "";
    /**
     * When a plain normal login succeeds with this set, the app opens TradeQueryResultActivity
     * with index 24 instead of trade home.
     */
    boolean gotoFundAccount;
    /**
     * Exactly one of these flags picks the channel in onClick. Without extras the defaults keep
     * normal mode; with extras both come from the bundle and are false when absent.
     */
    boolean marginUser = false;
    boolean normalUser = true;

    /**
     * Validates the form, then sends the login on the normal or margin channel. The reply comes
     * back through onSessionResult.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.confirm) {
            // An empty AppConfig.tradeUrl is reported as a network error, and no request is sent.
            if (AppConfig.tradeUrl == null || AppConfig.tradeUrl.trim().length() <= 0) {
                showToast("网络连接错误！");
                return;
            }
            // The department is checked only when businessTag is "1". onCreate leaves businessTag
            // as "0", so this check does not run for the values set there.
            if ("1".equals(TradeLoginActivity.this.businessTag)) {
                if (TradeLoginActivity.this.departmentId == null || TradeLoginActivity.this.departmentId.equals("") || TradeLoginActivity.this.departmentId.equals("000000")) {
                    showAlert("请先选择营业部！");
                    return;
                }
            }
            // These locals shadow the fields of the same name until they are copied over after
            // validation.
            String userName = accountEdit.getText().toString();
            String password = passwordEdit.getText().toString();
            String dynamicPassword = checkCodeEdit.getText().toString();
            // Checks run in order: account, password, then check code. A value made only of spaces
            // counts as empty, and only the first failure is reported.
            if (userName.trim().length() == 0) {
                showAlert("账号不能为空");
                return;
            }
            if (password.trim().length() == 0) {
                showAlert("密码不能为空");
                return;
            }
            if (checkCodeRequired && dynamicPassword.trim().length() == 0) {
                showAlert("验证码不能为空");
                return;
            }
            // The progress dialog opens before sending, and onSessionResult or onError dismisses
            // it.
            showProgress();
            this.userName = userName;
            this.password = password;
            // Sends "2" when a check code goes with the request and "0" otherwise. Only the normal
            // channel passes it on.
            String verCodeOption = checkCodeRequired ? "2" : "0";
            // tradeService is switched here, so onSessionResult later reads the command code from
            // the same client that sent the request. The margin request carries only the account
            // and password. The normal one also carries the user type from the spinner, so
            // position 1 sends userTypes[1] = 1.
            if (marginUser) {
                tradeService = AppConfig.marginTradeClient;
                tradeService.sendRequest(userName, password, TradeLoginActivity.this);
            } else if (normalUser) {
                tradeService = AppConfig.normalTradeClient;
                tradeService.sendRequest(userTypes[accountSpinner.getSelectedItemPosition()], userName, password, verCodeOption, dynamicPassword, TradeLoginActivity.this);
            }
        }

        // Cancel always returns to HomeViewActivity and closes this screen.
        if (v.getId() == R.id.cancle) {
            Intent intent = new Intent();
            intent.setClass(this, HomeViewActivity.class);
            startActivity(intent);
            TradeLoginActivity.this.finish();
        }
        // Broker or department line: choose in TradeBrokerAreaActivity (indexID 0 brokers, 1 areas
        // then departments), which reopens this screen with the choice.
        if (v.getId() == R.id.brokerText || v.getId() == R.id.departmentText) {
            Bundle bundle = new Bundle();
            // The tradeType and stockCode extras go along so the reopened login can still navigate
            // to the same target.
            bundle.putInt("indexID", v.getId() == R.id.brokerText ? 0 : 1);
            bundle.putInt("tradeType", tradeType);
            bundle.putString("stockCode", stockCode);
            startActivity(new Intent(this, TradeBrokerAreaActivity.class).putExtras(bundle));
            TradeLoginActivity.this.finish();
        }

    }

    /**
     * Asks for a fresh check code on the current tradeService, but only once AppConfig.tradeUrl is
     * known.
     */
    void requestCheckCode() {
        // With no trade URL nothing is sent and no progress dialog is shown.
        if (AppConfig.tradeUrl != null && AppConfig.tradeUrl.trim().length() > 0) {
            showProgress();
            // The reply arrives in onSessionResult under command 0x1024, which puts the code into
            // checkCodeText.
            tradeService.sendRequest("0", "4", "0", this);
        }
    }

    @Override
    public void onEvent(int message, Object param) {

    }

    @Override
    public void showProgress() {
        // The dialog is indeterminate and cancelable, and it replaces the inherited progressDialog
        // reference that dismissProgress uses.
        progressDialog = ProgressDialog.show(TradeLoginActivity.this, "", "正在请求数据...", true, true);
    }

    @Override
    public void onSessionResult(TradeSession session, ResultData resultData) {
        // The command code is read first, from whichever client sent the last request, and it
        // picks the branch below.
        int cmdCode = tradeService.getCommandCode();
        dismissProgress();
        if (resultData != null) {
            String result = resultData.code;
            String message = resultData.message;
            String[][] tables = resultData.rows;
            // A reply without rows is turned into a single row by splitting message on NUL
            // characters. tables is never null after this.
            if (tables == null) {
                tables = new String[][]{StringUtils.split(message, "\0")};
            }
            switch (cmdCode) {
                // The three login command codes share one handler. Any result other than "0000"
                // counts as a failure.
                case 4097:
                case 0x1023:
                case 0x1030:
                    if (result.equals("0000") || result.equals("0000")) { // 成功
                        if (tables != null) {
                            int noticeIndex = -1, faxianIndex = -1;
                            // Row 0 is a header row, searched for the column positions of the
                            // notice and risk-tip fields. In each later row the values at those
                            // positions are read, so the last data row wins. If the header is at
                            // index 2 of row 0, popupNotice becomes rows[2] of the last data row.
                            for (int i = 0; i < tables.length; i++) {
                                String[] rows = tables[i];
                                for (int j = 0; j < rows.length; j++) {
                                    if (i == 0) {
                                        if (rows[j].equals("弹出公告")) {
                                            noticeIndex = j;
                                        } else if (!rows[j].equals("客户号") && !rows[j].equals("营业部内码") && rows[j].equals("风险提示")) {
                                            faxianIndex = j;
                                        }
                                    } else {
                                        if (noticeIndex >= 0) {
                                            popupNotice = rows[noticeIndex];
                                        }
                                        if (faxianIndex >= 0) {
                                            riskTip = rows[faxianIndex];
                                        }
                                    }
                                }
                            }
                        }
                        // Both branches keep the login rows in a static field, mark the channel as
                        // logged in and set userMode. The remember box and user type are stored
                        // under separate keys per mode: 10 and 11 for margin, 2 and 1 for normal.
                        if (marginUser) {
                            MarginHomeActivity.stockData = resultData.rows;
                            AppConfig.marginTradeLoggedIn = true;
                            userMode = 1;
                            TradeConfigStore.getInstance().set(10,
                                    recordAccCheck.isChecked() + "");
                            TradeConfigStore.getInstance().set(11,
                                    userTypes[accountSpinner.getSelectedItemPosition()] + "");
                        } else if (normalUser) {
                            TradeHomeActivity.buySellData = resultData.rows;
                            AppConfig.normalTradeLoggedIn = true;
                            userMode = 0;
                            TradeConfigStore.getInstance().set(2, recordAccCheck.isChecked() + "");
                            TradeConfigStore.getInstance().set(1, userTypes[accountSpinner.getSelectedItemPosition()] + "");
                        }
                        // The rows are also given to TradeBuySellActivity by default. The buy/sell
                        // branch below sets them again from the field that matches the mode.
                        TradeBuySellActivity.tradeTable = resultData.rows;
                        // The account is stored only when the box is checked: key 9 for margin,
                        // key 0 for normal. Unchecking removes that key, so the field starts empty
                        // next time.
                        if (recordAccCheck.isChecked()) { // 保存帐号，注意：-模式不一样，帐号要分开保存
                            if (marginUser) {
                                TradeConfigStore.getInstance().set(9, userName);
                            } else if (normalUser) {
                                TradeConfigStore.getInstance().set(0, userName);
                            }
                        } else {
                            if (marginUser) {
                                TradeConfigStore.getInstance().remove(9);
                            } else if (normalUser) {
                                TradeConfigStore.getInstance().remove(0);
                            }
                        }

                        startRefreshTimer();

                        // 跳转到业务处理页面
                        if (tradeType == 2 || tradeType == 3 || tradeType == 4) { // 基金

                            TradeHomeActivity.userType = userTypes[accountSpinner.getSelectedItemPosition()];
                            TradeHomeActivity.userName = userName;
                            TradeHomeActivity.password = password;
                            Intent intent = new Intent();
                            Bundle bundle = new Bundle();
                            bundle.putInt("optIndex", tradeType - 2);
                            bundle.putInt("userType", TradeHomeActivity.userType);
                            bundle.putString("userName", TradeHomeActivity.userName);
                            bundle.putString("password", TradeHomeActivity.password);
                            if (null != riskTip) {
                                bundle.putString("notice", riskTip);
                            }
                            String titleStr = "基金认购";
                            if (tradeType == 3) {
                                titleStr = "基金申购";
                            } else if (tradeType == 4) {
                                titleStr = "基金赎回";
                            }

                            bundle.putString("titleStr", titleStr);
                            intent.putExtras(bundle);
                            intent.setClass(this, FundOptActivity.class);
                            startActivity(intent);
                        } else if (tradeType == 1 || tradeType == 0) { // 买卖

                            Intent intent = new Intent();
                            Bundle bundle = new Bundle();
                            bundle.putInt("buysellIndex", tradeType);
                            bundle.putString("userName", userName);
                            bundle.putString("password", password);
                            bundle.putString("stockCode", stockCode);
                            if (null != riskTip) {
                                bundle.putString("notice", riskTip);
                            }
                            if (marginUser) {

                                // Margin logins always use user type 6 and the margin login rows,
                                // whatever the account spinner shows.
                                MarginHomeActivity.userType = 6;
                                MarginHomeActivity.userName = userName;
                                MarginHomeActivity.password = password;
                                TradeBuySellActivity.tradeTable = MarginHomeActivity.stockData;
                                bundle.putString("loginType", "M");
                                bundle.putInt("userType", 6);
                                intent.setClass(this, TradeBuySellActivity.class);
                            } else {
                                TradeHomeActivity.userType = userTypes[accountSpinner.getSelectedItemPosition()];
                                TradeHomeActivity.userName = userName;
                                TradeHomeActivity.password = password;
                                TradeBuySellActivity.tradeTable = TradeHomeActivity.buySellData;
                                bundle.putInt("userType", userTypes[accountSpinner.getSelectedItemPosition()]);
                                intent.setClass(this, TradeBuySellActivity.class);
                            }

                            intent.putExtras(bundle);
                            startActivity(intent);
                        } else if (tradeType == 5) {
                            TradeHomeActivity.userType = userTypes[accountSpinner.getSelectedItemPosition()];
                            TradeHomeActivity.userName = userName;
                            TradeHomeActivity.password = password;
                            Intent intent = new Intent();
                            Bundle bundle = new Bundle();
                            bundle.putInt("index", 1);
                            bundle.putInt("userType", TradeHomeActivity.userType);
                            bundle.putString("userName", userName);
                            bundle.putString("password", password);
                            bundle.putBoolean("autosearch", true);
                            intent.putExtras(bundle);
                            intent.setClass(this, TradeQueryActivity.class);
                            startActivity(intent);
                        } else if (tradeType == 6) {
                            TradeHomeActivity.userType = userTypes[accountSpinner.getSelectedItemPosition()];
                            TradeHomeActivity.userName = userName;
                            TradeHomeActivity.password = password;
                            HomeViewActivity.tradeLoginPending = true;
                            Intent intent = new Intent();
                            Bundle bundle = new Bundle();
                            bundle.putInt("userType", TradeHomeActivity.userType);
                            bundle.putString("userName", userName);
                            bundle.putString("password", password);
                            intent.putExtras(bundle);
                            intent.setClass(this, TradeHomeActivity.class);
                            startActivity(intent);

                        } else if (tradeType == 8) {
                            MarginHomeActivity.userType = userTypes[accountSpinner.getSelectedItemPosition()];
                            MarginHomeActivity.userName = userName;
                            MarginHomeActivity.password = password;
                            Intent intent = new Intent();
                            Bundle bundle = new Bundle();
                            bundle.putInt("queryType", 10);
                            bundle.putInt("userType", MarginHomeActivity.userType);
                            bundle.putString("userName", userName);
                            bundle.putString("password", password);
                            bundle.putBoolean("autosearch", true);
                            intent.putExtras(bundle);
                            intent.setClass(this, MarginQueryActivity.class);
                            startActivity(intent);

                        } else if (tradeType == 7) {
                            MarginHomeActivity.userType = userTypes[accountSpinner.getSelectedItemPosition()];
                            MarginHomeActivity.userName = userName;
                            MarginHomeActivity.password = password;
                            HomeViewActivity.marginLoginPending = true;
                            Intent intent = new Intent();
                            Bundle bundle = new Bundle();
                            bundle.putInt("userType", 6);
                            bundle.putString("userName", userName);
                            bundle.putString("password", password);
                            intent.putExtras(bundle);
                            intent.setClass(this, MarginHomeActivity.class);
                            startActivity(intent);
                        } else if (tradeType < 0) { // 로그인
                            Intent intent = new Intent();
                            Bundle bundle = new Bundle();
                            bundle.putString("message", popupNotice);
                            bundle.putString("userName", userName);
                            bundle.putString("password", password);
                            if (null != riskTip) {
                                bundle.putString("notice", riskTip);
                            }

                            if (marginUser) {
                                bundle.putInt("userType", 6);
                                bundle.putBoolean("firstlogin", true);
                                intent.setClass(this, MarginHomeActivity.class);
                            } else {
                                if (gotoFundAccount) {
                                    TradeHomeActivity.userName = userName;
                                    TradeHomeActivity.password = password;
                                    bundle.putInt("index", 24);
                                    intent.setClass(this, TradeQueryResultActivity.class);
                                } else {
                                    bundle.putInt("userType", userTypes[accountSpinner.getSelectedItemPosition()]);
                                    bundle.putBoolean("firstlogin", true);
                                    intent.setClass(this, TradeHomeActivity.class);
                                }
                            }

                            intent.putExtras(bundle);
                            startActivity(intent);
                        }
                        // Reached after any successful login, including a tradeType outside every
                        // branch above. In that case no screen is opened and this screen simply
                        // closes.
                        this.finish();
                    } else { // 失败
                        // A failure posts message as a toast, except for result code "5015", which
                        // is passed over silently.
                        dismissProgress();
                        if (!result.equals("5015")) {
                            Message toastMessage = new Message();
                            toastMessage.obj = message;
                            toastHandler.sendMessage(toastMessage);
                        }
                    }
                    break;
                // Check-code reply. On success the code is read from the first field of the second
                // row, so the reply must have at least two rows. After the NUL split that means
                // two rows from the server.
                case 0x1024: // 手机验证码
                    if (result.equals("0000")) {
                        checkCodeText.setText(tables[1][0]);
                        findViewById(R.id.checkEditText).postInvalidate();
                    } else {
                        showToast(message);
                    }
                    break;

                default:
                    break;
            }
        }
    }

    @Override
    public void onError() {
        // A transport failure only closes the dialog and shows a toast. The form keeps its input
        // for a retry.
        dismissProgress();
        Message toastMessage = new Message();
        toastMessage.obj = "网络连接失败！";
        toastHandler.sendMessage(toastMessage);
    }

    @Override
    public void onClose() {

    }

    @Override
    protected void onPause() {
        super.onPause();
        // The flag is set false here, and onResume does not set it back.
        active = false;
    }

    @Override
    protected void onResume() {
        // Cleared before each resume so that no notice or risk tip from an earlier reply is passed
        // on by a new login.
        riskTip = null;
        popupNotice = null;
        super.onResume();
    }

    /**
     * The two channels are created once and shared through AppConfig. The normal channel is bound
     * to this screen on every create; the margin channel only when it is first created.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Each channel gets a fixed token, "R" for normal and "M" for margin, only when it is
        // first built.
        if (AppConfig.normalTradeClient == null) {
            AppConfig.normalTradeClient = new TradeClient();
            AppConfig.normalTradeClient.setToken("R");
            AppConfig.normalTradeClient.setContext((Context) this);
        }
        if (AppConfig.marginTradeClient == null) {
            AppConfig.marginTradeClient = new TradeClient();
            AppConfig.marginTradeClient.setToken("M");
            AppConfig.marginTradeClient.setContext((Context) this);
        }
        // Every create starts on the normal channel. onClick switches to the margin channel only
        // when a margin login is sent.
        tradeService = AppConfig.normalTradeClient;
        tradeService.setContext((Context) this);
        String dynamicOption = TradeConfigStore.getInstance().get(8);
        // Option values "1" and "3" turn the check code on. Anything else, including a missing
        // value, turns it off.
        if ("1".equals(dynamicOption) || "3".equals(dynamicOption)) {
            checkCodeRequired = true;
        } else {
            checkCodeRequired = false;
        }
        active = true;
        setContentView(R.layout.trade_login_layout);
        instance7 = this;
        tradeType = -1;
        gotoFundAccount = false;
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // Each string extra falls back to "" when missing, and those blanks are later filled
            // from TradeConfigStore below.
            tradeType = bundle.containsKey("tradeType") ? bundle.getInt("tradeType") : -1;
            stockCode = bundle.containsKey("stockCode") ? bundle.getString("stockCode") : "";
            curUserType = bundle.containsKey("curUserType") ? bundle.getString("curUserType") : "";
            userName = bundle.containsKey("userName") ? bundle.getString("userName") : "";
            secomName = bundle.containsKey("secomName") ? bundle.getString("secomName") : "";
            businessTag = bundle.containsKey("businesstag") ? bundle.getString("businesstag") : "";
            departmentName = bundle.containsKey("departmentName") ? bundle.getString("departmentName") : "";
            departmentId = bundle.containsKey("departmentId") ? bundle.getString("departmentId") : "";
            savedAccount = bundle.containsKey("savaAcc") ? bundle.getString("savaAcc") : "";
            marginUser = bundle.getBoolean("marginUser");
            normalUser = bundle.getBoolean("normalUser");
            gotoFundAccount = bundle.getBoolean("gotofundaccount");

            String[] marketNames = normalMarketNames;
            if (marginUser) {
                marketNames = marginMarketNames;
            }
            accountSpinner = (Spinner) findViewById(R.id.spinnerAcc);
            ArrayList<String> marketlist = new ArrayList<String>();
            for (int i = 0; i < marketNames.length; i++) {
                marketlist.add(marketNames[i]);
            }

            // The remembered user type for the chosen mode replaces any curUserType extra. It is
            // read from key 11 for margin and key 1 for normal.
            if (marginUser) {
                ((TextView) findViewById(R.id.loginTypeTextView)).setText("信用证券账户登录");
                curUserType = TradeConfigStore.getInstance().get(11);
            }
            if (normalUser) {
                ((TextView) findViewById(R.id.loginTypeTextView)).setText("普通证券账户登录");
                curUserType = TradeConfigStore.getInstance().get(1);
            }
            // The account spinner gets items only when a mode flag is set.
            if (marginUser || normalUser) {
                ArrayAdapter<String> spinnerAdapter = new ArrayAdapter<String>(this, R.layout.my_simple_spinner_item, marketlist);
                spinnerAdapter.setDropDownViewResource(R.layout.my_simple_spinner_dropdown_item);
                accountSpinner.setAdapter(spinnerAdapter);
                // A blank type becomes "0". The type must be a decimal integer, or parseInt throws
                // NumberFormatException. The matching userTypes index is selected, so "3" selects
                // position 3 and a value not in userTypes leaves the default selection.
                if (curUserType == null || curUserType.trim().length() <= 0) {
                    curUserType = "0";
                }
                for (int i = 0; i < userTypes.length; i++) {
                    if (userTypes[i] == Integer.parseInt(curUserType)) {
                        accountSpinner.setSelection(i);
                        break;
                    }
                }
            }

            // The login type chooser is shown only when the extras name neither mode.
            if (!(marginUser || normalUser)) {
                this.findViewById(R.id.spinnerLoginType).setVisibility(View.VISIBLE);
            } else {
                this.findViewById(R.id.spinnerLoginType).setVisibility(View.GONE);
            }
            prePage = bundle.containsKey("prePage") ? bundle.getString("prePage") : "homePage";
        }

        // Without extras, the account spinner lists the normal markets and keeps its first item
        // selected.
        if (bundle == null) {
            accountSpinner = (Spinner) findViewById(R.id.spinnerAcc);
            ArrayAdapter<String> marketAdapter = new ArrayAdapter<String>(this, R.layout.my_simple_spinner_item, normalMarketNames);
            marketAdapter.setDropDownViewResource(R.layout.my_simple_spinner_dropdown_item);
            accountSpinner.setAdapter(marketAdapter);
        }

        // 初始化登录类型（普通证券账户和融资融券信用账户登录）
        loginTypeSpinner = (Spinner) findViewById(R.id.spinnerLoginType);
        ArrayList<String> typelist = new ArrayList<String>();
        for (int i = 0; i < loginTypeNames.length; i++) {
            typelist.add(loginTypeNames[i]);
        }

        ArrayAdapter<String> spinnerAdapter = new ArrayAdapter<String>(this, R.layout.my_simple_spinner_item, typelist);
        spinnerAdapter.setDropDownViewResource(R.layout.my_simple_spinner_dropdown_item);

        loginTypeSpinner.setAdapter(spinnerAdapter);
        // Preselects the credit account when the entry point is a margin screen.
        if (tradeType == 7 || tradeType == 8) { // 从信用入口进入
            loginTypeSpinner.setSelection(1);
        }
        loginTypeSpinner.setOnItemSelectedListener(new TradeLoginAccountSpinnerListener(this));

        // On the "HVGA" profile a blank message is sent to uiHandler. onUiMessage then applies the
        // fixed small sizes.
        if (AppConfig.screenProfile.equals("HVGA")) {
            Message msg = new Message();
            uiHandler.sendMessage(msg);
        }

        // Each broker or department value still blank after the extras is loaded from
        // TradeConfigStore: keys 3, 5, 6 and 7. A missing department id becomes "000000".
        if (secomName == null || secomName.trim().length() <= 0) {
            secomName = TradeConfigStore.getInstance().get(3);
        }
        if (businessTag == null || businessTag.trim().length() <= 0) {
            businessTag = TradeConfigStore.getInstance().get(5);
        }
        if (departmentName == null || departmentName.trim().length() <= 0) {
            departmentName = TradeConfigStore.getInstance().get(6);
        }
        if (departmentId == null || departmentId.trim().length() <= 0) {
            departmentId = TradeConfigStore.getInstance().get(7);
            if (departmentId == null || departmentId.trim().length() <= 0) {
                departmentId = "000000";
            }
        }
        // The remember-box state comes from the key for the current mode, 10 for margin and 2
        // otherwise, and defaults to "false".
        if (savedAccount == null || savedAccount.trim().length() <= 0) {
            if (marginUser) {
                savedAccount = TradeConfigStore.getInstance().get(10);
            } else {
                savedAccount = TradeConfigStore.getInstance().get(2);
            }
            if (savedAccount == null || savedAccount.trim().length() <= 0) {
                savedAccount = "false";
            }
        }

        // The department id is published on the static TradeSession.certificate before any request
        // is sent.
        TradeSession.certificate = departmentId;
        // From here on businessTag is "0", so the department check in onClick does not fire for
        // this screen.
        businessTag = "0";
        ((Button) findViewById(R.id.confirm)).setOnClickListener(this);
        ((Button) findViewById(R.id.cancle)).setOnClickListener(this);
        ((TextView) findViewById(R.id.brokerText)).setText(secomName);
        findViewById(R.id.brokerText).setOnClickListener(this);
        ((TextView) findViewById(R.id.departmentText)).setText(departmentName);
        findViewById(R.id.departmentText).setOnClickListener(this);
        checkCodeText = (TextView) findViewById(R.id.checkCodeText);
        // Tapping the code text goes to TradeLoginButtonListener.
        checkCodeText.setOnClickListener(new TradeLoginButtonListener(this));
        accountEdit = (EditText) findViewById(R.id.accEditText);
        passwordEdit = (EditText) findViewById(R.id.pwdEditText);
        checkCodeEdit = (EditText) findViewById(R.id.checkEditText);
        recordAccCheck = (CheckBox) findViewById(R.id.recordAcc);
        // Only "true", in any letter case, checks the box. Any other stored text, including
        // "false", leaves it unchecked.
        boolean saveflag = Boolean.parseBoolean(savedAccount);

        recordAccCheck.setChecked(saveflag);
        // A remembered account is filled in from key 9 for margin or key 0 for normal. With
        // neither flag set, nothing is filled in.
        if (saveflag) {
            if (marginUser) {
                accountEdit.setText(TradeConfigStore.getInstance().get(9));
            } else if (normalUser) {
                accountEdit.setText(TradeConfigStore.getInstance().get(0));
            }
        }

        leftImage = ((ImageView) this.findViewById(R.id.backLogo));
        leftImage.setOnTouchListener(this);
        rightImage = ((ImageView) this.findViewById(R.id.queryLogo));
        rightImage.setOnTouchListener(this);
        titleView = (TitleTextView) findViewById(R.id.TitleText);
        titleView.setText("委托交易");
        // Builds the pop-up menu: a four-column grid of four entries inside a flipper. Its taps go
        // to TradeLoginPopupItemListener.
        this.viewFlipper = new ViewFlipper(this);
        this.menuLayout = new LinearLayout(this);
        menuLayout.setOrientation(LinearLayout.VERTICAL);
        this.menuGrid = new GridView(this);
        this.menuGrid.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        menuGrid.setSelector(R.drawable.toolbar_menu_item);
        menuGrid.setNumColumns(4);
        menuGrid.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
        menuGrid.setVerticalSpacing(10);
        menuGrid.setHorizontalSpacing(10);
        menuGrid.setPadding(10, 10, 10, 10);
        menuGrid.setGravity(Gravity.CENTER);
        String[] menuTitles = { "账户诊断", "理财中心", "服务中心", "综合选股" };
        int[] menuIcons = { R.drawable.zhanghuzhenduan, R.drawable.licaizhongxin, R.drawable.my_space, R.drawable.zonghexuangu };
        menuGrid.setAdapter(createMenuAdapter(menuTitles, menuIcons));
        menuGrid.setOnItemClickListener(new TradeLoginPopupItemListener(this));
        menuLayout.addView(menuGrid);
        this.viewFlipper.addView(menuLayout);
        this.viewFlipper.setFlipInterval(60000);
        menuPopup = new PopupWindow(viewFlipper, ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        menuPopup.setBackgroundDrawable(getResources().getDrawable(R.drawable.menu_bg));
        menuPopup.setFocusable(true);
        menuPopup.update();
        // The bottom toolbar shows five entries from toolbarTitles and toolbarIcons, and its taps
        // go to TradeLoginMenuItemListener.
        toolbarGrid = (GridView) this.findViewById(R.id.GridView_toolbar);
        toolbarGrid.setBackgroundResource(R.drawable.bottom_bg);
        toolbarGrid.setNumColumns(5);
        toolbarGrid.setGravity(Gravity.CENTER);
        toolbarGrid.setHorizontalSpacing(5);
        toolbarGrid.setAdapter(createMenuAdapter(toolbarTitles, toolbarIcons));
        toolbarGrid.setOnItemClickListener(new TradeLoginMenuItemListener(this));
        // When a check code is needed, the row is shown and a code is requested at once on the
        // normal channel.
        if (checkCodeRequired) {
            this.findViewById(R.id.checklinearLayout).setVisibility(View.VISIBLE);
            requestCheckCode();
        } else {
            this.findViewById(R.id.checklinearLayout).setVisibility(View.GONE);
        }
        // On a large screen the title bar is 6 percent of the relevant side. For example, a
        // portrait height of 1280 gives 1280 * 6 / 100 = 76 pixels. If the orientation is neither,
        // the height stays 0.
        if (HomeViewActivity.instance != null && HomeViewActivity.instance.largeScreen) {// 大屏幕

            LinearLayout MyTitleLayout = (LinearLayout) findViewById(R.id.MyTitleLayout);
            int height = 0;
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {// 横屏的时候
                height = (6 * screenWidth / 100);
            } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                height = (6 * screenHeight / 100);
            }
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, height);
            MyTitleLayout.setLayoutParams(layoutParams);
        }

    }

    @Override
    protected void onUiMessage() {
        LinearLayout MyTitleLayout = (LinearLayout) findViewById(R.id.MyTitleLayout);
        // Fixed pixel sizes for the HVGA layout: a title bar 30 high and two logos of 50 by 20,
        // each inset 10 at the outer side and 5 at the top.
        int height = 30;
        ViewGroup.LayoutParams layoutParams = MyTitleLayout.getLayoutParams();
        layoutParams.height = height;
        MyTitleLayout.setLayoutParams(layoutParams);

        LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(50, 20);
        layoutParams2.setMargins(10, 5, 0, 0);
        leftImage.setLayoutParams(layoutParams2);
        LinearLayout.LayoutParams layoutParams3 = new LinearLayout.LayoutParams(50, 20);
        layoutParams3.setMargins(0, 5, 10, 0);
        rightImage.setLayoutParams(layoutParams3);
    }

    /**
     * The toast goes through toastHandler as a Message, so this can be called off the main thread,
     * as the session callbacks may be.
     */
    public void showToast(String message) {
        Message toastMessage = new Message();
        toastMessage.obj = message;
        toastHandler.sendMessage(toastMessage);
    }

    /**
     * Built as field initializers, so both handlers exist before onCreate runs.
     */
    private Handler progressHandler = new TradeLoginStateHandler(this);
    private Handler toastHandler = new TradeLoginToastHandler(this);

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back returns to trade home or margin home when prePage names it and closes this screen.
        // Any other prePage falls through to the default key handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent intent = new Intent();
            if (prePage.equals("tradeHome")) {
                intent.setClass(this, TradeHomeActivity.class);
                startActivity(intent);
                TradeLoginActivity.this.finish();
                return true;
            } else if (prePage.equals("marginHome")) {
                intent.setClass(this, MarginHomeActivity.class);
                startActivity(intent);
                TradeLoginActivity.this.finish();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }
}
