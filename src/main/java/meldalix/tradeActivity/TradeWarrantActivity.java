/*
 * Screen for entering and submitting a warrant exercise order (行权委托). onCreate chooses the normal
 * or margin trade client, builds marketCodeMap from the home screen's code table and wires the
 * fields, popup menu and toolbar. queryWarrant sends a lookup with requesting set, submitWarrant
 * sends the order with it cleared, and onSessionResult uses that flag to decide which reply closes
 * the progress dialog. Results reach the UI as messages posted to cleanHandler for the table and
 * to errorHandler with text in obj.
 */
package meldalix.tradeActivity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.ViewFlipper;

import app.AppConfig;
import app.baseclass.ActionListener;
import meldalix.control.TitleTextView;
import meldalix.tradeActivity.margin.MarginHomeActivity;

import qualemex.viewActivity.HomeViewActivity;
import qualemex.viewActivity.R;

import java.util.Hashtable;
import java.util.Vector;

import trade.ResultData;
import trade.TradeCallback;
import trade.TradeClient;
import trade.TradeSession;
import util.StringUtils;

public class TradeWarrantActivity extends TradeGTActivity implements
		View.OnClickListener, ActionListener, TradeCallback {
	/**
	 * Read by WarrantRefreshHandler; set true in onCreate and false in onPause.
	 */
	boolean resumed = true;
	int userType;
	GridView toolbarGrid;
	String userName, password;
	TextView nameView;
	EditText priceEdit;
	EditText countEdit;
	TextView buyCountView;
	EditText codeEdit;
	PopupWindow menuPopup;
	LinearLayout tradeBuySellLayout;
	private GridView menuGrid;
	private ViewFlipper viewFlipper;
	private LinearLayout gridContainer;
	private Button allCountButton;
	/**
	 * Filled by buildMarketMap: each code from the first row of the source table maps to its
	 * market value, or to "" when no later row supplies one.
	 */
	Hashtable marketCodeMap = new Hashtable(225); // <stockCode,
													// marketCode>
	boolean requesting = false;
	/**
	 * Rows of the last successful 4108/4109 reply; null after clearResults.
	 */
	String[][] resultRows = null;
	private String[] toolbarLabels = new String[] { "主页", "自选", "资讯", "交易",
			"更多", };
	private int[] toolbarIcons = new int[] { R.drawable.home,
			R.drawable.zixuan, R.drawable.info, R.drawable.trade,
			R.drawable.more, };
	String lastCode = "";
	private String[] pendingItems = null;
	private String initialCode = "";
	private Handler refreshHandler = new WarrantRefreshHandler(this);

	/**
	 * Messages carry the text to show in obj; used for server replies and for the invalid-market
	 * error.
	 */
	private Handler errorHandler = new TradeWarrantMessageHandler(this);
	/**
	 * Looked up by field name in submitWarrant and onClick, e.g. "股票代码", "股票名称", "市场代码", "市场类别".
	 */
	Hashtable fieldValues = new Hashtable(225); // <fieldName, fieldValue>
	Vector columnOrder = new Vector(); // <fieldNames>

	/**
	 * 按代码请求数据
	 */
	static void queryWarrant(TradeWarrantActivity activity, String code) {
		activity.showProgress();
		// Marks the pending reply as a lookup, so onSessionResult closes the progress dialog on
		// 4108/4109 instead of 4110; the client is reset before each request.
		activity.requesting = true;
		tradeService.reset();
		tradeService.sendRequest(activity.userType, activity.userName,
				activity.password, code, "", "", "", "", false, activity);
	}

	private void clearResults() {
		resultRows = null;
		Message msg = new Message();
		// The "clean" obj sets this reset apart from the redraw posted after a successful lookup,
		// whose message carries no obj.
		msg.obj = "clean";
		cleanHandler.sendMessage(msg);
		return;
	}

	/**
	 * 重制表格
	 */
	private Handler cleanHandler = new TradeWarrantUpdateHandler(this);

	/**
	 * 构建市场号与代码表的 Map，以利于代码到市场号的转换。
	 */
	private void buildMarketMap() {
		Vector allCodesVec = new Vector();

		String[][] data;

		// Margin users read MarginHomeActivity.stockData, everyone else
		// TradeHomeActivity.buySellData.
		if (TradeLoginActivity.isMarginUser()) {
			data = MarginHomeActivity.stockData;
		} else {
			data = TradeHomeActivity.buySellData;
		}
		// Row 0 lists codes from column 1 on; each later row gives, column by column, the market
		// for those codes. For data {{_, "A", "B"}, {_, "1", "2"}} the map becomes A to "1" and B
		// to "2"; with several later rows the last one wins.
		for (int i = 0; i < data.length; i++) {
			String[] rowData = data[i];
			for (int j = 0; j < rowData.length; j++) {
				// Column 0 is skipped in every row.
				if (j > 0) {
					if (i <= 0) {
						String code = rowData[j];
						// The "" placeholder keeps a code in the map even when no later row gives
						// its market.
						marketCodeMap.put(code, "");
						allCodesVec.addElement(code);
					} else {
						// Column j of a later row belongs to the code at column j of row 0, which
						// sits at index j - 1 in allCodesVec.
						String code = (String) allCodesVec.elementAt(j - 1);
						String market = rowData[j];
						marketCodeMap.put(code, market);
					}
				}
			}
		}
	}

	/**
	 * 提交行权委托
	 */
	static void submitWarrant(TradeWarrantActivity activity) {
		activity.showProgress();
		// Cleared so that the 4110 reply, not a lookup reply, closes the progress dialog in
		// onSessionResult.
		activity.requesting = false;
		tradeService.reset();
		try {
			TradeClient client = tradeService;
			String marketCode = (String) activity.fieldValues.get("市场代码");
			// A missing or blank 市场代码 becomes 0. A non-numeric value throws, and the catch below
			// closes the progress dialog and shows a message, so no order is sent.
			int market = marketCode != null && marketCode.trim().length() > 0 ? Integer
					.parseInt(marketCode.trim()) : 0;
			// The 市场类别 value is translated through marketCodeMap before being sent; when the field
			// is absent "" is sent instead.
			String marketType = (String) activity.fieldValues.get("市场类别");
			// Code, count and price go out exactly as typed in the edit fields.
			client.sendRequest(market,
					marketType != null ? (String) activity.marketCodeMap
							.get(marketType) : "", activity.password,
					activity.codeEdit.getText().toString(), "2",
					activity.countEdit.getText().toString(),
					activity.priceEdit.getText().toString(), "0", "", "",
					activity);
		} catch (Exception e) {
			e.printStackTrace();
			activity.dismissProgress();
			// The catch also covers an exception from sendRequest, which is reported with the same
			// invalid-market text.
			Message msg = new Message();
			msg.obj = "市场代码无效，委托未提交";
			activity.errorHandler.sendMessage(msg);
		}
	}

	private TextWatcher codeWatcher = new TradeWarrantCodeWatcher(this);

	/**
	 * 显示进度对话框，开始请求数据
	 */
	@Override
	public final void showProgress() {
		// Cancelable (last argument true), so the user can close it with Back; the dialog is kept
		// in progressDialog.
		progressDialog = ProgressDialog.show(this, "", "正在请求数据...", true, true);
	}

	/**
	 * 处理交易服务返回的交易结果
	 * 
	 * @param result
	 */
	@Override
	public final void onSessionResult(TradeSession session, ResultData result) {
		try {
			// 4108 and 4109 are handled as lookup replies and 4110 as the order reply; any other
			// code is ignored.
			int cmd = tradeService.getCommandCode();
			if (result != null) {
				String resultCode = result.code;
				String message = result.message;

				String[][] rows = result.rows;
				// Without rows, the message split on "\0" becomes a single row, so rows is never
				// null past this point.
				if (rows == null) {
					rows = new String[][] { StringUtils.split(message, "\0") };
				}

				switch (cmd) {
				case 4108:
				case 4109:
					// Closes progress only when the lookup flag is set, leaving it to the 4110
					// branch otherwise.
					if (requesting)
						dismissProgress();
					// "0000" means success; the stored rows are redrawn by posting a message with
					// no obj to cleanHandler.
					if (resultCode.equals("0000") || resultCode.equals("0000")) {
						if (rows != null) {
							resultRows = rows;

							Message msg = new Message();
							cleanHandler.sendMessage(msg);
						}
					} else {
						// On failure the client is reset, the table cleared and the server message
						// shown.
						tradeService.reset();
						clearResults();
						Message msg = new Message();
						msg.obj = message;
						errorHandler.sendMessage(msg);
					}
					break;
				case 4110:
					if (!requesting)
						dismissProgress();
					if (resultCode.equals("0000") || resultCode.equals("0000")) {

						// A successful order clears the table and then shows the server's message.
						clearResults();

						if (rows != null) {
							Message msg = new Message();
							msg.obj = message;
							errorHandler.sendMessage(msg);
						}
					} else {
						Message msg = new Message();
						msg.obj = message;
						errorHandler.sendMessage(msg);
					}
					break;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected final void onUiMessage() {
		// Hard-coded pixel sizes: title bar 30 high, back and query images 50 by 20 with a 5 px
		// top margin and a 10 px outer margin.
		LinearLayout ll = (LinearLayout) findViewById(R.id.MyTitleLayout);
		ViewGroup.LayoutParams vgp = ll.getLayoutParams();
		vgp.height = 30;
		ll.setLayoutParams(vgp);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(50, 20);
		lp.setMargins(10, 5, 0, 0);
		leftImage.setLayoutParams(lp);
		LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(50, 20);
		lp2.setMargins(0, 5, 10, 0);
		rightImage.setLayoutParams(lp2);
	}

	@Override
	public final void onEvent(int event, Object data) {
	}

	@Override
	public final void onClose() {
	}

	@Override
	public final void onError() {
		// Closes the progress dialog when the client reports an error, so the screen is not left
		// behind a spinner.
		dismissProgress();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.confirm) {
			StringBuffer buffer = new StringBuffer();
			// The code is taken from fieldValues, not from the edit box, so this check passes only
			// when fieldValues holds a non-blank "股票代码".
			String stockCode = (String) fieldValues.get("股票代码");
			if (stockCode == null
					|| stockCode.trim().length() <= 0) {
				showAlert("请输入正确的行权代码");
				return;
			}
			String price = priceEdit.getText().toString();
			String count = countEdit.getText().toString();

			if (count == null || count.trim().length() <= 0) {
				showAlert("请输入正确的交易数量");
				return;
			}

			// A missing name is shown as empty rather than as "null".
			String stockName = (String) fieldValues.get("股票名称");
			if (stockName == null) {
				stockName = "";
			}
			String info = buffer.append(
					"行权代码： " + stockCode
							+ "\n").append(
					"证券名称： " + stockName
							+ "\n").append("行权价格： " + price + "\n").append(
					"行权数量： " + count + "\n").toString();

			// Nothing is sent here; what follows is up to the dialog's 确定 and 取消 listeners.
			new AlertDialog.Builder(this).setTitle("请确认您的操作")
					.setMessage(info).setPositiveButton("确定",
							new WarrantConfirmListener(this)).setNegativeButton(
							"取消", new TradeWarrantCancelListener(this)).show();
		}
		// Reset clears only the result table; the edit fields keep their text.
		if (v.getId() == R.id.reset) {
			clearResults();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		// Defaults to the normal channel. A loginType of "M" switches to the margin channel.
		// Without extras the user fields stay null.
		tradeService = AppConfig.normalTradeClient;
		resumed = true;
		setContentView(R.layout.trade_warrant_layout);

		if (AppConfig.screenProfile.equals("HVGA")) {
			Message msg = new Message();
			uiHandler.sendMessage(msg);
		}

		tradeBuySellLayout = (LinearLayout) findViewById(R.id.TradeBuySell);

		Bundle extras = getIntent().getExtras();

		initialCode = "";
		String titleStr = "";
		if (extras != null) {
			userType = extras.getInt("userType");
			userName = extras.getString("userName");
			password = extras.getString("password");
			titleStr = extras.getString("titleStr");
			String loginType = extras.getString("loginType");
			if (loginType != null && loginType.equals("M")) {
				tradeService = AppConfig.marginTradeClient;
			} else {
				tradeService = AppConfig.normalTradeClient;
			}
		}

		// The chosen client gets this activity as its context before the market map is built and
		// before any request can be sent.
		tradeService.setContext((Context) this);
		buildMarketMap();

		((Button) findViewById(R.id.confirm)).setOnClickListener(this);
		((Button) findViewById(R.id.reset)).setOnClickListener(this);

		nameView = ((TextView) findViewById(R.id.nameTextView));
		priceEdit = ((EditText) findViewById(R.id.trustPriceEditText));
		countEdit = ((EditText) findViewById(R.id.trustCountEditText));
		buyCountView = ((TextView) findViewById(R.id.buyCountTextView));

		codeEdit = (EditText) findViewById(R.id.codeEditText);
		// Codes are capped at six characters, which matches the length the lookup path works with;
		// prices and counts are capped at nine below.
		codeEdit.setFilters(new InputFilter[] { new InputFilter.LengthFilter(6) });
		codeEdit.addTextChangedListener(this.codeWatcher);

		if (initialCode.length() > 0) {
			codeEdit.setText(initialCode);
		}

		allCountButton = (Button) findViewById(R.id.allCount);
		allCountButton.setOnClickListener(new TradeWarrantFillPriceListener(this));

		priceEdit
				.setFilters(new InputFilter[] { new InputFilter.LengthFilter(9) });
		countEdit
				.setFilters(new InputFilter[] { new InputFilter.LengthFilter(9) });

		leftImage = (ImageView) findViewById(R.id.backLogo);
		leftImage.setOnTouchListener(this);

		rightImage = (ImageView) findViewById(R.id.queryLogo);
		rightImage.setOnTouchListener(this);

		titleView = (TitleTextView) findViewById(R.id.TitleText);
		titleView.setText(titleStr);

		viewFlipper = new ViewFlipper(this);

		gridContainer = new LinearLayout(this);
		gridContainer.setOrientation(LinearLayout.VERTICAL);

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

		ListAdapter adapter = createMenuAdapter(new String[] { "账户诊断",
				"理财中心", "服务中心", "综合选股" }, new int[] {
				R.drawable.zhanghuzhenduan, R.drawable.licaizhongxin,
				R.drawable.my_space, R.drawable.zonghexuangu });
		menuGrid.setAdapter(adapter);
		menuGrid.setOnItemClickListener(new TradeWarrantMenuListener(this));

		gridContainer.addView(menuGrid);
		viewFlipper.addView(gridContainer);
		// 60000 ms is one minute; the flipper holds only the menu grid.
		viewFlipper.setFlipInterval(60000);

		// The popup wraps the flipper at full width; setFocusable lets it take focus while shown.
		menuPopup = new PopupWindow(viewFlipper,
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
		// Five columns, one for each entry of toolbarLabels and toolbarIcons.
		toolbarGrid.setAdapter(createMenuAdapter(toolbarLabels, toolbarIcons));
		toolbarGrid.setOnItemClickListener(new TradeWarrantPopupListener(this));

		if (HomeViewActivity.instance != null
				&& HomeViewActivity.instance.largeScreen) {
			LinearLayout ll = (LinearLayout) findViewById(R.id.MyTitleLayout);
			int height = 0;
			// Orientation 2 is landscape and 1 portrait; the title bar gets 6% of the screen width
			// or height, e.g. 6 * 800 / 100 = 48 px, and any other orientation gives height 0.
			if (getResources().getConfiguration().orientation == 2) {
				height = (6 * screenWidth / 100);
			} else if (getResources().getConfiguration().orientation == 1) {
				height = (6 * screenHeight / 100);
			}
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.FILL_PARENT, height);
			ll.setLayoutParams(lp);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// From here on WarrantRefreshHandler stops closing the progress dialog; only onCreate sets
		// resumed back to true.
		resumed = false;
	}

}
