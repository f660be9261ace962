/*
 * Builds a margin-account query form whose title and default start date depend on the "queryType"
 * extra (9, 10 or 11). Two date views, dateFrom and dateTo, are edited through date-picker dialogs
 * with ids 1 and 2, and those dialogs report back through fromDateListener and toDateListener.
 * With the "autosearch" extra set, onCreate itself starts MarginQueryResultActivity with the query
 * type, user details and both date strings. It also builds a four-item popup menu and a
 * five-column bottom toolbar, and adjusts the title bar on HVGA and large screens.
 */
package meldalix.tradeActivity.margin;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Message;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.ViewFlipper;

import app.AppConfig;
import app.GtActivity;

import meldalix.control.DateOperateView;
import meldalix.control.TitleTextView;

import qualemex.viewActivity.HomeViewActivity;
import qualemex.viewActivity.R;

import java.util.Calendar;

public class MarginQueryActivity extends GtActivity {

	int userType;
	String userName;
	String password;

	int queryType;
	private String queryTitle;
	/**
	 * Read from the "autosearch" extra with a default of false, so it is false when the extra is
	 * absent.
	 */
	private Boolean autoSearch;

	private final int queryTypeDeposit = 1;
	private final int queryTypeTrade = 2;

	DateOperateView dateFrom;
	DateOperateView dateTo;

	GridView toolbarGrid;
	private ViewFlipper menuFlipper;
	PopupWindow menuPopup;
	private LinearLayout menuLayout;
	private GridView menuGrid;
	private String[] menuLabels = { "主页", "自选", "资讯", "交易", "更多" };
	private int[] menuIcons = new int[] { R.drawable.home, R.drawable.zixuan,
			R.drawable.info, R.drawable.trade, R.drawable.more };

	/**
	 * Applies fixed pixel sizes to the title bar: 30 px tall, with 50x20 back and query icons set
	 * 5 px from the top and 10 px from the outer edges. It reads leftImage and rightImage, so they
	 * must be assigned before this runs.
	 */
	@Override
	protected final void onUiMessage() {
		final LinearLayout titleLayout = (LinearLayout) findViewById(R.id.MyTitleLayout);
		ViewGroup.LayoutParams titleParams = titleLayout.getLayoutParams();
		titleParams.height = 30;
		titleLayout.setLayoutParams(titleParams);

		LinearLayout.LayoutParams leftImageParams = new LinearLayout.LayoutParams(
				50, 20);
		leftImageParams.setMargins(10, 5, 0, 0);
		leftImage.setLayoutParams(leftImageParams);

		LinearLayout.LayoutParams rightImageParams = new LinearLayout.LayoutParams(
				50, 20);
		rightImageParams.setMargins(0, 5, 10, 0);
		rightImage.setLayoutParams(rightImageParams);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.margin_trade_query_layout);

		leftImage = (ImageView) findViewById(R.id.backLogo);
		leftImage.setOnTouchListener(this);

		rightImage = (ImageView) findViewById(R.id.queryLogo);
		rightImage.setOnTouchListener(this);

		// The icons are looked up above, before this message is queued, so onUiMessage finds them
		// set when it resizes them.
		if (AppConfig.screenProfile.equals("HVGA")) {
			Message msg = new Message();
			uiHandler.sendMessage(msg);
		}

		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();

		// The extras bundle is read without a null check, so this screen expects to be started
		// with these keys.
		queryType = bundle.getInt("queryType");
		userType = bundle.getInt("userType");
		userName = bundle.getString("userName");
		password = bundle.getString("password");

		autoSearch = bundle.getBoolean("autosearch", false);

		// Any queryType other than 9, 10 or 11 leaves queryTitle null, and that null is passed to
		// the title view.
		if (queryType == 9) {
			queryTitle = "委托查询";
		} else if (queryType == 10) {
			queryTitle = "成交查询";
		} else if (queryType == 11) {
			queryTitle = "资金流水";
		}

		titleView = (TitleTextView) findViewById(R.id.TitleText);
		titleView.setText(queryTitle);

