/*
 * Drives a fund screen with four working modes chosen by `state`: moving money between a main and
 * a secondary account, collecting funds into the main account, choosing a date range for a flow
 * query, and showing that query's result. `setupViews` rebuilds the whole layout for the current
 * `state`, and `onCreate`, `onEvent` and `onKeyDown` set `state` before calling it. Confirm clicks
 * check the input, ask for confirmation through `showConfirmDialog`, then send a request through
 * `tradeService` with this activity as the callback. `onSessionResult` branches on the service's
 * last command code and passes the outcome to the three handlers. Account rows come from the
 * shared `TradeHomeActivity.moreBankData` table, whose first row holds the field names.
 */
package meldalix.tradeActivity;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.DatePickerDialog.OnDateSetListener;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.ViewFlipper;

import app.AppConfig;
import app.baseclass.ActionListener;
import meldalix.control.DateOperateView;
import meldalix.control.TitleTextView;
import meldalix.control.ToolsBar;
import meldalix.control.newlistctrl.ListCell;
import meldalix.control.newlistctrl.MyListCtrl;

import qualemex.viewActivity.HomeViewActivity;
import qualemex.viewActivity.R;

import trade.ResultData;
import trade.TradeCallback;
import trade.TradeSession;
import util.StringUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Vector;

/**
 * 主辅资金划转界面与控制器
 */
public class TradeMoreBankActivity extends TradeGTActivity implements OnClickListener,ActionListener,TradeCallback {
	/**
	 * Popup holding the four-item tool grid; a new one is built on every `setupViews` call.
	 */
	PopupWindow popupWindow;
	private ViewFlipper viewFlipper;
	private GridView toolGrid;
	private LinearLayout toolContainer;
	/**
	 * Login details read from the launching intent's extras in `onCreate` and passed with every
	 * request.
	 */
	int userType;
	String userName;
	String password;

	/**
	 * Bound only by the collect layout (mode 1) and the flow-result layout (mode 3);
	 * `fillResultList` writes into whatever list was bound last.
	 */
	MyListCtrl resultList;

	private ToolsBar toolsBar;
	DateOperateView dateFromView;
	DateOperateView dateToView;

	Spinner outAccountSpinner;
	Spinner inAccountSpinner;
	private Spinner moneyTypeSpinner;
	EditText amountEdit;

	private Button confirmButton;

	GridView bottomGrid;

	/**
	 * Filled from `moreBankData` in mode 0. Both account spinners share one adapter built in this
	 * array's order, so a spinner position indexes straight into this array.
	 */
	BankAccount bankAccounts[];
	/**
	 * Index of the last account whose `accountType` is "主"; it stays 0 if none matches. The
	 * collect confirmation names this account's `fundAccount`.
	 */
	int mainAccountIndex = 0;


	/**
	 * 1-based page sent with each flow query. It is reset to 1 whenever the mode 2 layout is built
	 * and moved by the paging events in `onEvent`.
	 */
	int pageNo = 1;
	private final int pageSize = 15;
	/**
	 * Set from the session status on each successful flow-query reply; it gates forward paging.
	 */
	boolean hasNextPage = false;

	/**
	 * Mode values also serve as indexes into `titles` and as toolbar item indexes 0 to 2. Mode 3
	 * has no toolbar item, so it highlights mode 2's item.
	 */
	private final int modeBank = 0;
	private final int modeCollect = 1;
	private final int modeFlow = 2;
	final int modeFlowResult = 3;
	private String[] moneyTypes = null;
	private String[] titles = new String[]{"主辅资金划转", "资金归集", "流水查询", "流水查询结果"};

	/**
	 * `onCreate` sets this to `modeBank` before the first `setupViews` call, which indexes
	 * `titles` by it.
	 */
	int state = -1; // 当前所处的工作模式[-1:初始模式]
	private String[] menuTitles = new String[]{"主页", "自选", "资讯", "交易", "更多" };
	private int[] menuIcons = new int[] { R.drawable.home, R.drawable.zixuan,	R.drawable.info, R.drawable.trade, R.drawable.more };

