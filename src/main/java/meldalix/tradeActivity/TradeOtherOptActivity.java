/*
 * Shows a form with a read-only name and two editable phone numbers, prefilled from intent extras,
 * and submits the phones through the shared trade client. Confirm checks both fields, opens a
 * progress dialog and calls sendRequest with this activity as callback. onSessionResult later
 * closes the dialog and, for command code 4105, posts the server message to resultHandler; on
 * success it also posts "clean" to cleanHandler. Reset posts the same "clean" message. A bottom
 * toolbar and a popup grid menu are built in onCreate and hand clicks to separate listener
 * classes.
 */
package meldalix.tradeActivity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.ViewFlipper;

import app.AppConfig;
import app.baseclass.ActionListener;
import meldalix.control.TitleTextView;

import qualemex.viewActivity.HomeViewActivity;
import qualemex.viewActivity.R;

import trade.ResultData;
import trade.TradeCallback;
import trade.TradeSession;
import util.StringUtils;

public class TradeOtherOptActivity extends TradeGTActivity implements View.OnClickListener,ActionListener,TradeCallback{
	/**
	 * Credentials from the extras, kept only so confirm can pass them back into sendRequest.
	 */
	private int userType;
	private String userName;//登录用户名
	private String password;//登录密码
	private LinearLayout gridLayout;
	private TextView nameTextView;
	EditText homeTelEditText,mobileTelEditText;
	
	private ViewFlipper viewFlipper;
	/**
	 * True between onResume and onPause; onCreate also sets it before the first resume.
	 */
	boolean isVisible = true;
	private GridView gridView;
	PopupWindow popupWindow;

	GridView toolbarGrid;
	private String[] toolbarTitles = { "主页", "自选", "资讯", "交易", "更多" };
	private int[] toolbarIcons = { R.drawable.home, R.drawable.zixuan,
			R.drawable.info, R.drawable.trade, R.drawable.more };
	LinearLayout tradeBuySellLayout;//交易报价的整体布局
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The client is a global in AppConfig, so its context is pointed at this activity on each
		// create; replies then come back through the TradeCallback methods below.
		tradeService = AppConfig.normalTradeClient;
		tradeService.setContext((Context) this);
		isVisible = true;
		setContentView(R.layout.trade_other_opt_layout);
		if (AppConfig.screenProfile.equals("HVGA")) {
			Message msg = new Message();
			uiHandler.sendMessage(msg);
		}
		tradeBuySellLayout = (LinearLayout)findViewById(R.id.TradeBuySell);
		// Empty defaults cover a start without extras; Bundle.getString returns null for a missing
		// key, which the null checks below guard against.
		String titleStr = "", name = "", homeTel = "", mobileTel = "";
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			userType = bundle.getInt("userType");
			userName = bundle.getString("userName");
			password = bundle.getString("password");

