/*
 * Lets the user pick a date range for one of several queries, chosen by the index extra, and opens
 * TradeQueryResultActivity for it. Each of the two DateOperateView rows opens a DatePickerDialog
 * through showDialog(id). onCreateDialog builds each dialog once and onPrepareDialog refreshes it
 * before every showing, and picks come back through the two OnDateSetListener fields.
 * TradeQueryResultLauncher handles the confirm button. With the autosearch extra, onCreate starts
 * the result screen at once with the current dates. The toolbar and popup menu are built the same
 * way as on the other trade screens.
 */
package meldalix.tradeActivity;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.ViewFlipper;

import app.AppConfig;
import meldalix.control.DateOperateView;
import meldalix.control.TitleTextView;

import qualemex.viewActivity.HomeViewActivity;
import qualemex.viewActivity.R;

import java.util.Calendar;

public class TradeQueryActivity extends TradeGTActivity {
	private String title;
	int userType;
	String userName;
	String password;
	/**
	 * Boxed, but filled from getBoolean with default false, so it is not null when onCreate reads
	 * it.
	 */
	private Boolean autoSearch;
	
	GridView toolbarGrid;	
	PopupWindow popupWindow;
	
	private ViewFlipper viewFlipper;
	private LinearLayout gridLayout;
	private GridView gridView;
	DateOperateView fromDateView,toDateView;
	/**
	 * Query kind from the extras. It picks the title and whether the start date defaults to a week
	 * back, and it is passed on to the result screen.
	 */
	int index = -1;
	/**
	 * Compile-time constants, so they can serve as case labels in onCreateDialog and
	 * onPrepareDialog.
	 */
	private final int fromDialogId = 1;
	private final int toDialogId = 2;
	
	private String[] toolbarTitles = { "主页", "自选", "资讯", "交易", "更多" };	
	private int[] toolbarIcons = { R.drawable.home, R.drawable.zixuan,
			R.drawable.info, R.drawable.trade, R.drawable.more };
	/**
	 * Compact title bar for the HVGA profile: 30 px high, with 50×20 px side images. It uses
	 * leftImage and rightImage, which onCreate assigns before it queues the HVGA message on
	 * uiHandler.
	 */
	@Override
	protected final void onUiMessage() {
		LinearLayout layout = (LinearLayout)findViewById(R.id.MyTitleLayout);
		ViewGroup.LayoutParams params = layout.getLayoutParams();
		params.height = 30;
		layout.setLayoutParams(params);
		LinearLayout.LayoutParams leftParams = new LinearLayout.LayoutParams(50,20);
		leftParams.setMargins(10, 5, 0, 0);
		leftImage.setLayoutParams(leftParams);
		LinearLayout.LayoutParams rightParams = new LinearLayout.LayoutParams(50,20);
		rightParams.setMargins(0, 5, 10, 0);
		rightImage.setLayoutParams(rightParams);
		
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.trade_query_layout);	
		
		leftImage = (ImageView) findViewById(R.id.backLogo);
		leftImage.setOnTouchListener(this);
		rightImage = (ImageView) findViewById(R.id.queryLogo);
		rightImage.setOnTouchListener(this);
		if(AppConfig.screenProfile.equals("HVGA")) {
			Message msg = new Message();
			uiHandler.sendMessage(msg);		
		}
		
		Bundle bundle = getIntent().getExtras();
		// The extras bundle is required here; it is read without a null check.
		index = bundle.getInt("index");
		userType = bundle.getInt("userType");
		userName = bundle.getString("userName");
		password = bundle.getString("password");
		autoSearch = bundle.getBoolean("autosearch", false);
		
		// Indexes 0 to 3, 15 and 16 each pick a title; any other index leaves title null.
		if (index == 0) {
			title = "委托查询";
		} else if (index == 1) {
			title = "成交查询";
		} else if (index == 2) {
			title = "资金流水";
		} else if (index == 3) {
			title = "配号查询";
		}  else if (index == 16) {
			title = "基金成交查询";			
		} else if (index == 15) {
			title = "基金委托查询";
		}
		
		titleView = (TitleTextView) findViewById(R.id.TitleText);
		titleView.setText(title);
		
