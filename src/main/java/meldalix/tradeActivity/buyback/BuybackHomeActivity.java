/*
 * Home screen for quote buyback operations, with an eight-entry catalog list, a five-icon bottom
 * toolbar and a four-item popup grid held in a ViewFlipper. Tapping a catalog entry starts
 * BuyBackBuyActivity for the first entry, or TradeQueryResultActivity with a mapped query index
 * for the rest. User type, name and password are passed on from TradeHomeActivity's static fields.
 * Trade replies arrive in onSessionResult, and a non-success reply to command 4137 is posted to
 * handler7, which shows the server message as an alert. The initialized flag is set in onCreate
 * and onRestart and cleared in onPause.
 */
package meldalix.tradeActivity.buyback;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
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
import meldalix.control.TitleTextView;
import meldalix.tradeActivity.TradeGTActivity;
import meldalix.tradeActivity.TradeHomeActivity;
import meldalix.tradeActivity.TradeQueryResultActivity;

import qualemex.viewActivity.HomeViewActivity;
import qualemex.viewActivity.R;

import trade.ResultData;
import trade.TradeCallback;
import trade.TradeSession;
import util.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;

public class BuybackHomeActivity extends TradeGTActivity implements OnItemClickListener,
		TradeCallback {
	/**
	 * Package-visible so HomeMenuClickListener can read its height when placing the popup.
	 */
	GridView toolbarGrid;
	/**
	 * Shared with both click listeners: the toolbar listener toggles it, and the popup grid
	 * listener dismisses it before leaving.
	 */
	PopupWindow menuPopup;
	/**
	 * Order matters: onItemClick maps list positions to these entries, with position 0 opening the
	 * buy screen and positions 1 to 7 choosing query indexes.
	 */
	private final String[] menuTitles = { "新开回购", "撤销展期", "提前终止",
		"预约提前终止", "取消预约提前终止", "预约展期终止", "报价回购查询", "回购产品报价" };
	/**
	 * Parallel to toolbarIcons. Both hold five entries, matching the toolbar's five columns and
	 * positions 0 to 4 in HomeMenuClickListener.
	 */
	private String[] toolbarTitles = { "主页", "自选", "资讯", "交易", "更多" };
	private int[] toolbarIcons = { R.drawable.home, R.drawable.zixuan, R.drawable.info,
			R.drawable.trade, R.drawable.more };
	private LinearLayout menuLayout;
	private GridView menuGrid;
	private ListView catalogList;

	private ViewFlipper viewFlipper;
	/**
	 * Created with the activity, so it is bound to the main thread's looper and its alerts are
	 * shown there.
	 */
	private Handler handler7 = new HomeMessageHandler(this);
 

	/**
	 * Builds one map per title under the key itemText, bound to R.id.item_text in each row. An
	 * empty array gives an empty list.
	 */
	private SimpleAdapter buildAdapter(String[] titles) {
		
		ArrayList<HashMap<String, Object>> elements = new ArrayList<HashMap<String, Object>>();
		
		HashMap<String, Object> elem = null;
		for (int i = 0; i < titles.length; i ++) {
			elem = new HashMap<String, Object>();
			elem.put("itemText", titles[i]);
			elements.add(elem);
		}
		return new SimpleAdapter(this,
				elements,
				R.layout.item_list_light, // item layout
				new String[]{"itemText"},
				new int[]{R.id.item_text});
	}
	@Override
	public final void showProgress() {
		// Indeterminate and cancelable. It is kept in progressDialog so the dismissProgress calls
		// in the callbacks can close it.
		progressDialog = ProgressDialog.show(this, "", "正在请求数据...", true, true);
	}

	@Override
	protected final void onUiMessage() {
		int wid = 50;
		int hei = 20;
		// title layout
		LinearLayout toplineLayout = (LinearLayout) this
				.findViewById(R.id.MyTitleLayout);
		ViewGroup.LayoutParams lp;
		lp = toplineLayout.getLayoutParams();
		lp.height = 30;
		toplineLayout.setLayoutParams(lp);

		// back button
		LinearLayout.LayoutParams leftLogoParm = new LinearLayout.LayoutParams(
				wid, hei);
		int p = 10;
		int backPad = 5;
		leftLogoParm.setMargins(p, backPad, 0, 0); // left,top,right,bottom
		this.leftImage.setLayoutParams(leftLogoParm);
		// query right logo
		LinearLayout.LayoutParams rightLogoParm = new LinearLayout.LayoutParams(
				wid, hei);
		rightLogoParm.setMargins(0, backPad, p, 0);
		this.rightImage.setLayoutParams(rightLogoParm);

	}

	@Override
	public final void onSessionResult(TradeSession session, ResultData rdata) {
		// The command code comes from tradeService rather than the session, so it identifies the
		// command most recently sent on that client.
		int reqCode = tradeService.getCommandCode();
		String resCode = null;
		String msg = null;
		// The progress dialog is dismissed before the null check, so it also closes when no result
		// data arrives.
		dismissProgress();

		if (rdata != null) {
			resCode = rdata.code;
			msg = rdata.message;
			String sep = "\0";
			String[][] rows = rdata.rows;
			// Without rows, the message is split on the NUL character into a single row. For
			// example, "a\0b" gives [["a","b"]].
			if (rows == null)
				rows = new String[][] { StringUtils.split(msg, sep) };
			dismissProgress();

			switch (reqCode) {
			// Only command 4137 is handled. Replies to any other command are ignored after the
			// dialog closes.
			case 4137:
				// A success code only logs. Any other code sends the server message to handler7 to
				// be shown as an alert.
				if (resCode.equals("0000") || resCode.equals("0000")) {
					if (rows != null) {
						System.out.println("info***********");
					}
				} else {
					Message m7 = new Message();
					m7.obj = msg;
					handler7.sendMessage(m7);
				}
				break;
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
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        // Uses the shared trade client from AppConfig and points its context at this activity
        // before any request is made.
        tradeService = AppConfig.normalTradeClient;
        tradeService.setContext((Context) this);
		initialized = true;
		setContentView(R.layout.tradehome_menu_layout);
		// The extra UI message is sent only for the HVGA screen profile.
		if (AppConfig.screenProfile.equals("HVGA")) {
			Message msg = new Message();
			uiHandler.sendMessage(msg);

		}
		// Touch handling for both logos is inherited, since this activity is passed as the touch
		// listener.
		leftImage = (ImageView) this.findViewById(R.id.backLogo); // back button
		leftImage.setOnTouchListener(this);

		rightImage = (ImageView) this.findViewById(R.id.queryLogo);// Query logo
		rightImage.setOnTouchListener(this);

		titleView = (TitleTextView) this.findViewById(R.id.TitleText);
		this.titleView.setText("报价回购产品报价");


		// The flipper holds a single child, so the 60-second flip interval has only one view to
		// show.
		viewFlipper = new ViewFlipper(this);
		menuLayout = new LinearLayout(this);
		menuLayout.setOrientation(LinearLayout.VERTICAL);

		menuGrid = new GridView(this);
		menuGrid.setLayoutParams(new LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
		menuGrid.setSelector(R.drawable.toolbar_menu_item);
		menuGrid.setNumColumns(4);
		menuGrid.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
		menuGrid.setVerticalSpacing(10);
		menuGrid.setHorizontalSpacing(10);
		menuGrid.setPadding(10, 10, 10, 10);
		menuGrid.setGravity(Gravity.CENTER);
		// Parallel arrays of four titles and icons, turned into the popup grid's items by
		// createMenuAdapter.
		String[] toolbarTitles2 = {"账户诊断","理财中心","服务中心","综合选股"};
		int[] toolbarIcons2 = { R.drawable.zhanghuzhenduan, R.drawable.licaizhongxin,
				R.drawable.my_space, R.drawable.zonghexuangu };
		menuGrid.setAdapter(createMenuAdapter(toolbarTitles2, toolbarIcons2));
		menuGrid.setOnItemClickListener(new HomeToolbarClickListener(
				this));
		menuLayout.addView(menuGrid);


		 
		viewFlipper.addView(menuLayout);
		viewFlipper.setFlipInterval(60 * 1000);
		// The popup is full width and only as tall as its grid. Making it focusable lets it take
		// key input while shown.
		menuPopup = new PopupWindow(viewFlipper, LayoutParams.FILL_PARENT,
				LayoutParams.WRAP_CONTENT);
		menuPopup.setBackgroundDrawable(this.getResources().getDrawable(
				R.drawable.menu_bg));
		menuPopup.setFocusable(true);
		menuPopup.update();

		// toolbar
		this.toolbarGrid = (GridView) this.findViewById(R.id.GridView_toolbar);
		this.toolbarGrid.setBackgroundResource(R.drawable.bottom_bg);
		this.toolbarGrid.setNumColumns(5);
		this.toolbarGrid.setGravity(Gravity.CENTER);
		this.toolbarGrid.setHorizontalSpacing(5);
		this.toolbarGrid.setAdapter(createMenuAdapter(this.toolbarTitles,
				this.toolbarIcons));
		this.toolbarGrid.setOnItemClickListener(new HomeMenuClickListener(this));
		 
		catalogList = (ListView) this.findViewById(R.id.trademenu_catalog);
		catalogList.setAdapter(buildAdapter(this.menuTitles));
		catalogList.setOnItemClickListener(this);
		// On large screens the title bar is 6% of the screen width in landscape or of the screen
		// height in portrait. For example, 1280 × 6 / 100 = 76 px with integer division. Any other
		// orientation leaves the height at 0.
		if (HomeViewActivity.instance!=null&&HomeViewActivity.instance.largeScreen) {
			LinearLayout toplineLayout = (LinearLayout) this
					.findViewById(R.id.MyTitleLayout);
			int hei = 0;
			if(this.getResources().getConfiguration().orientation== Configuration.ORIENTATION_LANDSCAPE){
				hei = screenWidth* 6 /100;
			}else  if(this.getResources().getConfiguration().orientation== Configuration.ORIENTATION_PORTRAIT){
				hei = screenHeight* 6 /100;
			}

			toplineLayout.setLayoutParams(new 	LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,hei));
			 
		}
	}
	@Override
    public void onItemClick(AdapterView parent, View v, int position, long id) {
    	 // Position 0 opens the buy screen with optIndex. Positions 1 to 7 open the query result
    	 // screen with the mapped index. Credentials are copied from TradeHomeActivity's static
    	 // fields.
    	 int index = 0;
	    if(position==0){ //新开回购
	     	Intent it = new Intent();
			Bundle data = new Bundle();
			// position is always 0 in this branch, so optIndex is always sent as 0.
			data.putInt("optIndex", position);
			data.putInt("userType", TradeHomeActivity.userType);			
			data.putString("userName", TradeHomeActivity.userName);			
			data.putString("password", TradeHomeActivity.password);
			data.putString("titleStr", this.menuTitles[position]);
			it.putExtras(data);
			
			it.setClass(BuybackHomeActivity.this, BuyBackBuyActivity.class);
			startActivity(it);
	    }else{ 
	    	// Maps each catalog position to a query index. For example, position 3 ("预约提前终止")
	    	// sends index 17 and position 7 sends 23.
	    	switch (position) {
		    case 1://撤销展期
		    	index = 19;
		       break;
		    case 2://提前终止
		    	index = 20;
			   break;
		    case 3://预约提前终止
		      	index = 17;
			  break;
		    case 4: //取消预约提前终止
		    	index = 18;
			  break;
		    case 5: //预约展期终止
		    	index = 21;
			  break;
		    case 6: //报价回购查询
		    	index = 22;
		      break;
		    case 7: //回购产品报价
		    	index = 23;
		      break;
		  
		    // Any position outside 1 to 7 reaches here with index still 0.
		    default:
		      break;
		   }
	    	
	    	   Intent it = new Intent();
			   Bundle data = new Bundle();
			   data.putInt("index", index);
			   data.putInt("userType", TradeHomeActivity.userType);
			   data.putString("userName", TradeHomeActivity.userName);
			   data.putString("password", TradeHomeActivity.password);
			   it.putExtras(data);
			   it.setClass(BuybackHomeActivity.this,TradeQueryResultActivity.class);
			   startActivity(it);
	    	}
			
	}
	 @Override
 	protected void onPause() {
 		super.onPause();
 		initialized = false;
 	} 

 	@Override
 	protected void onRestart() {
 		super.onRestart();
 		initialized = true;
 	}	
}
