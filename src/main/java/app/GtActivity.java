/*
 * Base activity shared by the app's screens. onCreate sends the user to WaitingActivity until
 * AppConfig.dataReady is set; otherwise it measures the display, scales the shared text sizes and
 * probes the network once per process. Title-bar views route their touches through onTouch for
 * back, stock search, add stock and the title text. Subclasses get progress and alert dialogs,
 * plus uiHandler, whose messages arrive in the overridable onUiMessage. AppConfig.tradeMode is
 * recomputed from the concrete subclass in both onCreate and onPause.
 */
package app;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import core.QuoteDataEngine;

import meldalix.control.TitleTextView;
import meldalix.tradeActivity.TradeGTActivity;
import meldalix.tradeActivity.TradeSuoActivity;

import qualemex.viewActivity.R;
import qualemex.viewActivity.StockLookUpActivity;
import qualemex.viewActivity.WaitingActivity;

import java.util.ArrayList;
import java.util.HashMap;

public class GtActivity extends Activity implements View.OnTouchListener {

	protected ImageView rightImage;

	public ImageView leftImage;

	protected ProgressDialog progressDialog;

	@Override
	protected void onCreate(Bundle icicle) {
		super.onCreate(icicle);

		// Records the most recently created activity, even one about to be redirected; nothing
		// shown clears it.
		instance = this;

		if (GtActivity.this instanceof TradeGTActivity
				|| GtActivity.this instanceof TradeSuoActivity) {
			AppConfig.tradeMode = true;
		} else {
			AppConfig.tradeMode = false;
		}

		// The redirect skips all setup below, so screenWidth and screenHeight stay 0 for a
		// finishing activity.
		if (!AppConfig.dataReady) { 
			Intent intent = new Intent();
			intent.setClass(this, WaitingActivity.class);
			this.startActivity(intent);
			finish();
		} else {
			// Hide the window title
			requestWindowFeature(Window.FEATURE_NO_TITLE);

			android.view.Display display = this.getWindow()
					.getWindowManager().getDefaultDisplay();
			screenWidth = display.getWidth();
			screenHeight = display.getHeight();

			// fine tune the size for different screen profiles
			int sz = Math.min(screenHeight, screenWidth);
			// Sizes are chosen from the shorter side: a 720x1280 display gives 720, hence
			// 42/38/28. Values from 321 to 719 keep whatever sizes AppConfig already holds, since
			// these fields are static and never reset here.
			if (sz >= 1080) {
				AppConfig.largeTextSize = 52;
				AppConfig.mediumTextSize = 46;
				AppConfig.smallTextSize = 32;
			} else if (sz >= 720) {
				AppConfig.largeTextSize = 42;
				AppConfig.mediumTextSize = 38;
				AppConfig.smallTextSize = 28;
			} else if (sz <= 320) {
				AppConfig.screenProfile = "HVGA";
				AppConfig.largeTextSize = 22;
				AppConfig.mediumTextSize = 15;
				AppConfig.smallTextSize = 12;
			}
			initialized = true;
			finishing = false;

			if (!AppConfig.networkChecked) {
				AppConfig.networkChecked = true;
				ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
				// A device may lack a mobile or wifi interface
				NetworkInfo mobileInfo = cm.getNetworkInfo(
						ConnectivityManager.TYPE_MOBILE);
				NetworkInfo wifiInfo = cm.getNetworkInfo(
						ConnectivityManager.TYPE_WIFI);
				NetworkInfo.State gprs = mobileInfo == null ? null : mobileInfo.getState();
				NetworkInfo.State wifi = wifiInfo == null ? null : wifiInfo.getState();
				// CONNECTING counts as connected, so a link still coming up sets the flag.
				if (gprs == NetworkInfo.State.CONNECTED || gprs == NetworkInfo.State.CONNECTING) {
					AppConfig.mobileConnected = true;
				} else {
					AppConfig.mobileConnected = false;
				}
				if (wifi == NetworkInfo.State.CONNECTED || wifi == NetworkInfo.State.CONNECTING) {
					AppConfig.wifiConnected = true;
				} else {
					AppConfig.wifiConnected = false;
				}
			}
		}
	}

