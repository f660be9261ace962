/*
 * Lets a trading user change their password, and builds the screen's popup menu and bottom
 * toolbar. The confirm button checks the three inputs locally, then sends the change through the
 * trade client that onCreate chose, normal or margin, from the intent's loginType. The reply comes
 * back to onSessionResult, because this activity is passed as the callback. On success the new
 * password goes into the static password of the margin or normal home activity. Clearing the
 * fields and showing the server text are posted as Messages to the handler fields, not done
 * inline.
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
import android.widget.ViewFlipper;

import app.AppConfig;
import app.baseclass.ActionListener;

import meldalix.control.TitleTextView;
import meldalix.tradeActivity.margin.MarginHomeActivity;

import qualemex.viewActivity.HomeViewActivity;
import qualemex.viewActivity.R;

import trade.ResultData;
import trade.TradeCallback;
import trade.TradeSession;

import util.StringUtils;

import java.util.Hashtable;
import java.util.Vector;

public class TradeModifyPwdActivity extends TradeGTActivity implements
		View.OnClickListener, ActionListener, TradeCallback {
	EditText oldPwdInput;
	EditText newPwdInput;
	EditText confirmPwdInput;
	private int userType;
	private String userName;
	private String password;
	PopupWindow popupWindow;
	private ViewFlipper viewFlipper;
	GridView toolbarGrid;
	private GridView menuGrid;
	private LinearLayout menuLayout;

	/**
	 * Set true in onCreate and onResume and false in onPause, so it follows whether the activity
	 * is in the foreground.
	 */
	boolean isVisible=true;

	/**
	 * Titles and icons pair by index, and both hold five entries to fill the toolbar's five
	 * columns.
	 */
	private String[] toolbarTitles = { "主页", "自选", "资讯", "交易", "更多" };
	private int[] toolbarIcons = { R.drawable.home, R.drawable.zixuan,
			R.drawable.info, R.drawable.trade, R.drawable.more };

	/**
	 * Used both after a successful change and by the reset button, so both paths clear the inputs
	 * the same way through cleanHandler.
	 */
	private void sendCleanMessage() {
		Message message = new Message();
		message.obj = "clean";
		cleanHandler.sendMessage(message);
	}

	/**
	 * These handlers are field initializers, so they exist before onCreate and before any request
	 * can produce a reply.
	 */
	private Handler refreshHandler = new ModifyPwdRefreshHandler(this);
	private Handler messageHandler = new ModifyPwdMessageHandler(this);
	private Handler cleanHandler = new ModifyPwdClearHandler(this);

	Vector items = new Vector();
	Hashtable cacheTable = new Hashtable(225);

	LinearLayout tradeBuySellLayout;

	/**
	 * The dialog is indeterminate and cancelable, and it is stored in the inherited progressDialog
	 * so that onError can dismiss it.
	 */
	@Override
	public final void showProgress() {
		String waitStr = "正在请求数据...";
		progressDialog = ProgressDialog.show(this, "", waitStr, true, true);
	}

	@Override
	public final void onSessionResult(TradeSession ses, ResultData rd) {

		try {
			// The command code is read from the service, not from rd, so the branch taken depends
			// on the last command the client sent.
			int SeqNo = tradeService.getCommandCode();
			if (rd != null) {
				String errCode = rd.code;
				String errMsg = rd.message;
				String[][] results = rd.rows;
				// With no rows, the message is split on NUL characters into a one-row table, so
				// results is non-null after this block, e.g. "a\0b" gives {{"a","b"}}.
				if (results == null) {
					String[] arrays = StringUtils.split(errMsg, "\0");
					results = new String[1][];
					results[0] = arrays;
				}

				switch (SeqNo) {
				// 4103 is the password-change reply. On code "0000" the new password replaces the
				// session's (normal, or margin on the margin channel), then the input fields are
				// cleared and the server message is shown.
				case 4103:// 修改密码
					if (errCode.equals("0000") || errCode.equals("0000")) {
						// The new password is read from the input field when the reply arrives, so
						// the field must still hold the submitted text; the clean message is
						// posted only after this read.
						password = newPwdInput.getText().toString();
						if (tradeService == AppConfig.marginTradeClient) {
							MarginHomeActivity.password = password;
						} else {
							TradeHomeActivity.password = password;
						}
						sendCleanMessage();
						if (results != null) {
							Message msg = new Message();
							msg.obj = errMsg;
							messageHandler.sendMessage(msg);
						}

					} else {
						Message msg = new Message();
						msg.obj = errMsg;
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

	@Override
	public final void onEvent(int type, Object data) {

	}

	@Override
	public final void onClose() {
	}

	/**
	 * Only the progress dialog is closed; no alert is shown here.
	 */
	@Override
	public final void onError() {
		dismissProgress();
	}

	@Override
	public void onClick(View view) {

		int id = view.getId();
		switch (id) {
		case R.id.confirm:
			// "OK" is a sentinel that any failed check replaces, and only the first failure in
			// nesting order is reported: old non-empty, old matches, new non-empty, confirm
			// non-empty, new length, confirm equal. E.g. new "abc" with confirm "abd" reports the
			// length message, not the mismatch.
			String errStr = "OK";// 提示错误
			String oldpwd = oldPwdInput.getText().toString();
			String newPwd = newPwdInput.getText().toString();
			String cfnewPwd = confirmPwdInput.getText().toString();
			if (oldpwd != null && oldpwd.trim().length() > 0) {
				// The old password is checked against the password extra passed in the intent, or
				// the new one after a change here. That extra must be present here.
				String orinPassword = this.password;
				if (orinPassword.equals(oldpwd)) {
					if (newPwd != null && newPwd.trim().length() > 0) {
						if (cfnewPwd != null && cfnewPwd.trim().length() > 0) {
							// Emptiness is tested on trimmed text but length on raw text, so six
							// spaces count as empty while "  ab  " passes the six-character
							// minimum.
							if (newPwd.length() < 6) {

								errStr = "新密码太短，请重新输入";
							} else if (!newPwd.equals(cfnewPwd)) {
								errStr = "重复输入不匹配，请重新输入";
							}
						} else {
							errStr = "请在重新输入密码框，重新输入一次新密码";
						}

					} else {
						errStr = "新密码不能为空";
					}

				} else {
					errStr = "原始密码不正确";
				}

			} else {
				errStr = "原始密码不能为空";
			}

			if (!errStr.equals("OK")) {
				showAlert(errStr);
			} else {

				showProgress();
				// The request uses userType and userName from the intent with the raw field text,
				// and passes this as the callback for onSessionResult.
				tradeService.sendRequest(userType, userName,
						oldPwdInput.getText().toString(), newPwdInput.getText()
								.toString(), this);
			}

			break;
		case R.id.reset:

			sendCleanMessage();
			break;

		default:

			break;
		}
	}

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The normal channel is the default, so a channel is set even when there are no extras.
		tradeService = AppConfig.normalTradeClient;
		isVisible=true;
		setContentView(R.layout.trade_modify_pwd_layout);
		// HVGA 屏幕通知界面调整
		if (AppConfig.screenProfile.equals("HVGA")) {
			Message m = new Message();
			uiHandler.sendMessage(m);
		}

		tradeBuySellLayout = (LinearLayout) findViewById(R.id.TradeBuySell);

		Bundle bundle = this.getIntent().getExtras();
		String titleStr = "";
		// Without extras, userType stays 0 and userName and password stay null, so the
		// old-password check in onClick would throw on equals.
		if (bundle != null) {
			userType = bundle.getInt("userType");
			userName = bundle.getString("userName");
			password = bundle.getString("password");
			titleStr = bundle.getString("titleStr");

			String bundleType = bundle.getString("loginType");
			if (bundleType != null) {
				// Login type "M" selects the margin channel. Any other value, or none, keeps the
				// normal one.
				if (bundleType.equals("M")) {
					tradeService = AppConfig.marginTradeClient;
				} else {
					tradeService = AppConfig.normalTradeClient;
				}
			} else {
				tradeService = AppConfig.normalTradeClient;
			}

		}

		// This runs after the channel choice, so the context goes to the client actually used for
		// requests.
		tradeService.setContext((Context) this);

		Button confirm = (Button) findViewById(R.id.confirm);
		confirm.setOnClickListener(this);
		Button reset = (Button) findViewById(R.id.reset);
		reset.setOnClickListener(this);

		oldPwdInput = (EditText) findViewById(R.id.oldPwdEditText);
		newPwdInput = (EditText) findViewById(R.id.newPwdEditText);
		confirmPwdInput = (EditText) findViewById(R.id.confirmPwdEditText);

		leftImage = (ImageView) findViewById(R.id.backLogo);
		// The back and query images use the touch listener inherited from the base activity.
		leftImage.setOnTouchListener(this);

		rightImage = (ImageView) findViewById(R.id.queryLogo);
		rightImage.setOnTouchListener(this);

		titleView = (TitleTextView) findViewById(R.id.TitleText);
		titleView.setText(titleStr);

		// pop window
		viewFlipper = new ViewFlipper(this);

		// 上部grid menu
		menuLayout = new LinearLayout(this);
		menuLayout.setOrientation(LinearLayout.VERTICAL);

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
		String[] gridTitles = new String[] { "账户诊断", "理财中心", "服务中心", "综合选股" };
		int[] icons = new int[] { R.drawable.zhanghuzhenduan,
				R.drawable.licaizhongxin, R.drawable.my_space,
				R.drawable.zonghexuangu };

		menuGrid.setAdapter(createMenuAdapter(gridTitles, icons));

		menuGrid.setOnItemClickListener(new ModifyPwdMenuListener(this));

		menuLayout.addView(menuGrid);

		viewFlipper.addView(menuLayout);
		// The flipper holds only the menu layout, so its 60000 ms flip interval switches between
		// no other views.
		viewFlipper.setFlipInterval(60000);

		popupWindow = new PopupWindow(viewFlipper,
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		popupWindow.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.menu_bg));
		popupWindow.setFocusable(true);
		popupWindow.update();

		// 下部grid menu
		String[] titles = toolbarTitles;
		int[] drawable = toolbarIcons;
		toolbarGrid = (GridView) findViewById(R.id.GridView_toolbar);

		toolbarGrid.setBackgroundResource(R.drawable.bottom_bg);
		toolbarGrid.setNumColumns(5);
		toolbarGrid.setGravity(Gravity.CENTER);
		toolbarGrid.setHorizontalSpacing(5);

		toolbarGrid.setAdapter(createMenuAdapter(titles, drawable));

		toolbarGrid.setOnItemClickListener(new ModifyPwdPopupListener(this));

		// 按屏幕尺寸调整标题栏高度
		if (HomeViewActivity.instance != null && HomeViewActivity.instance.largeScreen) {
			LinearLayout myTitleLayout = (LinearLayout) findViewById(R.id.MyTitleLayout);
			int tmpTitleHeight = 0;
			if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
				tmpTitleHeight = this.screenWidth * 6 / 100;
			} else if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
				tmpTitleHeight = screenHeight * 6 / 100;
			}
			myTitleLayout.setLayoutParams(new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT, tmpTitleHeight));
		}

		// The trade lock opens only after the whole screen is built.
		if (AppConfig.tradeLocked)
			openTradeLock();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
		isVisible=false;
	}

	@Override
	protected void onResume() {
		super.onResume();
		isVisible=true;
	}

}
