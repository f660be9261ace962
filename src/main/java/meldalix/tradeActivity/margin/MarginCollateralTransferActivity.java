/*
 * Screen for moving stock as collateral between a margin account and an ordinary account. onCreate
 * splits the static accountStockGroups table into margin and ordinary account lists for two
 * spinners, and sets up the direction spinner, the six-character code field, the popup menu and
 * the toolbar. requestTransferQuery asks the shared margin client for transfer data on the typed
 * code, and submitTransfer sends the transfer built from the spinners and inputs. onSessionResult
 * branches on the client's last command code, storing query rows in queryResult for refreshHandler
 * or passing server text to errorHandler.
 */
package meldalix.tradeActivity.margin;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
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
import trade.TradeSession;
import util.StringUtils;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Vector;

public class MarginCollateralTransferActivity extends TradeGTActivity implements
		View.OnClickListener, TradeCallback {
	String userName;
	String password;
	Spinner marginAccountSpinner;
	Spinner normalAccountSpinner;
	Spinner transferTypeSpinner;

	private ViewFlipper menuFlipper;
	private GridView menuGrid;
	private LinearLayout menuLayout;
	GridView toolbarGrid;
	/**
	 * Must be assigned before onCreate, which reads its length without a null check. Row 0 holds
	 * account type names, and each later row holds one account per column under those names.
	 */
	static public String[][] accountStockGroups;

	private final int indexZero = 0;
	private final int indexOne = 1;
	private String[] tabTitles = { "主页", "自选", "资讯", "交易", "更多" };
	private int[] tabIcons = { R.drawable.home, R.drawable.zixuan,
			R.drawable.info, R.drawable.trade, R.drawable.more };
	/**
	 * Rows of the last successful transfer query, read by refreshHandler when it gets what=1.
	 */
	String[][] queryResult = null;
	/**
	 * submitTransfer reads the market code under "市场代码"; a missing or blank value sends market 0.
	 */
	Hashtable stockInfoMap = new Hashtable(225);
	Vector itemList = new Vector();
	LinearLayout rootLayout;
	PopupWindow menuPopup;
	EditText stockCodeInput;
	TextView stockNameText;
	EditText transferAmountInput;
	TextView maxAmountText;
	/**
	 * Entries have the form "type:account" and sit in the same order as the items of their
	 * spinners, so a spinner position indexes straight into these arrays.
	 */
	String[] marginStockAccounts;
	String[] normalStockAccounts;
	/**
	 * Position 0 moves collateral in and 1 moves it out. requestTransferQuery and submitTransfer
	 * map position 1 to the outgoing code and every other position to the incoming one.
	 */
	private String[] transferDirections;

	/**
	 * Watches the code field; it also fires when onActivityResult sets the text.
	 */
	private TextWatcher stockCodeWatcher = new MarginCollateralTransferCodeWatcher(this);

	private Handler errorHandler = new MarginCollateralTransferMessageHandler(this);

	/**
	 * Sends R2 for position 1 and R1 otherwise, including -1 when nothing is selected. The client
	 * is reset first, and the stock code is sent as typed, at most six characters because of the
	 * input filter.
	 */
	static void requestTransferQuery(MarginCollateralTransferActivity activity) {
		activity.showProgress();
		tradeService.reset();
		String direction = activity.transferTypeSpinner.getSelectedItemPosition() == 1 ? "R2" : "R1";
		tradeService.sendTrade(6, activity.userName, activity.password,
				activity.stockCodeInput.getText().toString(), "", "",
				direction, "", true, activity);
	}

	/**
	 * A what=0 message asks refreshHandler to reset the screen; it is sent after a successful
	 * submit and on cancel.
	 */
	final void notifyRefresh() {
		Message msg = new Message();
		msg.what = 0;
		refreshHandler.sendMessage(msg);
	}

	private Handler refreshHandler = new MarginCollateralTransferDataHandler(this);

	/**
	 * The direction is "2" for position 1 and "1" otherwise. A market code such as "1" parses to
	 * 1; a non-numeric code throws NumberFormatException and lands in the catch.
	 */
	static void submitTransfer(MarginCollateralTransferActivity activity) {
		activity.showProgress();
		tradeService.reset();
		try {
			String direction = activity.transferTypeSpinner.getSelectedItemPosition() == 1 ? "2" : "1";
			String marketCode = (String) activity.stockInfoMap.get("市场代码");
			int market = marketCode != null && marketCode.trim().length() > 0 ? Integer
					.parseInt(marketCode) : 0;
			// account entries are "type:account"
			String marginAccount = activity.marginStockAccounts[activity.marginAccountSpinner
					.getSelectedItemPosition()];
			// Takes the text after the first colon, so "沪A:X1" gives "X1"; without a colon indexOf
			// returns -1 and the whole string is kept. An entry whose trimmed length is 0 or 1
			// gives "".
			String marginAccountNo = marginAccount != null
					&& marginAccount.trim().length() > 1 ? marginAccount
					.substring(marginAccount.indexOf(":") + 1) : "";
			String stockCode = activity.stockCodeInput.getText().toString();
			String transferAmount = activity.transferAmountInput.getText().toString();
			String normalAccount = activity.normalStockAccounts[activity.normalAccountSpinner
					.getSelectedItemPosition()];
			String normalAccountNo = normalAccount != null
					&& normalAccount.trim().length() > 1 ? normalAccount
					.substring(normalAccount.indexOf(":") + 1) : "";
			// The margin account number goes where the other calls put the user name, and the
			// ordinary account number follows the amount, which is sent as typed.
			tradeService.sendTrade(market, marginAccountNo, activity.password,
					stockCode, direction, transferAmount, normalAccountNo,
					"0", "", "", activity);
		} catch (Exception ex) {
			// An empty account list or a bad market code ends up here. Nothing is sent,
			// progress is closed and the user is told.
			ex.printStackTrace();
			activity.dismissProgress();
			activity.showAlert("划转提交失败");
		}
	}

	/**
	 * The command code comes from the shared client, not the session. When a reply has no rows,
	 * the message is split on "\0" into a single row. A null result is ignored, and exceptions are
	 * only printed.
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
				case 4109: // transfer query
					dismissProgress();
					if (code.equals("0000") || code.equals("0000")) {
						if (data != null) {
							Message uimsg = new Message();
							uimsg.what = 1;
							queryResult = data;
							refreshHandler.sendMessage(uimsg);
						}
					} else {
						// A failed query also resets the client before the server text is shown.
						tradeService.reset();
						Message errormsg = new Message();
						errormsg.obj = msg;
						errorHandler.sendMessage(errormsg);
					}
					break;
				case 4146: // transfer submitted
					dismissProgress();
					// On success the screen is reset and then the server text is sent with the
					// default what of 0, the same what a failure uses.
					if (code.equals("0000") || code.equals("0000")) {
						notifyRefresh();
						if (data != null) {
							Message errormsg = new Message();
							errormsg.obj = msg;
							errorHandler.sendMessage(errormsg);
						}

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
	 * The request and result codes are not checked: any returned intent sets the code field, and
	 * setting the text fires stockCodeWatcher just as typing would.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (data != null) {
			String stockCode = data.getStringExtra("stockCode");
			stockCodeInput.setText(stockCode);

		}

	}

	/**
	 * Fixed pixel sizes for small HVGA screens: the title bar is 30 high and the two icons are
	 * 50×20 with a 5-pixel top margin.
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
		// Only a blank amount is rejected here. The summary shows the stock name, amount and
		// direction label, and the transfer goes out only through the dialog's positive listener.
		if (v.getId() == R.id.confirm) {
			StringBuffer confirmMessage = new StringBuffer();
			String transferAmount = transferAmountInput.getText().toString();
			if (transferAmount == null || transferAmount.trim().length() <= 0) {
				showAlert("请输入正确的划转数量");
				return;
			}
			confirmMessage.append("证券名称：" + stockNameText.getText() + "\n")
					.append("划转金额： " + transferAmount + "\n").append(
							"划转方向： "
									+ transferDirections[transferTypeSpinner
											.getSelectedItemPosition()] + "\n");
			new AlertDialog.Builder(this).setTitle("请确认您的操作")
					.setMessage(confirmMessage.toString()).setPositiveButton(
							"确定", new MarginCollateralTransferConfirmListener(this))
					.setNegativeButton("取消", new MarginCollateralTransferCancelListener(this))
					.show();
		}
		// Cancel resets the client and clears the screen through what=0 without sending any
		// request.
		if (v.getId() == R.id.cancle) {
			tradeService.reset();
			notifyRefresh();
		}

	}

	/**
	 * The shared client is bound before any view is set up. onCreate itself sends no request;
	 * transfer data comes only through requestTransferQuery.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.margin_collateral_transferlayout);
		tradeService = AppConfig.marginTradeClient;
		tradeService.setContext(this);
		transferDirections = new String[] { "担保品划入", "担保品划出" };
		// On HVGA screens an empty message is posted to uiHandler.
		if (AppConfig.screenProfile.equals("HVGA")) {
			Message message = new Message();
			uiHandler.sendMessage(message);
		}

		rootLayout = (LinearLayout) this.findViewById(R.id.marginCollateralTransfer);
		Bundle bun = getIntent().getExtras();
		if (bun != null) {
			userName = bun.getString("userName");
			password = bun.getString("password");
		}

		leftImage = (ImageView) findViewById(R.id.backLogo);
		leftImage.setOnTouchListener(this);

		rightImage = (ImageView) findViewById(R.id.queryLogo);
		rightImage.setOnTouchListener(this);
		titleView = (TitleTextView) findViewById(R.id.TitleText);
		titleView.setText("担保品划转");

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
		menuGrid.setOnItemClickListener(new MarginCollateralTransferPopupItemListener(this));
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
		toolbarGrid.setOnItemClickListener(new MarginCollateralTransferMenuItemListener(this));

		
		((Button) findViewById(R.id.confirm)).setOnClickListener(this);
		((Button) findViewById(R.id.cancle)).setOnClickListener(this);
		((Button) findViewById(R.id.selectButton)).setOnClickListener(new MarginCollateralTransferQueryClickListener(this));
		marginAccountSpinner = (Spinner) this
				.findViewById(R.id.spinnerMarginAccount);
		normalAccountSpinner = (Spinner) this
				.findViewById(R.id.spinnerNormalAccount);
		transferTypeSpinner = (Spinner) this
				.findViewById(R.id.transferType);
		ArrayList adapter = new ArrayList();
		for (int i = 0; i < transferDirections.length; i++) {
			adapter.add(transferDirections[i]);
		}
		ArrayAdapter<String> transferTypeAdapter = new ArrayAdapter<String>(
				this, R.layout.my_simple_spinner_item, adapter);
		transferTypeAdapter
				.setDropDownViewResource(R.layout.my_simple_spinner_dropdown_item);
		transferTypeSpinner.setAdapter(transferTypeAdapter);

		ArrayList marginAdapter = new ArrayList();
		ArrayList normalAdapter = new ArrayList();

		// first row holds the account type names, the following rows the accounts
		Vector accountVector = new Vector();
		// For example, header {"深A","普通深A"} and row {"X1","X2"} yield the margin entry "深A:X1" and
		// the ordinary entry "普通深A:X2".
		for (int i = 0; i < accountStockGroups.length; i++) {
			String[] list = accountStockGroups[i];
			if (i == 0) {
				for (int j = 0; j < list.length; j++) {
					accountVector.add(list[j]);
				}
			} else {
				for (int j = 0; j < list.length; j++) {
					// Each later row must be no longer than row 0, or elementAt throws for the
					// missing header.
					String stockTypeName = (String) accountVector.elementAt(j);
					// Type names outside these two groups of four are skipped, so their accounts
					// appear in neither spinner.
					if (stockTypeName.equals("深A") || stockTypeName.equals("深B")
							|| stockTypeName.equals("沪A") || stockTypeName.equals("沪B")) {
						marginAdapter.add(stockTypeName + ":" + list[j]);
					}
					if (stockTypeName.equals("普通深A")
							|| stockTypeName.equals("普通深B")
							|| stockTypeName.equals("普通沪A")
							|| stockTypeName.equals("普通沪B")) {
						normalAdapter.add(stockTypeName + ":" + list[j]);
					}

				}
			}

		}

		// The arrays are copied from the same lists that feed the spinner adapters, which keeps
		// their order matched to spinner positions.
		marginStockAccounts = new String[marginAdapter.size()];
		normalStockAccounts = new String[normalAdapter.size()];
		marginAdapter.toArray(marginStockAccounts);
		normalAdapter.toArray(normalStockAccounts);

		ArrayAdapter<String> marginAccountAdapter = new ArrayAdapter<String>(
				this, R.layout.my_simple_spinner_item, marginAdapter);
		marginAccountAdapter
				.setDropDownViewResource(R.layout.my_simple_spinner_dropdown_item);
		marginAccountSpinner.setAdapter(marginAccountAdapter);
		ArrayAdapter<String> normalAccountAdapter = new ArrayAdapter<String>(
				this, R.layout.my_simple_spinner_item, normalAdapter);
		normalAccountAdapter
				.setDropDownViewResource(R.layout.my_simple_spinner_dropdown_item);
		normalAccountSpinner.setAdapter(normalAccountAdapter);
		stockCodeInput = (EditText) findViewById(R.id.codeEditText);
		// 设置输入文本长度为6
		stockCodeInput.setFilters(new InputFilter[] { new InputFilter.LengthFilter(6)});

		stockCodeInput.addTextChangedListener(stockCodeWatcher);
		stockNameText = (TextView) findViewById(R.id.textViewStockName);
		maxAmountText = (TextView) findViewById(R.id.textViewMaxAmount);
		transferAmountInput = (EditText) findViewById(R.id.transferAmount);
		((Button) findViewById(R.id.allcount)).setOnClickListener(new MarginCollateralTransferCopyClickListener(this));
		
		// The title height is 6% of the screen side in the current orientation, so landscape with
		// screenWidth 800 gives 48; any other orientation leaves it at 0.
		if (HomeViewActivity.instance!=null&&HomeViewActivity.instance.largeScreen) {
			LinearLayout tLayout = (LinearLayout) this.findViewById(R.id.MyTitleLayout);

			int titleHeight = 0;
			if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
				titleHeight = this.screenWidth*6/100;
			} else if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
				titleHeight = this.screenHeight*6/100;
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