	private final int actionTransfer = 1;
	private final int actionCollect = 2;

	EditText outPasswordEdit = null;
	EditText inPasswordEdit = null;

	private Handler messageHandler = new TradeMoreBankMessageHandler(this);

	private Handler listHandler = new TradeMoreBankRefreshHandler(this);

	private Handler refreshHandler = new TradeMoreBankDataHandler(this);

	private OnItemSelectedListener outSelectListener = new TradeMoreBankAccountSpinnerListener(this);

	private OnItemSelectedListener inSelectListener = new TradeMoreBankSecondSpinnerListener(this);

	private OnDateSetListener startDateListener = new TradeMoreBankDateSetListener(this);

	private OnDateSetListener endDateListener = new TradeMoreBankDateListener(this);


	/**
	 * On OK it opens the progress dialog and sends the request that matches the current `state`;
	 * in other states nothing is sent. Cancel only closes the dialog.
	 */
	private void showConfirmDialog(String title, String message) {
		new AlertDialog.Builder(this)
			   .setTitle(title)
			   .setMessage(message)
			   .setPositiveButton("确定", new DialogInterface.OnClickListener() {
				 public void onClick(DialogInterface dialog, int which) { 
					showProgress();

					if (state == modeBank) {
						requestTransfer();
					}
					else if (state == modeCollect) {
						requestCollect();
					}
				 }
			   })
			   .setNegativeButton("取消", new DialogInterface.OnClickListener() {
				 public void onClick(DialogInterface dialog, int which) {
					return;
				 }
			   })
			   .show();
	}



	/**
	 * Row 0 of `data` is the header and rows 1 onward are body rows. Null data leaves the list
	 * untouched.
	 */
	final void fillResultList(String[][] data) {
		if (data != null) {

			// When the list already has items, `trimItems` runs first. The header is added below
			// only if the list is empty after that.
			if (!resultList.isEmpty()) {
				resultList.trimItems();
			}

			int i, j;

			// The header array is sized from row 0, so the header cell count follows the first
			// row's field count.
			ListCell[] item = new ListCell[data[0].length];


			if (resultList.isEmpty()) { // 添加抬头行
				for (i = 0; i < data[0].length; i += 1) {
					item[i] = new ListCell(data[0][i], 0xff999898, 0xffe4e4e4, 0xfff9dda6, 0xff686868, resultList.paint);
					item[i].setLineStyle(2, 0xffc2c2c2);
				}
				resultList.setItems(item);
				resultList.setColumnOffset(1);
			}

			// The scroll offsets are read right after the reset and re-applied once the body rows
			// are in.
			resultList.resetScroll();	// 重置滚动位置

			// 记录当前位置数据
			int deltaX = resultList.scrollDeltaX();
			int deltaY = resultList.scrollDeltaY();

		
			// Body cells are appended row by row, cell by cell. For example, a table of 3 rows
			// with 4 fields adds 4 header cells, then 8 body cells here.
			for (i = 1; i < data.length; i += 1) {
				for (j = 0; j < data[i].length; j += 1) {
					ListCell itemCell = new ListCell(data[i][j], 0xff686868, 0xfffffffe, 0xfff9dda6, 0xff686868, resultList.paint);
					itemCell.setLineStyle(2, 0xffc2c2c2);

					resultList.addItem(itemCell);
				}
				// 完成一行
			}
			
			// 恢复当前位置
			resultList.setColumnOffset(1);	 
			// Re-applies the saved offsets, then jumps to the first page and redraws.
			resultList.setScrollOffset(deltaX, deltaY);
			resultList.scrollToPage(0);
			resultList.refresh();
		}
	}



