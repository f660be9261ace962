/*
 * Shows the fund centre's multi-level list menu, whose current level is held in menuIndex: -1 is
 * the top level, 3 and 4 sit below it, and 9 sits below 3. onCreate reads the starting level from
 * the "actionIndex" extra and calls showMenu, which fills menuList with that level's labels and
 * rebuilds the popup grid. onItemClick either moves to another level in place through showMenu or
 * starts another screen, usually finishing this one. onKeyDown walks the levels back up before
 * leaving for the home screen.
 */
package meldalix.fundActivity.myfund;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SimpleAdapter;
import android.widget.ViewFlipper;

import app.AppConfig;
import app.GtActivity;

import meldalix.control.TitleTextView;
import meldalix.infoActivity.GTinformationActivity;
import meldalix.tradeActivity.TradeHomeActivity;
import meldalix.tradeActivity.TradeLoginActivity;
import meldalix.tradeActivity.TradeQueryResultActivity;

import qualemex.viewActivity.HomeViewActivity;
import qualemex.viewActivity.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyFundMainActivity extends GtActivity implements OnItemClickListener{
	
	/**
	 * Shows the labels of the current level; a tapped row's position indexes menuTitles.
	 */
	ListView menuList;

	/**
	 * Labels of the level last drawn by showMenu; onItemClick reads menuTitles[position], so this
	 * array must match what menuList shows.
	 */
	private String[] menuTitles;

	private ViewFlipper flipper;
	
	private LinearLayout menuContainer;
	
	private GridView menuGrid;

	PopupWindow popupWindow;

	/**
	 * Parallel to toolbarIcons: entry i of each forms toolbar button i, so both arrays need the
	 * same length and order.
	 */
	private String[] toolbarTitles = { "主页", "自选", "资讯", "交易", "更多" };

	private int[] toolbarIcons = { R.drawable.home, R.drawable.zixuan,
			R.drawable.info, R.drawable.trade, R.drawable.more };
	
	GridView toolbarGrid;
	
	/**
	 * Current level: -1 top, 3 agency funds, 4 fund quotes, 9 net values. Top-level rows 1, 2 and
	 * 5 also store their position here just before the screen finishes.
	 */
	int menuIndex=-1;

	@Override
	public final void showProgress() {
		// Indeterminate, cancelable dialog kept in the inherited progressDialog field.
		progressDialog = ProgressDialog.show(MyFundMainActivity.this, "",
				"正在请求数据...", true,true);
	}

	@Override
	protected final void onUiMessage() {
		// Fixed compact sizes: a 30 px title bar and two 50x20 icons, each inset 10 px from its
		// outer edge and 5 px from the top.
		LinearLayout topLayout = (LinearLayout) findViewById(R.id.MyTitleLayout);
		LayoutParams params = topLayout.getLayoutParams();
		params.height = 30;
		topLayout.setLayoutParams(params);

		LinearLayout.LayoutParams backImageParams = new LinearLayout.LayoutParams(
				50, 20);
		backImageParams.setMargins(10, 5, 0, 0);
		leftImage.setLayoutParams(backImageParams);

		LinearLayout.LayoutParams queryImageParams = new LinearLayout.LayoutParams(
				50, 20);
		queryImageParams.setMargins(0, 5, 10, 0);
		rightImage.setLayoutParams(queryImageParams);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Reloads the saved fund list into the shared static optionList before this screen builds
		// anything else.
		MyFundOptionActivity.loadOptions();

		initialized = true;

		setContentView(R.layout.fundhome_menu_layout);

		if (AppConfig.screenProfile.equals("HVGA")) {
			Message msg = new Message();
			uiHandler.sendMessage(msg);
		}

		// On large screens the title bar height becomes 6% of screenWidth in landscape or of
		// screenHeight in portrait, e.g. 800 * 60 / 1000 = 48 px; any other orientation leaves it
		// 0 high.
		if (HomeViewActivity.instance != null
				&& HomeViewActivity.instance.largeScreen) {
			LinearLayout topLayout = (LinearLayout) findViewById(R.id.MyTitleLayout);
			int height = 0;

			if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
				height = screenWidth * 60 / 1000;
			} else if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
				height = screenHeight * 60 / 1000;
			}

			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					LayoutParams.FILL_PARENT, height);

			topLayout.setLayoutParams(lp);
		}
		
		menuList=(ListView)findViewById(R.id.fundmenu_catalog);

		leftImage = (ImageView) findViewById(R.id.backLogo);
		leftImage.setOnTouchListener(this);

		rightImage = (ImageView) findViewById(R.id.queryLogo);
		rightImage.setOnTouchListener(this);
		
		titleView = (TitleTextView) findViewById(R.id.TitleText);
		titleView.setText("理财中心");
		
		toolbarGrid=(GridView)findViewById(R.id.GridView_toolbar);
    	toolbarGrid.setBackgroundResource(R.drawable.bottom_bg);
    	// Five columns, so the five toolbar entries sit in one row.
    	toolbarGrid.setNumColumns(5);
    	toolbarGrid.setGravity(Gravity.CENTER);
    	toolbarGrid.setHorizontalSpacing(5);
    	toolbarGrid.setAdapter(this.createMenuAdapter(toolbarTitles,toolbarIcons));
    	toolbarGrid.setOnItemClickListener(new MainMenuItemClickListener(this));
    	
    	// The starting level comes from the "actionIndex" extra; for example, the option screen
    	// passes 4 to open fund quotes directly. A missing key reads as 0, which matches no level
    	// in showMenu.
    	Bundle bun=this.getIntent().getExtras();
		menuIndex=bun.getInt("actionIndex");
    	
    	showMenu(menuList,menuIndex);
	}
	
	/**
	 * Redraws the list for actionIndex and rebuilds the popup menu from scratch on each call.
	 * Values other than -1, 3, 4 and 9 leave menuTitles as it was.
	 */
	private void showMenu(ListView menuList,int actionIndex){
		
		switch(actionIndex){
		case -1:
			menuTitles = new String[]{"基金开户","我的基金","恒远理财","代销基金","基金行情","基金评级","基金对比","基金筛选","理财课堂"};
			titleView.setText("理财中心");
			break;
		case 3:
			menuTitles = new String[]{"基金净值","基金公司"};
			titleView.setText("代销基金");
			break;
		case 4:
			menuTitles = new String[]{"封闭基金","LOF","ETF"};
			titleView.setText("基金行情");
			break;
		case 9:
			menuTitles = new String[]{"开放基金","封闭基金","LOF","ETF"};
			titleView.setText("基金净值");
			break;
		}
		// Each label becomes a one-entry map bound to R.id.item_text in item_list rows.
		List<Map<String, String>> menuItems = new ArrayList<Map<String, String>>();
		Map<String, String> item = null;
		for (int i = 0; i < menuTitles.length; i++) {
			item = new HashMap<String, String>();
			item.put("itemText", menuTitles[i]);
			menuItems.add(item);
		}
		SimpleAdapter adapter = new SimpleAdapter(this, menuItems,
				R.layout.item_list, new String[] { "itemText" },
				new int[] { R.id.item_text });
		menuList.setAdapter(adapter);
		menuList.setOnItemClickListener(this);
		
		// A new flipper, container, grid and popupWindow are made on every call, replacing the
		// previous popup.
		flipper=new ViewFlipper(this);
		
		menuContainer=new LinearLayout(this);
    	menuContainer.setOrientation(LinearLayout.VERTICAL);
    	
    	menuGrid=new GridView(this);
    	menuGrid.setLayoutParams(new LayoutParams(
    			LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
    	menuGrid.setSelector(R.drawable.toolbar_menu_item);
    	menuGrid.setNumColumns(4);
        menuGrid.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
        menuGrid.setVerticalSpacing(10);
        menuGrid.setHorizontalSpacing(10);
        menuGrid.setPadding(10, 10, 10, 10);
        menuGrid.setGravity(Gravity.CENTER);
        
    	// The popup grid is chosen from the field menuIndex, not from the actionIndex parameter.
    	// Levels 3 and 9 share one set, 4 has another, and every other value, including -1, gets
    	// the default set with its own listener.
    	switch(menuIndex){
    	case 3:
    	case 9:
    		menuGrid.setAdapter(this.createMenuAdapter(new String[]{"理财课堂","基金行情","恒远理财","我的基金"}, 
    				new int[]{R.drawable.licaiketang,R.drawable.daixiaojijin,R.drawable.anxinlicai, R.drawable.myfund}));
			menuGrid.setOnItemClickListener(new MainSecondaryItemClickListener(this));
			break;
    	case 4:
    		menuGrid.setAdapter(this.createMenuAdapter(new String[]{"理财课堂","代销基金","恒远理财","我的基金"}, 
    				new int[]{R.drawable.licaiketang,R.drawable.daixiaojijin,R.drawable.anxinlicai, R.drawable.myfund }));
			menuGrid.setOnItemClickListener(new MainTabItemClickListener(this));
    		break;
    	default:	
    		menuGrid.setAdapter(this.createMenuAdapter(new String[]{"账户诊断","理财中心","服务中心","综合选股"}, 
    				new int[]{R.drawable.zhanghuzhenduan,R.drawable.licaizhongxin,R.drawable.my_space,R.drawable.zonghexuangu}));
    		menuGrid.setOnItemClickListener(new MainPopupItemClickListener(this));
    		break;
    	}
    	
    	menuContainer.addView(menuGrid);
    	flipper.addView(menuContainer);
    	// One flip per 60,000 ms; the flipper has only the one container to show.
    	flipper.setFlipInterval(1000 * 60);
    	popupWindow = new PopupWindow(flipper, LayoutParams.FILL_PARENT,
				LayoutParams.WRAP_CONTENT);

    	Drawable bgDrawable = getResources().getDrawable(R.drawable.menu_bg);
		popupWindow.setBackgroundDrawable(bgDrawable);

		// Focusable so the popup takes key input while shown; update applies the changed settings.
		popupWindow.setFocusable(true);
		popupWindow.update();
	}

	/**
	 * Package-level entry point that lets listeners holding the activity redraw a level.
	 */
	static void refreshMenu(MyFundMainActivity activity, ListView menuList, int actionIndex){
		activity.showMenu(menuList, actionIndex);
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Dispatch first on the current level, then on the tapped row.
		switch(menuIndex){
		case -1:
			switch(position){
			case 0:
				Intent intent1=new Intent();
				Bundle bundle1=new Bundle();
				// Normal users, or any user when normalTradeLoggedIn is set, go straight to the
				// query screen with the stored credentials. Everyone else goes to login with
				// "gotofundaccount" set.
				if(TradeLoginActivity.isNormalUser() || AppConfig.normalTradeLoggedIn){
					bundle1.putInt("userType", TradeHomeActivity.userType);
					bundle1.putString("userName", TradeHomeActivity.userName);
					bundle1.putString("password", TradeHomeActivity.password);
					bundle1.putInt("index", 24);
					intent1.putExtras(bundle1);
					intent1.setClass(this, TradeQueryResultActivity.class);
				}else{
					bundle1.putBoolean("gotofundaccount", true);
					intent1.putExtras(bundle1);
					intent1.setClass(this,TradeLoginActivity.class);
				}
				// This screen is not finished here, so returning from the trade screens lands on
				// the same level, which onRestart redraws.
				this.startActivity(intent1);
				break;
			// Rows 1, 2 and 5 open MyFundListActivity with indexID 4, 0 and 6 respectively, then
			// finish this screen.
			case 1:
				menuIndex=position;
				Intent intent3=new Intent();
				Bundle bundle3=new Bundle();
				bundle3.putString("title",menuTitles[position]);
				bundle3.putInt("indexID",4);
				intent3.putExtras(bundle3);
				intent3.setClass(this, MyFundListActivity.class);
				this.startActivity(intent3);
				this.finish();
				break;
			case 2:
				menuIndex=position;
				Intent intent4=new Intent();
				Bundle bundle4=new Bundle();
				bundle4.putString("title","恒远理财");
				bundle4.putInt("indexID", 0);
				intent4.putExtras(bundle4);
				intent4.setClass(this, MyFundListActivity.class);
				this.startActivity(intent4);
				this.finish();
				break;
			// Rows 3 and 4 are sub-levels drawn in place; the row position becomes the level
			// number, so menuIndex and the top-level row coincide.
			case 3:
			case 4:
				menuIndex=position;
				showMenu(menuList,menuIndex);
				break;
			case 5:
				menuIndex=position;
				Intent intent7=new Intent();
				Bundle bundle7=new Bundle();
				bundle7.putString("title",menuTitles[position]);
				bundle7.putInt("indexID",6);
				intent7.putExtras(bundle7);
				intent7.setClass(this,MyFundListActivity.class);
				this.startActivity(intent7);
				this.finish();
				break;
			// Rows 6 and 7 open web pages in GTinformationActivity, appending "?version=phone" to
			// the compare or filter URL; row 8 passes financialClassUrl unchanged.
			case 6:
				Intent intent8=new Intent();
				Bundle bundle8=new Bundle();
				bundle8.putBoolean("isFund", true);
				bundle8.putString("title",menuTitles[position]);
				bundle8.putString("url",AppConfig.fundCompareUrl.concat("?version=phone"));
				intent8.putExtras(bundle8);
				intent8.setClass(this,GTinformationActivity.class);
				this.startActivity(intent8);
				this.finish();
				break;
			case 7:
				Intent intent9=new Intent();
				Bundle bundle9=new Bundle();
				bundle9.putBoolean("isFund", true);
				bundle9.putString("title",menuTitles[position]);
				bundle9.putString("url",AppConfig.fundFilterUrl.concat("?version=phone"));
				intent9.putExtras(bundle9);
				intent9.setClass(this,GTinformationActivity.class);
				this.startActivity(intent9);
				this.finish();
				break;
			case 8:
				Intent intent10=new Intent();
				Bundle bundle10=new Bundle();
				bundle10.putBoolean("isFund", true);
				bundle10.putString("title",menuTitles[position]);
				bundle10.putString("url",AppConfig.financialClassUrl);
				intent10.putExtras(bundle10);
				intent10.setClass(this,GTinformationActivity.class);
				this.startActivity(intent10);
				this.finish();
				break;
			}
			break;
		// In level 3, row 0 descends to level 9 in place, and row 1 opens the company list with
		// indexID 3.
		case 3:
			switch(position){
			case 0:
				menuIndex=9;
				showMenu(menuList,menuIndex);
				break;
			case 1:
				Intent intent5=new Intent();
				Bundle bundle5=new Bundle();
				bundle5.putString("title", menuTitles[position]);
				bundle5.putInt("indexID", 3);
				intent5.putExtras(bundle5);
				intent5.setClass(this, MyFundListActivity.class);
				this.startActivity(intent5);
				this.finish();
				break;
			}
			break;
		// In level 4 the row position is passed as "board": 0 closed-end, 1 LOF, 2 ETF, matching
		// the labels set in showMenu.
		case 4:
			Intent intent6=new Intent();
			Bundle bundle6=new Bundle();
			bundle6.putString("title", menuTitles[position]);
			bundle6.putInt("board", position);
			bundle6.putInt("indexID",2);
			intent6.putExtras(bundle6);
			intent6.setClass(this, MyFundListActivity.class);
			this.startActivity(intent6);
			this.finish();
			break;
		// In level 9 the row position becomes "fundtype": 0 open-end, 1 closed-end, 2 LOF, 3 ETF.
		case 9:
			Bundle bundle=new Bundle();
			bundle.putString("title", menuTitles[position]);
			bundle.putInt("indexID",1);
			bundle.putInt("fundtype", position);
			Intent intent=new Intent();
			intent.putExtras(bundle);
			intent.setClass(this, MyFundListActivity.class);
			this.startActivity(intent);
			this.finish();
			break;
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back climbs one level: 3 and 4 return to -1, and 9 returns to 3; these cases consume the
		// key. At -1 the home screen is started and this one finished, and the key still goes to
		// the superclass. Any other level falls straight through to the superclass.
		if(event.getKeyCode()==KeyEvent.KEYCODE_BACK){
			switch(menuIndex){
			case -1:
				Intent intent=new Intent();
				intent.setClass(this, HomeViewActivity.class);
				this.startActivity(intent);
				this.finish();
				break;
			case 3:
			case 4:
				menuIndex=-1;
				showMenu(menuList,menuIndex);
				return true;
			case 9:
				menuIndex=3;
				showMenu(menuList,menuIndex);
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	public void onPause() {
		super.onPause();
		// initialized follows whether the screen is in front: it is cleared on pause and set again
		// on start, restart and resume.
		initialized = false;
	}

	@Override
	public void onRestart() {
		super.onRestart();
		initialized = true;
		// Redraws the current level on return, e.g. after the account-opening path, which leaves
		// this screen alive.
		showMenu(menuList,menuIndex);
	}

	@Override
	public void onResume() {
		super.onResume();
		initialized = true;
	}

	@Override
	public void onStart() {
		super.onStart();
		initialized = true;
	}
}
