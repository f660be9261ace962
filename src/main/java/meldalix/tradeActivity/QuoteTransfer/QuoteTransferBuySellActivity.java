/*
 * Drives an order screen for quote-transfer share trades. The launching intent supplies optIndex,
 * credentials and optional code, seat and appointment numbers, and optIndex fixes both the type
 * code (S0 to S5) sent to the server and whether the screen buys or sells. queryStockInfo asks the
 * server about a code, and its reply (command 4108 or 4109) is stored and passed to cleanHandler.
 * Confirm validates the form and shows a summary dialog, while submitOrder sends the order, whose
 * reply (4110) clears the quotes and posts the server message to errorHandler. The loading flag,
 * set by each request, tells onSessionResult which reply closes the progress dialog.
 */
package meldalix.tradeActivity.QuoteTransfer;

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
import meldalix.tradeActivity.TradeGTActivity;
import meldalix.tradeActivity.TradeHomeActivity;

import qualemex.viewActivity.HomeViewActivity;

import trade.ResultData;
import trade.TradeCallback;
import trade.TradeSession;
import util.StringUtils;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Acts as its own click listener, action listener and trade callback, so tradeService replies for
 * both queries and orders arrive in onSessionResult.
 */
public class QuoteTransferBuySellActivity extends TradeGTActivity implements View.OnClickListener, ActionListener, TradeCallback
{
	EditText codeEdit;// 证券代码输入框
	/**
	 * 股票名称
	 */
	TextView nameView; // 证券名称
	EditText priceEdit;// 委托价格
	EditText countEdit; // 委托数量
	private TextView countTitleView; // 标题

	TextView buyCountView;

	EditText seatSnEdit; // 对方席位
	EditText appointSnEdit; // 约定序号
	private Button allCountButton;

	Spinner marketSpinner; // 股东类型

	LinearLayout tradeLayout; // 买入卖出界面

	GridView toolbarGrid;

	PopupWindow menuPopup;
	private GridView menuGrid;
	private ViewFlipper menuFlipper;
	private LinearLayout menuContainer;

	int userType;// 账户类型
	String userName;// 用户名
	String password;// 密码
	/**
	 * True while a stock query is in flight and false after an order is sent; onSessionResult
	 * reads it to decide whether a reply should dismiss the progress dialog.
	 */
	boolean loading = false; // 是否为加载状态
	private String titleStr = "";
	private final int sideBuy = 0;
	private final int sideSell = 1;
	/**
	 * Set in onCreate from optIndex: indexes 0, 2 and 4 give 0 (buy), every other index gives 1
	 * (sell).
	 */
	int tradeMode = 0; // 交易模式（0：买入；1：卖出）
	/**
	 * Selects the type code in queryStockInfo and submitOrder, and values 4 and 5 also enable the
	 * seat and appointment fields.
	 */
	int optIndex = 0;

	/**
	 * Rows from the last successful 4108/4109 reply; clearQuotes sets it back to null.
	 */
	String[][] quoteRows = null;

	boolean active = true; // 界面是否处于活动状态

	private String[] menuTitles = new String[] { "主页", "自选", "资讯", "交易", "更多" };
	private int[] menuIcons = new int[] { qualemex.viewActivity.R.drawable.home, qualemex.viewActivity.R.drawable.zixuan, qualemex.viewActivity.R.drawable.info,
			qualemex.viewActivity.R.drawable.trade, qualemex.viewActivity.R.drawable.more };
	/**
	 * To save the names of markets such Shen market or hu market
	 */
	Vector marketNames = new Vector(); // 市场名称数据
	String lastCode = "";

	private Handler quoteHandler = new RefreshHandler(this);

	private Handler errorHandler = new MessageHandler(this);

	public QuoteTransferBuySellActivity()
	{
		super();
	}

	/**
	 * Looked up by the keys 股票代码, 股票名称 and 市场代码 in onClick and submitOrder; a missing code blocks
	 * confirmation, and a missing market code is sent as market 0.
	 */
	Hashtable stockInfo = new Hashtable(225);

	Vector itemList = new Vector();

