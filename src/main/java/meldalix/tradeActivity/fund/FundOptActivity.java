/*
 * Drives one fund-trading form whose labels, visible sections and request parameters depend on the
 * integer optIndex passed in the launching Intent. onCreate reads credentials and options from the
 * extras, builds the form and the pop-up menus, and may fetch the available balance or show a
 * notice dialog. Button clicks check the inputs, show a summary in a confirmation dialog, and send
 * requests through the inherited tradeService. Replies arrive in onSessionResult, which picks a
 * branch from tradeService.getCommandCode() and posts Messages to four handler objects instead of
 * changing views directly. The shared fields selectedCompanyId, fundCode, transferOutCode,
 * currentPage and hasMorePages carry the user's choices and paging state between these callbacks.
 */
package meldalix.tradeActivity.fund;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.view.Gravity;
import android.view.View;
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
import meldalix.control.ListDialog;
import meldalix.control.TitleTextView;
import meldalix.tradeActivity.TradeGTActivity;
import meldalix.tradeActivity.TradeHomeActivity;
import meldalix.tradeActivity.TradeQueryResultActivity;
import trade.ResultData;
import trade.TradeCallback;
import trade.TradeSession;
import util.StringUtils;

import qualemex.viewActivity.HomeViewActivity;
import qualemex.viewActivity.R;

