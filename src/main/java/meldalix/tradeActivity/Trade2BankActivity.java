/*
 * Runs the bank-to-securities transfer screen, which has three modes picked from a toolbar: bank
 * to securities, securities to bank, and transfer query. onCreate reads the login extras and picks
 * the margin or normal trade client. It then parses the bank table held in a static field of the
 * margin or trade home activity into BankInfo objects and calls refreshModeView, which rebuilds
 * the bank spinner and shows only the rows the current mode needs. On confirm, the screen either
 * checks the amount and the passwords the selected bank's flags require and asks for confirmation,
 * or opens the query result screen. The mode, the banks array and the spinner position are shared
 * by every step, so banks must be parsed before anything indexes it.
 */
package meldalix.tradeActivity;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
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

import meldalix.control.DateOperateView;
import meldalix.control.TitleTextView;
import meldalix.control.ToolsBar;
import meldalix.tradeActivity.margin.MarginHomeActivity;

import qualemex.viewActivity.HomeViewActivity;
import qualemex.viewActivity.R;

import trade.ResultData;
import trade.TradeCallback;
import trade.TradeSession;

import util.StringUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Vector;

public class Trade2BankActivity extends TradeGTActivity  implements View.OnClickListener, ActionListener, TradeCallback
{	
	private LinearLayout menuLayout;

	/**
	 * Set in onCreate to 6 when loginType is "M" (margin) and to 0 otherwise; only 6 enables the
	 * date range in query mode.
	 */
	int userType; 
	
	private String userName;
	private String password;
	
	private ToolsBar toolsBar;
	
	//ToolsBar下的Layout
	private TextView bankNameLabel;
	Spinner bankSpinner;
	TextView moneyTypeLabel;
	private TextView priceLabel;
	EditText priceEdit;
	private TextView passwordLabel;
	EditText passwordEdit;
	private TextView bankPasswordLabel;
	EditText bankPasswordEdit;
	
	private Button confirmButton;
	
	DateOperateView fromDateView;
	DateOperateView toDateView;
	
	Trade2BankActivity  activity;	
	GridView toolbarGrid;
	/**
	 * One entry per data row of the bank table, indexed directly by the bank spinner's selected
	 * position; null when the source table is null.
	 */
	BankInfo banks[];
	PopupWindow menuPopup;
	private ViewFlipper menuFlipper;
	private GridView menuGrid;

	/**
	 * The three mode values equal both the toolbar item indices and the modeNames indices, so
	 * onEvent and refreshModeView can use them interchangeably.
	 */
	private final int MODE_BANK_TO_STOCK = 0;//银行转证券
	private final int MODE_STOCK_TO_BANK = 1;//证券转银行
	private final int MODE_TRANSFER_QUERY = 2;//转账查询

	private final int MODE_STOCK_TO_BANK_FLAG = 1;
	private final int MODE_TRANSFER_QUERY_FLAG = 2;
	
	
	private String[] modeNames = { "银行转证券", "证券转银行" ,"转账查询"};
	
	/**
	 * Stays -1 only until onCreate sets bank-to-securities; refreshModeView returns at its default
	 * branch for any unknown mode.
	 */
	int mode = -1;

	private String[]	menuTitles = { "主页", "自选", "资讯", "交易", "更多" };
	private int[]	menuIcons = { R.drawable.home, R.drawable.zixuan, R.drawable.info, R.drawable.trade, R.drawable.more };

	
	
	public Trade2BankActivity()
	{

	}

	/**
	 * Both date listeners are created with the activity itself, and onCreateDialog hands them to
	 * the start and end date pickers.
	 */
	private DatePickerDialog.OnDateSetListener	fromDateListener			= new Trade2BankSecondDateSetListener(this);
	private DatePickerDialog.OnDateSetListener	toDateListener				= new Trade2BankDateSetListener(this);
	private AdapterView.OnItemSelectedListener	bankSelectListener			= new Trade2BankCurrencySelectListener(this);
	
