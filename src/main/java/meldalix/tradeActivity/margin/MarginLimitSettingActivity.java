package meldalix.tradeActivity.margin;

import android.app.ProgressDialog;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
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

public class MarginLimitSettingActivity extends TradeGTActivity implements
		TradeCallback {

	String userName;
	String password;

	TextView totalLimit;
	TextView curCashLimit;
	TextView curStockLimit;

	EditText editCashLimit;
	TextView cashLimit;

	EditText editStockLimit;
	TextView stockLimit;

	private Button orderButton;
	private Button resetButton;

	String pageTitle;
	String userTag;

	float cashAvailable;
	float stockAvailable;

	float cashLimitMax;
	float stockLimitMax;
	float totalLimitValue;

	String[][] resultRows = null;

	private LinearLayout menuLayout;
	PopupWindow menuPopup;
	private ViewFlipper menuFlipper;
	private GridView menuGrid;
	GridView toolbarGrid;
	private String[] menuLabels = { "主页", "自选", "资讯", "交易", "更多" };
	private int[] menuIcons = new int[] { R.drawable.home, R.drawable.zixuan,
			R.drawable.info, R.drawable.trade, R.drawable.more };

	private Handler successHandler = new LimitDataHandler(this);
	Handler errorHandler = new LimitErrorHandler(this);
	private Handler limitResultHandler = new AlertHandler(this);

	// Shows the progress dialog and sends the new cash and stock limits
	static void submitLimitChange(MarginLimitSettingActivity activity,
			float cashValue, float stockValue) {
		activity.showProgress();
		activity.tradeService.sendRequest(activity.userName,
				activity.password, cashValue, stockValue, activity);
	}

	final void requestData() {
		showProgress();

		tradeService.sendQuery(userName, password, this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		tradeService = AppConfig.marginTradeClient;
		tradeService.setContext(this);

		initialized = true;

		setContentView(R.layout.margin_limit_setting_layout);

		if (AppConfig.screenProfile.equals("HVGA")) {
			Message msg = new Message();
			uiHandler.sendMessage(msg);
		}

		titleView = (TitleTextView) findViewById(R.id.TitleText);
		titleView.setText("融资融券额度设置");

		totalLimit = (TextView) findViewById(R.id.totalLimit);
		curCashLimit = (TextView) findViewById(R.id.curCashLimit);
		curStockLimit = (TextView) findViewById(R.id.curStockLimit);

		editCashLimit = (EditText) findViewById(R.id.editCashLimit);
		cashLimit = (TextView) findViewById(R.id.cashLimit);

		editStockLimit = (EditText) findViewById(R.id.editStockLimit);
		stockLimit = (TextView) findViewById(R.id.stockLimit);

		orderButton = (Button) findViewById(R.id.order);
		resetButton = (Button) findViewById(R.id.reset);

		editCashLimit.addTextChangedListener(new FinancingAmountWatcher(this));

		editStockLimit.addTextChangedListener(new BorrowAmountWatcher(this));

		orderButton.setOnClickListener(new LimitSubmitClickListener(this));

		resetButton.setOnClickListener(new LimitResetClickListener(this));

		Bundle bundle = getIntent().getExtras();

		if (bundle != null) {
			userName = bundle.getString("userName");
			password = bundle.getString("password");
		}

		leftImage = (ImageView) findViewById(R.id.backLogo);
		leftImage.setOnTouchListener(this);

		rightImage = (ImageView) findViewById(R.id.queryLogo);
		rightImage.setOnTouchListener(this);

		titleView = (TitleTextView) findViewById(R.id.TitleText);

		menuFlipper = new ViewFlipper(this);
		menuLayout = new LinearLayout(this);
		menuLayout.setOrientation(LinearLayout.VERTICAL);
		menuGrid = new GridView(this);
		menuGrid.setLayoutParams(new ViewGroup.LayoutParams(
				android.view.ViewGroup.LayoutParams.FILL_PARENT,
				android.view.ViewGroup.LayoutParams.WRAP_CONTENT));
		menuGrid.setSelector(R.drawable.toolbar_menu_item);
		menuGrid.setNumColumns(4);
		menuGrid.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
		menuGrid.setVerticalSpacing(10);
		menuGrid.setHorizontalSpacing(10);
		menuGrid.setPadding(10, 10, 10, 10);
		menuGrid.setGravity(Gravity.CENTER);
		menuGrid.setAdapter(createMenuAdapter(
				new String[] { "账户诊断", "理财中心", "服务中心", "综合选股" },
				new int[] { R.drawable.zhanghuzhenduan,
						R.drawable.licaizhongxin, R.drawable.my_space,
						R.drawable.zonghexuangu }));
		menuGrid.setOnItemClickListener(new PopupMenuClickListener(this));

		menuLayout.addView(menuGrid);
		menuFlipper.addView(menuLayout);
		menuFlipper.setFlipInterval(60000);

		menuPopup = new PopupWindow(menuFlipper,
				android.view.ViewGroup.LayoutParams.FILL_PARENT,
				android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
		menuPopup.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.menu_bg));
		menuPopup.setFocusable(true);
		menuPopup.update();

		toolbarGrid = (GridView) findViewById(R.id.GridView_toolbar);
		toolbarGrid.setBackgroundResource(R.drawable.bottom_bg);
		toolbarGrid.setNumColumns(5);
		toolbarGrid.setGravity(Gravity.CENTER);
		toolbarGrid.setHorizontalSpacing(5);
		toolbarGrid.setAdapter(createMenuAdapter(menuLabels, menuIcons));
		toolbarGrid.setOnItemClickListener(new MenuItemClickListener(this));

		requestData();

		if (HomeViewActivity.instance != null && HomeViewActivity.instance.largeScreen) {
			LinearLayout titleLayout = (LinearLayout) findViewById(R.id.MyTitleLayout);

			int height = 0;

			if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
				height = screenWidth * 6 / 100;
			} else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
				height = screenHeight * 6 / 100;
			}

			titleLayout.setLayoutParams(new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.FILL_PARENT, height));
		}

		if (AppConfig.tradeLocked)
			openTradeLock();
	}

	@Override
	public final void showProgress() {
		progressDialog = ProgressDialog.show(this, "", "正在请求数据...", true, true);
	}

	@Override
	public final void onSessionResult(TradeSession session, ResultData result) {
		String responseCode = null;
		String responseMessage = null;
		String[][] responseData = null;
		int queryKey;

		try {
			queryKey = tradeService.getCommandCode();

			Message msg;

			if (result != null) {
				responseCode = result.code;
				responseMessage = result.message;
				responseData = result.rows;

				if (responseData == null) {
					responseData = new String[1][];
					responseData[0] = StringUtils.split(responseMessage, "\u0000");
				}

				switch (queryKey) {
				// limit query
				case 4160:
					dismissProgress();

					if (!responseCode.equals("0000")
							&& !responseCode.equals("0000")) {
						tradeService.reset();

						msg = new Message();
						msg.obj = responseMessage;
						errorHandler.sendMessage(msg);
						return;
					}

					if (responseData != null) {
						resultRows = responseData;
						msg = new Message();
						successHandler.sendMessage(msg);
					}
					break;
				// limit change
				case 4161:
					dismissProgress();

					if (!responseCode.equals("0000")
							&& !responseCode.equals("0000")) {
						tradeService.reset();

						msg = new Message();
						msg.obj = responseMessage;
						errorHandler.sendMessage(msg);
						return;
					}

					msg = new Message();
					msg.obj = responseMessage;
					limitResultHandler.sendMessage(msg);

					break;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public final void onError() {
		dismissProgress();

		Message msg = new Message();
		msg.obj = "郑重提示：网络超时，请注意查询委托结果，避免重复操作！";
		errorHandler.sendMessage(msg);
	}

	@Override
	public final void onClose() {
	}
}