public class FundOptActivity extends TradeGTActivity implements View.OnClickListener,
		ActionListener, TradeCallback {

	/**
	 * The mode values are what showConfirmDialog passes on and what confirmOrder branches on; the
	 * two must keep the same numbering.
	 */
	private final int modeSubscribe = 0;// 认购模式
	private final int modeAppend = 1;// 申购模式
	private final int modeRedeem = 2;// 赎回模式
	private final int modeReserved = 3;// 定投模式
	private final int modeTransfer = 4;// 转换模式
	private final int modeDividend = 5;// 分红模式

	/**
	 * Page numbers start at 1; onEvent moves it up or down, and a new company or fund-list request
	 * resets it to 1.
	 */
	private int currentPage = 1;// 当前页面

	/**
	 * Read from the extras. The values 0, 1, 2, 4 and 5 each get their own labels, request codes
	 * and query targets; any other value keeps the layout's default labels.
	 */
	int optIndex;// 功能分类索引
	int userType;// 用户类型
	String userName;// 用户名
	String password;// 用户密码

	/**
	 * Read in parallel by onEvent: a picker position chosen from fundCompanies indexes
	 * companyCodes, so both arrays must have the same order and length.
	 */
	String[] fundCompanies = null; // 基金公司名称列表
	String[] companyCodes = null; // 基金公司代码

	/**
	 * The empty string means no company is chosen yet; the selectFundIn click checks for exactly
	 * that.
	 */
	String selectedCompanyId = ""; // 选定基金公司代码
	String fundCode = ""; // 选定的基金产品代码
	/**
	 * Assigned only in setFundFields when optIndex is 4, together with nameInTextView, and sent as
	 * the third code argument of submitTrade; otherwise it stays null.
	 */
	String transferOutCode = null; // 选定的转换基金代码
	/**
	 * Derived in openTradeQuery: option 0 gives 1, option 1 gives 2 and option 4 gives 4; any
	 * other option keeps the previous value, which starts at 0.
	 */
	private int fundState = 0;
	
	private String titleStr = ""; // 功能分类名称

	String notice;
	/**
	 * Copied from the session status code on a successful 4114 reply; only the value "1" lets
	 * onEvent move to the next page.
	 */
	private String hasMorePages = "";

	private Button selectFundButton;// 选择基金按钮
	PopupWindow popupWindow;
	TextView nameTextView; // 基金名称
	EditText priceEditText; // 金额或份额输入框
	EditText amountEditText;
	TextView valueTextView; // 基金净值
	TextView nameInTextView;// 转入基金名称
	TextView holdMoneyTextView;// 可用金额
	LinearLayout tradeBuySellLayout;

	Spinner dividendTypeSpinner; // 分红方式
	private String[] dividendTypes; // 分红方式

	/**
	 * messageHandler receives text, pageHandler receives row arrays, errorHandler receives text
	 * with arg1 set to 1, 2 or 3, and cleanHandler receives either "clean" or an available-balance
	 * value.
	 */
	private Handler messageHandler = new FundOptTextHandler(this),
			pageHandler = new FundOptTableHandler(this),
			errorHandler = new FundOptDialogHandler(this),
			cleanHandler = new FundOptFieldClearHandler(this);
	/**
	 * A static reference to the last created instance. It is set in onCreate and cleared in
	 * onDestroy.
	 */
	public static FundOptActivity instance9;

	/**
	 * Titles and icons are matched by position, five of each, when createMenuAdapter builds the
	 * toolbar grid.
	 */
	private String[] toolbarTitles = { "主页", "自选", "资讯","交易","更多" };
	private int[] toolbarIcons = {R.drawable.home, R.drawable.zixuan, R.drawable.info,R.drawable.trade,R.drawable.more };
	private LinearLayout menuLayout;
	private GridView menuGrid;
	GridView toolbarGrid;
	private ViewFlipper menuFlipper;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The client and its context must be set before any request in this method, because the
		// balance fetch below may send one straight away.
		tradeService = AppConfig.normalTradeClient;
		tradeService.setContext((Context) this);

		initialized = true;
		// The layout must be set before the findViewById calls that follow, or they find nothing.
		setContentView(R.layout.fund_bs_layout);
		if (AppConfig.screenProfile.equals("HVGA")) {
			Message message = new Message();
			uiHandler.sendMessage(message);
		}		
		currentPage = 1;

		tradeBuySellLayout = (LinearLayout) findViewById(R.id.TradeBuySell);
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();

		instance9 = this;
		Button confrimButton = (Button) findViewById(R.id.confirm);
		confrimButton.setOnClickListener(this);
		TextView fundOptStr=null,orderMoneyStr=null, enableValueStr = null;			
		Button cancleButton = (Button) findViewById(R.id.cancle);
		cancleButton.setOnClickListener(this);
		nameTextView = (TextView) findViewById(R.id.nameTextView);
		priceEditText = (EditText) findViewById(R.id.trustPriceEditText);
		valueTextView = (TextView) findViewById(R.id.valueTextView);
		fundOptStr = (TextView) findViewById(R.id.fundOptStr);
		orderMoneyStr = (TextView) findViewById(R.id.orderMoneyStr);
		enableValueStr = (TextView) findViewById(R.id.enableValueTextView);
		holdMoneyTextView = (TextView) findViewById(R.id.holdMoneyTextView);
		notice = null;
		// With no extras, optIndex stays 0 and titleStr stays "", so the form shows the labels for
		// option 0.
		if (bundle != null) {/* 处理从功能分类界面传过来的值 */
			optIndex = bundle.getInt("optIndex");
			titleStr = bundle.getString("titleStr");
			userType = bundle.getInt("userType");
			userName = bundle.getString("userName");
			password = bundle.getString("password");
			String holdBalanceStr = bundle.getString("holdMoney");
			if (optIndex == 0 || optIndex == 1) {/* 认购或申购 */
				// A balance passed in by the caller is shown directly; without one it is
				// requested, and the reply is handled in onSessionResult.
				if (holdBalanceStr != null) {
					holdMoneyTextView.setText(holdBalanceStr+" 元");											
				} else {
					showProgress();
					tradeService.sendRequest(userType, userName, password, this);
				}
			} else {
				holdMoneyTextView.setText("");
			}
			if (bundle.containsKey("notice")) {
				notice = bundle.getString("notice");
				try {
					// dialogShowing keeps the notice from opening a second dialog; it is set only
					// after show() returns.
					if (!dialogShowing) {
						if (notice != null) {
							AlertDialog.Builder builder = new AlertDialog.Builder(
									this);
							String msg = notice;
							// With the "[ALL][TSGBFX]" marker only the text after it is shown; a
							// notice without the marker is shown whole.
							if (notice.startsWith("[ALL][TSGBFX]")){
								// Because the text starts with the marker, indexOf returns 0 here,
								// so the cut falls exactly at the marker's length.
								msg = notice.substring(notice
										.indexOf("[ALL][TSGBFX]")
										+ "[ALL][TSGBFX]".length());
							}														
							builder.setMessage(msg);
							builder.setPositiveButton("确定",new FundOptSubmitListener(this));				
							builder.create().show();
							dialogShowing = true;
						}
					}
				} catch (Throwable ex) {
					ex.printStackTrace();
				}
			}
		}

		// The label becomes the passed title plus a colon; the branches below may replace it.
		fundOptStr.setText(titleStr + ":");
		if (optIndex == 0) {
			orderMoneyStr.setText("认购金额:");
		} else if (optIndex == 1) {
			orderMoneyStr.setText("申购金额:");
		} else if (optIndex == 2) {
			orderMoneyStr.setText("赎回份额:");
			enableValueStr.setText("可赎份额:");
		} else if (optIndex == 4) {// 转换
			// nameInTextView is looked up only in this branch, so the transfer paths of
			// setFundFields and onClick depend on optIndex being 4.
			nameInTextView = (TextView) findViewById(R.id.nameInTextView);		
			TextView nameStrTextView = (TextView) findViewById(R.id.nameStrTextView);
			nameStrTextView.setText("转出名称:");
			enableValueStr.setText("最大可转:");
			orderMoneyStr.setText("转换份额:");
			findViewById(R.id.changeInNameLinearLayout).setVisibility(
					View.VISIBLE);
			findViewById(R.id.changeInSelLinearLayout).setVisibility(
					View.VISIBLE);
			findViewById(R.id.fundValueLinearLayout).setVisibility(View.GONE);
			findViewById(R.id.selectFundIn).setOnClickListener(this);	
			fundOptStr.setText("转出基金:");
		} else if (optIndex == 5) {			
			fundOptStr.setText("选择基金:");
			findViewById(R.id.enableMoneyLinearLayout).setVisibility(View.GONE);
			findViewById(R.id.orderMoneyLinearLayout).setVisibility(View.GONE);
			findViewById(R.id.fundDividendLinearLayout).setVisibility(
					View.VISIBLE);
			// The order of this array is the spinner position that confirmOrder sends and that
			// onClick uses to build the summary text.
			dividendTypes = new String[] { "红利转投", "现金分红" };
			dividendTypeSpinner = (Spinner) findViewById(R.id.spinnerDividendType);
			ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
					R.layout.my_simple_spinner_item, dividendTypes);
			adapter
					.setDropDownViewResource(R.layout.my_simple_spinner_dropdown_item);
			dividendTypeSpinner.setAdapter(adapter);
		}

		selectFundButton = (Button) findViewById(R.id.selectFund);
		selectFundButton.setOnClickListener(this);
		InputFilter[] inputFilters = new InputFilter[1];
		// Limits the amount field to 9 characters, for example "123456.78".
		inputFilters[0] = new InputFilter.LengthFilter(9);
		priceEditText.setFilters(inputFilters);
		
		leftImage = (ImageView)findViewById(R.id.backLogo);
		leftImage.setOnTouchListener(this);
		rightImage = (ImageView)findViewById(R.id.queryLogo);
		rightImage.setOnTouchListener(this);
		titleView = (TitleTextView) findViewById(R.id.TitleText);
		titleView.setText(titleStr);
		
		// The pop-up menu is a ViewFlipper holding one vertical layout with a four-column grid;
		// focusable, so it takes touches while it is open.
		menuFlipper = new ViewFlipper(this);
		menuLayout = new LinearLayout(this);
		menuLayout.setOrientation(LinearLayout.VERTICAL);
		menuGrid = new GridView(this);
		menuGrid.setLayoutParams(new LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
		menuGrid.setSelector(R.drawable.toolbar_menu_item);
		menuGrid.setNumColumns(4);
		menuGrid.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
		menuGrid.setVerticalSpacing(10);
		menuGrid.setHorizontalSpacing(10);
		menuGrid.setPadding(10, 10, 10, 10);
		menuGrid.setGravity(Gravity.CENTER);
		String[] functionTitles=new String[]{"账户诊断","理财中心","服务中心","综合选股"};
		int[] functionIcons=new int[]{R.drawable.zhanghuzhenduan,R.drawable.licaizhongxin,R.drawable.my_space,R.drawable.zonghexuangu}; 
		menuGrid.setAdapter(createMenuAdapter(functionTitles,functionIcons));		
		menuGrid.setOnItemClickListener(new FundOptMenuDismissListener(this));
		menuLayout.addView(menuGrid);
		menuFlipper.addView(menuLayout);
		menuFlipper.setFlipInterval(60000);
		popupWindow = new PopupWindow(menuFlipper,LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT);	
		popupWindow.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.menu_bg));
		popupWindow.setFocusable(true);
		popupWindow.update();
		
		toolbarGrid =(GridView)findViewById(R.id.GridView_toolbar);
		toolbarGrid.setBackgroundResource(R.drawable.bottom_bg);
		toolbarGrid.setNumColumns(5);
		toolbarGrid.setGravity(Gravity.CENTER);
		toolbarGrid.setHorizontalSpacing(5);		
		toolbarGrid.setAdapter(createMenuAdapter(toolbarTitles,toolbarIcons));
		toolbarGrid.setOnItemClickListener(new FundOptMenuItemListener(this));	
		
		// On large screens the title bar is 6% of the screen width in landscape or of the screen
		// height in portrait, for example 800 × 6 / 100 = 48 pixels; any other orientation leaves
		// the height at 0.
		if (HomeViewActivity.instance!=null && HomeViewActivity.instance.largeScreen) {	
			LinearLayout titleLayout = (LinearLayout) findViewById(R.id.MyTitleLayout);
			int height = 0;
			Configuration config = this.getResources().getConfiguration();
			if (config.orientation == Configuration.ORIENTATION_LANDSCAPE){
				height = screenWidth*6/100;
			}else if (config.orientation == Configuration.ORIENTATION_PORTRAIT){
				height = screenHeight*6/100;
			}		
			titleLayout.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, height));
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The static reference is cleared only if it still points to this instance, so a newer
		// instance that has already replaced it keeps its reference.
		if (instance9 == this) {
			instance9 = null;
		}
		fundCompanies = null;
		companyCodes = null;	
	}

	@Override
	protected void onPause() {
		super.onPause();	
		// The flag is set back to true only in onCreate.
		initialized = false;
	}

	/**
	 * Fetches one page of the fund list by page number; the progress dialog opened here is closed
	 * by onSessionResult or onError.
	 */
	private void queryPage(int page) {
		showProgress();
		tradeService.sendCancel(userType, userName, password,page, this);
	}

	/** 显示基金公司选择框 */
	void showCompanyPicker() {
		// Created once and reused; the listener and items are set on every call, and the items are
		// set after show(), so each opening shows the current fundCompanies.
		if (companyPickerDialog == null) {
			companyPickerDialog = new ListDialog(this);
		}
		companyPickerDialog.setListener(this);
		companyPickerDialog.setTitle("选择基金公司");
		if (!companyPickerDialog.isShowing()) {
			companyPickerDialog.show();
		}
		companyPickerDialog.setItems(fundCompanies);
	}

	/** 按操作模式提交委托 */
	void confirmOrder(int mode) {
		if (mode == 0) {
			submitTrade("0", "", "");
		} else if (mode == 1) {
			submitTrade("1", "", "");
		} else if (mode == 2) {
			submitTrade("1", "1", "");
		} else if (mode == 4) {
			submitTrade("0", "", "");
		} else if (mode == 5) {
			tradeService.sendCancel(userType, userName, password,
					selectedCompanyId, fundCode,
					dividendTypeSpinner.getSelectedItemPosition(), this);
		}
	}

	private void showToast(String message) {
		// Text reaches the screen through messageHandler rather than through a direct view call.
		Message msg = new Message();
		msg.obj = message;
		messageHandler.sendMessage(msg);
	}

	/** 提交交易详情 */
	final void submitTrade(String optType, String tradeType, String extra) {
		showProgress();
		// optIndex maps to the request's fund type: 0 to "0", 1 to "1", 2 to "2" and 4 to "3"; any
		// other option sends "". The amount is read unparsed from the input field at the moment of
		// the call.
		String fundType = "";
		if (optIndex == 0) {
			fundType = "0";
		} else if (optIndex == 1) {
			fundType = "1";
		} else if (optIndex == 2) {
			fundType = "2";
		} else if (optIndex == 4) {
			fundType = "3";
		}
		tradeService.sendRequest(userType, userName, password,
				fundType, selectedCompanyId, fundCode, transferOutCode,
				priceEditText.getText().toString(), optType, tradeType, extra,
				this);
	}

	private void clearInputs(){						
		// The same handler also receives the balance from the 4100 reply, so it must tell the
		// "clean" string apart from a balance value.
		Message msg=new Message();
		msg.obj="clean";				
		cleanHandler.sendMessage(msg);
	}
	
	/** 查询当前交易委托 */
	private void openTradeQuery() {		
		// Credentials come from TradeHomeActivity's static fields, not from this activity's
		// extras; the query screen is opened with index 9 and the chosen company.
		if (optIndex==0){
			fundState=1;
		}else if(optIndex==1){
			fundState=2;
		}else if (optIndex==4){
			fundState=4;
		}
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		bundle.putInt("index", 9);
		bundle.putInt("userType",TradeHomeActivity.userType);
		bundle.putString("userName", TradeHomeActivity.userName);
		bundle.putString("password", TradeHomeActivity.password);
		bundle.putInt("nFundStae", fundState);
		bundle.putString("sFundCompanyID", selectedCompanyId);
		intent.putExtras(bundle);
		intent.setClass(this, TradeQueryResultActivity.class);
		startActivity(intent);
	}

	/** 显示正在请求进度条 */
	@Override
	public final void showProgress() {
		// Cancelable; each call makes a new dialog and replaces the reference that dismissProgress
		// works on.
		progressDialog = ProgressDialog.show(this, "", "正在请求数据...", true, true);
	}

	/** 交易结果回调 */
	@Override
	public final void onSessionResult(TradeSession tradeSession,
			ResultData resultData) {
		try {
			// The command code is taken from the client rather than from the session, and it
			// selects which reply layout is expected below.
			int currentCode = tradeService.getCommandCode();
			dismissProgress();
			if (resultData != null) {
				String code = resultData.code;
				String message = resultData.message;
				String[][] rows = resultData.rows;
				// A reply without rows is turned into a single row by splitting the message on
				// "\0", so the branches below can always index rows.
				if (rows == null) {
					rows = new String[][] { StringUtils.split(message, "\0") };
				}
				switch (currentCode) {
				case 4100: {
					// 取人民币一行的可用资金
					Message msg=new Message();
					// Each scan checks every row, and each break only leaves the inner loop, so
					// the last row that contains the header decides the column.
					int column = -1;
					for (int i = 0; i < rows.length; i++) {
						String[] dataList = rows[i];
						for (int j = 0; j < dataList.length; j++) {
							if (dataList[j].equals("币种")) {
								column = j;
								break;
							}
						}
					}
					int valueColumn = -1;
					for (int i = 0; i < rows.length; i++) {
						String[] dataList = rows[i];
						for (int j = 0; j < dataList.length; j++) {
							if (dataList[j].equals("可用资金")) {
								valueColumn = j;
								break;
							}
						}
					}
					// Data rows start at index 1, so a match in row 0 is never taken as the RMB
					// row.
					int index = -1;
					for (int i = 1; i < rows.length; i++) {
						String[] dataList = rows[i];
						if (column >= 0&&dataList[column].equals("人民币")) {
							index = i;
							break;
						}
					}
					// Example: rows [["币种","可用资金"],["人民币","1000.00"]] give column 0, valueColumn 1
					// and index 1, so msg.obj is "1000.00". With no RMB row it is the Integer 0;
					// with no balance column it stays null, and the message is sent in every case.
					if (valueColumn >= 0) {
						if (index > 0) {
							String[] dataList = rows[index];
							msg.obj=dataList[valueColumn];
						}else{	
							msg.obj=0;
						}
					}						
					cleanHandler.sendMessage(msg);
					break;
				}
				case 4114:
					if (code.equals("0000") || code.equals("0000")) {
						// The status code saved here decides later whether onEvent may request the
						// next page.
						hasMorePages=tradeSession.statusCode;
						Message msg=new Message();
						msg.obj=rows;
						pageHandler.sendMessage(msg);
					} else {
						Message msg=new Message();
						msg.obj=message;
						messageHandler.sendMessage(msg);
					}
					break;
				case 4116:
					if (code.equals("0000") || code.equals("0000")) {
						clearInputs();
						Message msg=new Message();
						msg.obj="委托已经提交";
						messageHandler.sendMessage(msg);
					} else {
						// The three error codes go to the dialog handler with arg1 1, 2 or 3; any
						// other failure text goes to messageHandler.
						if (code.equals("6013")) {
							Message msg=new Message();							
							msg.obj=message;
							msg.arg1=1;
							errorHandler.sendMessage(msg);
						} else if (code.equals("6014")) {
							Message msg=new Message();
							msg.obj=message;
							msg.arg1=2;
							errorHandler.sendMessage(msg);
						} else if (code.equals("6015")) {
							Message msg=new Message();
							msg.obj=message;
							msg.arg1=3;
							errorHandler.sendMessage(msg);
						} else {
							Message msg=new Message();
							msg.obj=message;
							messageHandler.sendMessage(msg);
						}
					}
					break;
				case 4121:
					if (code.equals("0000") || code.equals("0000")) {
						clearInputs();
						String tip = "委托已经提交!";
						// rows was already replaced when null, so the newline is always added.
						// Cells are joined with no separator: rows [["a","b"],["c"]] give
						// "委托已经提交!\nabc".
						if (rows != null) {
							tip += "\n";
							for (int i = 0; i < rows.length; i++) {
								String[] row = rows[i];
								for (int j = 0; j < row.length; j++) {
									tip += row[j];
								}
							}
						}
						Message msg=new Message();
						msg.obj=tip;
						messageHandler.sendMessage(msg);
					} else {
						Message msg=new Message();
						msg.obj=message;
						messageHandler.sendMessage(msg);
					}
					break;				
				default:
					break;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** 确定窗口响应函数 */
	public final void showConfirmDialog(String title, String msg,	final int subscribeMode) {
		// The positive button passes subscribeMode on to its listener; the negative button uses
		// the cancel listener.
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
		alertDialog.setTitle(title).setMessage(msg).setPositiveButton(
				"确定", new FundOptConfirmListener(this,subscribeMode)).setNegativeButton(
				"取消", new FundOptCancelListener(this)).show();
	}

	/** 设置基金代码及名称 */
	public final void setFundFields(String fundCode, String fundName,
			String fundValue) {
		// In transfer mode only the second name and transferOutCode change, and fundCode and the
		// net value are kept; otherwise the first fund's code, name and net value are set.
		// selectedCompanyId is not touched either way.
		if (optIndex == 4) {
			nameInTextView.setText(fundName);
			transferOutCode = fundCode;
		} else {
			this.fundCode = fundCode;
			nameTextView.setText(fundName);
			valueTextView.setText(fundValue);
		}
	}

	/** 设置选定的基金相关信息 */
	public final void setSelectedFund(String productCode, String fundCompanyId,
			String productName, String fundValue, String currentValue) {
		// Unlike setFundFields, this also sets the company and replaces the balance text with
		// currentValue.
		this.fundCode = productCode;
		selectedCompanyId = fundCompanyId;
		nameTextView.setText(productName);
		valueTextView.setText(fundValue);
		holdMoneyTextView.setText(currentValue);
	}

	@Override
	protected final void onUiMessage() {
		// Fixed pixel sizes: a 30-pixel title bar and two 50 × 20 images with 10-pixel outer
		// margins.
		LinearLayout view = (LinearLayout) findViewById(R.id.MyTitleLayout);
		ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
		layoutParams.height = 30;
		view.setLayoutParams(layoutParams);

		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(50, 20);
		lp.setMargins(10, 5, 0, 0);
		leftImage.setLayoutParams(lp);
		lp = new LinearLayout.LayoutParams(50, 20);
		lp.setMargins(0, 5, 10, 0);
		rightImage.setLayoutParams(lp);
	}

	@Override
	public final void onEvent(int eventType, Object object) {
		// The event object must be an Integer; it is cast before eventType is checked.
		int index = ((Integer) object).intValue();
		if (eventType == 4) {
			if (index == 0) {
				// Paging events: index 0 moves forward only when the last reply said more pages
				// exist, and index 1 moves back.
				if ("1".equals(hasMorePages)) {
					setResult(1);
					currentPage++;					
					queryPage(currentPage);
				} else {
					showAlert("已经是最后一页!");
				}
			} else if (index == 1) {
				// The page is decremented before the check, so from page 1 it drops to 0, is reset
				// to 1 and shows the first-page alert.
				currentPage--;
				if (currentPage > 0) {
					setResult(1);
					queryPage(currentPage);
				} else {
					currentPage = 1;
					showAlert("已经是第一页!");
				}
			}
		} else if (eventType == 0) {
			// Company picked: the picker closes, paging restarts and the picker position is turned
			// into a company code for the query screen.
			if (companyPickerDialog != null && companyPickerDialog.isShowing()) {
				companyPickerDialog.dismiss();
			}
			currentPage = 1;
			selectedCompanyId = companyCodes[index];
			openTradeQuery();
		}
	}	
	@Override
	public final void onClose() {
	}
	@Override
	public final void onError() {
		// Closes the progress dialog that the failed request opened.
		dismissProgress();
	}

	/**
	 * Created lazily on the first showCompanyPicker call.
	 */
	ListDialog companyPickerDialog;

	/** 界面单击事件响应函数 */
	@Override
	public void onClick(View view) {
		if (view.getId() == R.id.confirm) {
			// Confirm builds a summary line by line; an amount is rejected only when it is blank
			// or a lone ".", and any other text goes through unparsed.
			StringBuffer sb = new StringBuffer();
			if (optIndex == 5) {/* 分红设置 */
				String productName = nameTextView.getText().toString();
				if (productName != null && productName.trim().length() > 0) {
					sb.append("操作类别:" +titleStr+ "\n");
					sb.append("基金名称:" + productName + "\n");
					sb.append("基金净值:" + valueTextView.getText().toString()
							+ "\n");
					if (dividendTypes != null) {
						sb.append("转换类型:"
								+ dividendTypes[dividendTypeSpinner
										.getSelectedItemPosition()] + "\n");
					}
					showConfirmDialog("分红设置提示", sb.toString(),modeDividend);
				} else {
					showToast("请选择基金产品");
				}
			} else if (optIndex == 4) {/* 转换 */
				String productName = nameTextView.getText().toString();
				if (productName != null && productName.trim().length() > 0) {
					String inputName = nameInTextView.getText().toString();
					if (inputName != null && inputName.trim().length() > 0) {
						String quantity = priceEditText.getText().toString();
						if (quantity != null && quantity.trim().length() > 0
								&& !quantity.trim().equals(".")) {
							sb.append("操作类别:" +titleStr+ "\n");
							sb.append("转出基金名称:" + productName + "\n");
							sb.append("转入基金名称:" + inputName + "\n");
							sb.append("转换份额:" + quantity + "\n");
							showConfirmDialog("基金转换提示", sb.toString(),modeTransfer);
						} else {
							showToast("请填写转换份额");
						}
					} else {
						showToast("请选择转入基金");
					}
				} else {
					showToast("请选择转出基金");
				}
			} else {/* 其他操作 */
				String productName = nameTextView.getText().toString();
				if (productName != null && productName.trim().length() > 0) {
					String quantity = priceEditText.getText().toString();
					if (quantity != null && quantity.trim().length() > 0 && !quantity.trim().equals(".")) {
						sb.append("操作类别:" +titleStr+ "\n");
						sb.append("基金名称:" + productName + "\n");
						sb.append("基金代码:" + fundCode + "\n");
						if (optIndex == 0) {
							sb.append("认购金额:" + quantity + "\n");
						} else if (optIndex == 1) {
							sb.append("申购金额:" + quantity + "\n");
						} else if (optIndex == 2) {
							sb.append("赎回份额:" + quantity + "\n");
						}						
						// Options 0, 1 and 2 all pass modeSubscribe; optIndex still decides the
						// fund type later in submitTrade.
						showConfirmDialog("开放式基金提示", sb.toString(),modeSubscribe);
					} else {
						showToast("请填写金额");
					}
				} else {
					showToast("请选择基金产品");
				}
			}
		} else if (view.getId() == R.id.cancle) {
			// Cancel resets the client first and then clears the form through cleanHandler.
			tradeService.reset();
			clearInputs();
		} else if (view.getId() == R.id.selectFund) {
			// Options 0 and 1 load page 1 of the fund list here; options 2, 4 and 5 open the query
			// screen with index 10, 11 or 13.
			if (optIndex == 0 || optIndex == 1) {/* 认购或申购 */
				currentPage = 1;
				showProgress();
				tradeService.sendCancel(userType, userName, password,	1, this);
			} else if (optIndex == 2 || optIndex == 4 || optIndex == 5) {
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				if (optIndex == 4) {/* 转换 */
					bundle.putInt("index", 11);
				} else if (optIndex == 2) {/* 赎回 */
					bundle.putInt("index", 10);
				} else if (optIndex == 5) {/* 分红 */
					bundle.putInt("index", 13);
				}
				bundle.putInt("userType", TradeHomeActivity.userType);
				bundle.putString("userName", TradeHomeActivity.userName);
				bundle.putString("password", TradeHomeActivity.password);
				intent.putExtras(bundle);
				intent.setClass(this, TradeQueryResultActivity.class);
				startActivity(intent);
			}
		} else if (view.getId() == R.id.selectFundIn) {
			System.out.println("selectFundIn");
			// The second fund can be picked only after a first fund and a company are both set,
			// since openTradeQuery sends selectedCompanyId.
			String productName = nameTextView.getText().toString();
			if (productName != null && productName.trim().length() > 0
					&& !"".equals(selectedCompanyId)) {			
				openTradeQuery();
			}else{
				showToast("请先选择转出基金");
			}
		}
	}

}