	/**
	 * messageHandler receives each text from showMessage in message.obj; dismissHandler receives
	 * the empty update message sent after a transfer request succeeds.
	 */
	private Handler	messageHandler =  new Trade2BankToastHandler(this);
	private Handler dismissHandler = new Trade2BankUpdateHandler(this);
	
	
	/**
	 * 解析银行转账中获取的银行信息
	 */
	private BankInfo[] parseBankList(String[][] data)
	{
		// The first row is read as column headers and each later row becomes one BankInfo, filled
		// by matching its header text. For example, {{"银行代码","银行名称"},{"01","A"}} yields one bank
		// with bankId "01" and bankName "A". Headers that match no known name are ignored, and an
		// empty table yields an empty array rather than null.
		Vector list = new Vector();
		if (data != null) {
			String[] fieldNames = null;
			for (int i = 0; i < data.length; i++) {
				String[] row = data[i];
				// The header array is sized from the first row only, so every later row is read
				// against that row's column names.
				if (fieldNames == null) {
					fieldNames = new String[row.length];
				}
				BankInfo bank = null;
				for (int j = 0; j < row.length; j++) {
					if (i == 0) {
						fieldNames[j] = row[j];
					} else {
						// A new BankInfo is created when column 0 is reached, so a zero-length
						// data row adds no bank.
						if (j == 0) {
							bank = new BankInfo(this);
							list.addElement(bank);
						}
						
						if (fieldNames[j].equals("银行代码")) {
							bank.bankId = row[j];
						} else if (fieldNames[j].equals("银行名称")) {
							bank.bankName = row[j];
						} else if (fieldNames[j].equals("银行账号")
								|| fieldNames[j].equals("银行帐号")) {
							bank.bankCode = row[j];
						} else if (fieldNames[j].equals("币种")) {
							bank.moneyType = row[j];//人民币 0，美金 1， 港币 2
						} else if (fieldNames[j].equals("转入密码")) {
							bank.inPasswordFlag = row[j];// 0表示不用密码 1表示要资金密码 2表示要银行密码 3表示两个都要
						} else if (fieldNames[j].equals("转出密码")) {
							bank.outPasswordFlag = row[j];// 0表示不用密码 1表示要资金密码 2表示要银行密码 3表示两个都要
						} else if (fieldNames[j].equals("密码标志")) {
							bank.passwordFlag = row[j];
						} else if (fieldNames[j].equals("资金账户")) {
							bank.fundAccount = row[j];
						}
							
					}
				}
			}
			BankInfo[] banks = new BankInfo[list.size()];
			for (int i = 0; i < banks.length; i++) {
				banks[i] = (BankInfo)list.elementAt(i);
			}
			return banks;
		}
		return null;
	}
	
	/**
	 * Maps the bank's currency code to a display name: "0" gives 人民币, "1" gives 美金, "2" gives 港币.
	 * Null or any other code gives two spaces, so the label keeps its width.
	 */
	static String currencyName(String moneyType)
	{
		if (moneyType == null)
			return "  ";

		if (moneyType.equals("0")) {
			return "人民币";
		}

		if (moneyType.equals("2")) {
			return "港币";
		}

		if (moneyType.equals("1")) {
			return "美金";
		}

		return "  ";
	}
	
	/**
	 * Flags "0" to "3" choose which of the fund-password and bank-password rows show: none, fund
	 * only, bank only, or both. Any other value leaves both rows as they were.
	 */
	private void setPasswordLinesVisibility(String passwordFlag)
	{
		//根据密码标志显示相应的密码输入行
		if(passwordFlag.equals("0"))
		{
			findViewById(R.id.passwordLine).setVisibility(View.GONE);
			findViewById(R.id.bankPasswordLine).setVisibility(View.GONE);
		}
		else if(passwordFlag.equals("1"))
		{
			findViewById(R.id.passwordLine).setVisibility(View.VISIBLE);
			findViewById(R.id.bankPasswordLine).setVisibility(View.GONE);
		}
		else if(passwordFlag.equals("2"))
		{
			findViewById(R.id.passwordLine).setVisibility(View.GONE);
			findViewById(R.id.bankPasswordLine).setVisibility(View.VISIBLE);
		}
		else if(passwordFlag.equals("3"))
		{
			findViewById(R.id.passwordLine).setVisibility(View.VISIBLE);
			findViewById(R.id.bankPasswordLine).setVisibility(View.VISIBLE);
		}
	}
	
	
	
