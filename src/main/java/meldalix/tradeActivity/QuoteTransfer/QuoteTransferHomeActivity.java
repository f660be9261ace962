/*
 * Runs the entry menu of a trading section: a seven-row catalog, a five-icon bottom toolbar and a
 * popup grid of four more entries. Catalog rows 0 to 5 open QuoteTransferBuySellActivity with the
 * row as optIndex and the login fields kept statically on TradeHomeActivity; row 6 opens
 * TradeQueryResultActivity. Toolbar taps go to HomeMenuItemClickListener, whose last item toggles
 * the popup, and popup taps go to HomeGridItemClickListener. Trade replies from the shared
 * AppConfig.normalTradeClient arrive in onSessionResult. The initialized flag is true from
 * onCreate or onRestart until onPause.
 */
package meldalix.tradeActivity.QuoteTransfer;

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

public class QuoteTransferHomeActivity extends TradeGTActivity implements
		AdapterView.OnItemClickListener, TradeCallback {
	private ViewFlipper menuFlipper;
	private LinearLayout menuContainer;
	private GridView menuGrid;
	GridView toolbarGrid;
	PopupWindow menuPopup;

	private ListView catalogList;
	/**
	 * Row order matters: onItemClick uses the position both as optIndex and to pick titleStr, and
	 * position 6 is the query entry.
	 */
	private final String[] buySellTitles = { "\u610f\u5411\u4e70\u5165", "\u610f\u5411\u5356\u51fa",
			"\u5b9a\u4ef7\u4e70\u5165", "\u5b9a\u4ef7\u5356\u51fa",
			"\u6210\u4ea4\u786e\u8ba4\u4e70\u5165", "\u6210\u4ea4\u786e\u8ba4\u5356\u51fa",
			"\u610f\u5411\u884c\u60c5" };
	/**
	 * toolbarNames and toolbarIcons are paired by index when passed together to createMenuAdapter.
	 * HomeMenuItemClickListener acts on positions 0 to 4 in this order.
	 */
	private String[] toolbarNames = { "\u4e3b\u9875", "\u81ea\u9009", "\u8d44\u8baf",
			"\u4ea4\u6613", "\u66f4\u591a" };
	private int[] toolbarIcons = { R.drawable.home, R.drawable.zixuan,
			R.drawable.info, R.drawable.trade, R.drawable.more };
	/**
	 * Created during construction, so showAlert runs on the thread that built the activity rather
	 * than inside the trade callback.
	 */
	private Handler handler4 = new HomeMessageHandler(this);

	/**
	 * Wraps each string as a one-entry map under "itemText", bound to R.id.item_text of
	 * item_list_light; an empty array yields an empty list.
	 */
	private SimpleAdapter createAdapter(String[] array) {
		ArrayList<HashMap<String, String>> items = new ArrayList<HashMap<String, String>>();
		for (int i = 0; i < array.length; i++) {
			HashMap<String, String> item = new HashMap<String, String>();
			item.put("itemText", array[i]);
			items.add(item);
		}
		return new SimpleAdapter(this, items, R.layout.item_list_light,
				new String[] { "itemText" }, new int[] { R.id.item_text });
	}

	@Override
	public final void showProgress() {
		// Indeterminate and cancelable by the user; kept in progressDialog so dismissProgress can
		// close it.
		progressDialog = ProgressDialog.show(this, "", "\u6b63\u5728\u8bf7\u6c42\u6570\u636e...", true,
				true);
	}

	@Override
	public final void onSessionResult(TradeSession session, ResultData rd) {
		// Only code 4137 is acted on below; any other command just has its progress dialog closed.
		int funcNo = tradeService.getCommandCode();
		dismissProgress();
		// A null result only closes the progress dialog.
		if (rd != null) {
			String errorId = rd.code;
			String message = rd.message;
			String[][] rows = rd.rows;
			// no table in the reply: split the message into a single row
			if (rows == null) {
				// For example, the message "a\0b" becomes the single row {"a","b"}.
				String[] m = StringUtils.split(message, "\0");
				rows = new String[1][];
				rows[0] = m;
			}
			dismissProgress();
			switch (funcNo) {
			case 4137:
				if (errorId.equals("0000")
						|| errorId
								.equals("0000")) {
					if (rows != null) {
						System.out.println("info***********");
					}
				}else{
					// Any other reply code goes to handler4, which shows the message text as an
					// alert.
					Message msg = new Message();
					msg.obj=message;
					this.handler4.sendMessage(msg);
				}
				break;

			default:
				break;
			}
		}
	}

	@Override
	protected final void onUiMessage() {
		// Sets the title bar to 30 px and both title images to 50 by 20 px with 5 px top margins.
		// These are raw pixels, not scaled for screen density.
		LinearLayout tl = (LinearLayout) this.findViewById(R.id.MyTitleLayout);

		ViewGroup.LayoutParams lp = tl.getLayoutParams();
		lp.height = 30;
		tl.setLayoutParams(lp);

		LinearLayout.LayoutParams barImageParam = new LinearLayout.LayoutParams(
				50, 20);
		barImageParam.setMargins(10, 5, 0, 0);
		leftImage.setLayoutParams(barImageParam);
		// A fresh params object is needed; reusing the first with new margins would also change
		// the left image's layout.
		barImageParam = new LinearLayout.LayoutParams(50, 20);
		barImageParam.setMargins(0, 5, 10, 0);
		rightImage.setLayoutParams(barImageParam);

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
		// Uses the shared AppConfig.normalTradeClient. initialized is cleared in onPause and set
		// again in onRestart.
		tradeService = AppConfig.normalTradeClient;
		tradeService.setContext((Context) this);
		this.initialized = true;

		this.setContentView(R.layout.tradehome_menu_layout);
		if (AppConfig.screenProfile.equals("HVGA")) {
			Message msg = new Message();
			this.uiHandler.sendMessage(msg);
		}

		leftImage = (ImageView) findViewById(R.id.backLogo);
		// The title images send touches to the touch handling this activity inherits.
		this.leftImage.setOnTouchListener(this);
		rightImage = (ImageView) findViewById(R.id.queryLogo);
		rightImage.setOnTouchListener(this);
		titleView = (TitleTextView) findViewById(R.id.TitleText);
		titleView.setText("\u4e09\u677f\u4ea4\u6613");

		// The popup holds a ViewFlipper around one vertical container with a four-column grid.
		// HomeGridItemClickListener acts on positions 0 to 3 in the order of menu_item_name.
		menuFlipper = new ViewFlipper(this);
		menuContainer = new LinearLayout(this);
		menuContainer.setOrientation(LinearLayout.VERTICAL);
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
		String[] menu_item_name = new String[] { "\u8d26\u6237\u8bca\u65ad",
				"\u7406\u8d22\u4e2d\u5fc3", "\u670d\u52a1\u4e2d\u5fc3", "\u7efc\u5408\u9009\u80a1" };
		// Icons pair with menu_item_name by index.
		int[] menu_item_img_id = new int[] { R.drawable.zhanghuzhenduan,
				R.drawable.licaizhongxin, R.drawable.my_space,
				R.drawable.zonghexuangu };
		menuGrid.setAdapter(createMenuAdapter(menu_item_name, menu_item_img_id));
		menuGrid.setOnItemClickListener(new HomeGridItemClickListener(this));
		menuContainer.addView(menuGrid);

		menuFlipper.addView(menuContainer);
		menuFlipper.setFlipInterval(60000);

		// Full width and as tall as its content; the background and focusable flag let back or an
		// outside touch dismiss it.
		menuPopup = new PopupWindow(menuFlipper,
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		menuPopup.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.menu_bg));
		menuPopup.setFocusable(true);
		menuPopup.update();

		toolbarGrid = (GridView) findViewById(R.id.GridView_toolbar);
		toolbarGrid.setBackgroundResource(R.drawable.bottom_bg);
		// Five columns, one per toolbar entry.
		toolbarGrid.setNumColumns(5);
		toolbarGrid.setGravity(Gravity.CENTER);
		toolbarGrid.setHorizontalSpacing(5);
		toolbarGrid
				.setAdapter(createMenuAdapter(toolbarNames, toolbarIcons));
		toolbarGrid
				.setOnItemClickListener(new HomeMenuItemClickListener(this));

		catalogList = (ListView) findViewById(R.id.trademenu_catalog);
		catalogList.setAdapter(createAdapter(buySellTitles));
		// Catalog taps arrive at onItemClick below.
		this.catalogList.setOnItemClickListener(this);

		// scale the title bar height to 6% of the screen size
		if (HomeViewActivity.instance != null
				&& HomeViewActivity.instance.largeScreen) {
			LinearLayout tradeTitleLinearLayout = (LinearLayout) findViewById(R.id.MyTitleLayout);
			int menupositon = 0;
			// For example, a portrait height of 854 px gives 854 * 6 / 100 = 51 px. Multiplying
			// first keeps integer division from dropping to 48. An orientation that is neither
			// landscape nor portrait leaves the height at 0.
			if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
				menupositon = screenWidth * 6 / 100;
			} else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
				menupositon = screenHeight * 6 / 100;
			}
			LinearLayout.LayoutParams tradeTitleLinearLayoutParam = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT, menupositon);
			tradeTitleLinearLayout
					.setLayoutParams(tradeTitleLinearLayoutParam);
		}
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		// Rows 0 to 5 share one launch path, with optIndex and titleStr both taken from the row.
		switch (position) {
		case 0:
		case 1:
		case 2:
		case 3:
		case 4:
		case 5: {
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			bundle.putInt("optIndex", position);
			bundle.putInt("userType", TradeHomeActivity.userType);
			bundle.putString("userName", TradeHomeActivity.userName);
			bundle.putString("password", TradeHomeActivity.password);
			bundle.putString("titleStr", buySellTitles[position]);
			intent.putExtras(bundle);
			intent.setClass(this, QuoteTransferBuySellActivity.class);
			startActivity(intent);
		}
			break;
		case 6: {
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			// The query screen gets index 8 in place of optIndex, and no title.
			bundle.putInt("index", 8);
			bundle.putInt("userType", TradeHomeActivity.userType);
			bundle.putString("userName", TradeHomeActivity.userName);
			bundle.putString("password", TradeHomeActivity.password);
			intent.putExtras(bundle);
			intent.setClass(this, TradeQueryResultActivity.class);
			startActivity(intent);
			break;
		}
		// The catalog has seven rows, so catalog taps never reach default.
		default:
			break;
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		this.initialized = false;
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		this.initialized = true;
	}

}