	private Handler cleanHandler = new QuoteDataHandler(this);

	private TextWatcher codeWatcher = new CodeTextWatcher(this);

	// 查询证券信息
	void queryStockInfo(String code)
	{
		// The dialog is shown before the request so that onSessionResult can dismiss it when a
		// reply arrives.
		showProgress();
		loading = true;
		// The shared client is reset before each request, so state left over from an earlier
		// command is not mixed into this one.
		tradeService.reset();
		String typeCode;
		// The optIndex-to-code mapping must stay identical to the one in submitOrder, or the query
		// and the order would name different transfer types; an index outside 0 to 5 sends an
		// empty type code.
		switch (optIndex)
		{
		case 0:
			typeCode = "S2";
			break;
		case 1:
			typeCode = "S3";
			break;
		case 2:
			typeCode = "S0";
			break;
		case 3:
			typeCode = "S1";
			break;
		case 4:
			typeCode = "S4";
			break;
		case 5:
			typeCode = "S5";
			break;
		default:
			typeCode = "";
			break;
		}
		// A buy screen queries through sendRequest and a sell screen through sendTrade, both with
		// the same arguments.
		if (tradeMode == 0)
		{
			tradeService.sendRequest(userType, userName, password, code, "", "", typeCode, "", true, this);
		}
		else if (tradeMode == 1)
		{
			tradeService.sendTrade(userType, userName, password, code, "", "", typeCode, "", true, this);
		}
	}

	void clearQuotes()
	{
		quoteRows = null;
		Message cleanMsg = new Message();
		// The "clean" tag marks a reset, whereas a successful query reply sends cleanHandler a
		// message with no obj.
		cleanMsg.obj = "clean";
		cleanHandler.sendMessage(cleanMsg);
	}

	void applyPriceFilter()
	{
		// setFilters replaces the whole array, so this also drops the 9-character length limit set
		// on priceEdit in onCreate.
		priceEdit.setFilters(new InputFilter[] { new PassThroughInputFilter(this) });
	}

	// 提交委托
	void submitOrder()
	{
		showProgress();
		// Cleared so that the 4110 reply for this order is the one that dismisses the progress
		// dialog.
		loading = false;
		String appointSn;
		String seatSn;
		String typeCode;
		switch (optIndex)
		{
		case 0:
			appointSn = "";
			seatSn = "";
			typeCode = "S2";
			break;
		case 1:
			appointSn = "";
			seatSn = "";
			typeCode = "S3";
			break;
		case 2:
			appointSn = "";
			seatSn = "";
			typeCode = "S0";
			break;
		case 3:
			appointSn = "";
			seatSn = "";
			typeCode = "S1";
			break;
		case 4:
			// Only transfer types 4 and 5 read the counterparty seat and appointment number; the
			// other types send empty strings for both.
			seatSn = seatSnEdit.getText().toString();
			appointSn = appointSnEdit.getText().toString();
			typeCode = "S4";
			break;
		case 5:
			seatSn = seatSnEdit.getText().toString();
			appointSn = appointSnEdit.getText().toString();
			typeCode = "S5";
			break;
		default:
			appointSn = "";
			seatSn = "";
			typeCode = "";
			break;
		}
		tradeService.reset();
		try
		{
			String marketCode = (String) stockInfo.get("市场代码");
			// An absent or blank market code becomes 0, while a non-numeric one throws
			// NumberFormatException, which the catch below reports as a failed submission.
			int market = marketCode != null && marketCode.trim().length() > 0 ? Integer.parseInt(marketCode) : 0;
			String account = marketSpinner.getSelectedItem().toString();
			// 股东代码取冒号后的部分
			tradeService.sendRequest(market, account != null && account.trim().length() > 1 ? account.substring(account.indexOf(":") + 1) : "", password,
					codeEdit.getText().toString(), "" + typeCode, countEdit.getText().toString(), priceEdit.getText().toString(), "0", seatSn, appointSn, this);
		}
		catch (Exception e)
		{
			e.printStackTrace();
			showAlert("委托提交失败");
		}
	}