		TextView tv = (TextView) findViewById(R.id.NoteText);	
		
		String notice = "提示:\n" 
						+ "当起始时间和结束时间都为当日时则只进行当天的查询。";
		tv.setText(notice);
		
		// 7 * 24 * 60 * 60 * 1000 = 604,800,000 ms fits in an int, so the product does not
		// overflow before it is widened for the subtraction from the long time.
		long fromDefLongDate = System.currentTimeMillis() - (7 * 24 * 60 * 60 * 1000);		
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(fromDefLongDate);
		fromDateView  = (DateOperateView)findViewById(R.id.dateFrom);
		// Calendar.MONTH is zero-based, the same form that getMonth() later hands to
		// DatePickerDialog. Other indexes keep the date view's own initial date.
		if (index == 16 || index == 15 || index == 2 || index == 3) {
			// 基金委托、基金成交、配号、资金流水查询，默认查询7天
				
			fromDateView.setDate(calendar.get(Calendar.YEAR), calendar
					.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
		}
		
		// Each row opens its own dialog id, so the two pickers keep separate cached dialogs.
		View.OnClickListener listenerQuery1 = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showDialog(TradeQueryActivity.this.fromDialogId);
			}
		};
		fromDateView.setTitleAndListener("起始时间：",listenerQuery1);
			
		toDateView  = (DateOperateView)findViewById(R.id.dateTo);
		
		View.OnClickListener listenerQuery2 = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showDialog(TradeQueryActivity.this.toDialogId);
			}
		};
		toDateView.setTitleAndListener("结束时间：",listenerQuery2);
		
		Button confirmButton = (Button) findViewById(R.id.confirm);
		confirmButton.setOnClickListener(new TradeQueryResultLauncher(this));		
		
		viewFlipper = new ViewFlipper(this);
		gridLayout = new LinearLayout(this);
		gridLayout.setOrientation(LinearLayout.VERTICAL);
		gridView = new GridView(TradeQueryActivity.this);		
		ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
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
		gridView.setOnItemClickListener(new TradeQueryMenuListener(this));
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
		toolbarGrid.setOnItemClickListener(new QueryPopupListener(this));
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
		
		// Auto-search skips the confirm button and starts the result screen at once with the
		// current from and to strings. This activity is not finished, so Back returns to the date
		// form.
		if (autoSearch) {
			Intent intent = new Intent();
			Bundle bundle1 = new Bundle();
			bundle1.putInt("index", index);
			bundle1.putInt("userType", userType);
			bundle1.putString("userName", userName);
			bundle1.putString("password", password);
			bundle1.putString("from", fromDateView.getDateString());
			bundle1.putString("to", toDateView.getDateString());
			intent.putExtras(bundle1);		
			intent.setClass(TradeQueryActivity.this, TradeQueryResultActivity.class);
			startActivity(intent);	
		}

	}
	
	/**
	 * Passed to the dialogs built in onCreateDialog: the from dialog reports through
	 * fromDateListener and the to dialog through toDateListener.
	 */
	private DatePickerDialog.OnDateSetListener fromDateListener = new TradeQueryFromDateListener(this);
		
	private DatePickerDialog.OnDateSetListener toDateListener = new TradeQueryToDateListener(this);
	
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog=null;
		switch (id) {
		case fromDialogId:
			int year = fromDateView.getYear();	
			int month = fromDateView.getMonth();		
			int day = fromDateView.getDay();
			dialog =new DatePickerDialog(this, fromDateListener, year,month,day);
			break;
		case toDialogId:
			year = toDateView.getYear();	
			month = toDateView.getMonth();		
			day = toDateView.getDay();
			dialog =new DatePickerDialog(this, toDateListener, year,month,day);
			break;
		}
		
		return dialog;
	}
	
	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		switch (id) {
		case fromDialogId:
			((DatePickerDialog)dialog).updateDate(fromDateView.getYear(), fromDateView.getMonth(), fromDateView.getDay());
			break;
		case toDialogId:
			((DatePickerDialog)dialog).updateDate(toDateView.getYear(), toDateView.getMonth(), toDateView.getDay());
			break;
		}
		
	}
	
		
	
}
