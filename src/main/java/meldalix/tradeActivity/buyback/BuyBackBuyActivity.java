/*
 * Runs a buyback buy-order screen: the user picks a shareholder account from a spinner built out
 * of TradeHomeActivity.buySellData, enters a product code and quantity, confirms in a dialog, and
 * the order goes out through tradeService. Replies arrive in onSessionResult, which picks a case
 * by the helper's current command code. Reply 4162 is a product table whose first data row drives
 * a second request. Reply 4163 fills shareCode and proFunds, and reply 4164 shows the result text.
 * Product fields are shared by intent extras, these replies and the static helpers. Screen updates
 * go through Handler fields rather than straight from the callbacks.
 */
package meldalix.tradeActivity.buyback;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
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
import trade.ResultData;
import trade.TradeCallback;
import trade.TradeSession;
import util.StringUtils;

import meldalix.control.DateOperateView;
import meldalix.control.TitleTextView;
import meldalix.tradeActivity.TradeGTActivity;
import meldalix.tradeActivity.TradeHomeActivity;

import qualemex.viewActivity.HomeViewActivity;
import qualemex.viewActivity.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Also acts as the TradeCallback for every request it sends, so each reply, whatever request
 * produced it, lands in onSessionResult.
 */
public class BuyBackBuyActivity extends TradeGTActivity implements OnClickListener,
		ActionListener, TradeCallback {

	PopupWindow menuWindow;
	private ViewFlipper menuFlipper;
	GridView toolbarGrid;
	private GridView menuGrid;
	EditText codeInput;
	TextView nameView, fundsView, rateView, maxBuyView;
	EditText buyCountInput;
	TextView trustCountView;
	Button changeDateButton;
	private Button selectButton;
	private LinearLayout menuContainer;
	DateOperateView dateView;
	Spinner marketSpinner;
	/**
	 * Set true when a product code arrives in the launching intent and a query starts for it,
	 * false otherwise or when stopAutoFilling runs.
	 */
	boolean isAutoFilling;
	Spinner autoSpinner;
	public BuyBackBuyActivity activityInstance;
	int userType;
	String userName;
	String password;
	/**
	 * Set true by requestProduct and by the prefilled query, and set false by submitBuyOrder.
	 */
	boolean busy = false;
	private String title = "";
	private final int buyMode = 0x0000, sellMode = 0x0001;
	private int pendingIndex = 0, optIndex = 0;
	private String tableData[][] = null;
	/**
	 * Product state filled from intent extras and from the 4162 and 4163 replies. clearProductInfo
	 * empties it, except marketId.
	 */
	String proCode = "";
	String proName = "";
	String proFunds = "";
	String proRate = "";
	String shareCode = "";
	String marketName = "";
	/**
	 * submitBuyOrder compares this with "是" ("yes") to choose auto flag "1" and send an end date,
	 * or flag "0" and an empty date.
	 */
	String autoDo = "";
	/**
	 * A value of "1" picks marketItems entry 1 instead of entry 0 when a request needs the account
	 * value.
	 */
	String marketId = "";
	boolean active = true;
	/**
	 * Parallel to tabIcons by index. Both feed the five-column bottom toolbar, so the two arrays
	 * must stay the same length and order.
	 */
	private String tabTitles[] = { "主页", "自选", "资讯", "交易", "更多"};
	private int tabIcons[] = { R.drawable.home, R.drawable.zixuan,
			R.drawable.info, R.drawable.trade, R.drawable.more};
	/**
	 * Filled in onCreate from the columns of buySellData that are kept. marketItems holds
	 * "name:value" strings and backs the spinner.
	 */
	private Vector marketNames = new Vector();
	private String selectedMarket = "";
	ArrayList marketItems = new ArrayList();
	/**
	 * Each handler holds this activity. Callbacks post Messages to them so the matching handler
	 * class does the view work.
	 */
	Handler updateHandler = new DateTextHandler(this);
	private Handler errorHandler = new MessageHandler(this);
	Handler resetHandler = new BuyBackUpdateHandler(this);
	Handler notifyHandler = new RefreshHandler(this);
	Hashtable dataTable = new Hashtable(225);
	Vector dataList = new Vector();
	private TextWatcher codeWatcher = new AmountTextWatcher(this);
	private Handler messageHandler = new AlertHandler(this);
	/**
	 * Passed to the DatePickerDialog built in onCreateDialog.
	 */
	private DatePickerDialog.OnDateSetListener dateSetListener = new DateSetListener(this);

	/**
	 * Empties every product field but leaves marketId alone. It then posts what=1 to resetHandler;
	 * the 4163 case posts what=0 to the same handler.
	 */
	static void clearProductInfo(BuyBackBuyActivity activity) {
		activity.proCode = "";
		activity.proName = "";
		activity.proFunds = "";
		activity.proRate = "";
		activity.shareCode = "";
		activity.marketName = "";
		activity.autoDo = "";
		Message msg = new Message();
		msg.what = 1;
		activity.resetHandler.sendMessage(msg);
	}

	/**
	 * Returns everything after the first colon, e.g. "沪A:A1" gives "A1". With no colon indexOf is
	 * -1, so the whole string comes back. Null, or text whose trimmed length is 0 or 1, gives "".
	 */
	static String textAfterColon(String value) {
		if (value != null && value.trim().length() > 1) {
			int idx = value.indexOf(":");
			return value.substring(idx + 1);
		}
		return "";
	}

	/**
	 * Wraps the text in Message.obj for errorHandler, so MessageHandler shows it and callers need
	 * no view code.
	 */
	private void sendErrorMessage(String message) {
		Message msg = new Message();
		msg.obj = message;
		errorHandler.sendMessage(msg);
	}

	/**
	 * Resets the helper before sending so that the reply is routed by this request's command code.
	 * It passes the stored credentials, an empty fourth argument and the product code.
	 */
	static void requestProduct(BuyBackBuyActivity activity, String code) {
		activity.showProgress();
		activity.busy = true;
		activity.tradeService.reset();
		activity.tradeService.sendTrade(activity.userType, activity.userName,
				activity.password, "", code, activity);
	}

	static void stopAutoFilling(BuyBackBuyActivity activity) {
		activity.isAutoFilling = false;
	}

	/**
	 * Uses the account entry at index 1 when marketId is "1", otherwise index 0. Any exception
	 * before or during the send, such as a short date text, a missing spinner entry or a null
	 * field, lands in the catch block, which closes the progress dialog and posts an error.
	 */
	static void submitBuyOrder(BuyBackBuyActivity activity) {
		int idx = 0;
		activity.showProgress();
		activity.busy = false;
		activity.tradeService.reset();
		try {
			if (activity.marketId.equals("1")) {
				idx = 1;
			}
			String endDate;
			String autoFlag;
			if (activity.autoDo.equals("是")) {
				// The shown text must be at least 10 characters with separators at positions 4 and
				// 7, e.g. "YYYY-MM-DD" becomes "YYYYMMDD".
				String dateText = "" + activity.trustCountView.getText();
				// drop the separators from the shown date
				endDate = dateText.substring(0, 4) + dateText.substring(5, 7)
						+ dateText.substring(8, 10);
				autoFlag = "1";
			} else {
				endDate = "";
				autoFlag = "0";
			}
			// Sends the market id, the account value after the colon, the password, the code typed
			// now, a constant "1", the typed quantity, the auto flag and the end date.
			activity.tradeService.sendRequest(activity.marketId,
					textAfterColon((String) activity.marketItems.get(idx)),
					activity.password, activity.codeInput.getText().toString(), "1",
					activity.buyCountInput.getText().toString(), autoFlag, "",
					endDate, "", "", activity);
		} catch (Exception e) {
			e.printStackTrace();
			activity.dismissProgress();
			activity.sendErrorMessage("委托数据不完整，请重试");
		}
	}

	@Override
	public final void showProgress() {
		// Indeterminate and cancelable. It is stored in progressDialog so that dismissProgress can
		// close it when a reply or an error arrives.
		progressDialog = ProgressDialog.show(BuyBackBuyActivity.this, "",
				"正在请求数据...", true, true);

	}

	@Override
	public final void onSessionResult(TradeSession session, ResultData result) {
		try {
			// Replies are routed by the helper's current request code, not by anything in the
			// result. That is why reset runs before each new query.
			int dt = tradeService.getCommandCode();
			if (result != null) {
				Message msg = null;
				String rs = result.code;
				String rmsg = result.message;
				String[][] r = result.rows;

				// With no rows, the message split on NUL characters becomes the only row. The
				// cases below that read r[1] then throw and end in the catch block.
				if (r == null)
					r = new String[][] { StringUtils.split(rmsg, "\0") };

				switch (dt) {
				case 4162:
					// "0000" is the only code treated as success here; any other code shows the
					// reply message and stops.
					if (!rs.equals("0000")) {
						dismissProgress();
						sendErrorMessage(rmsg);
						return;
					}
					// Resets before chaining the next request so its reply is routed by the new
					// command code.
					tradeService.reset();

					// Slots hold the column of market code, product code, maturity rate, product
					// name and auto-renew. A header that is missing leaves -1, so reading r[1][-1]
					// throws and the catch block reports incomplete data. Only the first data row
					// is read.
					int idx[] = { -1, -1, -1, -1, -1 };
					String[] colHeaders = r[0];

					for (int i = 0; i < colHeaders.length; i++) {
						if (colHeaders[i].trim().equals("市场代码")) {
							idx[0] = i;
						} else if (colHeaders[i].trim().equals("产品代码")) {
							idx[1] = i;
						} else if (colHeaders[i].trim().equals("到期利率")) {
							idx[2] = i;
						} else if (colHeaders[i].trim().equals("产品名称")) {
							idx[3] = i;
						} else if (colHeaders[i].trim().equals("自动续做")) {
							idx[4] = i;
						}
					}
					marketId = r[1][idx[0]];
					proRate = r[1][idx[2]];
					proName = r[1][idx[3]];
					autoDo = r[1][idx[4]];
					int idxa = 0;
					if (marketId.equals("1")) {
						idxa = 1;
					}

					// Credentials come from TradeHomeActivity's static fields, not this
					// activity's. The progress dialog stays open until the chained reply arrives.
					tradeService.sendRequest(TradeHomeActivity.userType,
							TradeHomeActivity.userName, TradeHomeActivity.password,
							r[1][idx[0]], textAfterColon((String) marketItems.get(idxa)),
							r[1][idx[1]], r[1][idx[2]], BuyBackBuyActivity.this);
					break;
				// Takes the first two columns of the first data row, then posts an empty message
				// (what=0) so resetHandler refreshes the view.
				case 4163:
					dismissProgress();
					if (!rs.equals("0000")) {
						sendErrorMessage(rmsg);

						return;
					}
					shareCode = r[1][0];
					proFunds = r[1][1];
					msg = new Message();
					resetHandler.sendMessage(msg);
					break;
				// Shows the reply message whatever its code is. Any other command code falls
				// through the switch, leaving the progress dialog open.
				case 4164:
					dismissProgress();
					msg = new Message();
					msg.obj = rmsg;
					messageHandler.sendMessage(msg);
					break;

				}

			}

		} catch (Exception e) {
			e.printStackTrace();
			dismissProgress();
			sendErrorMessage("返回数据不完整，请重试");
		}

	}

	/**
	 * Fixes the title bar at 30 pixels high and sizes both corner images to 50x20 with small top
	 * and side margins.
	 */
	@Override
	protected final void onUiMessage() {

		LinearLayout relativeLayout = (LinearLayout) findViewById(R.id.MyTitleLayout);
		LayoutParams layoutParams = relativeLayout.getLayoutParams();
		layoutParams.height = 30;
		relativeLayout.setLayoutParams(layoutParams);

		LinearLayout.LayoutParams imgLP = new LinearLayout.LayoutParams(50, 20);
		imgLP.setMargins(10, 5, 0, 0);
		leftImage.setLayoutParams(imgLP);
		LinearLayout.LayoutParams imgLP2 = new LinearLayout.LayoutParams(50, 20);
		imgLP2.setMargins(0, 5, 10, 0);
		rightImage.setLayoutParams(imgLP2);
	}

	@Override
	public final void onEvent(int what, Object arg) {

	}

	@Override
	public final void onClose() {

	}

	/**
	 * Only closes the progress dialog; busy and the product fields keep their values.
	 */
	@Override
	public final void onError() {
		dismissProgress();
	}

	@Override
	public void finish() {
		// Guarded in case tradeService was never assigned.
		if (tradeService != null) {
			tradeService.reset();
		}

		super.finish();
	}

	/**
	 * Checks run in order (account selected, code non-empty, quantity non-empty) and each failure
	 * alerts and returns. Only after all pass is the summary dialog shown, with its buttons
	 * handled by the two listener classes.
	 */
	@Override
	public void onClick(View arg0) {
		if (arg0.getId() == R.id.confirm) {
			StringBuffer sb = new StringBuffer();
			if (marketSpinner.getSelectedItem() == null) {
				showAlert("请选择股东代码");
				return;
			}
			sb
					.append("股东代码： " + marketSpinner.getSelectedItem().toString()
							+ "\n");
			sb.append("买卖方向： " + title + "\n");
			String codeStr = codeInput.getText().toString();
			if (codeStr == null || codeStr.trim().length() <= 0) {
				showAlert("请输入正确的产品代码");
				return;
			}
			String buyedCount = buyCountInput.getText().toString();
			String trustV = trustCountView.getText().toString();
			if (buyedCount == null || buyedCount.trim().length() <= 0) {
				showAlert("请输入正确的买入数量");
				return;
			}

			sb.append("产品代码： " + codeStr + "\n");
			sb.append("产品名称： " + proName + "\n");
			sb.append("买入数量： " + buyedCount + "\n");
			 
			String msg = sb.toString();

			new AlertDialog.Builder(this).setTitle("请确认您的操作").setMessage(msg)
					.setPositiveButton("确定", new ConfirmClickListener(this))
					.setNegativeButton("取消", new CancelClickListener(this))
					.show();
		}
		// The cancel view only resets the trade helper.
		if (arg0.getId() == R.id.cancle) {
			tradeService.reset();
			 
		}
	}

	/**
	 * The order matters: tradeService must be set before any request, extras must be read before
	 * the spinner selection, and marketItems must be built before the prefilled query reads it.
	 * dateView starts at today, with Calendar's zero-based month.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		activityInstance = this;
		tradeService = AppConfig.normalTradeClient;
		tradeService.setContext(this);

		active = true;
		setContentView(R.layout.buyback_buy_layout);

		if (AppConfig.screenProfile.equals("HVGA")) {
			Message msg = new Message();

			uiHandler.sendMessage(msg);
		}
		Bundle bundle = this.getIntent().getExtras();
		if (bundle != null) {
			optIndex = bundle.getInt("optIndex");
			title = bundle.getString("titleStr");
			userType = bundle.getInt("userType");
			userName = bundle.getString("userName");
			password = bundle.getString("password");
			proCode = bundle.getString("ProCode");
			proName = bundle.getString("ProName");
			proFunds = bundle.getString("ProFunds");
			proRate = bundle.getString("ProRate");
			marketName = bundle.getString("marketName");
			autoDo = bundle.getString("AutoDo");
			marketId = bundle.getString("MarketID");
		}

		dateView = new DateOperateView(this);
		long dateNow = System.currentTimeMillis();
		Calendar cc = Calendar.getInstance();
		cc.setTimeInMillis(dateNow);

		dateView.setDate(cc.get(Calendar.YEAR), cc.get(Calendar.MONTH), cc
				.get(Calendar.DATE));

		((Button) findViewById(R.id.confirm)).setOnClickListener(this);

		autoSpinner = (Spinner) findViewById(R.id.AutoSpinner);
		autoSpinner.setEnabled(false);
		autoSpinner.setOnItemSelectedListener(new SpinnerSelectListener(this));
		nameView = (TextView) findViewById(R.id.NameTextView);
		fundsView = (TextView) findViewById(R.id.FundsTextView);
		rateView = (TextView) findViewById(R.id.RateTextView);
		maxBuyView = (TextView) findViewById(R.id.MaxBuyTextView);
		buyCountInput = (EditText) findViewById(R.id.buyCountEditText);
		trustCountView = (TextView) findViewById(R.id.trustCountEditText);
		trustCountView.setEnabled(false);
		codeInput = (EditText) findViewById(R.id.codeEditText);
		// Product codes are capped at 6 characters and quantities at 9.
		InputFilter[] filters = { new InputFilter.LengthFilter(6) };
		codeInput.setFilters(filters);
		codeInput.addTextChangedListener(codeWatcher);
		changeDateButton = (Button) findViewById(R.id.ChangeDateButton);
		changeDateButton.setEnabled(false);
		changeDateButton.setOnClickListener(new DialogShowListener(this));
		selectButton = (Button) findViewById(R.id.SelectButton);
		selectButton.setOnClickListener(new QueryClickListener(this));
		InputFilter[] filter = { new InputFilter.LengthFilter(9) };
		buyCountInput.setFilters(filter);
		this.marketSpinner = ((Spinner) findViewById(R.id.spinnerMarketType));
		if (TradeHomeActivity.buySellData != null) {
			marketNames.removeAllElements();
			try {
				String[][] vv = TradeHomeActivity.buySellData;
				// Row 0 of buySellData holds column names and row 1 holds values. Column 0 is
				// skipped, as are the listed names (card number, fund account, ID, name and the
				// like). A column named "沪A" with value "A1" becomes the entry "沪A:A1".
				for (int i = 0; i < vv[0].length; i++) {

					if (i > 0) {
						String sl = vv[0][i];
						// 过滤空值和不要的字段
						if (sl != null) {
								if (!sl.trim().equals("牛卡号")
										&& !sl.trim().equals("资金账号")
										&& !sl.trim().equals("股东身份证")
										&& !sl.trim().equals("股东名称")
										&& !sl.trim().equals("信用资金账号")
										&& !sl.trim().equals("弹出公告")
										&& !sl.trim().equals("功能入口")
										&& !sl.trim().equals("客户号")
										&& !sl.trim().equals("营业部内码")
										&& !sl.trim().equals("风险提示")) {
									marketItems.add(sl + ":" + vv[1][i]);
									marketNames.add(sl);
								}
						}
					}
				}

			} catch (Exception e) {
				// A failure part way through leaves the lists with whatever entries were added
				// before it.
				e.printStackTrace();
			}
		}

		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
				R.layout.my_simple_spinner_item, marketItems);
		adapter.setDropDownViewResource(R.layout.my_simple_spinner_dropdown_item);
		marketSpinner.setAdapter(adapter);

		int ai = 0;
		// A market name of "沪A" selects spinner entry 1 and uses entry 1's value in the query.
		// This relies on that account being second in the list.
		if (marketName != null && marketName.equals("沪A")) {
			ai = 1;
			marketSpinner.setSelection(1);
		}

		if (proCode != null && !proCode.equals("")) {
			isAutoFilling = true;

			codeInput.setText(proCode);

			// 查询当前的产品数据
			showProgress();
			busy = true;
			tradeService.reset();

			// Sends market code "1", the account value (or "" when the list is too short for ai),
			// the prefilled code and rate.
			tradeService.sendRequest(TradeHomeActivity.userType,
					TradeHomeActivity.userName, TradeHomeActivity.password,
					"1", ai < marketItems.size() ? textAfterColon((String) marketItems.get(ai)) : "",
					proCode, proRate, BuyBackBuyActivity.this);
		} else {
			isAutoFilling = false;
		}

		leftImage = (ImageView) findViewById(R.id.backLogo);
		leftImage.setOnTouchListener(this);
		rightImage = (ImageView) findViewById(R.id.queryLogo);
		rightImage.setOnTouchListener(this);
		titleView = (TitleTextView) findViewById(R.id.TitleText);
		titleView.setText(title);

		// Builds a popup with a four-column grid of extra menu items, separate from the
		// five-column bottom toolbar below.
		menuFlipper = new ViewFlipper(this);
		menuContainer = new LinearLayout(this);
		menuContainer.setOrientation(LinearLayout.VERTICAL);

		menuGrid = new GridView(this);
		menuGrid.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));

		menuGrid.setSelector(R.drawable.toolbar_menu_item);

		menuGrid.setNumColumns(4);
		menuGrid.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);

		menuGrid.setVerticalSpacing(10);
		menuGrid.setHorizontalSpacing(10);
		menuGrid.setPadding(10, 10, 10, 10);
		menuGrid.setGravity(Gravity.CENTER);
		String[] menuTitle = { "账户诊断", "理财中心", "服务中心", "综合选股" };
		int[] menuIcon = { R.drawable.zhanghuzhenduan,
				R.drawable.licaizhongxin, R.drawable.my_space,
				R.drawable.zonghexuangu };
		menuGrid.setAdapter(createMenuAdapter(menuTitle, menuIcon));
		menuGrid.setOnItemClickListener(new BuyBackToolbarClickListener(this));
		menuContainer.addView(menuGrid);
		menuFlipper.addView(menuContainer);
		menuFlipper.setFlipInterval(60000);

		menuWindow = new PopupWindow(menuFlipper, ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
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
		toolbarGrid.setOnItemClickListener(new BuyBackMenuClickListener(this));
		// On large screens the title height is 6% of the screen width in landscape or of the
		// height in portrait, e.g. 800 gives 48. Any other orientation leaves it at 0.
		if (HomeViewActivity.instance != null
				&& HomeViewActivity.instance.largeScreen) {
			LinearLayout relativeLayout = (LinearLayout) findViewById(R.id.MyTitleLayout);
			int titleHeight = 0;
			if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {

				titleHeight = screenWidth * 6 / 100;

			} else if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
				titleHeight = screenHeight * 6 / 100;

			}
			relativeLayout.setLayoutParams(new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.FILL_PARENT, titleHeight));
		}

	}

	/**
	 * Ignores id and always builds a date picker seeded from dateView.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {

		DatePickerDialog dPickerDialog = new DatePickerDialog(this,
				dateSetListener, dateView.getYear(), dateView.getMonth(),
				dateView.getDay());

		// Relabels the positive button and passes the dialog itself as its click listener, so a
		// press goes through the dialog's own date-set path to dateSetListener.
		dPickerDialog.setButton("修改", dPickerDialog);

		return dPickerDialog;
	}

	@Override
	protected void onDestroy() {

		super.onDestroy();

	}

	@Override
	protected void onNewIntent(Intent intent) {

		super.onNewIntent(intent);

		// Repeats onCreate's extras and prefill steps on this instance. Extras missing from the
		// new bundle set the string fields to null, and a null proCode skips the query.
		if (AppConfig.screenProfile.equals("HVGA")) {
			Message msg = new Message();

			uiHandler.sendMessage(msg);
		}
		Bundle bundle = intent.getExtras();
		if (bundle != null) {
			optIndex = bundle.getInt("optIndex");
			title = bundle.getString("titleStr");
			userType = bundle.getInt("userType");
			userName = bundle.getString("userName");
			password = bundle.getString("password");
			proCode = bundle.getString("ProCode");
			proName = bundle.getString("ProName");
			proFunds = bundle.getString("ProFunds");
			proRate = bundle.getString("ProRate");
			marketName = bundle.getString("marketName");
			autoDo = bundle.getString("AutoDo");
			marketId = bundle.getString("MarketID");
		}

		int ai = 0;
		if (marketName != null && marketName.equals("沪A")) {
			ai = 1;
			marketSpinner.setSelection(1);
		}

		if (proCode != null && !proCode.equals("")) {
			isAutoFilling = true;

			codeInput.setText(proCode);

			// 查询当前的产品数据
			showProgress();
			busy = true;
			tradeService.reset();

			tradeService.sendRequest(TradeHomeActivity.userType,
					TradeHomeActivity.userName, TradeHomeActivity.password,
					"1", textAfterColon((String) marketItems.get(ai)),
					proCode, proRate, BuyBackBuyActivity.this);

		} else {
			isAutoFilling = false;
		}
	}

	@Override
	protected void onPause() {

		super.onPause();
		// Only onCreate sets active back to true.
		active = false;

	}

}