	/**
	 * The screens go back by calling onKeyDown(KEYCODE_BACK) with a key-up event (the title's back
	 * image below, a saved or cancelled form): that goes back as the back key does. The system's
	 * own back key comes as a key-down and goes back on its key-up, as usual.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
			onBackPressed();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onTouch(View v, MotionEvent e) {
		if (v.getId() == R.id.backLogo) {
			// A synthesized key-up makes onKeyDown call onBackPressed immediately.
			onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP,
					KeyEvent.KEYCODE_BACK));
		} else if (v.getId() == R.id.queryLogo) {
			// Search opens only after the startup configuration is loaded. The add-stock button
			// opens the same lookup screen with "addFlag" true and has no such check.
			if (AppConfig.startupConfigLoaded) {
				Intent in = new Intent();
				in.setClass(this, StockLookUpActivity.class);
				startActivity(in);
			}
		} else if (v.getId() == R.id.addStock) {
			Intent searchStockIn = new Intent();
			Bundle b = new Bundle();
			b.putBoolean("addFlag", true);
			searchStockIn.putExtras(b);
			searchStockIn.setClass(this, StockLookUpActivity.class);
			startActivity(searchStockIn);
		} else if (v.getId() == R.id.TitleText) {
			TitleTextView stockTextView = (TitleTextView) v;
			stockTextView.handleTouch();
		}
		// Returning false leaves the touch unconsumed, so the view's own handling still runs.
		return false;
	}

	/**
	 * names and imageIds are parallel arrays; imageIds needs at least names.length entries or the
	 * loop throws ArrayIndexOutOfBoundsException.
	 */
	protected final android.widget.SimpleAdapter createMenuAdapter(
			String[] names, int[] imageIds) {
		ArrayList<HashMap<String, Object>> data = new ArrayList<HashMap<String, Object>>();
		for (int i = 0; i < names.length; i++) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("itemImage", imageIds[i]);
			map.put("itemText", names[i]);
			data.add(map);
		}
		// 特殊处理
		int id = R.layout.item_menu;
		if (AppConfig.screenProfile.equals("HVGA")) {
			id = R.layout.item_menu_320x240;
		}
		android.widget.SimpleAdapter adapter = new android.widget.SimpleAdapter(
				this, data, id, new String[] { "itemImage", "itemText" },
				new int[] { R.id.item_image, R.id.item_text });
		return adapter;
	}

	public void showProgress() {
		// The dialog is indeterminate and the user can cancel it. Each call replaces
		// progressDialog, so dismissProgress closes only the newest one.
		progressDialog = ProgressDialog.show(this, "", "正在请求数据...", true, true);
	}

	/**
	 * dialogShowing blocks further alerts until the OK button runs DialogClickListener. That
	 * button is the only way the flag clears, since the dialog is not cancelable. Any Throwable is
	 * printed and dropped.
	 */
	public void showAlert(String message) {

		try {
			dismissProgress();
			// 防止弹窗几次
			if (!dialogShowing) {
				new AlertDialog.Builder(GtActivity.this).setCancelable(false)
						.setTitle("提示").setMessage(message).setPositiveButton(
								"确定", new DialogClickListener(this)).show();
				dialogShowing = true;
			}
		} catch (Throwable t) {
			System.out.println("GtActivity showAlertDialog:" + t.toString());
		}

	}

	/**
	 * Hook run once for each message posted to uiHandler; it does nothing unless a subclass
	 * overrides it.
	 */
	protected void onUiMessage() {

	}

	/**
	 * Handler() binds to the Looper of the thread constructing the activity, normally the main
	 * thread.
	 */
	public Handler uiHandler = new ActivityHandler(this);

	public final void dismissProgress() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	protected boolean paused = true;

	@Override
	protected void onPause() {
		paused = true;
		QuoteDataEngine.getInstance().resendAll();
		if (GtActivity.this instanceof TradeGTActivity
				|| GtActivity.this instanceof TradeSuoActivity) {
			AppConfig.tradeMode = true;
		} else {
			AppConfig.tradeMode = false;
		}

		super.onPause();
	}

	public boolean dialogShowing = false;

	public int screenWidth = 0;

	public int screenHeight = 0;

	public boolean finishing = false;

	private static GtActivity instance;

	public TitleTextView titleView;

	/**
	 * Refreshes the stored size after a configuration change; the text sizes chosen in onCreate
	 * are not recomputed.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		android.view.Display display = this.getWindow()
				.getWindowManager().getDefaultDisplay();
		screenWidth = display.getWidth();
		screenHeight = display.getHeight();

		super.onConfigurationChanged(newConfig);
	}

	public boolean initialized = true;

}
