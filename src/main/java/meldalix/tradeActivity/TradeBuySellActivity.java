/*
 * Runs the buy/sell order form. onCreate reads the side, credentials, stock code and login type
 * from the launching intent, and puts the normal or margin client into the shared tradeService. It
 * also fills the shareholder spinner from the static tradeTable. Code lookups go through
 * queryStock and orders through submitOrder; each resets the client, sets isQuery and passes this
 * activity as the callback. Replies arrive in onSessionResult, which switches on the client's last
 * command code and posts Messages to the handlers instead of changing views directly.
 */
package meldalix.tradeActivity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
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
import app.baseclass.ActionListener;
import meldalix.control.TitleTextView;

import qualemex.viewActivity.HomeViewActivity;
import qualemex.viewActivity.R;

import trade.ResultData;
import trade.TradeCallback;
import trade.TradeSession;

import util.StringUtils;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Vector;

/**
 * 交易委托(买入，卖出)
 */
public class TradeBuySellActivity extends TradeGTActivity implements
		View.OnClickListener, ActionListener, TradeCallback {
	/**
	 * Login result table shared across screens: row 0 holds field names and row 1 the matching
	 * values; onCreate builds the shareholder spinner from its columns after the first.
	 */
	public static String[][] tradeTable;
	/**
	 * Latest created instance; onDestroy clears it only if it still points at this activity, so a
	 * newer instance is not dropped.
	 */
	public static TradeBuySellActivity instance5 = null;
	/**
	 * True while a code lookup is outstanding and false while an order is; onSessionResult uses it
	 * to decide which reply dismisses the progress dialog.
	 */
	boolean isQuery = false;// 查询
	private final int buyIndex = 0;// 买入状态码
	private final int sellIndex = 1;// 卖出状态码
	/**
	 * 0 for buy, 1 for sell; it picks the title and the lookup request, and is sent as its decimal
	 * string with each order.
	 */
	int buysellIndex = buyIndex;// 买入/卖出 判断变量
	int userType;// 登录类型
	// 帐号
	String userName;
	// 登录密码
	String password;
	/**
	 * Rows from the last successful 4108/4109 reply; clearTable sets it back to null.
	 */
	String[][] tableData = null;// 查询表格收据数组
	boolean isResumed=true;
	/**
	 * 定义工具栏文字及图片
	 */
	private String[] toolbarTitles = { "主页", "自选", "资讯", "交易", "更多" };

	private int[] toolbarIcons = { R.drawable.home, R.drawable.zixuan,
			R.drawable.info, R.drawable.trade, R.drawable.more };
	private ViewFlipper viewFlipper;
	GridView toolbarGrid;

	PopupWindow menuPopup;
	private LinearLayout menuLayout;
	private GridView menuGrid;
	EditText codeEditText;
	private Button allCountButton;
	TextView nameTextView;
	EditText priceEditText;
	EditText countEditText;
	TextView buyCountTextView;
	TextView countTitleTextView;
	Spinner marketSpinner;

	Spinner trustTypeSpinner;
	String notice;
	LinearLayout tradeLayout;
	boolean dialogShowing2;
	/**
	 * Set by showRiskDialog only for a [4] warning, and cleared at the start of each call.
	 */
	boolean isFatalRisk;// 强制风险状态

	/**
	 * orderTypeNames/orderTypeCodes and trustTypeNames/trustTypeCodes are parallel pairs: a name's
	 * index gives its code.
	 */
	final String[] orderTypeNames = { "限价委托", "五档即时成交剩余撤销",
			"五档即时成交剩余转限" };
	final String[] orderTypeCodes = { "0", "4", "7" };
	final String[] trustTypeNames = { "限价委托", "对手方最优价格委托",
			"本方最优价格委托", "即时成交剩余撤销委托", "五档即时成交剩余撤销", "全额成交或撤销委托" };
	final String[] trustTypeCodes = { "0", "1", "2", "3", "4", "5" };

	/**
	 * Names of the shareholder spinner entries, in the same order as its items.
	 */
	Vector tradeItemNames = new Vector();
	final String[] defaultOrderTypeNames = { "限价委托" };
	final String[] defaultOrderTypeCodes = { "0" };
	String unused = "";
	/**
	 * Codes parallel to the trust-type spinner entries; when null, every order goes out with type
	 * 0 and the confirmation omits the price line.
	 */
	String[] typeCodes = (String[]) null;

	private String stockCode = "";
	/**
	 * 交易类型改变 handler
	 */
	private AdapterView.OnItemSelectedListener trustTypeListener = new BuySellModeSelectListener(
			this);

	/**
	 * Field values keyed by their Chinese names; this class reads the market code, stock code,
	 * stock name and risk warning from it.
	 */
	Hashtable fieldValues = new Hashtable(225);

	Vector resultItems = new Vector();

	/**
	 * Returns the parsed 市场代码 entry, or 0 when it is absent or blank; a non-numeric value throws
	 * NumberFormatException, which submitOrder's catch turns into its failure alert.
	 */
	final int getMarketCode() {
		String tmp = (String) this.fieldValues.get("市场代码");
		if ((tmp != null) && (tmp.trim().length() > 0)) {
			return Integer.parseInt(tmp);
		}

		return 0;
	}

	/**
	 * 股东代码改变 handler
	 */
	private AdapterView.OnItemSelectedListener marketListener = new StockCodeSelectListener(
			this);

	private Handler messageHandler = new BuySellRefreshHandler(
			this);

	/**
	 * 显示提示信息 handler
	 */
	private Handler errorHandler = new TradeBuySellMessageHandler(
			this);

	public TradeBuySellActivity() {
	}

	static void resetRiskDialogFlag(TradeBuySellActivity activity) {
		activity.dialogShowing2 = false;
	}

	/**
	 * 提交买入/卖出委托
	 */
	static void submitOrder(TradeBuySellActivity activity) {
		// Clearing isQuery before sending lets the 4110 reply, rather than a lookup reply, dismiss
		// this dialog.
		activity.showProgress();
		activity.isQuery = false;
		tradeService.reset();
		try {
			// The trust type comes from typeCodes at the spinner's position, so the two must stay
			// parallel; with no codes loaded the order is sent as type 0.
			String typeCode = activity.typeCodes != null
					? activity.typeCodes[activity.trustTypeSpinner.getSelectedItemPosition()] : "0";
			tradeService.sendRequest(activity.getMarketCode(), activity.getHolderCode(), activity.password,
					activity.codeEditText.getText().toString(), "" + activity.buysellIndex,
					activity.countEditText.getText().toString(), activity.priceEditText.getText().toString(),
					typeCode, "", "", activity);
		} catch (Exception e) {
			e.printStackTrace();
			// Any exception while building or sending the request, including a bad market code,
			// ends in this alert.
			activity.showAlert("委托提交失败");
		}
	}

	static void clearNotice(TradeBuySellActivity activity) {
		activity.notice = null;
	}

	/**
	 * setFilters replaces the whole filter array, so either choice also drops the 9-character
	 * limit set in onCreate.
	 */
	static void setPriceFilter(TradeBuySellActivity activity, boolean alternate) {
		if (alternate) {
			activity.priceEditText.setFilters(new InputFilter[] { new TradeBuySellNullFilter(activity) });
		} else {
			activity.priceEditText.setFilters(new InputFilter[] { new TradeBuySellInputFilter(activity) });
		}
	}

	/**
	 * 按证券代码查询
	 */
	static void queryStock(TradeBuySellActivity activity, String code) {
		activity.showProgress();
		activity.isQuery = true;
		tradeService.reset();
		// Buy lookups use sendQuery; sell lookups use sendTrade with empty order fields and the
		// true flag. Any other buysellIndex sends nothing, while the progress dialog is already
		// showing.
		if (activity.buysellIndex == activity.buyIndex) {
			tradeService.sendQuery(activity.userType, activity.userName, activity.password, code, activity);
		} else if (activity.buysellIndex == activity.sellIndex) {
			tradeService.sendTrade(activity.userType, activity.userName, activity.password, code,
					"", "", "", "", true, activity);
		}
	}

	/**
	 * Replaces the trust-type adapter; because typeCodes is indexed by this spinner's position,
	 * callers need to keep it parallel with names.
	 */
	static void setTrustTypes(TradeBuySellActivity activity, String[] names) {
		ArrayAdapter adapter = new ArrayAdapter(activity, R.layout.my_simple_spinner_item, names);
		adapter.setDropDownViewResource(R.layout.my_simple_spinner_dropdown_item);
		activity.trustTypeSpinner.setAdapter(adapter);
	}

	static void resetDialogShowing(TradeBuySellActivity activity) {
		activity.dialogShowing = false;
	}

	/**
	 * Redraws the form after the code watcher has cleared it for a new code.
	 */
	static void refreshData(TradeBuySellActivity activity) {
		activity.tradeLayout.postInvalidate();
	}

	/**
	 * 清空表格
	 */
	final void clearTable() {
		this.tableData = null;
		Message msg = new Message();
		// The "clean" object marks a reset; the success path in onSessionResult posts a message
		// with no object after filling tableData.
		msg.obj = "clean";
		clearHandler.sendMessage(msg);
	}

	final String getHolderCode() {
		// Expects a selected item, which onClick checks first. Text longer than one character
		// keeps what follows the first colon, e.g. "X:12345" gives "12345". With no colon, indexOf
		// is -1 and the whole text is kept; text of one character or less gives an empty code.
		String marketNo = this.marketSpinner.getSelectedItem().toString();

		if ((marketNo != null) && (marketNo.trim().length() > 1)) {
			int start = marketNo.indexOf(":");
			marketNo = marketNo.substring(start + 1);
		} else {
			marketNo = "";
		}
		return marketNo;
	}

	public final void showProgress() {
		// Cancelable and indeterminate; the dialog is kept in progressDialog for dismissProgress.
		progressDialog = ProgressDialog.show(this, "", "正在请求数据...", true, true);
	}

	@Override
	public final void onSessionResult(TradeSession session, ResultData result) {

		try {
			// Read before the null check: the reply is interpreted by whichever command the client
			// last sent, not by anything in result.
			int commandCode = tradeService.getCommandCode();
			if (result == null) {
				return;
			}
			String code = result.code;
			String message = result.message;
			String[][] tabContent = result.rows;
			// Without rows, the message is split on NUL characters into a one-row table, so the
			// cases below can still index tabContent.
			if (tabContent == null) {
				tabContent = new String[][] { StringUtils.split(message, "\0") };
			}
			switch (commandCode) {
			case 4108:
			case 4109: {
				// The dialog is dismissed here only for a lookup, so it stays up if this reply
				// arrives while an order is pending.
				if (this.isQuery) {
					dismissProgress();
				}
				// Any code other than 0000 resets the client and shows the message; success stores
				// the rows and posts a message with no object to clearHandler.
				if ((!code.equals("0000")) && (!code.equals("0000"))) {
					tradeService.reset();
					Message msg = new Message();
					msg.obj = message;
					errorHandler.sendMessage(msg);
				} else {
					if (tabContent != null) {
						this.tableData = tabContent;
						Message msg = new Message();
						clearHandler.sendMessage(msg);
					}
				}
				break;
			}
			case 4110: {
				if (!this.isQuery) {
					dismissProgress();
				}
				// On acceptance the form is cleared and the server's message shown, or the
				// standard notice when the message is null.
				if ((code.equals("0000")) || (code.equals("0000"))) {
					clearTable();
					Message msg = new Message();
					msg
							.obj = (message != null ? message
							: "郑重提示：委托已提交，请注意查询委托结果，避免重复操作。");
					errorHandler.sendMessage(msg);
				} else {
					Message msg = new Message();
					msg.obj = message;
					errorHandler.sendMessage(msg);
				}
				break;
			}
			case 4168: {
				dismissProgress();
				if ((code.equals("0000")) || (code.equals("0000"))) {
					Message msg = new Message();
					// Requires at least two rows of two columns; a shorter table throws, the outer
					// catch only prints it, and no dialog follows.
					msg.obj = tabContent[1][1];
					this.orderResultHandler.sendMessage(msg);
				} else {
					Message msg = new Message();
					msg.obj = message;
					errorHandler.sendMessage(msg);
				}
				break;
			}
			case 4167: {
				// The message is shown whatever the code, and a fresh lookup for the current code
				// is sent afterwards; on failure the client is reset first.
				if((!code.equals("0000")) && (!code.equals("0000")))
					tradeService.reset();
				
				Message msg = new Message();
				msg.obj = message;
				errorHandler.sendMessage(msg);	
				
				tradeService.sendQuery(userType, this.userName, password, codeEditText
						.getText().toString(), this);	
				
				break;	
			}

			}

		} catch (Exception e) {
			// Exceptions from any case are only printed, so the user sees no message for them.
			e.printStackTrace();
		}
	}

	/**
	 * Sizes are raw pixels: the title bar becomes 30 high and both title images 50×20, each with a
	 * 5-pixel top margin.
	 */
	protected final void onUiMessage() {
		LinearLayout viewGroup = (LinearLayout) findViewById(R.id.MyTitleLayout);

		ViewGroup.LayoutParams layoutParam = viewGroup.getLayoutParams();

		layoutParam.height = 30;

		viewGroup.setLayoutParams(layoutParam);

		LinearLayout.LayoutParams layoutParam_left = new LinearLayout.LayoutParams(
				50, 20);

		layoutParam_left.setMargins(10, 5, 0, 0);

		leftImage.setLayoutParams(layoutParam_left);

		LinearLayout.LayoutParams layoutParam_right = new LinearLayout.LayoutParams(
				50, 20);

		layoutParam_right.setMargins(0, 5, 10, 0);

		rightImage.setLayoutParams(layoutParam_right);

		return;
	}

	public final void onEvent(int type, Object data) {
	}

	public final void onClose() {
	}

	/**
	 * A network failure leaves the order's outcome unknown, so the user is warned to check order
	 * results before repeating it.
	 */
	public final void onError() {
		dismissProgress();
		Message msg = new Message();
		msg.obj = "郑重提示：网络超时，请注意查询委托结果，避免重复操作！";
		errorHandler.sendMessage(msg);
		return;
	}

	private Handler orderResultHandler = new NoticeDialogHandler(this);

	/**
	 * 更新交易表格handler
	 */
	Handler clearHandler = new TradeBuySellUpdateHandler(this);

	/**
	 * 显示风险提示
	 */
	public final void showRiskDialog() {
		try {
			// Only dialogShowing blocks a second dialog; dialogShowing2 is raised even when the
			// method later returns without showing anything.
			if (dialogShowing)
				return;// 防止多家弹出两个风险提示
			dialogShowing2 = true;
			AlertDialog.Builder builder2 = new AlertDialog.Builder(this);
			builder2.setTitle("提示");
			String errorMsg = (String) this.fieldValues.get("风险提示");
			String msg = null;
			isFatalRisk = false;
			// The prefix sets the severity and is stripped from the text, e.g. "[W]abc" shows
			// "abc"; [4] also marks the risk as fatal, and any other prefix returns with no
			// dialog. A null warning throws here and is swallowed by the catch.
			if (errorMsg.startsWith("[E]")) {
				msg = errorMsg.substring(errorMsg.indexOf("[E]")
						+ "[E]".length());
			} else if (errorMsg.startsWith("[W]")) {
				msg = errorMsg.substring(errorMsg.indexOf("[W]")
						+ "[W]".length());
			} else if (errorMsg.startsWith("[3]")) {
				msg = errorMsg.substring(errorMsg.indexOf("[3]")
						+ "[3]".length());
				// 3 普通风险
			} else if (errorMsg.startsWith("[4]")) {
				msg = errorMsg.substring(errorMsg.indexOf("[4]")
						+ "[4]".length());
				isFatalRisk = true;
			} else {
				return;
			}
			builder2.setMessage(msg);
			builder2.setPositiveButton("确定",
					new TradeBuySellMessageListener(
							this, errorMsg));
			// [E] warnings offer only the confirm button; the others can also be cancelled.
			if (!errorMsg.startsWith("[E]"))
				builder2.setNegativeButton("取消",
						new TradeBuySellCancelListener(this));
			android.app.AlertDialog dialog2 = builder2.create();
			// Cancelling with back goes to the dismiss listener, not to the cancel button's
			// listener.
			dialog2.setOnCancelListener(new TradeBuySellDismissListener(this));
			dialog2.show();
			dialogShowing = true;
		} catch (Throwable ex) {
			ex.printStackTrace();
		}

	}

	/**
	 * Clears dialogShowing so a later notice or risk warning can show again.
	 */
	public void onBackPressed() {
		super.onBackPressed();
		dialogShowing=false;
	}

	public void onClick(View v) {
		// Checks that a shareholder, a stock code and a count are present, then builds a summary
		// and asks for confirmation; nothing is sent from this method.
		if (v.getId() == R.id.confirm) {// 确定
			StringBuffer stringBuffer = new StringBuffer();
			if (marketSpinner.getSelectedItem() == null) {
				this.showAlert("请选择股东代码");
				return;
			}

			stringBuffer.append("股东代码： " + marketSpinner.getSelectedItem().toString() + "\n");
			stringBuffer.append("买卖方向： " + titleView.getText() + "\n");
			// The code checked is the one held in fieldValues, not the edit text.
			String stockCode = (String) fieldValues.get("股票代码");
			if(stockCode == null || stockCode.trim().length() <= 0){
				this.showAlert("请输入正确的证券代码");
				return;
			}
			
			String price = priceEditText.getText().toString();
			String count = countEditText.getText().toString();
			String trustType = trustTypeSpinner.getSelectedItem().toString();
			
			if(count == null || count.trim().length() <= 0){
				this.showAlert("请输入正确的交易数量");
				return;
			}
			String stockName = (String) fieldValues.get("股票名称");
			if (stockName == null)
				stockName = "";
			stringBuffer.append("证券代码： " + stockCode + "\n");
			stringBuffer.append("证券名称： " + stockName + "\n");

			// The price line appears only for type code 0, the limit order here.
			if (typeCodes != null) {
				int index2 = trustTypeSpinner.getSelectedItemPosition();
				if ("0".equals(typeCodes[index2])) {
					stringBuffer.append("委托价格： " + price +  "\n");
				}
			}
			
			stringBuffer.append("委托数量： " + count+ "\n");
			stringBuffer.append("委托类型： " + trustType + "\n");

			String show = stringBuffer.toString();
			AlertDialog.Builder dialog = new AlertDialog.Builder(this);
			dialog.setTitle("请确认您的操作").setMessage(show).setPositiveButton("确定",
					new TradeBuySellConfirmListener(this))
					.setNegativeButton("取消", new TradeBuySellNegativeListener(this)).show();
		}
		// Cancel resets the client and empties the table without closing the screen.
		if (v.getId() == R.id.cancle) {// 取消
			tradeService.reset();
			clearTable();
		}
	}

	/**
	 * 输入代码改变移除事件
	 */
	private TextWatcher codeWatcher = new StockCodeTextWatcher(this);

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		isResumed=true;
		setContentView(R.layout.trade_buysell_layout);
		instance5 = this;
		if (AppConfig.screenProfile.equals("HVGA")) {
			Message msg = new Message();
			uiHandler.sendMessage(msg);
		}
		tradeLayout = (LinearLayout) findViewById(R.id.TradeBuySell);
		Bundle bundle = getIntent().getExtras();
		this.stockCode = "";
		// The normal client is the default even when the intent carries no extras.
		this.tradeService = AppConfig.normalTradeClient;
		if (bundle != null) {
			if (bundle.containsKey("notice")) {
				notice = bundle.getString("notice");
				try {
					// Skipped if a dialog is already up; setting dialogShowing afterwards also
					// blocks showRiskDialog until it is reset.
					if ((!dialogShowing) && (notice != null)) {
						String msg2 = this.notice;
						AlertDialog.Builder builder = new AlertDialog.Builder(this);
						// A notice with this prefix shows the text after it; any other notice is
						// shown whole.
						if (this.notice.startsWith("[ALL][TSGBFX]")) {
							msg2 = this.notice.substring(this.notice
									.indexOf("[ALL][TSGBFX]")
									+ "[ALL][TSGBFX]".length());
						}
						builder.setMessage(msg2);
						builder.setPositiveButton("确定", new TradeBuySellRefreshListener(this));
						android.app.AlertDialog dialog = builder.create();
						dialog.show();
						dialogShowing = true;
					}
				} catch (Throwable ex) {
					ex.printStackTrace();
				}

			}
			// getInt returns 0 for a missing key, so an intent without buysellIndex opens as a buy
			// form.
			this.buysellIndex = bundle.getInt("buysellIndex");
			this.userType = bundle.getInt("userType");
			this.userName = bundle.getString("userName");
			this.password = bundle.getString("password");
			this.stockCode = bundle.getString("stockCode");
			String loginType = bundle.getString("loginType");
			// "M" logins use the margin channel; every other login type, and a missing bundle, use
			// the normal one.
			if ((loginType != null) && (loginType.equals("M"))) {
				this.tradeService = AppConfig.marginTradeClient;
			} else {
				this.tradeService = AppConfig.normalTradeClient;
			}
		}
		// The chosen client gets this activity as its context.
		this.tradeService.setContext(this);

		((Button) findViewById(R.id.confirm)).setOnClickListener(this);
		((Button) findViewById(R.id.cancle)).setOnClickListener(this);

		nameTextView = (TextView) findViewById(R.id.nameTextView);
		priceEditText = (EditText) findViewById(R.id.trustPriceEditText);
		countEditText = (EditText) findViewById(R.id.trustCountEditText);
		buyCountTextView = (TextView) findViewById(R.id.buyCountTextView);
		codeEditText = (EditText) findViewById(R.id.codeEditText);
		// Stock codes are limited to six characters.
		codeEditText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(6) });
		// The watcher is attached before setText so that a passed-in code is handled like a typed
		// one.
		codeEditText.addTextChangedListener(this.codeWatcher);
		if (this.stockCode.length() > 0) {
			codeEditText.setText(this.stockCode);
		}
		countTitleTextView = (TextView) findViewById(R.id.countTitleTextView);
		allCountButton = (Button) findViewById(R.id.allCount);
		allCountButton.setOnClickListener(new TradeBuySellCopyClickListener(this));
		priceEditText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(9) });
		countEditText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(9) });
		trustTypeSpinner = (Spinner) findViewById(R.id.spinnerTrustType);
		marketSpinner = (Spinner) findViewById(R.id.spinnerMarketType);
		marketSpinner.setOnItemSelectedListener(this.marketListener);
		trustTypeSpinner.setOnItemSelectedListener(this.trustTypeListener);
		ArrayList tradeList = new ArrayList();
		// Column 0 is skipped and account, identity and notice fields are filtered out, so the
		// spinner lists only the remaining columns as "name:value", with tradeItemNames in the
		// same order. An exception part way through keeps the entries added so far.
		if (tradeTable != null) {
			// Cleared first so a recreated activity does not repeat entries.
			this.tradeItemNames.removeAllElements();
			try {
				String[][] tableContent = tradeTable;

				for (int i = 0; i < tableContent[0].length; i++) {
					if (i > 0) {
						String name = tableContent[0][i];
						if (name != null) {
							if ((name.trim().equals("牛卡号"))
									|| (name.trim().equals("资金账号"))
									|| (name.trim().equals("股东身份证"))
									|| (name.trim().equals("股东名称"))
									|| (name.trim().equals("信用资金账号"))
									|| (name.trim().equals("弹出公告"))
									|| (name.trim().equals("功能入口"))
									|| (name.trim().equals("客户号"))
									|| (name.trim().equals("营业部内码"))
									|| (name.trim().equals("普通深A"))
									|| (name.trim().equals("普通深B"))
									|| (name.trim().equals("普通沪A"))
									|| (name.trim().equals("普通沪B"))
									|| (name.trim().equals("风险提示")))
								;
							else if (name != null) {
								tradeList
										.add(name + ":" + tableContent[1][i]);
								this.tradeItemNames.add(name);
							}
						}
					}
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
		ArrayAdapter adapter2 = new ArrayAdapter( this,
				R.layout.my_simple_spinner_item, tradeList);

		adapter2
				.setDropDownViewResource(R.layout.my_simple_spinner_dropdown_item);

		this.marketSpinner.setAdapter(adapter2);
		
		leftImage = (ImageView) findViewById(R.id.backLogo);
		leftImage.setOnTouchListener(this);
		
		rightImage = (ImageView) findViewById(R.id.queryLogo);
		rightImage.setOnTouchListener(this);
		
		this.titleView = (TitleTextView) findViewById(R.id.TitleText);

		if (this.buysellIndex == buyIndex) {
			this.titleView.setText("买入委托");
		} else if (this.buysellIndex == sellIndex) {
			this.titleView.setText("卖出委托");

			// Only the sell side changes the count label; the buy side keeps the layout's text.
			this.countTitleTextView.setText("可用股数:");
		}
		
		// 弹出菜单
		this.viewFlipper = new ViewFlipper(this);
		this.menuLayout = new LinearLayout(this);
		menuLayout.setOrientation(LinearLayout.VERTICAL);

		this.menuGrid = new GridView(this);

		this.menuGrid.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		this.menuGrid.setSelector(R.drawable.toolbar_menu_item);
		this.menuGrid.setNumColumns(4);
		// 2 is GridView.STRETCH_COLUMN_WIDTH, so spare width goes to the four columns.
		this.menuGrid.setStretchMode(2);
		this.menuGrid.setVerticalSpacing(10);
		this.menuGrid.setHorizontalSpacing(10);
		this.menuGrid.setPadding(10, 10, 10, 10);
		this.menuGrid.setGravity(Gravity.CENTER);

		String[] menuTitles = { "账户诊断", "理财中心", "服务中心", "综合选股" };
		int[] pics = { R.drawable.zhanghuzhenduan,
				R.drawable.licaizhongxin, R.drawable.my_space,
				R.drawable.zonghexuangu, };
		this.menuGrid.setAdapter(createMenuAdapter(menuTitles, pics));
		this.menuGrid.setOnItemClickListener(new TradeBuySellMenuListener(this));
		this.menuLayout.addView(menuGrid);
		this.viewFlipper.addView(this.menuLayout);
		this.viewFlipper.setFlipInterval(60000);
		// -1 and -2 are MATCH_PARENT and WRAP_CONTENT: full width, with the height fitted to the
		// menu grid.
		this.menuPopup = new PopupWindow(this.viewFlipper, -1, -2);
		this.menuPopup.setBackgroundDrawable(getResources().getDrawable(R.drawable.menu_bg));
		this.menuPopup.setFocusable(true);
		this.menuPopup.update();
		// 底部工具栏
		toolbarGrid =(GridView) findViewById(R.id.GridView_toolbar);
		toolbarGrid.setBackgroundResource(R.drawable.bottom_bg);
		toolbarGrid.setNumColumns(5);
		toolbarGrid.setGravity(Gravity.CENTER);
		toolbarGrid.setHorizontalSpacing(5);
		toolbarGrid.setAdapter(this.createMenuAdapter(toolbarTitles,
				toolbarIcons));
		toolbarGrid.setOnItemClickListener(new TradeBuySellMenuItemListener(this));
		if (HomeViewActivity.instance != null) {
			if (HomeViewActivity.instance.largeScreen) {
				LinearLayout viewGroup = (LinearLayout) findViewById(R.id.MyTitleLayout);

				
				int titleHeight = 0;
				// On large screens the title bar takes 6% of the width in landscape or of the
				// height in portrait, e.g. 800 pixels gives 48; any other orientation leaves it 0
				// high.
				if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
					titleHeight = (screenWidth * 6) / 100;
				} else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
					titleHeight = (screenHeight * 6) / 100;
				}
				LinearLayout.LayoutParams layoutParam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,titleHeight);
				viewGroup.setLayoutParams(layoutParam);
			}	
		}

		// With tradeLocked set, the lock screen is opened as soon as the form is built.
		if (AppConfig.tradeLocked)
			openTradeLock();
	}

	protected void onDestroy() {
		super.onDestroy();
		if (instance5 == this)
			instance5 = null;
		
	}
	protected void onPause() {
		super.onPause();
		isResumed=false;		
	}

}