	@Override
	public final void showProgress()
	{
		// Each call stores a new cancelable dialog in progressDialog, so only the newest one can
		// be dismissed through that field.
		progressDialog = ProgressDialog.show(this, "", "正在请求数据...", true, true);
	}

	@Override
	public final void onSessionResult(final TradeSession session, final ResultData item)
	{
		try
		{
			// The command code is read from the service rather than from the reply, so it reflects
			// the last request sent.
			int commandCode = tradeService.getCommandCode();
			if (item == null)
			{
				return;
			}
			String errorCode = item.code;
			String message = item.message;
			String[][] rows = item.rows;

			// A reply with no table is turned into a single row by splitting its message at NUL
			// characters, so the rows != null checks below always pass.
			if (rows == null)
			{
				rows = new String[][] { StringUtils.split(message, "\0") };
			}

			switch (commandCode)
			{
			// Query replies: they close the dialog only if a query is still marked as loading.
			case 4108:
			case 4109:
				if (loading)
					dismissProgress();
				if (errorCode.equals("0000") || errorCode.equals("0000"))
				{
					if (rows != null)
					{
						// The rows are stored before the message is sent, so cleanHandler can read
						// quoteRows when it runs on the UI thread.
						quoteRows = rows;
						Message nameMsg = new Message();
						cleanHandler.sendMessage(nameMsg);
					}
				}
				else
				{
					// On a query error the service is reset and the server text goes to
					// errorHandler for display.
					tradeService.reset();
					Message a1A11Msg = new Message();
					a1A11Msg.obj = message;
					errorHandler.sendMessage(a1A11Msg);
				}
				break;
			// Order replies: they close the dialog only when the last request was an order
			// (loading false).
			case 4110:
				if (!loading)
					dismissProgress();
				if (errorCode.equals("0000") || errorCode.equals("0000"))
				{
					// A successful order clears the stored quotes, and the server message is shown
					// whether or not the order succeeded.
					clearQuotes();
					if (rows != null)
					{
						Message quoteDialogMessage = new Message();
						quoteDialogMessage.obj = message;
						errorHandler.sendMessage(quoteDialogMessage);
					}
				}
				else
				{
					Message quoteDialogMessage = new Message();
					quoteDialogMessage.obj = message;
					errorHandler.sendMessage(quoteDialogMessage);
				}
				break;
			default:
				break;
			}
		}
		catch (Exception e)
		{
			// Any failure while reading the reply is only logged, so a malformed reply leaves the
			// screen as it was.
			e.printStackTrace();
		}
	}

	@Override
	protected final void onUiMessage()
	{
		// 调整标题栏高度
		LinearLayout mylayout = (LinearLayout) findViewById(qualemex.viewActivity.R.id.MyTitleLayout);
		ViewGroup.LayoutParams mLayoutParamsMy = mylayout.getLayoutParams();
		// Fixed pixel sizes for the title bar and its side icons; onCreate sends uiHandler a
		// message for this only on HVGA screens.
		mLayoutParamsMy.height = 30;
		mylayout.setLayoutParams(mLayoutParamsMy);

		// 调整左右图标大小
		LinearLayout.LayoutParams leftlayout = new LinearLayout.LayoutParams(50, 20);
		leftlayout.setMargins(10, 5, 0, 0);
		leftImage.setLayoutParams(leftlayout);
		LinearLayout.LayoutParams rightlayout = new LinearLayout.LayoutParams(50, 20);
		rightlayout.setMargins(0, 5, 10, 0);
		rightImage.setLayoutParams(rightlayout);
	}

	@Override
	public final void onEvent(int status, Object errorMessage)
	{
	}

	@Override
	public final void onClose()
	{
	}

	@Override
	public final void onError()
	{
		dismissProgress();
	}

	@Override
	public void finish()
	{
		// tradeService is the shared normal channel, so it is reset before this screen closes.
		if (tradeService != null)
		{
			tradeService.reset();
		}
		super.finish();
	}