	/**
	 * Wraps the text as a `Message`'s `obj` and posts it to `messageHandler`. `onSessionResult`,
	 * `onEvent` and `onClick` all send their notices to the user through here.
	 */
	private void showMessage(String message) {
		Message msg = new Message(); 
		msg.obj = message; // 放置Message
		messageHandler.sendMessage(msg);
	}





	/**
	 * Each call replaces the content view, so every view field for the new layout is looked up
	 * again and its listeners attached again.
	 */
	final void setupViews() {
		switch (state) {
			case 0: { // 主辅资金划转
				setContentView(R.layout.trade_more_bank_layout);
				leftImage = (ImageView)findViewById(R.id.backLogo); 
				leftImage.setOnTouchListener(this);
				rightImage = (ImageView)findViewById(R.id.queryLogo);
				rightImage.setOnTouchListener(this);
				titleView = (TitleTextView) findViewById(R.id.TitleText);

				// 加载数据
				String[][] data = TradeHomeActivity.moreBankData;
				// Row 0 of the cached table gives the field names. Each later row becomes one
				// `BankAccount`, created at column 0, and its columns are stored by matching field
				// name; unknown names are ignored. For example, header {银行代码, 账号名称} with row {A,
				// B} gives `bankCode` A and `accountName` B.
				Vector vec = new Vector();

				// bank	
				if (data != null){
					if (data != null) {

						String[] fields = null;
						for (int i = 0; i < data.length; i++) {
							String[] row = data[i];
							if (fields == null){
								// `fields` is sized from the first row only, and that first row
								// fills it.
								fields = new String[row.length];
							}
							BankAccount ba = null;
							for (int j = 0; j < row.length; j++) {
								if (i == 0) { // 字段名称行
									fields[j] = row[j];
								}
								else { // 数据行
									if (j == 0) { // 一个新行的首个字段
										ba = new BankAccount(this);
										vec.addElement(ba);
									}

									if (fields[j].equals("银行代码")) {
										ba.bankCode = row[j];
									}
									else if (fields[j].equals("银行名称")) {
										ba.bankName = row[j];
									}
									else if (fields[j].equals("银行账号") ||
											  fields[j].equals("银行帐号"))
									{
										ba.bankAccountNo = row[j];
									}
									else if (fields[j].equals("币种")) {
										ba.currency = row[j];
									}
									else if (fields[j].equals("转入密码")) {
										ba.inPassword = row[j];
									}
									else if (fields[j].equals("转出密码")) {
										ba.outPassword = row[j];
									}
									else if (fields[j].equals("密码标志")) {
										ba.passwordFlag = row[j];
									}
									else if (fields[j].equals("资金账号") ||
											  fields[j].equals("资金账户")) {
										ba.fundAccount = row[j];
									}
									else if (fields[j].equals("账号名称")) {
										ba.accountName = row[j];
									}
									else if (fields[j].equals("帐户类别")) {
										ba.accountType = row[j];
									}
								}
							}
						}
					}

					bankAccounts = new BankAccount[vec.size()];
					for (int i = 0; i < bankAccounts.length; i++) {
						bankAccounts[i] = (BankAccount) vec.elementAt(i);
					}
				}
				else {
					// With no cached data the account list is empty, so both account spinners
					// start with no items.
					bankAccounts = new BankAccount[0];
				}

				inAccountSpinner = (Spinner)findViewById(R.id.spinnerInAcc);
				inAccountSpinner.setOnItemSelectedListener(inSelectListener);
				outAccountSpinner = (Spinner)findViewById(R.id.spinnerOutAcc);
				outAccountSpinner.setOnItemSelectedListener(outSelectListener);
				moneyTypeSpinner = (Spinner)findViewById(R.id.spinnerMoneyType);
				amountEdit = (EditText)findViewById(R.id.priceEditText);
				outPasswordEdit = (EditText)findViewById(R.id.passwordoutEditText);

				confirmButton = (Button)findViewById(R.id.confirm);
				confirmButton.setOnClickListener(this);

	
				ArrayList<String> moneyTypeList = new ArrayList<String>();
				// `moneyTypes` holds the single entry set in `onCreate`.
				for (int i = 0; i < moneyTypes.length; i++) {
					moneyTypeList.add(moneyTypes[i]);
				}

				ArrayAdapter<String> moneyAdapter = new ArrayAdapter<String>(this, R.layout.my_simple_spinner_item, moneyTypeList);
				moneyAdapter.setDropDownViewResource(R.layout.my_simple_spinner_dropdown_item);
				moneyTypeSpinner.setAdapter(moneyAdapter);

				ArrayList<String> accountTypeList = new ArrayList<String>();
				for (int i = 0; i < bankAccounts.length; i++) {
					if ("主".equals(bankAccounts[i].accountType)) {
						mainAccountIndex = i;
					}
					accountTypeList.add(bankAccounts[i].accountName);
				}

				ArrayAdapter<String> inAdapter = new ArrayAdapter<String>(this, R.layout.my_simple_spinner_item, accountTypeList);
				inAdapter.setDropDownViewResource(R.layout.my_simple_spinner_dropdown_item);

				inAccountSpinner.setAdapter(inAdapter);

				// Sharing the adapter keeps a position meaning the same account in both spinners,
				// which `requestTransfer` and `onClick` rely on.
				outAccountSpinner.setAdapter(inAdapter);

				// The out spinner starts on the main account.
				outAccountSpinner.setSelection(mainAccountIndex, true);


				// The in spinner starts on a different account from the out spinner: index 1 when
				// the main account is first, otherwise index 0. For example, with the main account
				// at 2, out shows 2 and in shows 0.
				if (mainAccountIndex == 0) {
					inAccountSpinner.setSelection(1, true);
				}
				else {
					inAccountSpinner.setSelection(0, true);
				}

				outAccountSpinner.postInvalidate();

				titleView.setText(titles[modeBank]);
				findViewById(R.id.Trade2BackLayout).postInvalidate();
			}
			break;


			// Collect mode shows the cached account table in `resultList`. Its cancel button asks
			// the service for fresh data instead of closing the screen (see `onClick`).
			case 1: { // 资金归集确认
				setContentView(R.layout.trade_morebank_implode_layout);
				moneyTypeSpinner = (Spinner)findViewById(R.id.spinnerMoneyType);

		
				// 往币种控件中增加单项
				ArrayList<String> mt = new ArrayList<String>();
				for (int i = 0; i < moneyTypes.length; i++) {
					mt.add(moneyTypes[i]);
				}

				ArrayAdapter<String> aa = new ArrayAdapter<String>(this, R.layout.my_simple_spinner_item, mt);
				aa.setDropDownViewResource(R.layout.my_simple_spinner_dropdown_item);
				moneyTypeSpinner.setAdapter(aa);

				resultList = (MyListCtrl)findViewById(R.id.QueryResultList);
				resultList.setListener(this);

				confirmButton = (Button)findViewById(R.id.confirm);
				confirmButton.setOnClickListener(this);

				inPasswordEdit = (EditText)findViewById(R.id.passwordEditText);


				Button cancelButton = (Button)findViewById(R.id.cancle);
				cancelButton.setOnClickListener(this);


				// 填充历史数据
				fillResultList(TradeHomeActivity.moreBankData);
			}
			break;

			case 2: { // 查询流水
				setContentView(R.layout.trade_morebank_flowing_layout);

			
				// Every time the query form is built, paging starts again from page 1.
				pageNo = 1;
				confirmButton = (Button)findViewById(R.id.confirm);
				confirmButton.setOnClickListener(this);

				// 时间日期选择器
				dateFromView = (DateOperateView)findViewById(R.id.dateFrom);

				Calendar c = Calendar.getInstance();
				long now = System.currentTimeMillis();
				// The start date defaults to seven days before now: 1000*3600*24*7 = 604,800,000
				// ms, which is within int range. The end view is not given a date here.
				long newtime = now - 1000 * 3600 * 24 * 7;
				c.setTimeInMillis(newtime);
				dateFromView.setDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
				dateFromView.setTitleAndListener("起始时间：", new OnClickListener() {
					public void onClick(View v) {
						// Dialog ids 1 and 2 select the start and end pickers in `onCreateDialog`
						// and `onPrepareDialog`.
						showDialog(1);
					}
				});
				dateToView = (DateOperateView)findViewById(R.id.dateTo);
				dateToView.setTitleAndListener("结束时间：", new OnClickListener() {
					public void onClick(View v) {
						showDialog(2);
					}
				});
			}
			break;

			// Result mode is not on the toolbar; the back key returns from it to mode 2 (see
			// `onKeyDown`).
			case 3: { // 查询流水结果
				setContentView(R.layout.trade_morebank_flowing_result_layout);

				resultList = (MyListCtrl)findViewById(R.id.QueryResultList);
				resultList.setListener(this);
			}
			break;
		}


		// Bound here for every mode, because only mode 0's branch binds the corner images and
		// title itself.
		leftImage = (ImageView)findViewById(R.id.backLogo); 
		leftImage.setOnTouchListener(this);
		rightImage = (ImageView)findViewById(R.id.queryLogo);
		rightImage.setOnTouchListener(this);
		titleView = (TitleTextView) findViewById(R.id.TitleText);
		titleView.setText(titles[state]);

		// A fresh layout brings a fresh toolbar, so the three items are added each time. Their
		// order 0 to 2 must match the mode values that `onEvent` receives.
		toolsBar = (ToolsBar)findViewById(R.id.mytoolsbar);
		toolsBar.addItem(titles[0]);
		toolsBar.addItem(titles[1]);
		toolsBar.addItem(titles[2]);
		toolsBar.setListener(this);

		if (state == modeFlowResult) {
			toolsBar.highlightIndex = modeFlow;
		}
		else {
			toolsBar.highlightIndex = state;
		}
	
		// 构造弹出窗口中的gridview
		viewFlipper = new ViewFlipper(this);

		toolContainer = new LinearLayout(this);
		toolContainer.setOrientation(LinearLayout.VERTICAL);

		toolGrid = new GridView(this);
		toolGrid.setLayoutParams(new LayoutParams(
			LayoutParams.FILL_PARENT,
			LayoutParams.WRAP_CONTENT));

		toolGrid.setSelector(R.drawable.toolbar_menu_item);
		toolGrid.setNumColumns(4);
		toolGrid.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
		toolGrid.setVerticalSpacing(10);
		toolGrid.setHorizontalSpacing(10);
		toolGrid.setPadding(10, 10, 10, 10);
		toolGrid.setGravity(Gravity.CENTER);

		String[] text = new String[]{"账户诊断", "理财中心", "服务中心", "综合选股" };
		int[] icon = new int[]{ R.drawable.zhanghuzhenduan, R.drawable.licaizhongxin, R.drawable.my_space, R.drawable.zonghexuangu };
		toolGrid.setAdapter(createMenuAdapter(text, icon));

		toolGrid.setOnItemClickListener(new TradeMoreBankPopupItemListener(this));

		toolContainer.addView(toolGrid);
		viewFlipper.addView(toolContainer);
		viewFlipper.setFlipInterval(1000 * 60); 
		popupWindow = new PopupWindow(viewFlipper, LayoutParams.FILL_PARENT,	LayoutParams.WRAP_CONTENT);
		popupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.menu_bg));
		popupWindow.setFocusable(true);

		popupWindow.update();

		// 构造底部工具条
		bottomGrid = (GridView)findViewById(R.id.GridView_toolbar);
		bottomGrid.setBackgroundResource(R.drawable.bottom_bg);
		bottomGrid.setNumColumns(5);
		bottomGrid.setGravity(Gravity.CENTER);
		bottomGrid.setHorizontalSpacing(5);
		bottomGrid.setAdapter(createMenuAdapter(menuTitles, menuIcons));

		bottomGrid.setOnItemClickListener(new TradeMoreBankMenuItemListener(this));
	}


	/**
	 * Sends the two date strings, the constant 2 and the current `pageNo`; the reply arrives in
	 * `onSessionResult`.
	 */
	private void requestQuery() {
		showProgress();
		tradeService.sendRequest(userType, userName, password, dateFromView.getDateString(), dateToView.getDateString(), 2, pageNo, this);
	}


	/**
	 * Outside mode 0 these fields may be null or belong to an earlier layout. Any exception is
	 * caught and printed so that switching modes still goes on.
	 */
	final void clearInputs() {
		try {
			outPasswordEdit.setText("");
			amountEdit.setText("");
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}


	// 提交主辅账户之间的划转请求
	void requestTransfer() {
		// Spinner positions index into `bankAccounts` to pick the out and in fund accounts. The
		// out password and amount go as typed; `onClick` checks only that an amount was entered.
		tradeService.sendTrade(userType, userName, password,
				bankAccounts[outAccountSpinner.getSelectedItemPosition()].fundAccount,
				bankAccounts[inAccountSpinner.getSelectedItemPosition()].fundAccount,
				outPasswordEdit.getText().toString(), "", "0", amountEdit.getText().toString(), this);
	}


	// 提交资金归集请求
	void requestCollect() {
		// Sends only the password typed in the collect layout, plus fixed "0" arguments.
		tradeService.sendTrade(userType, userName, password, "0", "0", inPasswordEdit.getText().toString(), this);
	}



	@Override
	public final void showProgress() {
		// Stores the dialog in `progressDialog`; the callbacks below close it through
		// `dismissProgress`.
		progressDialog = ProgressDialog.show(this, "", "正在请求数据...", true, true);
	}




	@Override
	public final void onSessionResult(TradeSession session, ResultData result) {
		// The branch is chosen by the command code the service last sent, not by any field of the
		// result.
		int requestCode = tradeService.getCommandCode(); 

		if (result != null) {
 			String code = result.code;
			String message = result.message;

			String[][] data = result.rows;
			// When there are no rows, the message is split on NUL characters into a single row, so
			// the code below always has a table.
			if (data == null) data = new String[][] {StringUtils.split(message, "\0")};

			// Any non-null result closes the progress dialog before the branch is chosen; a null
			// result leaves it showing.
			dismissProgress();

			switch (requestCode) {
				case 4101: { // 查询流水
					if (code.equals("0000")) {
						// A status of "1" means another page can be requested; any other status
						// ends forward paging.
						if (session.statusCode.equals("1")) {
							hasNextPage = true;
						}
						else {
							hasNextPage = false;
						}
						 
		
						Message msg = new Message();
						msg.obj = data; // 放置Message
						// The flow rows go to `refreshHandler` as the message object.
						refreshHandler.sendMessage(msg);
					}
					else {
						showMessage(message);
					}
				}
				break;

				case 4156: {
					if (code.equals("0000") || code.equals("0000")) {
						// On success, an empty message goes to `listHandler` before the server's
						// text is shown. Either way, the text is shown to the user.
						listHandler.sendMessage(new Message());
						showMessage(message);
					} else {
						showMessage(message);
					}
				}
				break;

				case 4157: {
					if (code.equals("0000") || code.equals("0000")) {
						showMessage(message);
					} else {
						showMessage(message);
					}
				}
				break;

				case 4158: {
					if (code.equals("0000")) {
						// Replaces the shared cached account table so that the next `setupViews`
						// and `fillResultList` calls use the new data. `refreshHandler` then
						// receives an empty message.
						TradeHomeActivity.moreBankData = data;

						Message msg = new Message();
						refreshHandler.sendMessage(msg);
					}	
					else {
						showMessage(message);
					}
				}
				break;
			}
 		}
	}





	@Override
	public final void showAlert(String message) {
		try {
			dismissProgress();

			new AlertDialog.Builder(this)	   
				   .setTitle("提示")
				   .setMessage(message)
				   .setPositiveButton("确定",	new DialogInterface.OnClickListener() {	   
					 public void onClick(DialogInterface dialog, int whichButton) {
					 		
					 }

				   })	 
				   .show();
		}
		catch (Throwable t) {
			System.out.println("TradeMoreBankActivity showAlertDialog:" + t.toString());
		}
	}


	@Override
	protected final void onUiMessage() {
		LinearLayout ll = (LinearLayout)findViewById(R.id.MyTitleLayout);
		LayoutParams lp = ll.getLayoutParams();
		lp.height = 30;
		ll.setLayoutParams(lp);
				
		LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(50, 20);
		llp.setMargins(10, 5, 0, 0);
		leftImage.setLayoutParams(llp);

		llp = new LinearLayout.LayoutParams(50, 20);
		llp.setMargins(0, 5, 10, 0);
		rightImage.setLayoutParams(llp);
	}


	@Override
	public final void onEvent(int eventType, Object attachment) {
		if (eventType == 1) { // 分段控制按钮
			// Inputs are cleared before the layout is replaced, while the old fields are still
			// bound.
			clearInputs();


			switch ((Integer) attachment) {
				case 0: { // 主辅资金划转
					state = modeBank;
					toolsBar.highlightIndex = state;

				}
				break;

				case 1: { // 资金归集
					state = modeCollect;
					toolsBar.highlightIndex = state;
				}
				break;

				case 2: { // 查询流水
					state = modeFlow;
					toolsBar.highlightIndex = state;

				}
				break;
			}

			// 页面状态切换
			setupViews();
		}
		else
		if (eventType == 4) {
			int actionID = (Integer) attachment;

			if (actionID == 1) {
				if (hasNextPage) { // 显示下一页数据[需要请求服务器]
					// For example, on page 2 with another page available, next requests page 3.
					// Previous on page 1 only shows a notice and sends nothing.
					pageNo += 1;

					requestQuery();
				}
				else { // 显示提示信息
					showMessage("已到最后一页！");
				}
			}
			else {
				// 是否可以显示上一页(请求第一页时不能点上一页)
				if (pageNo > 1) { // 显示上一页数据[需要请求服务器]
					pageNo -= 1;

					requestQuery();
				}
				else { // 显示提示信息
					showMessage("已到第一页！");
				}
			}
		}
	}



	@Override
	public final void onClose() {
		dismissProgress();
	}



	@Override
	public final void onError() {
		dismissProgress();
	}



	@Override
	public void onClick(View view) {
		if (view.getId() == R.id.confirm) { // 确定按钮点击
			switch (state) {
				case 0: { // 主辅资金划转
					String amountText = amountEdit.getText().toString();
					// A blank amount, or a lone ".", counts as missing; any other text is not
					// parsed here.
					if (amountText == null || amountText.trim().length() <= 0 ||
						amountText.trim().equals(".")) {
						showMessage("请填写金额");
						return;
					}

					StringBuffer message = new StringBuffer();
					// The confirmation text is built from the same spinner positions that
					// `requestTransfer` will use.
					message.append("转出账户： " + bankAccounts[outAccountSpinner.getSelectedItemPosition()].accountName + "\n");
					message.append("转入账户： " + bankAccounts[inAccountSpinner.getSelectedItemPosition()].accountName + "\n");
					message.append("转账金额： " + amountText + "\n");
					message.append("币种： " + moneyTypes[moneyTypeSpinner.getSelectedItemPosition()] + "\n");

					// 请示用户确认
					showConfirmDialog("请确认您的转账操作", message.toString());
				}
				break;

				case 1: { // 资金归集确认
					try {
						// Collect needs a non-empty password before the confirmation is shown.
						if (inPasswordEdit == null || inPasswordEdit.getText().length() == 0) {
							showMessage("请输入资金密码!");
							return;
						}
						
						// 请示用户确认
						String message = "您是否将<" + moneyTypes[moneyTypeSpinner.getSelectedItemPosition()] + ">" +
										 "资金归集到主账户<" + bankAccounts[mainAccountIndex].fundAccount + ">下?";
						showConfirmDialog("请确认您的归集操作", message);
					}
					catch (Exception e) {
						e.printStackTrace();
					}
				}
				break;

				case 2: { // 查询流水
					// 请求查询流水
					requestQuery();
				}
				break;
			}
		}
		else if (view.getId() == R.id.cancle) {
			// In collect mode the service's command is sent again and its reply lands in
			// `onSessionResult`; in any other mode the screen closes.
			if (state == 1) {
				showProgress();
				tradeService.sendCommand(userType, userName, password, this);
			}
			else {
				finish();
			}
		}
	}




	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		int w = getWindow().getWindowManager().getDefaultDisplay().getWidth();
		screenWidth = w;
		toolsBar.setFixedWidth(screenWidth);
		toolsBar.refresh();


		if (state == 1 && resultList != null) {
			fillResultList(TradeHomeActivity.moreBankData);
		}
	}


	@Override
	protected void onCreate(Bundle icicle) {
		super.onCreate(icicle);

		// `tradeService` and `moneyTypes` must be set before `setupViews` runs, since it reads
		// `moneyTypes` and its listeners send requests.
		tradeService = AppConfig.normalTradeClient;
		tradeService.setContext(this);


		moneyTypes = new String[1];
		moneyTypes[0] = "人民币";

		if (AppConfig.screenProfile.equals("HVGA")) {
			uiHandler.sendMessage(new Message());
		}


		// 获取账户信息
		Bundle bundle = this.getIntent().getExtras();
		// The extras bundle must be present, because these reads run on it directly.
		userType = bundle.getInt("userType");
		userName = bundle.getString("userName");
		password = bundle.getString("password");

		// 初始状态:主辅资金划转
		state = modeBank;

		// 布局
		setupViews();


		// On large screens the title bar height is 6% of `screenWidth` in landscape or of
		// `screenHeight` in portrait; for example, 800 px gives 48 px. Any other orientation
		// leaves the height at 0.
		if (HomeViewActivity.instance != null && HomeViewActivity.instance.largeScreen) {
			LinearLayout rl = (LinearLayout)findViewById(R.id.MyTitleLayout);

			int height = 0;
			Configuration config = getResources().getConfiguration();
			if (config.orientation == Configuration.ORIENTATION_LANDSCAPE) {
				height = screenWidth * 6 / 100;
			}
			else
			if (config.orientation == Configuration.ORIENTATION_PORTRAIT) {
				height = screenHeight * 6 / 100;
			}

			rl.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, height));
		}
	}   



	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;

		switch(id) {
		case 1:
			dialog = new DatePickerDialog(this, startDateListener, dateFromView.getYear(), dateFromView.getMonth(), dateFromView.getDay());
			break;
				
		case 2:
			dialog = new DatePickerDialog(this, endDateListener, dateToView.getYear(), dateToView.getMonth(), dateToView.getDay());
			break;
		}
			
		return dialog;
	}


	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = true;

		if (keyCode == KeyEvent.KEYCODE_BACK && state == modeFlowResult) {
			state = modeFlow;
			setupViews();
		}
		else {
			result = super.onKeyDown(keyCode, event);
		}

		return result;
	}



	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		switch(id) {
		case 1: ((DatePickerDialog)dialog).updateDate(dateFromView.getYear(), dateFromView.getMonth(), dateFromView.getDay());
				break;
				
		case 2: ((DatePickerDialog)dialog).updateDate(dateToView.getYear(), dateToView.getMonth(), dateToView.getDay());
				break;
		}
	}




}
