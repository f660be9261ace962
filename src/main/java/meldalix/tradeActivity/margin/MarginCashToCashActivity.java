/*
 * Screen for repaying margin debt in cash. onCreate reads the login name and password from the
 * launching intent, takes the shared margin trade client from AppConfig, builds the repayment-type
 * spinner, popup menu and bottom toolbar, and then calls requestQuery to load the current figures.
 * Replies arrive in onSessionResult, which branches on the client's last command code and passes
 * results to two handlers: refreshHandler gets what=1 after a query and what=0 to reset, and
 * errorHandler gets the server text to show. submitRepayment sends the order built from the
 * entered amount and the selected type, and the dialogShowing flag keeps at most one alert open.
 */
package meldalix.tradeActivity.margin;

import android.app.AlertDialog;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import trade.TradeSession;
import util.StringUtils;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Vector;

public class MarginCashToCashActivity extends TradeGTActivity implements
		View.OnClickListener, TradeCallback {
	/**
	 * Filled from the intent extras in onCreate and passed unchanged to every query and trade
	 * call; both stay null when the activity starts without extras.
	 */
	String userName;
	String password;
	TextView maxAvailableFundText;
	TextView shouldPaymentFundText;
	TextView shouldPaymentInterestText;
	TextView mustPaymentFundText;
	EditText paymentFundInput;
	Spinner moneyTypeSpinner;
	Spinner payBackTypeSpinner;
	/**
	 * The spinner position, not the label, is what submitRepayment sends, so the order of this
	 * array fixes the code: 0 repay all, 1 principal only, 2 interest only.
	 */
	private String[] payBackTypes;
	String[] currencyNames;

	private ViewFlipper menuFlipper;
	private GridView menuGrid;
	private LinearLayout menuLayout;
	GridView toolbarGrid;

	private final int indexZero = 0;
	private final int indexOne = 1;
	private final int indexTwo = 2;
	private String[] tabTitles = { "主页", "自选", "资讯", "交易", "更多" };
	private int[] tabIcons = { R.drawable.home, R.drawable.zixuan,
			R.drawable.info, R.drawable.trade, R.drawable.more };

	/**
	 * The confirmation summary reads the currency label from this map under the key "币种"; 225 is
	 * only the initial capacity.
	 */
	Hashtable stockInfoMap = new Hashtable(225);
	Vector itemList = new Vector();
	LinearLayout rootLayout;
	/**
	 * Holds the rows of the last successful repayment query and is read by refreshHandler when it
	 * gets what=1.
	 */
	String[][] queryResult = null;
	PopupWindow menuPopup;

	/**
	 * Receives messages whose obj is text for the user; what=2 marks a successful submit and what
	 * 0 marks a failure.
	 */
	private Handler errorHandler = new CashToCashMessageHandler(this);

	/**
	 * The progress shown here is dismissed when onSessionResult handles the reply or when onError
	 * fires.
	 */
	final void requestQuery() {
		showProgress();
		tradeService.sendQuery(userName, password, "", this);
	}

	private Handler refreshHandler = new CashInfoHandler(this);

	/**
	 * A what=0 message asks refreshHandler to reset the screen; it is sent after a successful
	 * submit and on cancel.
	 */
	private void notifyRefresh() {
		Message msg = new Message();
		msg.what = 0;
		refreshHandler.sendMessage(msg);
	}

	/**
	 * Static so the listener classes can reset the flag; after this the next showAlertDialog call
	 * can open a dialog again.
	 */
	static void clearDialogShowing(MarginCashToCashActivity activity) {
		activity.dialogShowing = false;
	}

	/**
	 * The client is reset before sending so the new trade starts from a clean state. The currency
	 * code is chosen by substring, so a name containing "港币" gives 2 and a name with none of the
	 * three words falls back to 0.
	 */
	static void submitRepayment(MarginCashToCashActivity activity) {
		activity.showProgress();
		tradeService.reset();
		try {
			String currencyName = activity.currencyNames[activity.moneyTypeSpinner
					.getSelectedItemPosition()];
			// currency type: 0 RMB, 1 USD, 2 HKD
			int currencyType = currencyName.indexOf("人民币") != -1 ? 0
					: currencyName.indexOf("美金") != -1 ? 1
							: currencyName.indexOf("港币") != -1 ? 2 : 0;
			// The repayment type goes out as the spinner position, so picking the second entry
			// sends "1". The amount is sent as typed, and onClick only checks that it is not
			// blank.
			tradeService.sendTrade(6, activity.userName, activity.password, "",
					"12",
					String.valueOf(activity.payBackTypeSpinner
							.getSelectedItemPosition()),
					activity.paymentFundInput.getText().toString(), "0", "",
					String.valueOf(currencyType), activity);
		} catch (Exception ex) {
			// No order goes out; the progress shown above is dismissed and the user is told.
			ex.printStackTrace();
			activity.dismissProgress();
			Message errormsg = new Message();
			errormsg.obj = "还款失败";
			activity.errorHandler.sendMessage(errormsg);
		}
	}

	/**
	 * Progress is closed first so it cannot cover the dialog. While dialogShowing is true, further
	 * messages are dropped. A null msg.obj throws inside the try and is only printed.
	 */
	public final void showAlertDialog(final Message msg) {
		try {
			dismissProgress();
			if (dialogShowing == false) {
				new AlertDialog.Builder(this)
						.setTitle("提示")
						.setMessage(msg.obj.toString())
						.setPositiveButton("确定", new CashToCashSubmitListener(
								this)).show();
				dialogShowing = true;
			}
		} catch (Throwable ex) {
			System.out
					.println("MarginCashToCashActivity showAlertDialog:"
							+ ex.toString());
		}
	}

	/**
	 * The command code comes from the shared client rather than from the session, so it reflects
	 * the last command that client sent. When a reply has no rows, the message is split on "\0"
	 * into a single row. A null result is ignored.
	 */
	@Override
	public final void onSessionResult(TradeSession session, ResultData result) {
		try {
			int commandCode = tradeService.getCommandCode();
			if (result != null) {
				String code = result.code;
				String msg = result.message;
				String[][] data = result.rows;
				if (data == null)
					data = new String[][] { StringUtils.split(msg, "\0") };

				switch (commandCode) {
				case 4146: // repayment submitted
					dismissProgress();
					// On success the screen is reset first (what=0), and then the server text
					// follows with what=2; a failure sends the text with the default what of 0.
					if (code.equals("0000") || code.equals("0000")) {
						notifyRefresh();
						if (data != null) {
							Message errormsg = new Message();
							errormsg.obj = msg;
							errormsg.what = 2;
							errorHandler.sendMessage(errormsg);
						}

					} else {
						Message errormsg = new Message();
						errormsg.obj = msg;
						errorHandler.sendMessage(errormsg);
					}
					break;
				case 4153: // repayment query
					dismissProgress();
					if (code.equals("0000") || code.equals("0000")) {
						Message uimsg = new Message();
						uimsg.what = 1;
						// Stored before the message is sent so the handler finds the new rows when
						// it runs.
						queryResult = data;
						refreshHandler.sendMessage(uimsg);
					} else {
						Message errormsg = new Message();
						errormsg.obj = msg;
						errorHandler.sendMessage(errormsg);
					}
					break;
				default:
					break;
				}
			}

		} catch (Exception ex) {
			ex.printStackTrace();

		}

	}

	/**
	 * Fixed pixel sizes for small HVGA screens: the title bar is 30 high and the back and query
	 * icons are 50×20 with a 5-pixel top margin.
	 */
	@Override
	protected final void onUiMessage() {
		LinearLayout layout = (LinearLayout) this
				.findViewById(R.id.MyTitleLayout);
		ViewGroup.LayoutParams params = layout.getLayoutParams();
		params.height = 30;
		layout.setLayoutParams(params);

		LinearLayout.LayoutParams leftParams = new LinearLayout.LayoutParams(
				50, 20);
		leftParams.setMargins(10, 5, 0, 0);
		leftImage.setLayoutParams(leftParams);
		LinearLayout.LayoutParams rightParams = new LinearLayout.LayoutParams(
				50, 20);
		rightParams.setMargins(0, 5, 10, 0);
		rightImage.setLayoutParams(rightParams);

	}

	@Override
	public final void onClose() {

	}

	@Override
	public final void onError() {
		dismissProgress();

	}

	@Override
	public void onClick(View v) {

		// Only a blank amount is rejected here. The summary lists the currency, amount and
		// repayment type, and the order goes out only through the dialog's positive listener.
		if (v.getId() == R.id.confirm) {
			StringBuffer confirmMessage = new StringBuffer();
			String paymentFund = paymentFundInput.getText().toString();
			if (paymentFund == null || paymentFund.trim().length() <= 0) {
				showAlert("请输入正确的还款金额");
				return;
			}
			confirmMessage.append(
					"还款币种：" + (String) stockInfoMap.get("币种")
							+ "\n").append("还款金额： " + paymentFund + "\n").append(
					"还款方式： "
							+ payBackTypes[payBackTypeSpinner
									.getSelectedItemPosition()] + "\n");
			new AlertDialog.Builder(this).setTitle("请确认您的操作")
					.setMessage(confirmMessage.toString()).setPositiveButton(
							"确定", new CashToCashConfirmListener(this))
					.setNegativeButton("取消", new CashToCashCancelListener(this))
					.show();
		}
		// Cancel resets the client and clears the screen through what=0 without sending any
		// request.
		if (v.getId() == R.id.cancle) {

			tradeService.reset();
			notifyRefresh();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.margin_cash_to_cash_layout);
		payBackTypes = new String[] { "全部归还", "仅还本金", "仅还利息" };
		// The shared client is bound before any request so replies reach this activity's
		// callbacks.
		tradeService = AppConfig.marginTradeClient;
		tradeService.setContext(this);
		// On HVGA screens an empty message is posted to uiHandler.
		if (AppConfig.screenProfile.equals("HVGA")) {
			Message message = new Message();
			uiHandler.sendMessage(message);
		}
		rootLayout = (LinearLayout) this
				.findViewById(R.id.marginCashToCash);
		Bundle bun = getIntent().getExtras();
		if (bun != null) {
			userName = bun.getString("userName");
			password = bun.getString("password");
		}
		ArrayList adapter = new ArrayList();
		

		for (int i = 0; i < payBackTypes.length; i++) {

			adapter.add(payBackTypes[i]);

		}
		ArrayAdapter<String> spinnerAdapter = new ArrayAdapter<String>(this,
				R.layout.my_simple_spinner_item, adapter);
		spinnerAdapter.setDropDownViewResource(R.layout.my_simple_spinner_dropdown_item);

		payBackTypeSpinner = (Spinner) this
				.findViewById(R.id.spinnerPayBackType);
		payBackTypeSpinner.setAdapter(spinnerAdapter);
		moneyTypeSpinner = (Spinner) this.findViewById(R.id.spinnerMoneyType);
		// The currency spinner is hidden, but submitRepayment still reads its selected position.
		moneyTypeSpinner.setVisibility(View.GONE);

		((Button) findViewById(R.id.confirm)).setOnClickListener(this);
		((Button) findViewById(R.id.cancle)).setOnClickListener(this);

		maxAvailableFundText = (TextView) findViewById(R.id.maxAvailableFund);
		shouldPaymentFundText = (TextView) findViewById(R.id.shouldPaymentFund);
		shouldPaymentInterestText = (TextView) findViewById(R.id.shouldPaymentInterest);
		mustPaymentFundText = (TextView) findViewById(R.id.mustPaymentFund);

		paymentFundInput = (EditText) findViewById(R.id.paymentFund);
		((Button) findViewById(R.id.allCount)).setOnClickListener(new MarginCashToCashCopyClickListener(this));
		leftImage = (ImageView) findViewById(R.id.backLogo);
		leftImage.setOnTouchListener(this);

		rightImage = (ImageView) findViewById(R.id.queryLogo);
		rightImage.setOnTouchListener(this);
		titleView = (TitleTextView) findViewById(R.id.TitleText);
		titleView.setText("现金还款");

		// popup menu
		menuFlipper = new ViewFlipper(this);
		menuLayout = new LinearLayout(this);
		menuLayout.setOrientation(LinearLayout.VERTICAL);
		menuGrid = new GridView(this);
		ViewGroup.LayoutParams params1 = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		menuGrid.setLayoutParams(params1);
		menuGrid.setSelector(R.drawable.toolbar_menu_item);
		menuGrid.setNumColumns(4);
		menuGrid.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
		menuGrid.setVerticalSpacing(10);
		menuGrid.setHorizontalSpacing(10);
		menuGrid.setPadding(10, 10, 10, 10);
		menuGrid.setGravity(Gravity.CENTER);
		menuGrid.setAdapter(createMenuAdapter(new String[] { "账户诊断", "理财中心",
				"服务中心", "综合选股" }, new int[] { R.drawable.zhanghuzhenduan,
				R.drawable.licaizhongxin, R.drawable.my_space,
				R.drawable.zonghexuangu }));
		menuGrid.setOnItemClickListener(new CashToCashPopupListener(this));
		menuLayout.addView(menuGrid);
		menuFlipper.addView(menuLayout);
		menuFlipper.setFlipInterval(60000);

		menuPopup = new PopupWindow(menuFlipper,

		ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

		menuPopup.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.menu_bg));
		menuPopup.setFocusable(true);
		menuPopup.update();
		// bottom toolbar
		toolbarGrid = (GridView) findViewById(R.id.GridView_toolbar);
		toolbarGrid.setBackgroundResource(R.drawable.bottom_bg);
		toolbarGrid.setNumColumns(5);
		toolbarGrid.setGravity(Gravity.CENTER);
		toolbarGrid.setHorizontalSpacing(5);
		toolbarGrid.setAdapter(createMenuAdapter(tabTitles, tabIcons));
		toolbarGrid.setOnItemClickListener(new CashToCashMenuListener(this));

		// The query is sent only after every view is found, because the handlers that show the
		// reply write into them.
		requestQuery();

		
		// The title height is 6% of the screen side in the current orientation, so portrait with
		// screenHeight 800 gives 48; any other orientation leaves it at 0.
		if (HomeViewActivity.instance!=null&&HomeViewActivity.instance.largeScreen) {
			LinearLayout tLayout = (LinearLayout) this.findViewById(R.id.MyTitleLayout);

			int titleHeight = 0;
			if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
				titleHeight = screenWidth*6/100;
			} else if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
				titleHeight = screenHeight*6/100;
			}
			
			tLayout.setLayoutParams(new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.FILL_PARENT, titleHeight));
		}
		// When AppConfig.tradeLocked is set, openTradeLock is called at the end of setup.
		if(AppConfig.tradeLocked){
			openTradeLock();
		}
	}

}