	@Override
	public void onClick(View v)
	{
		if (v.getId() == qualemex.viewActivity.R.id.confirm)
		{
			StringBuffer tradeLog = new StringBuffer();
			// Checks run in order (account, stock code, then amount), and the first failure shows
			// its alert and stops before any dialog appears.
			if (marketSpinner.getSelectedItem() == null)
			{
				showAlert("请选择股东代码");
				return;
			}
			tradeLog.append("股东代码： " + marketSpinner.getSelectedItem().toString() + "\n");
			tradeLog.append("买卖方向： " + titleStr + "委托" + "\n");
			// The stock code is taken from stockInfo, not from codeEdit, so confirmation fails
			// until a query has filled the stock details.
			String code = (String) stockInfo.get("股票代码");
			if ((code == null) || (code.trim().length() <= 0))
			{
				showAlert("请输入正确的证券代码");
				return;
			}
			String price = priceEdit.getText().toString();
			String amount = countEdit.getText().toString();
			// Only the amount is required; an empty price is still shown and later sent as it
			// stands.
			if ((amount == null) || (amount.trim().length() <= 0))
			{
				showAlert("请输入正确的交易数量");
				return;
			}
			String name = (String) stockInfo.get("股票名称");
			if (name == null)
				name = "";

			tradeLog.append("证券代码： " + code + "\n");
			tradeLog.append("证券名称： " + name + "\n");
			tradeLog.append("委托价格： " + price + "\n");
			tradeLog.append("委托数量： " + amount + "\n");

			tradeLog.append("委托类型： " + "限价委托" + "\n");
			// The seat and appointment lines appear in the summary only for the two types that
			// send them in submitOrder.
			if ((optIndex == 4) || (optIndex == 5))
			{
				tradeLog.append("对方席位： " + seatSnEdit.getText().toString() + "\n");
				tradeLog.append("约定序号： " + appointSnEdit.getText().toString() + "\n");
			}
			String tradeLogString = tradeLog.toString();

			new AlertDialog.Builder(this).setTitle("请确认您的操作").setMessage(tradeLogString).setPositiveButton("确定", new ConfirmClickListener(this))
					.setNegativeButton("取消", new CancelClickListener(this)).show();

		}
		if (v.getId() == qualemex.viewActivity.R.id.cancle)
		{
			// Cancel resets the service and clears the quotes without touching the input fields.
			tradeService.reset();
			clearQuotes();

		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// The screen uses the shared normal client and registers itself as its context before any
		// request is made.
		tradeService = AppConfig.normalTradeClient;

		tradeService.setContext(this);
		active = true;
		setContentView(qualemex.viewActivity.R.layout.quotetransfer_bs_layout);
		if (AppConfig.screenProfile.equals("HVGA"))
		{// HVGA 屏
			Message a1A110Msg = new Message();
			uiHandler.sendMessage(a1A110Msg);
		}
		// 询价转让买卖
		tradeLayout = (LinearLayout) findViewById(qualemex.viewActivity.R.id.TradeBuySell);
		// 获得Bundle中的信息
		Bundle bundle = this.getIntent().getExtras();

		// 初始化传过来的参数
		String stockCode = "";
		String appionNo = "";
		String seatSn = "";
		// Without extras, optIndex stays 0 (buy, type S2) and the credentials stay null.
		if (bundle != null)
		{
			optIndex = bundle.getInt("optIndex");
			titleStr = bundle.getString("titleStr");
			userType = bundle.getInt("userType");
			userName = bundle.getString("userName");
			password = bundle.getString("password");
			stockCode = bundle.getString("stkID");
			seatSn = bundle.getString("seatNo");
			appionNo = bundle.getString("appionNo");
		}

		countTitleView = (TextView) findViewById(qualemex.viewActivity.R.id.countTitleTextView);
		// 判断买入或卖出
		if ((optIndex != 2) && (optIndex != 4) && (optIndex != 0))
		{
			this.tradeMode = 1; // 卖出交易
			countTitleView.setText("可用股数:");

		}
		else
		{
			this.tradeMode = 0; // 买入交易
			countTitleView.setText("可买数量:");
		}
		// 对方席位、约定序号输入框
		if ((optIndex == 4) || (optIndex == 5))
		{
			LinearLayout seatSnLayout = (LinearLayout) findViewById(qualemex.viewActivity.R.id.seatSnLinearLayout);
			seatSnLayout.setVisibility(View.VISIBLE);
			seatSnLayout.postInvalidate();
			LinearLayout appointSnLayout = (LinearLayout) findViewById(qualemex.viewActivity.R.id.appointSnLinearLayout);
			appointSnLayout.setVisibility(View.VISIBLE);
			appointSnLayout.postInvalidate();
		}

		// 确认
		Button confirm = (Button) findViewById(qualemex.viewActivity.R.id.confirm);
		confirm.setOnClickListener(this);
		// 取消
		Button cancle = (Button) findViewById(qualemex.viewActivity.R.id.cancle);
		cancle.setOnClickListener(this);
		// 名称
		nameView = (TextView) findViewById(qualemex.viewActivity.R.id.nameTextView);
		priceEdit = (EditText) findViewById(qualemex.viewActivity.R.id.trustPriceEditText);
		countEdit = (EditText) findViewById(qualemex.viewActivity.R.id.trustCountEditText);

		// 买入数量
		buyCountView = (TextView) findViewById(qualemex.viewActivity.R.id.buyCountTextView);

		// 股票代码文本框
		codeEdit = (EditText) findViewById(qualemex.viewActivity.R.id.codeEditText);
		// Codes are limited to 6 characters.
		codeEdit.setFilters(new InputFilter[] { new InputFilter.LengthFilter(6) });

		codeEdit.addTextChangedListener(codeWatcher);
		// The text is set after the watcher is attached, so CodeTextWatcher sees a code passed in
		// the intent just as if it had been typed.
		if (stockCode != null && stockCode.length() > 0)
		{
			codeEdit.setText(stockCode);
		}

		seatSnEdit = (EditText) findViewById(qualemex.viewActivity.R.id.seatSnEditText);
		appointSnEdit = (EditText) findViewById(qualemex.viewActivity.R.id.appointSnEditText);
		if (seatSn != null && seatSn.length() > 0)
		{
			seatSnEdit.setText(seatSn);
		}

		if (appionNo != null && appionNo.length() > 0)
		{
			appointSnEdit.setText(appionNo);
		}

		allCountButton = (Button) findViewById(qualemex.viewActivity.R.id.allCount);

		allCountButton.setOnClickListener(new FillAmountClickListener(this));

		priceEdit.setFilters(new InputFilter[] { new InputFilter.LengthFilter(9) });
		countEdit.setFilters(new InputFilter[] { new InputFilter.LengthFilter(9) });

		// 股东代码 spinner 显示所有股东代码
		marketSpinner = (Spinner) findViewById(qualemex.viewActivity.R.id.spinnerMarketType);
		ArrayList list = new ArrayList();

		// Row 0 of buySellData holds field names and row 1 their values; column 0 and the listed
		// account and notice fields are skipped, and each remaining column becomes a "name:value"
		// item, the format submitOrder later splits at the colon.
		if (TradeHomeActivity.buySellData != null)
		{
			marketNames.removeAllElements(); // 清除市场数据
			try
			{
				String[][] a110 = TradeHomeActivity.buySellData;
				for (int i = 0; i < a110[0].length; i++)
				{
					if (i > 0)
					{
						String temp = a110[0][i];
						if (temp == null)
						{
							continue;
						}

						if ((temp.trim().equals("牛卡号")) || (temp.trim().equals("资金账号")) || (temp.trim().equals("股东身份证")) || (temp.trim().equals("股东名称"))
								|| (temp.trim().equals("信用资金账号")) || (temp.trim().equals("弹出公告")) || (temp.trim().equals("功能入口")) || (temp.trim().equals("客户号"))
								|| (temp.trim().equals("营业部内码")) || (temp.trim().equals("风险提示")))
							continue;

						if (temp != null)
						{
							list.add(temp + ":" + a110[1][i]);
							marketNames.add(temp);

						}
					}

				}

			}
			catch (Exception e)
			{

				// If buySellData has fewer than two rows the lookup throws here, and the spinner
				// keeps only the items added before the failure.
				e.printStackTrace();
			}

		}
		ArrayAdapter adapter = new ArrayAdapter(this, qualemex.viewActivity.R.layout.my_simple_spinner_item, list);
		adapter.setDropDownViewResource(qualemex.viewActivity.R.layout.my_simple_spinner_dropdown_item);
		marketSpinner.setAdapter(adapter);

		// ****************顶部按钮初始化********************//

		// 返回按钮
		leftImage = (ImageView) findViewById(qualemex.viewActivity.R.id.backLogo);
		leftImage.setOnTouchListener(this);

		rightImage = (ImageView) findViewById(qualemex.viewActivity.R.id.queryLogo);
		rightImage.setOnTouchListener(this);

		// 设置标题文本信息
		titleView = (TitleTextView) findViewById(qualemex.viewActivity.R.id.TitleText);
		titleView.setText("股份" + titleStr);

		menuFlipper = new ViewFlipper(this);
		menuContainer = new LinearLayout(this);
		menuContainer.setOrientation(LinearLayout.VERTICAL);
		menuGrid = new GridView(this);
		menuGrid.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		menuGrid.setSelector(qualemex.viewActivity.R.drawable.toolbar_menu_item);
		// Popup menu of four extra entries shown in a single-page flipper, with clicks handled by
		// BuySellGridItemClickListener.
		menuGrid.setNumColumns(4);
		menuGrid.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
		menuGrid.setVerticalSpacing(10);
		menuGrid.setHorizontalSpacing(10);
		menuGrid.setPadding(10, 10, 10, 10);
		menuGrid.setGravity(Gravity.CENTER);
		menuGrid.setAdapter(createMenuAdapter(new String[] { "账户诊断", "理财中心", "服务中心", "综合选股" }, new int[] { qualemex.viewActivity.R.drawable.zhanghuzhenduan, qualemex.viewActivity.R.drawable.licaizhongxin,
				qualemex.viewActivity.R.drawable.my_space, qualemex.viewActivity.R.drawable.zonghexuangu }));
		menuGrid.setOnItemClickListener(new BuySellGridItemClickListener(this));
		menuContainer.addView(menuGrid);

		menuFlipper.addView(menuContainer);
		menuFlipper.setFlipInterval(60000);

		menuPopup = new PopupWindow(menuFlipper, ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		menuPopup.setBackgroundDrawable(getResources().getDrawable(qualemex.viewActivity.R.drawable.menu_bg));
		menuPopup.setFocusable(true);
		menuPopup.update();

		toolbarGrid = (GridView) findViewById(qualemex.viewActivity.R.id.GridView_toolbar);
		toolbarGrid.setBackgroundResource(qualemex.viewActivity.R.drawable.bottom_bg);
		// Five columns match the five entries of menuTitles and menuIcons.
		toolbarGrid.setNumColumns(5);
		toolbarGrid.setGravity(Gravity.CENTER);
		toolbarGrid.setHorizontalSpacing(5);
		toolbarGrid.setAdapter(createMenuAdapter(menuTitles, menuIcons));
		toolbarGrid.setOnItemClickListener(new BuySellMenuItemClickListener(this));

		if ((HomeViewActivity.instance != null) && HomeViewActivity.instance.largeScreen)
		{
			LinearLayout mylayout1 = (LinearLayout) findViewById(qualemex.viewActivity.R.id.MyTitleLayout);
			// Title height is 6 percent of screenWidth in landscape or of screenHeight in
			// portrait, and 0 for any other orientation; for example, a portrait screenHeight of
			// 800 gives 48 pixels.
			int myHeight = this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE ? this.screenWidth * 6 / 100
					: this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT ? this.screenHeight * 6 / 100 : 0;
			LinearLayout.LayoutParams mLayoutParamsMy1 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, myHeight);
			mylayout1.setLayoutParams(mLayoutParamsMy1);
		}

	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		// Marks the screen as inactive; onCreate sets it back to true.
		active = false;
	}

}