	/**
	 * 按当前模式刷新界面
	 */
	private void refreshModeView() 
	{
		// Every branch indexes banks by the spinner position, so it returns early when banks is
		// null or empty. An unknown mode returns without the redraw.
		if (banks == null || banks.length == 0)
			return;
		// All three transfer branches rebuild the spinner with a new adapter, so the bank list
		// always matches banks in order.
		switch (mode) 
		{
		case MODE_BANK_TO_STOCK: // 银行转证券		
			
			bankNameLabel.setText("转账银行：");
			// 重新设置spinnerBankName
			ArrayList topBankNames = new ArrayList();
			for (int i = 0; i < banks.length; i++) 
			{
				topBankNames.add(banks[i].bankName);
			}
			ArrayAdapter topbankAdapter = new ArrayAdapter(this,	R.layout.my_simple_spinner_item,
													topBankNames);
			
			topbankAdapter.setDropDownViewResource(R.layout.my_simple_spinner_dropdown_item);
			bankSpinner.setAdapter(topbankAdapter);

			moneyTypeLabel.setText("货币类型：" + currencyName(banks[bankSpinner.getSelectedItemPosition()].moneyType));
			priceLabel.setText("转账金额：");

			// Bank-to-securities uses the bank's inbound password flag; the other direction uses
			// the outbound flag.
			setPasswordLinesVisibility(banks[bankSpinner.getSelectedItemPosition()].inPasswordFlag);
			
			titleView.setText(modeNames[0]);			
			
			findViewById(R.id.moneyTypeLine).setVisibility(View.VISIBLE);
			findViewById(R.id.priceNameLine)	.setVisibility(View.VISIBLE);
			findViewById(R.id.dateFrom)	.setVisibility(View.GONE);
			findViewById(R.id.dateTo).setVisibility(View.GONE);
			break;			
		case MODE_STOCK_TO_BANK: // 证券转银行
			bankNameLabel.setText("转账银行：");
			
			// 重新设置spinnerBankName
			ArrayList topBankNamesTwo = new ArrayList();
			for (int i = 0; i < banks.length; i++) 
			{
				topBankNamesTwo.add(banks[i].bankName);
			}
			ArrayAdapter topbankAdapterTwo = new ArrayAdapter(this,R.layout.my_simple_spinner_item,
											 topBankNamesTwo);
			topbankAdapterTwo.setDropDownViewResource(R.layout.my_simple_spinner_dropdown_item);
			bankSpinner.setAdapter(topbankAdapterTwo);
			
			moneyTypeLabel.setText("货币类型："
					+ currencyName(banks[bankSpinner.getSelectedItemPosition()].moneyType));
			priceLabel.setText("转账金额：");

			//根据转出密码标志显示相应的密码输入行
			setPasswordLinesVisibility(banks[bankSpinner.getSelectedItemPosition()].outPasswordFlag);
			
			titleView.setText(modeNames[1]);
			
			findViewById(R.id.moneyTypeLine).setVisibility(View.VISIBLE);
			findViewById(R.id.priceNameLine).setVisibility(View.VISIBLE);
			findViewById(R.id.dateFrom).setVisibility(View.GONE);
			findViewById(R.id.dateTo).setVisibility(View.GONE);
			
			break;
		case MODE_TRANSFER_QUERY: // 转账查询部分				
			titleView.setText(modeNames[2]);
			bankNameLabel.setText("转账银行：");
			ArrayList transTopBankNamesTwo = new ArrayList();
			for (int i = 0; i < banks.length; i++) 
			{
				transTopBankNamesTwo.add(banks[i].bankName);
			}

			ArrayAdapter topbankTransAdapterTwo = new ArrayAdapter(this,R.layout.my_simple_spinner_item,
			 											transTopBankNamesTwo);
			
			topbankTransAdapterTwo.setDropDownViewResource(R.layout.my_simple_spinner_dropdown_item);
			bankSpinner.setAdapter(topbankTransAdapterTwo);
			// Query mode always starts at the first bank and hides the amount and password rows,
			// because the query needs only the bank and, for margin users, a date range.
			if(bankSpinner!=null){bankSpinner.setSelection(0);}
			
			findViewById(R.id.moneyTypeLine).setVisibility(View.GONE);
			findViewById(R.id.priceNameLine).setVisibility(View.GONE);
			findViewById(R.id.passwordLine).setVisibility(View.GONE);
			findViewById(R.id.bankPasswordLine).setVisibility(View.GONE);
			
			if(userType == 6)
			{
				fromDateView = (DateOperateView)findViewById(R.id.dateFrom);
				/* Get current date */
				long now = System.currentTimeMillis();
				// set to 7 days ago
				long oneDayBefore = now - 1000 * 60 * 60 * 24 * 7 ;			
				Calendar cal = Calendar.getInstance();
				cal.setTimeInMillis(oneDayBefore);
				
				fromDateView.setDate(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH),
						cal.get(Calendar.DAY_OF_MONTH));
				fromDateView.setTitleAndListener("起始时间：",
						new Trade2BankShowDialog1Listener(this));
				
				toDateView = (DateOperateView)findViewById(R.id.dateTo);
				toDateView.setTitleAndListener("结束时间：",
						new Trade2BankShowDialog2Listener(this));
				
				
				findViewById(R.id.dateFrom).setVisibility(View.VISIBLE);
				findViewById(R.id.dateTo).setVisibility(View.VISIBLE);
			}
			else
			{
				findViewById(R.id.dateFrom).setVisibility(View.GONE);
				findViewById(R.id.dateTo).setVisibility(View.GONE);
			}
			
			
			break;
		default:
			return;
		}
		
