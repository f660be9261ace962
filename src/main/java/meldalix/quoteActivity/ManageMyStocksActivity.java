/*
 * Lets the user manage the watch list. onCreate clones AppConfig.optionList into stockList and
 * builds listData, one map per entry holding name, code and delete icon, for ManageStocksAdapter.
 * Reordering and marking are delegated to listeners built with this activity, and removeStock
 * drops rows from listData. onPause writes stockList back to AppConfig and saves it, and onRestart
 * prepends entries added elsewhere. Pending deletions in deleteList are sent as a single JSON
 * request on the back key or on a touch passed to onTouch.
 */
package meldalix.quoteActivity;

import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import app.AppConfig;
import app.GtActivity;
import app.baseclass.ActionListener;
import app.baseclass.StockEntry;

import meldalix.control.ListViewInterceptor;
import meldalix.control.MarkerInterface;
import meldalix.control.PositionListener;
import meldalix.control.TitleTextView;

import qualemex.viewActivity.HomeViewActivity;
import qualemex.viewActivity.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Vector;

import app.network.LoadManager;
import app.network.Resource;
import app.network.DataListener;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ManageMyStocksActivity extends GtActivity implements
		AdapterView.OnItemClickListener, ActionListener, DataListener {

	private ListViewInterceptor listView;
	/**
	 * stockList is the working copy of the watch list, and deleteList holds entries waiting to be
	 * sent as deletions; uploadDeletedStocks empties deleteList.
	 */
	Vector stockList = new Vector();
	Vector deleteList = new Vector();
	ManageStocksAdapter adapter = null;
	private String[] tabTitles = { "主页", "自选", "资讯", "交易", "更多" };
	private int[] tabIcons = { R.drawable.home, R.drawable.zixuan,
			R.drawable.info, R.drawable.trade, R.drawable.more };
	/**
	 * Row maps for the adapter, built in the same order as stockList.
	 */
	ArrayList listData = new ArrayList();
	boolean changed = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.manager_stock_layout);
		if (AppConfig.screenProfile.equals("HVGA")) {
			Message msg = new Message();
			uiHandler.sendMessage(msg);
		}
		leftImage = (ImageView) findViewById(R.id.backLogo);
		leftImage.setOnTouchListener(this);

		rightImage = (ImageView) findViewById(R.id.addStock);
		rightImage.setOnTouchListener(this);
		titleView = (TitleTextView) findViewById(R.id.TitleText);
		titleView.setText("自选股管理");
		listView = (ListViewInterceptor) findViewById(R.id.ListView_catalog);
		listView.setPositionListener(positionListener);
		listView.setMarkerInterface(markerInterface);

		// Vector.clone is shallow: the list is separate but the StockEntry objects are shared with
		// AppConfig.optionList until onPause copies the list back.
		stockList = (Vector) AppConfig.optionList.clone();
		for (int i = 0; i < stockList.size(); i++) {
			HashMap map = new HashMap();
			map.put("name_text",
					((StockEntry) stockList.elementAt(i)).getName());
			map.put("code_text",
					((StockEntry) stockList.elementAt(i)).getCode());
			map.put("deleteBt", R.drawable.delete_bt);
			listData.add(map);
		}
		adapter = new ManageStocksAdapter(this);
		listView.setAdapter(adapter);
		deleteList.removeAllElements();
		if (HomeViewActivity.instance != null
				&& HomeViewActivity.instance.largeScreen) {
			LinearLayout titleLayout = (LinearLayout) findViewById(R.id.MyTitleLayout);
			int height = 0;
			if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
				height = 6 * screenWidth / 100;
			} else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
				height = 6 * screenHeight / 100;
			}

			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT, height);

			titleLayout.setLayoutParams(params);
		}

	}

	private PositionListener positionListener = new StockReorderListener(this);

	private MarkerInterface markerInterface = new ManageMyStocksListener(this);

	/**
	 * Only listData and the adapter change here; the size check skips the call on an empty list.
	 */
	static void removeStock(ManageMyStocksActivity activity, int position) {
		if (activity.listData.size() > 0) {
			activity.listData.remove(position);
			activity.adapter.notifyDataSetChanged();
		}
	}

	static void markChanged(ManageMyStocksActivity activity) {
		activity.changed = true;
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Pending deletions are uploaded before default back handling runs.
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			uploadDeletedStocks();
			break;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onPause() {
		// Runs on every pause, so the edited order is persisted whenever the activity leaves the
		// foreground.
		AppConfig.optionList = (Vector) stockList.clone();
		AppConfig.saveOptionList();
		super.onPause();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// 把新增的加进来
		int optionSize = AppConfig.optionList.size();
		if (optionSize != stockList.size()) {
			for (int i = 0; i < optionSize; i++) {
				if (!stockList.contains(AppConfig.optionList.elementAt(i))) {
					stockList.add(0, AppConfig.optionList.elementAt(i));
					HashMap map = new HashMap();
					map.put("name_text",
							((StockEntry) AppConfig.optionList.elementAt(i))
									.getName());
					map.put("code_text",
							((StockEntry) AppConfig.optionList.elementAt(i))
									.getCode());
					map.put("deleteBt", R.drawable.delete_bt);
					listData.add(0, map);
				}
			}
			adapter.notifyDataSetChanged();

		}
	}

	private void uploadDeletedStocks() {
		JSONObject param;
		try {
			// Nothing is sent when no deletions are pending. The body has the form {"userid",
			// "method":"upload", "stocks":[{"stockcode","marketid","method":"del"}]} in the
			// default charset. deleteList is cleared right after the request is handed to
			// LoadManager.
			if (deleteList.size() > 0) {
				param = new JSONObject();
				param.put("userid", AppConfig.qsUserId);
				param.put("method", "upload");
				JSONArray array = new JSONArray();
				JSONObject stock;
				for (int i = 0; i < deleteList.size(); i++) {
					stock = new JSONObject();
					StockEntry entry = (StockEntry) deleteList.get(i);
					stock.put("stockcode", entry.getCode());
					stock.put("marketid", entry.getMarketId());
					stock.put("method", "del");
					array.put(i, stock);
				}
				param.put("stocks", array);
				byte[] data = param.toString().getBytes();
				Resource resource = new Resource(this,
						AppConfig.stockAlertUrl, data);
				LoadManager.getInstance().disableReuse();
				LoadManager.getInstance().setResource(resource);
				deleteList.removeAllElements();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * The network callbacks onEvent, onClose, onError and onData are empty, so the server's reply
	 * has no effect here.
	 */
	@Override
	public final void onEvent(int type, Object data) {
	}

	@Override
	public final void onClose() {
	}

	@Override
	public final void onError() {

	}

	@Override
	public boolean onTouch(View arg0, MotionEvent arg1) {
		// Registered on both title images in onCreate, so touching either one sends pending
		// deletions first.
		uploadDeletedStocks();
		return super.onTouch(arg0, arg1);
	}

	@Override
	public final void onData(byte[] data) {

	}

	@Override
	protected final void onUiMessage() {
		LinearLayout titleLayout = (LinearLayout) findViewById(R.id.MyTitleLayout);
		// Compact title height used on the HVGA profile, where onCreate posts the uiHandler
		// message.
		int height = 30;
		ViewGroup.LayoutParams params = titleLayout.getLayoutParams();
		params.height = height;
		titleLayout.setLayoutParams(params);
	}

}
