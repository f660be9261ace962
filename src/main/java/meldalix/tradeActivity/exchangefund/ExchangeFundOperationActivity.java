/*
 * Runs one exchange-fund operation, chosen by the "optIndex" extra (0–4), which sets the title,
 * the labels and the operation code. Typing a six-character code sends a lookup through the shared
 * tradeService. onSessionResult receives the reply, stores the rows in quoteRows and signals
 * refreshHandler, or passes the error text to errorHandler. Confirm checks the code and quantity,
 * then shows a dialog whose buttons go to OperationOkListener and OperationCancelListener;
 * submitOrder sends the order using the price and market code from quoteData and the account from
 * the spinner. Before each request the code shows progress and resets tradeService. Progress is
 * dismissed on a result, on close or on error.
 */
package meldalix.tradeActivity.exchangefund;

import android.app.AlertDialog;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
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

import trade.ResultData;
import trade.TradeCallback;
import trade.TradeSession;

import util.StringUtils;

import meldalix.control.TitleTextView;
import meldalix.tradeActivity.TradeGTActivity;
import meldalix.tradeActivity.TradeHomeActivity;

import qualemex.viewActivity.HomeViewActivity;
import qualemex.viewActivity.R;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Vector;

/**
 * 场内基金
 */
public class ExchangeFundOperationActivity extends TradeGTActivity implements
		TextWatcher, View.OnClickListener, TradeCallback {

	/**
	 * Entries are "title:value" strings built by updateOperationView; submitOrder sends the part
	 * after the first colon.
	 */
	Spinner marketSpinner;
	EditText codeEditText;
	TextView nameTextView;
	private LinearLayout callUseMoneyLayout;
	TextView callUseMoneyText;
	private TextView maxLabel;
	TextView maxValue;
	private TextView orderLabel;
	EditText orderEditText;
	private Button confirmButton;
	private Button cancelButton;
	private Button allCountButton;
	private int userType;
	private String userName;
	String password;
	private LinearLayout menuLayout;
	PopupWindow menuPopup;
	private ViewFlipper flipper;
	private GridView menuGrid;
	GridView toolbarGrid;
	private String[] toolbarTitles = { "主页", "自选", "资讯", "交易", "更多" };
	private int[] toolbarIcons = { R.drawable.home, R.drawable.zixuan,
			R.drawable.info, R.drawable.trade, R.drawable.more };
	/**
	 * Holds the field titles in the same order as the spinner entries, so index i here matches
	 * spinner item i.
	 */
	Vector selectableFields = new Vector();
	Vector cachedValues = new Vector();
	/**
	 * Read by key in submitOrder ("最近价格", "当前价", "市场代码") and in onClick ("股票名称").
	 */
	Hashtable quoteData = new Hashtable(225);
	/**
	 * Latest rows from a successful lookup reply; resetInput sets it back to null.
	 */
	String quoteRows[][] = null;
	/**
	 * 0–4 taken from optIndex; a missing extra reads as 0. It selects the labels in
	 * updateOperationView, the lookup in onTextChanged and the order code in submitOrder.
	 */
	int operationType = 0;

	/**
	 * Receives Messages whose obj is text to show; it is used for both failures and the server's
	 * message after a successful order.
	 */
	private Handler errorHandler = new OperationMessageHandler(this);

	/**
	 * Receives an empty Message after new quote rows arrive, or one whose obj is "clean" from
	 * resetInput.
	 */
	private Handler refreshHandler = new OperationDataHandler(this);
	
	private void resetInput() {
		// quoteRows is cleared before posting "clean", so the handler never sees the old rows.
		quoteRows = null;
		Message msg=new Message();		
		msg.obj="clean";		
		refreshHandler.sendMessage(msg);
	}

	/**
	 * Builds the spinner from TradeHomeActivity.buySellData, where row 0 holds titles and row 1
	 * holds values. Column 0, null titles and the listed account or notice titles are skipped. For
	 * example, titles {H, T1, 资金账号} with values {h, v1, v2} give the single entry "T1:v1". An
	 * exception ends the loop but keeps the entries already added.
	 */
	private void updateOperationView() {
		titleView = (TitleTextView) this.findViewById(R.id.TitleText);
		// 更新交易市场列表
		ArrayList<String> smarkets = new ArrayList<String>();
		if (TradeHomeActivity.buySellData != null) {
			// Cleared only when new data exists, so it stays parallel to the spinner entries built
			// below.
			selectableFields.removeAllElements();
			try {
				String[][] data = TradeHomeActivity.buySellData;// 这个固定格式,[0][i]是title
																// [1][i]是内容
				for (int i = 0; i < data[0].length; i++) {
					if (i > 0) {
						String title1 = data[0][i];
						if (title1 != null) {
							// 不显示下列内容
							if (!(title1.trim().equals("牛卡号")
									|| title1.trim().equals("资金账号")
									|| title1.trim().equals("股东身份证")
									|| title1.trim().equals("股东名称")
									|| title1.trim().equals("信用资金账号")
									|| title1.trim().equals("弹出公告")
									|| title1.trim().equals("功能入口")
									|| title1.trim().equals("客户号")
									|| title1.trim().equals("营业部内码") || title1
										.trim().equals("风险提示"))) {
								smarkets.add(title1 + ":" + data[1][i]);
								selectableFields.add(title1);
							}
						}
					}
				}
			} catch (Exception elr) {
				elr.printStackTrace();
			}
		}

		ArrayAdapter<String> adapter = new
		ArrayAdapter<String>(this,R.layout.
		my_simple_spinner_item, smarkets);
		adapter
		.setDropDownViewResource(R.layout.my_simple_spinner_dropdown_item);
		marketSpinner.setAdapter(adapter);

		// Types 0 and 1 show the available-funds row; types 2–4 hide it. Other values leave the
		// layout's default labels.
		switch (operationType) {
		case 0:
			titleView.setText("场内基金认购");
			callUseMoneyLayout.setVisibility(View.VISIBLE);
			callUseMoneyLayout.postInvalidate();
			maxLabel.setText("认购上限：");
			orderLabel.setText("认购份额：");
			break;
		case 1:
			titleView.setText("场内基金申购");
			callUseMoneyLayout.setVisibility(View.VISIBLE);
			callUseMoneyLayout.postInvalidate();
			maxLabel.setText("申购上限：");
			orderLabel.setText("申购金额：");
			break;
		case 2:
			titleView.setText("场内基金赎回");
			callUseMoneyLayout.setVisibility(View.GONE);
			callUseMoneyLayout.postInvalidate();
			maxLabel.setText("赎回上限：");
			orderLabel.setText("赎回份额：");
			break;
		case 3:
			titleView.setText("场内基金合并");
			callUseMoneyLayout.setVisibility(View.GONE);
			callUseMoneyLayout.postInvalidate();
			maxLabel.setText("可合数量：");
			orderLabel.setText("合并份额：");
			break;
		case 4:
			titleView.setText("场内基金分拆");
			callUseMoneyLayout.setVisibility(View.GONE);
			callUseMoneyLayout.postInvalidate();
			maxLabel.setText("可分数量：");
			orderLabel.setText("分拆份额：");
			break;
		default:
			break;
		}
	}

	// 提交场内基金委托
	void submitOrder() {
		// Progress is shown first; any exception in the try block dismisses it and raises the
		// "委托提交失败" alert instead.
		this.showProgress();
		tradeService.reset();
		try {
			String price;
			String operationCode;
			// Types 0 and 1 take the price from "最近价格", types 2–4 from "当前价". The codes map 0→F0,
			// 1→F1, 2→F2, 3→F6, 4→F5, so types 3 and 4 are not sent in numeric order.
			if (operationType == 0) {
				price = quoteData != null ? (String) quoteData.get("最近价格") : "";
				operationCode = "F0";
			} else if (operationType == 1) {
				price = quoteData != null ? (String) quoteData.get("最近价格") : "";
				operationCode = "F1";
			} else if (operationType == 2) {
				price = quoteData != null ? (String) quoteData.get("当前价") : "";
				operationCode = "F2";
			} else if (operationType == 3) {
				price = quoteData != null ? (String) quoteData.get("当前价") : "";
				operationCode = "F6";
			} else if (operationType == 4) {
				price = quoteData != null ? (String) quoteData.get("当前价") : "";
				operationCode = "F5";
			} else {
				price = "";
				operationCode = "";
			}
			// A missing or blank market code becomes 0; a non-numeric one throws
			// NumberFormatException, which ends in the failure alert.
			String marketCode = (String) quoteData.get("市场代码");
			int market = marketCode != null && marketCode.trim().length() > 0 ? Integer
					.parseInt(marketCode) : 0;
			// The account is the text after the first ":"; without a colon, indexOf gives -1 and
			// substring(0) sends the whole entry. An empty spinner returns a null item, and the
			// exception from toString ends in the failure alert.
			String selected = marketSpinner.getSelectedItem().toString();
			tradeService.sendRequest(market,
					selected != null && selected.trim().length() > 1 ? selected
							.substring(selected.indexOf(":") + 1) : "",
					password, codeEditText.getText().toString(), operationCode,
					orderEditText.getText().toString(), price, "0", "", "", this);
		} catch (Exception eer) {
			eer.printStackTrace();
			this.dismissProgress();
			showAlert("委托提交失败");
		}
	}

	@Override
	public final void onSessionResult(final TradeSession session,
			final ResultData params) {
		try {
			int functionId = tradeService.getCommandCode();
			if (params != null) {
				String rt = params.code;
				String msg = params.message;
				String[][] rows = params.rows;
				// When the reply has no rows, the message is split on the NUL character into a
				// single row.
				if (rows == null)
					rows = new String[][] { StringUtils.split(msg,
							String.valueOf((char) 0)) };
				switch (functionId) {
				case 4108: // fetch quote
				case 4109:
					if (!rt.equals("0000") && !rt.equals("0000")) {
						tradeService.reset();
						Message errMsg = new Message();
						errMsg.obj = msg;
						errorHandler.sendMessage(errMsg);
					} else {
						// A successful lookup stores the rows, then posts an empty message so that
						// refreshHandler redraws from quoteRows.
						if (rows != null) {
							this.quoteRows = rows;
							Message beginRefreshMsg = new Message();
							refreshHandler.sendMessage(beginRefreshMsg);
						}
					}
					break;
				case 4110: // 委托返回
					if (!rt.equals("0000") && !rt.equals("0000")) {
						tradeService.reset();
						Message errMsg = new Message();
						errMsg.obj = msg;
						errorHandler.sendMessage(errMsg);
					} else {
						// After a successful order the inputs are reset first; then the server's
						// message is shown through errorHandler, the same display path used for
						// failures.
						this.resetInput();
						if (rows != null) {
							Message errMsg = new Message();
							errMsg.obj = msg;
							errorHandler.sendMessage(errMsg);
						}
					}
					break;
				default:
					break;
				}
			}
		} catch (Exception eer) {
			eer.printStackTrace();
		}
		// Runs after every reply, including ones that threw, so the progress indicator never stays
		// up after a result.
		this.dismissProgress();
	}

	/**
	 * TextWatcher requires all three callbacks; only onTextChanged acts on input.
	 */
	@Override
	public void afterTextChanged(Editable s) {

	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public final void onClose() {
		// Hides progress so the screen is not left blocked when the session closes or fails
		// without a result.
		this.dismissProgress();
	}

	@Override
	public final void onError() {
		this.dismissProgress();
	}

	@Override
	public void onClick(View v) {
		// The three id checks are independent ifs, and only one can match a given view.
		if (v.getId() == R.id.confirm) {
			StringBuffer message = new StringBuffer();
			String tip = "";
			if (operationType == 0) {
				message.append("操作类别： 场内基金认购\n");
				tip = "认购份额：";
			} else if (operationType == 1) {
				message.append("操作类别： 场内基金申购\n");
				tip = "申购金额：";
			} else if (operationType == 2) {
				message.append("操作类别： 场内基金赎回\n");
				tip = "赎回份额：";
			} else if (operationType == 3) {
				message.append("操作类别： 基金合并\n");
				tip = "合并份额：";
			} else if (operationType == 4) {
				message.append("操作类别： 基金分拆\n");
				tip = "分拆份额：";
			}

			String code = codeEditText.getText().toString();
			String vol = orderEditText.getText().toString();

			// Blank or whitespace-only code or quantity shows an alert and returns before any
			// dialog appears.
			if (code == null || code.trim().length() <= 0) {
				showAlert("请输入正确的证券代码");
				return;
			}
			if (vol == null || vol.trim().length() <= 0) {
				showAlert("请输入正确的交易数量");
				return;
			}
			// Falls back to an empty name when no lookup has filled "股票名称".
			String name = (String) quoteData.get("股票名称");
			if (name == null)
				name = "";

			message.append("基金代码： " + code + "\n");
			message.append("基金名称： " + name + "\n");
			message.append(tip + vol + "\n");

			new AlertDialog.Builder(this).setTitle("请确认您的操作")
					.setMessage(message.toString()).setPositiveButton("确定",
							new OperationOkListener(this))
					.setNegativeButton("取消", new OperationCancelListener(this))
					.show();

		}
		if (v.getId() == R.id.allCount) {
			// Copies the displayed maximum into the quantity field as-is.
			this.orderEditText.setText(this.maxValue.getText());
			this.orderEditText.postInvalidate();
		}
		if (v.getId() == R.id.cancle) {
			this.resetInput();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// tradeService must be set, with this activity as its context, before the text watcher can
		// fire a request.
		this.tradeService = AppConfig.normalTradeClient;
		this.tradeService.setContext(this);
		initialized = true;
		setContentView(R.layout.exchange_fund_operation_layout);

		marketSpinner = (Spinner) findViewById(R.id.marketType);
		codeEditText = (EditText) findViewById(R.id.codeEditText);
		// From here on, each edit to the code field runs onTextChanged.
		codeEditText.addTextChangedListener(this);

		nameTextView = (TextView) findViewById(R.id.nameTextView);

		callUseMoneyLayout = (LinearLayout) findViewById(R.id.callUseMoney);
		callUseMoneyText = (TextView) findViewById(R.id.callUseMoneyText);

		maxLabel = (TextView) findViewById(R.id.maxText);
		maxValue = (TextView) findViewById(R.id.maxTextView);

		orderLabel = (TextView) findViewById(R.id.orderTextView);
		orderEditText = (EditText) findViewById(R.id.orderEditText);
		confirmButton = (Button) findViewById(R.id.confirm);
		confirmButton.setOnClickListener(this);
		allCountButton = (Button) findViewById(R.id.allCount);
		allCountButton.setOnClickListener(this);
		cancelButton = (Button) findViewById(R.id.cancle);
		cancelButton.setOnClickListener(this);

		if (AppConfig.screenProfile.equals("HVGA")) {
			Message msg = new Message();
			uiHandler.sendMessage(msg);
		}

		Bundle bData = getIntent().getExtras();
		// 获取传入的参数
		if (bData != null) {
			// Extras are read before updateOperationView, so the labels reflect the requested
			// operation.
			operationType = bData.getInt("optIndex");
			userType = bData.getInt("userType");
			userName = bData.getString("userName");
			password = bData.getString("password");
		}
		leftImage = (ImageView) this.findViewById(R.id.backLogo);
		leftImage.setOnTouchListener(this);
		rightImage = (ImageView) this.findViewById(R.id.queryLogo);
		rightImage.setOnTouchListener(this);
		flipper = new ViewFlipper(ExchangeFundOperationActivity.this);
		menuLayout = new LinearLayout(ExchangeFundOperationActivity.this);
		menuLayout.setOrientation(LinearLayout.VERTICAL);
		menuGrid = new GridView(ExchangeFundOperationActivity.this);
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
		String menuTitles[] = { "账户诊断", "理财中心", "我的空间", "综合选股" };
		int menuIcons[] = { R.drawable.zhanghuzhenduan, R.drawable.licaizhongxin, R.drawable.my_space,
				R.drawable.zonghexuangu };
		menuGrid.setAdapter(createMenuAdapter(menuTitles, menuIcons));
		menuGrid
				.setOnItemClickListener(new OperationDialogItemClickListener(this));
		menuLayout.addView((View) menuGrid);
		flipper.addView((View) menuLayout);
		flipper.setFlipInterval(60000);
		menuPopup = new PopupWindow(flipper,
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		menuPopup.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.menu_bg));
		menuPopup.setFocusable(true);
		menuPopup.update();

		toolbarGrid = (GridView) findViewById(R.id.GridView_toolbar);
		toolbarGrid.setBackgroundResource(R.drawable.bottom_bg);
		toolbarGrid.setNumColumns(5);
		toolbarGrid.setGravity(Gravity.CENTER);
		toolbarGrid.setHorizontalSpacing(5);
		toolbarGrid.setAdapter(createMenuAdapter(toolbarTitles, toolbarIcons));
		toolbarGrid.setOnItemClickListener(new OperationMenuClickListener(this));

		// Must follow the view lookups above, because it writes to the spinner, labels and layout
		// found there.
		updateOperationView();
		// Same rule as the home screen: 6% of the width in landscape or of the height in portrait,
		// and 0 otherwise.
		if (HomeViewActivity.instance != null
				&& HomeViewActivity.instance.largeScreen) {
			LinearLayout mylayout = (LinearLayout) this
					.findViewById(R.id.MyTitleLayout);
			int height = 0;
			if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
				height = screenWidth * 6 / 100;
			} else if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
				height = screenHeight * 6 / 100;
			}
			mylayout.setLayoutParams(new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.FILL_PARENT, height));
		}
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		String code = s.toString();
		// A request fires whenever an edit leaves exactly six characters, including deleting back
		// from seven. Types 0 and 1 use sendRequest and types 2–4 use sendTrade, each with the
		// same operation code as submitOrder.
		if (s.length() == 6) {
			this.showProgress();
			this.tradeService.reset();
			switch (operationType) {
			case 0:
				tradeService.sendRequest(userType, this.userName, this.password,
						code, "", "", "F0", "", false, this);
				break;
			case 1:
				tradeService.sendRequest(userType, this.userName, this.password,
						code, "", "", "F1", "", false, this);
				break;
			case 2:
				tradeService.sendTrade(userType, this.userName, this.password,
						code, "", "", "F2", "", false, this);
				break;
			case 3:
				tradeService.sendTrade(userType, this.userName, this.password,
						code, "", "", "F6", "", false, this);
				break;
			case 4:
				tradeService.sendTrade(userType, this.userName, this.password,
						code, "", "", "F5", "", false, this);
				break;
			default:
				break;
			}
		}
	}
}