		TextView noteText = (TextView) findViewById(R.id.NoteText);
		noteText.setText(new StringBuilder().append("提示:\n")
				.append("当起始时间和结束时间都为当日时则只进行当天的查询。").toString());

		dateFrom = (DateOperateView) findViewById(R.id.dateFrom);
		// Only the cash-flow query (11) starts a week back; the other types keep the date view's
		// own default start date.
		if (queryType == 11) {
			long now = System.currentTimeMillis();
			// 7*24*60*60*1000 is 604,800,000 ms, which is computed in int and fits, then widened
			// to long before the subtraction.
			long lastWeek = now - 7 * 24 * 60 * 60 * 1000;

			Calendar mCalendar = Calendar.getInstance();

			mCalendar.setTimeInMillis(lastWeek);

			// Calendar.MONTH is zero-based and is passed through unchanged, which matches the
			// zero-based month that DatePickerDialog takes in onCreateDialog.
			dateFrom.setDate(mCalendar.get(mCalendar.YEAR),
					mCalendar.get(mCalendar.MONTH),
					mCalendar.get(mCalendar.DAY_OF_MONTH));
		}

		dateFrom.setTitleAndListener("起始时间：",
				new ShowDialogOneListener(this));

		dateTo = (DateOperateView) findViewById(R.id.dateTo);
		dateTo.setTitleAndListener("结束时间：",
				new ShowDialogTwoListener(this));

		Button confirmButton = (Button) findViewById(R.id.confirm);
		confirmButton.setOnClickListener(new QueryResultClickListener(this));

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
		menuGrid.setOnItemClickListener(new MarginQueryPopupItemListener(this));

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
		toolbarGrid.setOnItemClickListener(new MarginQueryMenuItemListener(this));

		// The title bar becomes 6% of the screen width in landscape or of the screen height in
		// portrait, so 800 px gives 48 px. Any other orientation leaves the height at 0.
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

		// The search runs at once with the dates as they stand after setup, either the defaults or
		// the week-earlier start for type 11, so no date is picked by the user.
		if (autoSearch) {
			Intent intentResult = new Intent();
			Bundle data = new Bundle();

			data.putInt("queryType", queryType);
			data.putInt("userType", userType);
			data.putString("userName", userName);
			data.putString("password", password);

			data.putString("from", dateFrom.getDateString());
			data.putString("to", dateTo.getDateString());

			intentResult.putExtras(data);
			intentResult.setClass(MarginQueryActivity.this,
					MarginQueryResultActivity.class);
			startActivity(intentResult);
		}
	}

	// dialog 1 picks the start date, dialog 2 the end date
	@Override
	protected Dialog onCreateDialog(int id) {
		// The Activity creates each dialog id once and then reuses it. Ids other than 1 and 2 get
		// null, so no dialog is created for them.
		switch (id) {
		case 1:
			return new DatePickerDialog(this, fromDateListener,
					dateFrom.getYear(), dateFrom.getMonth(), dateFrom.getDay());
		case 2:
			return new DatePickerDialog(this, toDateListener, dateTo.getYear(),
					dateTo.getMonth(), dateTo.getDay());
		}
		return null;
	}

	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		// Because the dialog instance is cached, this runs before each showing and resets the
		// picker to the view's current date, which may have changed since the dialog was created.
		switch (id) {
		case 1:
			((DatePickerDialog) dialog).updateDate(dateFrom.getYear(),
					dateFrom.getMonth(), dateFrom.getDay());
			break;
		case 2:
			((DatePickerDialog) dialog).updateDate(dateTo.getYear(),
					dateTo.getMonth(), dateTo.getDay());
			break;
		}
	}

	/**
	 * These listeners are built in field initializers, so they exist before onCreate and before
	 * any dialog that refers to them.
	 */
	private DatePickerDialog.OnDateSetListener fromDateListener = new MarginQueryStartDateListener(
			this);

	private DatePickerDialog.OnDateSetListener toDateListener = new MarginQueryEndDateListener(
			this);
}