			titleStr = bundle.getString("titleStr");
			name = bundle.getString("name");
			homeTel = bundle.getString("homeTel");
			mobileTel = bundle.getString("mobileTel");
		}
		
		Button confirmButton = (Button) findViewById(R.id.confirm);
		Button resetButton = (Button) findViewById(R.id.reset);
		confirmButton.setOnClickListener(this);
		resetButton.setOnClickListener(this);
		nameTextView = (TextView)findViewById(R.id.nameTextView);
		homeTelEditText = (EditText)findViewById(R.id.homeTelEditText);
		mobileTelEditText = (EditText)findViewById(R.id.mobileTelEditText);
		if(name!=null){
			nameTextView.setText(name);
		}
		if(homeTel!=null){
			homeTelEditText.setText(homeTel);
		}
		if(mobileTel!=null){
			mobileTelEditText.setText(mobileTel);
		}
		leftImage = (ImageView) findViewById(R.id.backLogo);

		leftImage.setOnTouchListener(this);
		rightImage = (ImageView) findViewById(R.id.queryLogo);
		rightImage.setOnTouchListener(this);

		titleView = (TitleTextView) findViewById(R.id.TitleText);
		titleView.setText(titleStr);
		
		// Popup menu: a 4-column grid of four entries inside a LinearLayout and a ViewFlipper,
		// shown through a focusable PopupWindow so it takes key events while open.
		viewFlipper = new ViewFlipper(this);

		gridLayout = new LinearLayout(this);
		gridLayout.setOrientation(LinearLayout.VERTICAL);
		gridView = new GridView(TradeOtherOptActivity.this);

		ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);

		gridView.setLayoutParams(layoutParams);
		gridView.setSelector(R.drawable.toolbar_menu_item);
		gridView.setNumColumns(4);// 4列
		gridView.setStretchMode(GridView.STRETCH_COLUMN_WIDTH); // 设置拉伸模式
		gridView.setVerticalSpacing(10);// 垂直间距
		gridView.setHorizontalSpacing(10);// 水平间距
		gridView.setPadding(10, 10, 10, 10); // 距离外边的填充
		gridView.setGravity(Gravity.CENTER);

		String[] titles = { "账户诊断", "理财中心", "服务中心", "综合选股" };
		int[] bgs = { R.drawable.zhanghuzhenduan, R.drawable.licaizhongxin,
				R.drawable.my_space, R.drawable.zonghexuangu };

		SimpleAdapter adapter = createMenuAdapter(titles, bgs);
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(new TradeOtherOptPopupItemListener(this));
		gridLayout.addView(gridView);
		viewFlipper.addView(gridLayout);
		viewFlipper.setFlipInterval(60000);
		popupWindow = new PopupWindow(viewFlipper,
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		popupWindow
				.setBackgroundDrawable(getResources().getDrawable(R.drawable.menu_bg));
		popupWindow.setFocusable(true);
		popupWindow.update();
		
		toolbarGrid = (GridView) findViewById(R.id.GridView_toolbar);
		toolbarGrid.setBackgroundResource(R.drawable.bottom_bg);
		toolbarGrid.setNumColumns(5);
		toolbarGrid.setGravity(Gravity.CENTER);
		toolbarGrid.setHorizontalSpacing(5);
		
		SimpleAdapter toolbarAdapter = createMenuAdapter(toolbarTitles,
				toolbarIcons);
		toolbarGrid.setAdapter(toolbarAdapter);
		
		toolbarGrid.setOnItemClickListener(new TradeOtherOptMenuItemListener(this));

		// On large screens the title bar gets 6% of screenWidth in landscape or of screenHeight in
		// portrait; for example 800 * 6 / 100 = 48 px. Any other orientation leaves the height at
		// 0.
		if (HomeViewActivity.instance != null
				&& HomeViewActivity.instance.largeScreen) {
			LinearLayout titleLayout = (LinearLayout) findViewById(R.id.MyTitleLayout);
			LinearLayout.LayoutParams titleLayoutParams = null;
			int titleLayoutHeight = 0;
			if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
				titleLayoutHeight = screenWidth * 6 / 100;

			else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
				titleLayoutHeight = screenHeight * 6 / 100;

			titleLayoutParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, titleLayoutHeight);

			titleLayout.setLayoutParams(titleLayoutParams);
		}
	
	}
	
	@Override
	protected void onDestroy() {
		// Dismissing an open popup before the activity is destroyed keeps its window from
		// outliving the activity.
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
		}
		super.onDestroy();
	}

	private Handler dataHandler = new TradeOtherOptRefreshHandler(this);

	/**
	 * resultHandler receives the server message text; cleanHandler receives the "clean" marker
	 * from sendCleanMessage.
	 */
	private Handler resultHandler = new TradeOtherOptMessageHandler(this);

	private Handler cleanHandler = new TradeOtherOptUpdateHandler(this);// 更新

	private void sendCleanMessage() {
		Message msg = new Message();
		msg.obj = "clean";
		cleanHandler.sendMessage(msg);
	}

	@Override
	public final void showProgress() {
		// Stores the dialog in the inherited progressDialog field that dismissProgress closes; it
		// is indeterminate and the user can cancel it.
		progressDialog = ProgressDialog.show(this, "", "正在请求数据...", true, true);
	}
	@Override
	public final void onClose() {
		
		
	}

	@Override
	public final void onError() {
		
		// A failed request only closes the progress dialog; no message is shown.
		dismissProgress();

	}
	
	@Override
	public final void onSessionResult(TradeSession session, ResultData result) {
		try {
			// The command code comes from the shared client, not from the session argument.
			int sessionType = tradeService.getCommandCode();
			if (result != null) {
				String resultCode = result.code;
				String resultMessage = result.message;
				String[][] value = result.rows;

				// With no rows, the message split on NUL characters becomes the single row, so
				// value is not null past this point.
				if (value == null) {
					value = new String[1][1];
					value[0] = StringUtils.split(resultMessage, "\0");
				}

				// Any non-null result closes the dialog before the command code is checked, so
				// codes without a case below still clear it; a null result leaves it open.
				dismissProgress();

				switch (sessionType) {

				// Result code "0000" posts "clean" before the message; any other code posts only
				// the message and leaves the entered numbers in place.
				case 4105:
					if (resultCode.equals("0000") || resultCode.equals("0000")) {
						Message reMessage1 = new Message();
						this.sendCleanMessage();
						if (value != null) {

							reMessage1.obj = resultMessage;
							resultHandler.sendMessage(reMessage1);
						}
					} else {

						Message reMessage2 = new Message();
						reMessage2.obj = resultMessage;
						resultHandler.sendMessage(reMessage2);
					}
					break;
			

				}
			}
		} catch (Exception e) {
			// Exceptions, such as a missing result code, are printed and dropped.
			e.printStackTrace();
		}
	}
	@Override
	public final void onEvent(int eventType, Object data) {

		
	}
	
	@Override
	public void onClick(View v) {
		// Both phone fields must be non-empty; the first empty one shows its alert and nothing is
		// sent. For example, a filled home phone with an empty mobile phone shows the mobile
		// alert.
		if (v.getId() == R.id.confirm) {
			String homeTel = homeTelEditText.getText().toString();
			String mobileTel = mobileTelEditText.getText().toString();
			
			if (homeTel == null || homeTel.length() == 0) {
				showAlert("固定电话不能为空");
				return;
			}
			
			if (mobileTel == null || mobileTel.length() == 0) {
				showAlert("移动电话不能为空");
				return;
			}
			
			// The dialog opens before the request so that onSessionResult or onError has one to
			// dismiss; single-space strings fill the request's other arguments.
			showProgress();
			tradeService.sendRequest(userType, userName, password,
					" ",homeTel, mobileTel," "," "," ", this);
		}
		
		if (v.getId() == R.id.reset) {
			// Reset does not touch the fields itself; clearing happens in cleanHandler.
			sendCleanMessage();
			
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// onResume sets this back to true.
		isVisible = false;
	}

	@Override
	protected void onResume() {
		super.onResume();
		isVisible = true;
	}
	
}
