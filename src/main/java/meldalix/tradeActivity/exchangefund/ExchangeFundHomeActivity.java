/*
 * Lists five exchange-traded fund operations and opens ExchangeFundOperationActivity for the one
 * tapped. onCreate reads the user type, name, password and a starting index from the intent
 * extras. It then wires the title images and builds a four-entry popup menu handled by
 * HomeMenuClickListener. It also fills a five-entry bottom toolbar handled by
 * HomeToolbarClickListener. A tapped row's position travels as "optIndex", so the order of the
 * list labels must match the 0–4 operation switch on the operation screen. On large screens the
 * title bar height is set to 6% of a screen dimension.
 */
package meldalix.tradeActivity.exchangefund;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SimpleAdapter;
import android.widget.ViewFlipper;

import app.AppConfig;

import meldalix.control.TitleTextView;
import meldalix.tradeActivity.TradeGTActivity;

import qualemex.viewActivity.HomeViewActivity;
import qualemex.viewActivity.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 场内基金
 */
public class ExchangeFundHomeActivity extends TradeGTActivity implements AdapterView.OnItemClickListener {
	/**
	 * Row order is significant: the row position becomes optIndex, and the operation screen's
	 * titles for types 0–4 follow this same sequence.
	 */
	private final String[] fundOperationNames = { "场内基金认购", "场内基金申购", "场内基金赎回",
			"场内基金合并", "场内基金分拆" };
	private ListView catalogList;
	/**
	 * -1 means nothing selected; it is overwritten from the "buysellIndex" extra or by a row tap.
	 */
	private int selectIndex = -1;
	private int userType = 0;
	/**
	 * Defaults are only kept when no extras arrive; Bundle.getString returns null for an absent
	 * key, so these can become null.
	 */
	private String userName = "";
	private String password = "";
	private ViewFlipper flipper;
	private LinearLayout menuLayout;
	private GridView menuGrid;
	PopupWindow menuPopup;
	GridView toolbarGrid;
	private String[] toolbarTitles = { "主页", "自选", "资讯", "交易", "更多" };
	private int[] toolbarIcons = { R.drawable.home, R.drawable.zixuan,
			R.drawable.info, R.drawable.trade, R.drawable.more };

	/**
	 * Builds one single-key map per label, binding "itemText" to R.id.item_text in
	 * item_list_light; an empty array yields an empty list.
	 */
	private SimpleAdapter createAdapter(String[] data) {
		ArrayList<Map<String, Object>> values = new ArrayList<Map<String, Object>>();
		for (int i = 0; i < data.length; i++) {
			Map<String, Object> row = new HashMap<String, Object>();
			row.put("itemText", data[i]);
			values.add(row);
		}
		SimpleAdapter adapter = new SimpleAdapter(this, values,
				R.layout.item_list_light,
				new String[] { "itemText" }, new int[] { R.id.item_text });
		return adapter;
	}

	@Override
	protected final void onUiMessage() {
		LinearLayout myTitle = (LinearLayout) this
				.findViewById(R.id.MyTitleLayout);

		android.view.ViewGroup.LayoutParams llp = myTitle.getLayoutParams();
		llp.height = 30;
		myTitle.setLayoutParams(llp);

		LinearLayout.LayoutParams lft = new LinearLayout.LayoutParams(50, 20);
		lft.setMargins(10, 5, 0, 0);
		leftImage.setLayoutParams(lft);
		LinearLayout.LayoutParams rgt = new LinearLayout.LayoutParams(50, 20);
		rgt.setMargins(0, 5, 10, 0);
		rightImage.setLayoutParams(rgt);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Reset before reading extras so that a missing bundle leaves "no selection" rather than a
		// stale value.
		selectIndex = -1;
		initialized = true;
		setContentView(R.layout.trade_exchange_fund_menu_layout);

		// 获取传入的参数
		Bundle bData = getIntent().getExtras();
		if (bData != null) {
			// Bundle.getInt returns 0 for an absent key, so a missing "buysellIndex" sets the
			// index to 0, not -1.
			userType = bData.getInt("userType");
			userName = bData.getString("userName");
			password = bData.getString("password");
			selectIndex = bData.getInt("buysellIndex");
		}

		// Only the "HVGA" screen profile posts an empty message to the inherited uiHandler; other
		// profiles keep the layout sizes.
		if (AppConfig.screenProfile.equals("HVGA")) {
			Message msg = new Message();
			uiHandler.sendMessage(msg);
		}

		leftImage = (ImageView) this.findViewById(R.id.backLogo);
		leftImage.setOnTouchListener(this);
		rightImage = (ImageView) this.findViewById(R.id.queryLogo);
		rightImage.setOnTouchListener(this);
		titleView = (TitleTextView) findViewById(R.id.TitleText);
		titleView.setText("场内基金");

		// The popup menu is a ViewFlipper holding one vertical layout with a four-column grid;
		// menuPopup stays package-visible because HomeMenuClickListener dismisses it.
		flipper = new ViewFlipper(this);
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
		String menuTitles[] = { "账户诊断", "理财中心", "我的空间", "综合选股" };
		int menuIcons[] = { R.drawable.zhanghuzhenduan, R.drawable.licaizhongxin, R.drawable.my_space,
				R.drawable.zonghexuangu };
		menuGrid.setAdapter(createMenuAdapter(menuTitles, menuIcons));
		menuGrid.setOnItemClickListener(new HomeMenuClickListener(this));
		menuLayout.addView((View) menuGrid);
		flipper.addView((View) menuLayout);
		flipper.setFlipInterval(60000);
		menuPopup = new PopupWindow(flipper, ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		menuPopup.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.menu_bg));
		// Focusable so the popup takes key and touch focus while shown; update() applies the
		// settings to the window.
		menuPopup.setFocusable(true);
		menuPopup.update();

		// Five columns match the five toolbar titles and icons, so every entry sits on one row.
		toolbarGrid = (GridView) findViewById(R.id.GridView_toolbar);
		toolbarGrid.setBackgroundResource(R.drawable.bottom_bg);
		toolbarGrid.setNumColumns(5);
		toolbarGrid.setGravity(Gravity.CENTER);
		toolbarGrid.setHorizontalSpacing(5);
		toolbarGrid.setAdapter(createMenuAdapter(toolbarTitles, toolbarIcons));
		toolbarGrid.setOnItemClickListener(new HomeToolbarClickListener(this));

		catalogList = (ListView) findViewById(R.id.trademenu_catalog);
		catalogList.setAdapter(createAdapter(fundOperationNames));
		catalogList.setOnItemClickListener(this);

		// Title height is 6% of the screen width in landscape and of the height in portrait; for
		// example, screenHeight 800 in portrait gives 800*6/100 = 48 px. Any other orientation
		// leaves the height at 0.
		if (HomeViewActivity.instance != null
				&& HomeViewActivity.instance.largeScreen) {
			LinearLayout mylayout = (LinearLayout) this.findViewById(R.id.MyTitleLayout);
			int height = 0;
			if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
				height = screenWidth * 6 / 100;
			} else if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
				height = screenHeight * 6 / 100;
			}
			mylayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, height));
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Forwards the row position as "optIndex" together with the credentials received in
		// onCreate; the operation screen reads these same keys.
		this.selectIndex = position;
		Intent intent = new Intent();
		Bundle bData = new Bundle();
		bData.putInt("optIndex", position);
		bData.putInt("userType", userType);
		bData.putString("userName", userName);
		bData.putString("password", password);
		intent.putExtras(bData);
		intent.setClass(this, ExchangeFundOperationActivity.class);
		startActivity(intent);
	}
}