		// Requests a redraw of the whole screen after the rows' visibility has changed.
		Trade2BankActivity.this.findViewById(R.id.Trade2BackLayout).postInvalidate();
	}

	/**
	 * Delivers the text through messageHandler rather than showing it directly, so callers such as
	 * onSessionResult do not touch the views themselves.
	 */
	private void showMessage(String msg)
	{
		Message message = new Message();
		message.obj = msg;
		messageHandler.sendMessage(message);
	}

	
	/**
	 * Clears only the inputs that are currently visible, and any exception is printed and
	 * swallowed; onEvent calls it before each mode switch so values do not carry over between
	 * modes.
	 */
	final void clearInputs()
	{
		try
		{
			if (priceEdit.getVisibility() == View.VISIBLE)
			{
				priceEdit.setText("");
			}
	
			if (passwordEdit.getVisibility() == View.VISIBLE)
			{
				passwordEdit.setText("");
			}
	
			if (bankPasswordEdit.getVisibility() == View.VISIBLE)
			{
				bankPasswordEdit.setText("");
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	@Override
	public final void showProgress()
	{
		// Indeterminate and cancelable; the dialog is stored in the inherited progressDialog field
		// so that dismissProgress can close it.
		progressDialog = ProgressDialog.show(this, "", "正在请求数据...", true, true);
	}
	
	@Override
	public final void onSessionResult(TradeSession session, ResultData result)
	{
		// The command code is read from the trade client, not from the result, and only code 4112
		// is handled; a null result does nothing.
		int func = tradeService.getCommandCode();
		if (result != null) 
		{
			String status = result.code;
			String message = result.message;
			if (result.rows == null)
			{
				String[][] rows = new String[1][];
				rows[0] = StringUtils.split(message, "\0");
			}
			switch (func)
			{
			case 4112:
				// On "0000" the progress dialog is closed, an empty update message goes to
				// dismissHandler, and the user is told to check the transfer query. On any other
				// code the server's message is shown and this branch leaves the progress dialog
				// open.
				if (status.equals("0000") || status.equals("0000")) 
				{
					dismissProgress();
					// 发送界面更新消息
					Message msgUpdate = new Message();
					dismissHandler.sendMessage(msgUpdate);
					StringBuffer sb = new StringBuffer();
					sb.append("转账请求已提交。\n");
					sb.append("请查看转账查询，\n");
					sb.append("以确认转账是否成功。\n");
					showMessage(sb.toString());
				} 
				else 
				{
					showMessage(message);
				}
				break;			
			}
		}
	}
	
	@Override
	public final void showAlert(String message)
	{
		try
		{
			// The progress dialog is closed first so the alert is not hidden behind it; any
			// Throwable is only printed.
			dismissProgress();
			new AlertDialog.Builder(this)
			.setTitle("提示")
			.setMessage(message)
			.setPositiveButton("确定", new BankConfirmListener(this))
			.show();
		} 
		catch (Throwable e)
		{
			System.out.println("Trade2BankActivity showAlertDialog:"+e.toString());
		}
	}
	
	

	@Override
	protected final void onUiMessage()
	{
		// Fixed pixel sizes for the small-screen profile: a 30-pixel title bar and two 50 by 20
		// images with 10-pixel side and 5-pixel top margins. onCreate sends uiHandler a message
		// only when the profile is "HVGA".
		LinearLayout layout = (LinearLayout) findViewById(R.id.MyTitleLayout);

		ViewGroup.LayoutParams layoutParams = layout.getLayoutParams();
		layoutParams.height = 30;
		layout.setLayoutParams(layoutParams);

		LinearLayout.LayoutParams leftLayoutParams = new LinearLayout.LayoutParams(50, 20);
		leftLayoutParams.setMargins(10, 5, 0, 0);
		leftImage.setLayoutParams(leftLayoutParams);

		LinearLayout.LayoutParams rightLayoutParams = new LinearLayout.LayoutParams(50, 20);
		rightLayoutParams.setMargins(0, 5, 10, 0);
		rightImage.setLayoutParams(rightLayoutParams);
	}
	
	
	@Override
	public final void onEvent(int actionId, Object actionArg)
	{
		//3个选择项目：银行转证券, 证券转银行 ,转账查询
		if (actionId == 1) 
		{
			clearInputs();
			switch (((Integer) actionArg).intValue()) 
			{
			case 0: //  银行转证券(0)
				mode = MODE_BANK_TO_STOCK;
				toolsBar.highlightIndex = 0;
				break;

			case 1: // 证券转银行(1)
				mode = MODE_STOCK_TO_BANK;
				toolsBar.highlightIndex = 1;
				break;

			case 2: // 转账查询(2)
				mode = MODE_TRANSFER_QUERY;
				toolsBar.highlightIndex = 2;
				break;
			}

			refreshModeView();
		}
	}
	
	@Override
	public final void onClose()
	{
		dismissProgress();
	}
	
	@Override
	public final void onError()
	{
		dismissProgress();
	}

	@Override
	public void onClick(View v)
	{
		// Only the confirm button is handled; both transfer modes share one validation path, and
		// the query mode starts a new screen instead.
		if (v.getId() == R.id.confirm) 
		{
			switch (mode) 
			{
			case MODE_BANK_TO_STOCK: // 银行转证券
			case MODE_STOCK_TO_BANK: // 证券转银行
				StringBuffer sb = null;
				String passwordFlag = "";
				if (mode == MODE_BANK_TO_STOCK) 
				{
					sb = new StringBuffer();
					sb.append("银行转证券" + "\n");
					
					passwordFlag = banks[bankSpinner.getSelectedItemPosition()].inPasswordFlag;
				} 
				else if (mode == MODE_STOCK_TO_BANK) 
				{
					sb = new StringBuffer();
					sb.append("证券转银行" + "\n");					
					passwordFlag = banks[bankSpinner.getSelectedItemPosition()].outPasswordFlag;
				}
				
				String bankName = banks[bankSpinner.getSelectedItemPosition()].bankName;
				String value1 = priceEdit.getText().toString(); // 金额
				String value4 = bankPasswordEdit.getText().toString();
				String value3 = passwordEdit.getText().toString();	// 资金密码
				// The amount must be non-blank and not a lone "."; each failed check shows a
				// message and breaks out of the switch before any dialog appears.
				if (value1 == null || value1.trim().length() <= 0 ||  value1.trim().equals(".")) 
				{
					showMessage("请填写金额");
					break;
				}
				
				// Only flags "1" to "3" require passwords, and for "3" the fund password is
				// checked before the bank password; "0" and other values need none.
				if (passwordFlag.equals("1")) 
				{
					if ((value3 == null || value3.trim().length() <= 0)) 
					{
						showMessage("请输入资金密码");
						break;
					}
				}
				else if (passwordFlag.equals("2")) 
				{
					if ((value4 == null || value4.trim().length() <= 0)) 
					{
						showMessage("请输入银行密码");
						break;
					}
				}
				else if (passwordFlag.equals("3")) 
				{
					if ((value3 == null || value3.trim().length() <= 0)) 
					{
						showMessage("请输入资金密码");
						break;
					}					
					else if ((value4 == null || value4.trim().length() <= 0)) 
					{
						showMessage("请输入银行密码");
						break;
					}
				}
				
				sb.append("银行：" + " " + bankName + "\n");
				sb.append("金额：" + " " + value1 + "\n");
				sb.append("币种：" + " " + currencyName(banks[bankSpinner.getSelectedItemPosition()].moneyType) + "\n");
				// The confirmation shows direction, bank, amount and currency; the transfer itself
				// is left to the positive button's listener.
				new AlertDialog.Builder(this)
				.setTitle("请确认您的转账操作")
				.setMessage(sb.toString())
				.setPositiveButton("确定",new BankTransferConfirmListener(this))
				.setNegativeButton("取消", new BankCancelListener(this))
				.show();
				break;
				
			case MODE_TRANSFER_QUERY: // 转账查询
				Intent gtIntent = new Intent();
				Bundle b = new Bundle();
				// The query screen receives the selected bank's fund account as userName, not the
				// logged-in user name, and "M" or "R" as loginType depending on userType.
				b.putInt("index", 7);
				b.putInt("userType", userType);
				b.putString("userName", banks[bankSpinner.getSelectedItemPosition()].fundAccount);
				b.putString("password", password);
				b.putString("loginType", (userType == 6) ? "M" : "R");

				b.putString("bankID", banks[bankSpinner.getSelectedItemPosition()].bankId);
				b.putString("bankCode", banks[bankSpinner.getSelectedItemPosition()].bankCode);
				b.putString("moneyType", banks[bankSpinner.getSelectedItemPosition()].moneyType);
				// Dates are sent only for margin users, which matches refreshModeView setting up
				// the date views only when userType is 6.
				if(userType == 6)
				{
					b.putString("from", fromDateView.getDateString());
					b.putString("to", toDateView.getDateString());
				}
				gtIntent.putExtras(b);
				gtIntent.setClass(this, TradeQueryResultActivity.class);
				startActivity(gtIntent);
				break;
			}
		}
	}
	

	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
		// The window width is read again after rotation, and the toolbar is given that width and
		// redrawn.
		screenWidth = this.getWindow().getWindowManager().getDefaultDisplay().getWidth();
		toolsBar.setFixedWidth(screenWidth);	
		toolsBar.refresh();
	}
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		activity = this;
		// The layout must be set before any findViewById below.
		setContentView(R.layout.trade_2bank_layout);
		if (AppConfig.screenProfile.equals("HVGA")) 
		{
			Message uiMsg = new Message();
			uiHandler.sendMessage(uiMsg);
		}

		leftImage = (ImageView) findViewById(R.id.backLogo);
		leftImage.setOnTouchListener(this);

		rightImage = (ImageView) findViewById(R.id.queryLogo);
		rightImage.setOnTouchListener(this);

		// Expects extras to be present; userName is stored but the query request sends the bank's
		// fund account instead.
		Bundle bundle = this.getIntent().getExtras();
		userName = bundle.getString("userName");
		password = bundle.getString("password");
		String loginType = bundle.getString("loginType");
		// "M" selects the margin channel and userType 6. Any other value, including null, selects
		// the normal channel and userType 0.
		boolean isMargin = (loginType != null && loginType.equals("M"));
		
		if(isMargin)
		{
			tradeService = AppConfig.marginTradeClient;
			userType = 6;
		}
		else
		{
			tradeService = AppConfig.normalTradeClient;
			userType = 0;
		}
		// The client is chosen before setContext, and the same client later supplies the command
		// code in onSessionResult.
		tradeService.setContext((Context) this);

		toolsBar = (ToolsBar) findViewById(R.id.mytoolsbar);
		toolsBar.addItem(modeNames[0]);
		toolsBar.addItem(modeNames[1]);
		toolsBar.addItem(modeNames[2]);
		toolsBar.setListener(this);
		toolsBar.highlightIndex = 0;

		mode = MODE_BANK_TO_STOCK;

		// Banks must be parsed before the controls are wired and refreshModeView runs, since both
		// index banks by spinner position.
		banks = parseBankList(isMargin ? MarginHomeActivity.queryResult
							: TradeHomeActivity.bankData);

		// Load all the controls
		bankNameLabel = (TextView) findViewById(R.id.bankName);
		bankSpinner = (Spinner) findViewById(R.id.spinnerBankName);
		bankSpinner.setOnItemSelectedListener(bankSelectListener);

		moneyTypeLabel = (TextView) findViewById(R.id.moneyType);
		priceLabel = (TextView) findViewById(R.id.priceName);
		priceEdit = (EditText) findViewById(R.id.priceEditText);

		passwordLabel = (TextView) findViewById(R.id.password);
		passwordLabel.setText("资金密码：");
		passwordEdit = (EditText) findViewById(R.id.passwordEditText);
		
		bankPasswordLabel = (TextView) findViewById(R.id.bankPassword);
		bankPasswordLabel.setText("银行密码：");		
		bankPasswordEdit = (EditText) findViewById(R.id.bankPasswordEditText);

		confirmButton = (Button) findViewById(R.id.confirm);
		confirmButton.setOnClickListener(this);

		titleView = (TitleTextView) this.findViewById(R.id.TitleText);
		titleView.setText("银行转证券");

		// Each pending-login flag is reset as soon as it is read, so only the first screen opened
		// after such a login starts in query mode; either flag alone is enough.
		if (HomeViewActivity.tradeLoginPending) 
		{
			HomeViewActivity.tradeLoginPending = false;
			mode = MODE_TRANSFER_QUERY;
			toolsBar.highlightIndex = 2;
		}

		if (HomeViewActivity.marginLoginPending)
		{
			HomeViewActivity.marginLoginPending = false;
			mode = MODE_TRANSFER_QUERY;
			toolsBar.highlightIndex = 2;
		}
		
		refreshModeView();
		
		// 弹出菜单
		menuFlipper = new ViewFlipper(this);
		menuLayout = new LinearLayout(this);
		menuLayout.setOrientation(LinearLayout.VERTICAL);
		menuGrid = new GridView(this);
		menuGrid.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		menuGrid.setSelector(R.drawable.toolbar_menu_item);
		menuGrid.setNumColumns(4);
		menuGrid.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
		menuGrid.setVerticalSpacing(10);
		menuGrid.setHorizontalSpacing(10);
		menuGrid.setPadding(10, 10, 10, 10);
		menuGrid.setGravity(Gravity.CENTER);

		menuGrid.setAdapter(createMenuAdapter(new String[] { "账户诊断", "理财中心", "服务中心", "综合选股" },
				new int[] { R.drawable.zhanghuzhenduan,
						R.drawable.licaizhongxin, R.drawable.my_space,
						R.drawable.zonghexuangu }));

		menuGrid.setOnItemClickListener(new Trade2BankPopupItemListener(this));
		menuLayout.addView(menuGrid);
		menuFlipper.addView(menuLayout);
		menuFlipper.setFlipInterval(60*1000);
		menuPopup = new PopupWindow(menuFlipper, ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		menuPopup.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.menu_bg));
		menuPopup.setFocusable(true);
		menuPopup.update();		
		
		
		// 底部Tab条
		toolbarGrid = (GridView) findViewById(R.id.GridView_toolbar);
		toolbarGrid.setBackgroundResource(R.drawable.bottom_bg);
		// Five columns, one for each entry in menuTitles and menuIcons.
		toolbarGrid.setNumColumns(5);
		toolbarGrid.setGravity(Gravity.CENTER);
		toolbarGrid.setHorizontalSpacing(5);
		toolbarGrid.setAdapter(createMenuAdapter(menuTitles, menuIcons));
		toolbarGrid.setOnItemClickListener(new Trade2BankMenuItemListener(this));
		// On large screens the title bar height is 6% of screenWidth in landscape or of
		// screenHeight in portrait, so an 800-pixel portrait height gives 48. Any other
		// orientation leaves it at 0.
		if(HomeViewActivity.instance!=null&&HomeViewActivity.instance.largeScreen)
		{
			LinearLayout tLayout=(LinearLayout)this.findViewById(R.id.MyTitleLayout);
			int h=0;
			if(this.getResources().getConfiguration().orientation==android.content.res.Configuration.ORIENTATION_LANDSCAPE)
			{
				h=(this.screenWidth*6)/100;	
			}
			else if(this.getResources().getConfiguration().orientation==android.content.res.Configuration.ORIENTATION_PORTRAIT)
			{
				h=(this.screenHeight*6)/100;	
			}
			
			tLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,h));
		}
		if(AppConfig.tradeLocked)
		{
			this.openTradeLock();
		}		
		
	}

	@Override
	protected Dialog onCreateDialog(int id)
	{
		// Id 1 is the start-date picker and id 2 the end-date picker, each seeded from its date
		// view; any other id returns null.
		Dialog dialog = null;
		switch (id) 
		{
		case 1: // 选择开始日期
			dialog = new DatePickerDialog(this,fromDateListener, fromDateView.getYear(), fromDateView.getMonth(), fromDateView.getDay());
			break;
		case 2: // 选择结束日期
			dialog = new DatePickerDialog(this,	toDateListener, toDateView.getYear(), toDateView.getMonth(), toDateView.getDay());
			break;
		}
		return dialog;
	}

	@Override
	protected void onPrepareDialog(int id, Dialog dialog)
	{
		// Managed dialogs are built once per id, so each picker is set again from its date view
		// every time it is shown.
		switch (id) 
		{
		case 1: // 选择开始日期
			((DatePickerDialog) dialog).updateDate(fromDateView.getYear(),fromDateView.getMonth(), fromDateView.getDay());
			break;
		case 2: // 选择结束日期
			((DatePickerDialog) dialog).updateDate(toDateView.getYear(),
					toDateView.getMonth(), toDateView.getDay());
			break;
		}
	}
}
