/*
 * Form that submits a stock return order through the shared margin trade client. onCreate wires
 * the views, fills the holder spinner from the static stockTable, and builds the toolbar and popup
 * menu. requestStockInfo and submitStockReturn both reset the client, show progress and send a
 * request with this activity as the callback. onSessionResult then branches on the client's last
 * command code and hands results to cleanHandler or messageHandler rather than touching views
 * itself. onClick validates the looked-up fields and the typed size before asking for
 * confirmation.
 */
package meldalix.tradeActivity.margin;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ViewFlipper;

import app.AppConfig;
import meldalix.control.TitleTextView;
import meldalix.tradeActivity.TradeGTActivity;

import qualemex.viewActivity.HomeViewActivity;
import qualemex.viewActivity.R;

import trade.ResultData;
import trade.TradeCallback;
import trade.TradeClient;
import trade.TradeSession;
import util.StringUtils;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Vector;

/**
 * 现券还券
 */
public class MarginStockToStockActivity extends TradeGTActivity implements
        View.OnClickListener, TradeCallback {

    /**
     * Credentials taken from the launching intent and passed to every trade request.
     */
    String userName;
    String password;

    /**
     * Holder spinner. Each item reads "name:value", as built in onCreate.
     */
    Spinner marketSpinner;
    EditText codeEditText;
    TextView nameTextView;
    TextView maxCountTextView;
    EditText tradeSizeEditText;

    LinearLayout rootLayout;

    private Button selectButton;
    GridView toolbarGrid;
    /**
     * Titles and icons are index-aligned, five each, matching the five toolbar columns.
     */
    private String[] toolbarTitles = { "主页", "自选", "资讯", "交易", "更多" };
    private int[] toolbarIcons = { R.drawable.home, R.drawable.zixuan,
            R.drawable.info, R.drawable.trade, R.drawable.more };

    private GridView menuGrid;
    PopupWindow popupWindow;
    private LinearLayout popupContent;
    private ViewFlipper viewFlipper;

    /**
     * Set from a successful 4109 reply and reset to null by clearResult.
     */
    String[][] queryResult = null;

    /**
     * Shared by all instances. Row 0 holds field names and row 1 their values.
     */
    public static String[][] stockTable;
    /**
     * Values of the looked-up security, keyed by field name. They are read by submitStockReturn
     * and onClick and emptied by requestStockInfo.
     */
    Hashtable fieldValues = new Hashtable(225);
    Vector rows = new Vector();
    Vector stockNames = new Vector();

    private TextWatcher codeWatcher = new MarginStockToStockCodeWatcher(this);

    private Handler messageHandler = new MarginStockToStockMessageHandler(this);

    private Handler cleanHandler = new MarginStockToStockDataHandler(this);

    /**
     * 查询输入代码对应的证券信息
     */
    final void requestStockInfo() {
        // The client, the old rows and the old fields are cleared first, so nothing from a
        // previous code survives into the new result.
        showProgress();
        tradeService.reset();
        rows.removeAllElements();
        fieldValues.clear();
        // Sends request kind 6 with the typed code; the reply comes back through onSessionResult.
        tradeService.sendTrade(6, userName, password, codeEditText.getText()
                .toString(), "", "", "R8", "", false, this);
    }

    final void clearResult() {
        // Drops the stored table and posts a message tagged "clean", so cleanHandler does the view
        // reset on its own thread.
        queryResult = null;
        Message msg = new Message();
        msg.obj = "clean";
        cleanHandler.sendMessage(msg);
    }

    /**
     * 提交现券还券委托
     */
    final void submitStockReturn() {
        showProgress();
        tradeService.reset();
        try {
            TradeClient client = tradeService;
            // The market comes from the lookup. A missing or blank value gives 0, and a
            // non-numeric value throws into the catch below.
            String marketCode = (String) this.fieldValues.get("市场代码");
            int market = marketCode != null && marketCode.trim().length() > 0 ? Integer
                    .parseInt(marketCode) : 0;
            // An empty spinner gives a null item, and the resulting exception also lands in the
            // catch.
            String holderItem = marketSpinner.getSelectedItem().toString();
            // The holder field keeps the text after the first colon, so "SH:A123" becomes "A123".
            // With no colon, indexOf returns -1 and the whole string is sent. An item of one
            // character or less after trimming sends "".
            client.sendTrade(market, holderItem != null
                    && holderItem.trim().length() > 1 ? holderItem
                    .substring(holderItem.indexOf(":") + 1) : "", password,
                    codeEditText.getText().toString(), "23",
                    tradeSizeEditText.getText().toString(), "0.0", "0", "", "",
                    this);
        } catch (Exception exp) {
            // Any failure while building or sending the order hides the progress indicator and
            // shows a failure alert.
            exp.printStackTrace();
            dismissProgress();
            this.showAlert("委托提交失败");
        }
    }

    @Override
    public final void onSessionResult(TradeSession sessionError,
                                      ResultData result) {
        try {
            // The command code of the last request decides which branch handles this reply.
            int opCode = tradeService.getCommandCode();
            if (result != null) {
                String code = result.code;
                String message = result.message;
                String[][] dataRows = result.rows;
                // With no rows, the message text split on NUL characters becomes a single row, so
                // dataRows is never null below.
                if (dataRows == null) {
                    dataRows = new String[][]{StringUtils.split(message,
                            "\0")};
                }
                switch (opCode) {
                    // For reply 4109, code "0000" stores the rows in queryResult and posts an
                    // empty message to cleanHandler. Any other code resets the client and posts
                    // the server message to messageHandler.
                    case 4109: {
                        dismissProgress();
                        if (code.equals("0000") || code.equals("0000")) {
                            if (dataRows != null) {
                                this.queryResult = dataRows;
                                Message msg = new Message();
                                this.cleanHandler.sendMessage(msg);
                            }
                        } else {
                            tradeService.reset();
                            Message msg = new Message();
                            msg.obj = message;
                            messageHandler.sendMessage(msg);
                        }
                        break;
                    }
                    // For reply 4146, success clears the stored result and then posts the server
                    // message; failure only posts the message.
                    case 4146: {
                        dismissProgress();
                        if (code.equals("0000") || code.equals("0000")) {
                            clearResult();
                            if (dataRows != null) {
                                Message msg = new Message();
                                msg.obj = message;
                                messageHandler.sendMessage(msg);
                            }
                        } else {
                            Message msg = new Message();
                            msg.obj = message;
                            messageHandler.sendMessage(msg);
                        }
                        break;
                    }
                }
            }
        } catch (Exception exp) {
            // Exceptions, including a null code, are only printed. In each handled branch the
            // progress indicator was already hidden before the code is compared.
            exp.printStackTrace();
        }
    }

    @Override
    protected final void onUiMessage() {
        // Uses fixed pixel sizes: the title bar becomes 30 px high and each title icon 50×20 px.
        // The left icon is inset 10 px from the left, the right icon 10 px from the right, and
        // both 5 px from the top.
        LinearLayout my_title_layout = (LinearLayout) findViewById(R.id.MyTitleLayout);
        ViewGroup.LayoutParams ps = my_title_layout.getLayoutParams();
        ps.height = 30;
        my_title_layout.setLayoutParams(ps);
        LinearLayout.LayoutParams icon_ps = new LinearLayout.LayoutParams(50,
                20);
        icon_ps.setMargins(10, 5, 0, 0);
        this.leftImage.setLayoutParams(icon_ps);
        // The right icon gets its own params object, so the two icons keep separate margins.
        icon_ps = new LinearLayout.LayoutParams(50, 20);
        icon_ps.setMargins(0, 5, 10, 0);
        this.rightImage.setLayoutParams(icon_ps);
    }

    @Override
    public final void onClose() {
    }

    @Override
    public final void onError() {
        // Errors only hide the progress indicator; no alert is shown here.
        dismissProgress();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request and result codes are ignored. Any returned intent overwrites the code field with
        // its stockCode extra, and setting the text also fires codeWatcher.
        if (data != null) {
            String stockCode = data.getStringExtra("stockCode");
            this.codeEditText.setText(stockCode);
        }
    }

    @Override
    public void onClick(View v) {
        // 处理事件
        if (v.getId() == R.id.confirm) {
            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
            StringBuffer buff = new StringBuffer();
            // The checks run in order and stop at the first failure: holder selected, looked-up
            // code present, size typed.
            Object holderItem = marketSpinner.getSelectedItem();
            if (holderItem == null) {
                this.showAlert("请选择股东代码");
                return;
            }
            buff.append("股东代码： " + holderItem.toString()
                    + "\n");
            // The code comes from fieldValues, not the edit text, so confirming needs a lookup
            // that filled this field.
            String stockCode = (String) this.fieldValues.get("股票代码");
            if (stockCode == null || stockCode.trim().length() <= 0) {
                this.showAlert("请输入正确的证券代码");
                return;
            }
            buff.append("证券代码： " + stockCode + "\n");
            String tradeSize = this.tradeSizeEditText.getText().toString();
            if (tradeSize == null || tradeSize.trim().length() <= 0) {
                this.showAlert("请输入正确的交易数量");
                return;
            }
            // A missing name is shown blank rather than blocking the order.
            String stockName = (String) this.fieldValues.get("股票名称");
            if (stockName == null) {
                stockName = "";
            }
            buff.append("证券名称： " + stockName + "\n");
            buff.append("还券数量： " + tradeSize + "\n");
            String message = buff.toString();
            // The confirm and cancel listeners, each given this activity, handle the dialog's two
            // buttons.
            dialogBuilder.setTitle("请确认您的操作").setMessage(message).setPositiveButton(
                    "确定", new MarginStockToStockConfirmListener(this)).setNegativeButton("取消",
                    new MarginStockToStockCancelListener(this)).show();
        }
        // Cancel resets the client and clears the stored result.
        if (v.getId() == R.id.cancle) {
            tradeService.reset();
            clearResult();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.margin_stock_to_stock_layout);

        // Uses the shared AppConfig.marginTradeClient client and points it at this activity.
        tradeService = AppConfig.marginTradeClient;
        tradeService.setContext((Context) this);

        // Only the HVGA profile posts to uiHandler.
        if (AppConfig.screenProfile.equals("HVGA")) {
            Message msg = new Message();
            this.uiHandler.sendMessage(msg);
        }

        rootLayout = (LinearLayout) findViewById(R.id.marginStockToStock);
        String stockCode = "";
        Bundle extra = this.getIntent().getExtras();
        // Without extras, userName and password stay null and no code is preset.
        if (extra != null) {
            this.userName = extra.getString("userName");
            this.password = extra.getString("password");
            if (extra.containsKey("stockCode")) {
                stockCode = extra.getString("stockCode");
            }
        }
        Button confirmBtn = (Button) findViewById(R.id.confirm);
        confirmBtn.setOnClickListener(this);
        Button cancleBtn = (Button) findViewById(R.id.cancle);
        cancleBtn.setOnClickListener(this);

        codeEditText = (EditText) findViewById(R.id.codeEditText);
        // The watcher is registered before any preset code is set at the end of onCreate, so that
        // preset also reaches it.
        codeEditText.addTextChangedListener(this.codeWatcher);
        nameTextView = (TextView) findViewById(R.id.nameTextView);
        this.selectButton = (Button) findViewById(R.id.selectButton);
        this.selectButton
                .setOnClickListener(new MarginStockToStockQueryClickListener(
                        this));

        maxCountTextView = (TextView) findViewById(R.id.maxStockCount);
        tradeSizeEditText = (EditText) findViewById(R.id.tradeSizeEditText);
        Button allCountBtn = (Button) findViewById(R.id.allCount);
        allCountBtn.setOnClickListener(new MarginStockToStockCopyClickListener(
                this));

        this.marketSpinner = (Spinner) this.findViewById(R.id.spinnerMarketType);
        ArrayList stockNums = new ArrayList();
        // 如果之前的调用中取到了字段表，则初始化spinner
        if (stockTable != null) {
            stockNames.removeAllElements();
            try {
                String[][] table = stockTable;
                // Column 0 is skipped. Every other column whose trimmed name is not excluded
                // becomes a "name:value" entry from rows 0 and 1, and its name is added to
                // stockNames. For example, names {"k","SH",E} and values {"v","A1","9"}, where E
                // is an excluded name, give only "SH:A1".
                for (int i = 0; i < table[0].length; i++) {
                    if (i > 0) {
                        String name = table[0][i];
                        if (name != null
                                && !(name.trim().equals("牛卡号")
                                || name.trim().equals("资金账号")
                                || name.trim().equals("股东身份证")
                                || name.trim().equals("股东名称")
                                || name.trim().equals("信用资金账号")
                                || name.trim().equals("弹出公告")
                                || name.trim().equals("功能入口")
                                || name.trim().equals("客户号")
                                || name.trim().equals("营业部内码") || name
                                .trim().equals("风险提示"))) {
                            if (name != null) {
                                String value = table[1][i];
                                stockNums.add(name + ":" + value);
                                stockNames.add(name);
                            }
                        }
                    }
                }
            } catch (Exception exp) {
                // A table with fewer than two rows, or a value row shorter than the name row,
                // throws here. The spinner then keeps whatever entries were gathered before the
                // failure.
                exp.printStackTrace();
            }
        }

        // With no stockTable the spinner is empty, and confirming then stops at the holder check.
        ArrayAdapter aspinner = new ArrayAdapter(this,
                R.layout.my_simple_spinner_item, stockNums);
        aspinner.setDropDownViewResource(R.layout.my_simple_spinner_dropdown_item);
        marketSpinner.setAdapter(aspinner);

        this.leftImage = (ImageView) findViewById(R.id.backLogo);
        this.leftImage.setOnTouchListener(this);
        this.rightImage = (ImageView) findViewById(R.id.queryLogo);
        this.rightImage.setOnTouchListener(this);
        titleView = (TitleTextView) findViewById(R.id.TitleText);
        titleView.setText("现券还券");

        // The popup shows a ViewFlipper holding one vertical layout, which contains the
        // four-column menu grid.
        viewFlipper = new ViewFlipper(this);

        popupContent = new LinearLayout(this);
        popupContent.setOrientation(LinearLayout.VERTICAL);
        menuGrid = new GridView(this);
        ViewGroup.LayoutParams mParams = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.FILL_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        menuGrid.setLayoutParams(mParams);
        menuGrid.setSelector(R.drawable.toolbar_menu_item); // 选中设置背景色
        menuGrid.setNumColumns(4);
        menuGrid.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
        menuGrid.setVerticalSpacing(10);
        menuGrid.setHorizontalSpacing(10);
        menuGrid.setPadding(10, 10, 10, 10);
        menuGrid.setGravity(Gravity.CENTER);

        String[] menuTitles = { "账户诊断", "理财中心", "服务中心", "综合选股" };
        int[] menuIcons = { R.drawable.zhanghuzhenduan,
                R.drawable.licaizhongxin, R.drawable.my_space,
                R.drawable.zonghexuangu };
        menuGrid.setAdapter(createMenuAdapter(menuTitles, menuIcons));
        menuGrid.setOnItemClickListener(new MarginStockToStockPopupItemListener(this));
        popupContent.addView(menuGrid);
        viewFlipper.addView(popupContent);
        // The flip interval is 60000 ms.
        viewFlipper.setFlipInterval(60000);

        popupWindow = new PopupWindow(viewFlipper,
                ViewGroup.LayoutParams.FILL_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setBackgroundDrawable(this.getResources().getDrawable(
                R.drawable.menu_bg));
        // Setting a background drawable and focus lets the popup take key input; update() applies
        // the changed settings.
        popupWindow.setFocusable(true);
        popupWindow.update();

        toolbarGrid = (GridView) findViewById(R.id.GridView_toolbar);
        toolbarGrid.setBackgroundResource(R.drawable.bottom_bg);
        // Five columns put all five toolbar entries in one row, and tap positions follow the order
        // of the title array.
        toolbarGrid.setNumColumns(5);
        toolbarGrid.setGravity(Gravity.CENTER);
        toolbarGrid.setHorizontalSpacing(5);
        // 添加菜单项
        toolbarGrid.setAdapter(this.createMenuAdapter(toolbarTitles,
                toolbarIcons));

        toolbarGrid.setOnItemClickListener(new MarginStockToStockMenuItemListener(this));

        // A code passed in by the caller is set after all wiring is done, so codeWatcher sees it.
        if (!stockCode.equals("")) {
            this.codeEditText.setText(stockCode);
        }

        // On large screens the title bar height is 6% of the screen width in landscape, or of the
        // height in portrait. A 1280 px width gives 1280*6/100 = 76 px with integer division, and
        // any other orientation value leaves the height at 0.
        if (HomeViewActivity.instance != null
                && HomeViewActivity.instance.largeScreen == true) {
            LinearLayout my_title_layout = (LinearLayout) findViewById(R.id.MyTitleLayout);
            int titleHeight = 0;
            if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                titleHeight = this.screenWidth * 6 / 100;
            } else if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                titleHeight = screenHeight * 6 / 100;
            }
            LinearLayout.LayoutParams ps = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.FILL_PARENT, titleHeight);
            my_title_layout.setLayoutParams(ps);
        }

        if (AppConfig.tradeLocked) {
            openTradeLock();
        }
    }

}
