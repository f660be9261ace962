/*
 * Shows a web page with a title bar, a five-tab bottom toolbar and a popup grid menu whose items
 * and click handler depend on the starting intent's isFund flag. Page actions starting with
 * "goto::" are dispatched by handleAction: errors go to errorHandler, home and reinit restart at
 * the home screen, and page or order URLs can get client fields appended by buildParams. Server
 * replies reach onData as XML; logininfo elements update the shared user and session IDs in
 * AppConfig, and the text of all action elements is posted to actionHandler. The static field
 * current points at the live instance from onCreate until onDestroy.
 */
package meldalix.infoActivity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ViewFlipper;

import app.AppConfig;
import app.AppView;
import app.GtActivity;
import app.network.DataListener;
import app.network.LoadManager;
import app.network.Resource;
import app.prefs.RecordStore;
import core.QuoteDataEngine;

import meldalix.control.TitleTextView;
import meldalix.fundActivity.myfund.MyFundMainActivity;

import qualemex.viewActivity.HomeViewActivity;
import qualemex.viewActivity.R;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class GTinformationActivity extends GtActivity implements DataListener 
{
	private String appName = "";
	private String deviceId = "";
	private String deviceType = "";
	private String osVersion = "";
	private String operator = "";
	private GridView menuGrid;
	GridView toolbarGrid;
	private LinearLayout menuContainer;
	private boolean fundMode;
	private ViewFlipper menuFlipper;
	PopupWindow menuPopup;
	private boolean paused3 = false;
	public static GTinformationActivity current = null;
	/**
	 * Titles and icons are paired by index for the five toolbar cells, so both arrays must keep
	 * the same length and order.
	 */
	private String[] tabTitles = new String[] 
	{ 
			"主页", "自选", "资讯", "交易", "更多" 
	};
	private int[] tabIcons = new int[]  
	{
			R.drawable.home,R.drawable.zixuan, R.drawable.info, R.drawable.trade,R.drawable.more,
	};
	WebView webView;
	 /**
	  * Receives the message text that follows the "goto::error::" prefix.
	  */
	 Handler  errorHandler = new InfoMessageHandler(this);
	// 调用自己的Handler机制 用于跨线程通信及消息传递
	private Handler actionHandler = new InfoDataHandler(this);

	// 打开个股行情界面
	static void openQuoteView(GTinformationActivity activity, int viewType, String stockCode, byte marketId, int screenId)
	{
		// Quote screen extras: the name is the placeholder "--" and the type is fixed at 2, while
		// code, market and screen ID come from the caller; viewType is passed to navigateTo before
		// the intent starts.
		AppView view = new AppView();
		Bundle bundle = new Bundle();
		bundle.putString("stkName", "--");
		bundle.putString("stkCode", stockCode);
		bundle.putByte("stkMarketID", marketId);
		bundle.putByte("stkType", (byte) 2);
		bundle.putInt("screenid", screenId);
		view.putExtras(bundle);
		view.navigateTo(activity, viewType);
		activity.startActivity(view);
	}

	// 处理页面返回的 goto:: 动作
	static void handleAction(GTinformationActivity activity, String action)
	{
		// Prefix lengths drive the substrings: "goto::error::" is 13 characters, so substring(13)
		// keeps only the message.
		if (action.startsWith("goto::error::"))
		{
			Message msg = new Message();
			msg.obj = action.substring(13);
			activity.errorHandler.sendMessage(msg);
		}
		else if (action.startsWith("goto::home"))
		{
			Intent intent = new Intent();
			intent.setClass(activity, HomeViewActivity.class);
			activity.startActivity(intent);
			activity.finish();
		}
		else if (action.startsWith("goto::reinit"))
		{
			// Resets the quote engine and saves the whole action string under userTypeTab before a
			// server is chosen.
			QuoteDataEngine.getInstance().reset();
			RecordStore.getInstance().saveRecordValue("userTypeTab", action);
			int index = -1;
			if (AppConfig.serverList != null)
			{
				// Finds the first server entry whose column 1 or column 2 equals the current quote
				// URL; index stays -1 when nothing matches or the list is null.
				for (int i = 0; i < AppConfig.serverList.length; i++)
				{
					if (AppConfig.quoteServerUrl.equals(AppConfig.serverList[i][1])
							|| AppConfig.quoteServerUrl.equals(AppConfig.serverList[i][2]))
					{
						index = i;
						break;
					}
				}
			}
			// reinit::1 turns on auto login and selects column 2 of the matched entry; other
			// reinit actions select column 1, and the first entry is used when nothing matched.
			// Example: a URL equal to serverList[3][1] with reinit::1 becomes serverList[3][2].
			// When serverList is null the URL is left unchanged.
			if (action.startsWith("goto::reinit::1"))
			{
				AppConfig.autoLogin = true;
				if (index < 0 && AppConfig.serverList != null)
					AppConfig.quoteServerUrl = AppConfig.serverList[0][2];
				else if (index >= 0)
					AppConfig.quoteServerUrl = AppConfig.serverList[index][2];
			}
			else if (index < 0 && AppConfig.serverList != null)
				AppConfig.quoteServerUrl = AppConfig.serverList[0][1];
			else if (index >= 0)
				AppConfig.quoteServerUrl = AppConfig.serverList[index][1];
			Intent intent = new Intent();
			intent.setClass(activity, HomeViewActivity.class);
			activity.startActivity(intent);
			activity.finish();
		}
		else if (!action.startsWith("goto::page::http") && !action.startsWith("goto::order::http"))
		{
			activity.webView.loadUrl(action);
		}
		else
		{
			// "goto::page::" is 12 characters and "goto::order::" is 13, so the URL left over
			// starts with http.
			String url = action.substring(12);
			if (action.startsWith("goto::order::http"))
				url = action.substring(13);
			int queryIndex = url.indexOf("?");
			// Requires text before the '?'; a URL with no '?' loads unchanged.
			if (queryIndex > 0)
			{
				String query = url.substring(queryIndex + 1);
				// "::" 之后是需要补充的参数名
				int markIndex = query.indexOf("::");
				if (markIndex >= 0)
				{
					String keys = query.substring(markIndex + 2);
					// Example: a query of "a=1::userid,os" becomes
					// "a=1&userid=<id>&os=Android_<release>", and the base URL is joined back
					// before the '?'.
					query = query.substring(0, markIndex) + activity.buildParams(keys);
				}
				activity.webView.loadUrl(url.substring(0, queryIndex) + "?" + query);
			}
			else
				activity.webView.loadUrl(url);
		}
	}

	static void sendRequest(GTinformationActivity activity, String url, String body)
	{
		// Clears the load manager, disables reuse and queues a resource built from the body's
		// bytes in the platform default charset, with this activity passed in.
		LoadManager.reset();
		Resource resource = new Resource(activity, url, body.getBytes(), false);
		LoadManager.getInstance().disableReuse();
		LoadManager.getInstance().setResource(resource);
	}

	// 按参数名拼接客户端信息
	final String buildParams(String keys)
	{
		// Output order follows the checks below, not the order of names in keys, and every piece
		// starts with "&"; a null or empty keys string yields "". userid and sessionid use
		// hasPlainKey so that "qsuserid" or "qssessionid" alone does not add them, while the other
		// names match any substring.
		String params = "";
		if (keys != null && keys.length() > 0)
		{
			if (hasPlainKey(keys, "userid"))
				params = "&userid=" + AppConfig.userId;
			if (hasPlainKey(keys, "sessionid"))
				params = params + "&sessionid=" + AppConfig.sessionId;
			if (keys.indexOf("deviceid") >= 0)
				params = params + "&deviceid=" + deviceId;
			if (keys.indexOf("devicetype") >= 0)
				params = params + "&devicetype=" + deviceType;
			if (keys.indexOf("os") >= 0)
				params = params + "&os=" + "Android" + "_" + osVersion;
			if (keys.indexOf("clientversion") >= 0)
				params = params + "&clientversion=" + "ax_android_ax01_1.0.0.1_010";
			if (keys.indexOf("resolution") >= 0)
				params = params + "&resolution=" + screenWidth + "*" + screenHeight;
			if (keys.indexOf("operator") >= 0)
				params = params + "&operator=" + operator;
			if (keys.indexOf("mobile") >= 0)
				params = params + "&mobile=" + RecordStore.getInstance().getRecordValue("mobileTab");
			if (keys.indexOf("certificate") >= 0)
				params = params + "&certificate=" + RecordStore.getInstance().getRecordValue("certificateTab");
			if (keys.indexOf("qsuserid") >= 0)
				params = params + "&qsuserid=" + RecordStore.getInstance().getRecordValue("QSuseridTab");
			if (keys.indexOf("qssessionid") >= 0)
				params = params + "&qssessionid=" + AppConfig.qsSessionId;
		}
		return params;
	}

	// 参数名出现且前面不是 "qs" 前缀
	private static boolean hasPlainKey(String keys, String key)
	{
		// Checks each occurrence in turn and accepts the first one that starts before index 2 or
		// is not preceded by "qs". Example: in "qsuserid,userid" the hit at 2 follows "qs", the
		// next hit at 9 follows "d,", so the result is true.
		int i = keys.indexOf(key);
		while (i >= 0)
		{
			if (i < 2 || !keys.startsWith("qs", i - 2))
				return true;
			i = keys.indexOf(key, i + 1);
		}
		return false;
	}

	static void sendSms(GTinformationActivity activity, String address, String body)
	{
		try
		{
			// Opens a messaging app with the address and body filled in; if no app can handle the
			// intent, the exception is caught and an alert is shown.
			Intent intent = new Intent("android.intent.action.VIEW");
			intent.putExtra("address", address);
			intent.putExtra("sms_body", body);
			intent.setType("vnd.android-dir/mms-sms");
			activity.startActivity(intent);
		}
		catch (Exception e)
		{
			activity.showAlert("发送短信异常，请检查手机卡！");
		}
	}

	@Override
	public void showProgress() 
	{
		try 
			{
			// Closes any open dialog first so that only one is shown; the new dialog is
			// indeterminate and can be cancelled.
			dismissProgress();
			progressDialog = ProgressDialog.show(this, "", "正在请求数据...", true,   true);
			} 
		catch (Exception e) 
			{
			e.printStackTrace();
			}
	}// showProgress()

	@Override
	public void onData(byte[] bytes) 
	{
		// Runs before the null check, so the dialog closes even when no data arrived.
		dismissProgress();
		try 
		{
			if (bytes == null) 
				return;
			InputStream is = new ByteArrayInputStream(bytes);

			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			DocumentBuilder builder = factory.newDocumentBuilder();
			Document document = builder.parse(is);

			Element root_docElement = document.getDocumentElement();
			NodeList loginInfoList = root_docElement.getElementsByTagName("logininfo");
			if (loginInfoList != null && loginInfoList.getLength() > 0) 
				{
				String userid = "";
				String sessionid = "";
				// Elements are handled in order, so the last logininfo decides the user and
				// session IDs; each value is rebuilt by joining the child node texts.
				for (int i = 0; i < loginInfoList.getLength(); i++) 
					{
					userid = "";
					Element loginInfo = (Element) loginInfoList.item(i);
					Element userid_element = (Element) loginInfo.getElementsByTagName("userid").item(0);
					Element sessionid_element = (Element) loginInfo.getElementsByTagName("sessionid").item(0);
					NodeList textFNList = userid_element.getChildNodes();

					if (textFNList != null && textFNList.getLength() > 0) 
						{
						for (int k = 0; k < textFNList.getLength(); k++) 
							{
							Node node = (Node) textFNList.item(k);
							userid += node.getNodeValue();
							}// for
						}// if
					// RecordStore is written only when the user ID has changed.
					if (!AppConfig.userId.equals(userid)) 
						{
						RecordStore store = RecordStore.getInstance();
						store.saveRecordValue("useridTab", userid);
						AppConfig.userId = userid;
						}
					// The session ID is overwritten for every element and becomes empty when
					// sessionid has no children.
					NodeList sessionNList = sessionid_element.getChildNodes();
					if (sessionNList != null
							&& sessionNList.getLength() > 0) 
						{
						sessionid = "";
						for (int k = 0; k < sessionNList.getLength(); k++) 
							{
							Node node = (Node) sessionNList.item(k);
							sessionid += node.getNodeValue();
						}// for
						}// if
					else 
						sessionid = "";
					AppConfig.sessionId = sessionid;
				}// for
				}
			
			
			
			
			// The texts of all action elements are joined with no separator and posted once to
			// actionHandler.
			NodeList ActionList = root_docElement.getElementsByTagName("action");
			if (ActionList != null && ActionList.getLength() > 0) 
			{
				String actionStr = "";
				for (int i = 0; i < ActionList.getLength(); i++) 
				{
					Element loginInfo = (Element) ActionList.item(i);
					NodeList textFNList = loginInfo.getChildNodes();
					if (textFNList != null && textFNList.getLength() > 0) 
					{
						for (int k = 0; k < textFNList.getLength(); k++) 
						{
							Node node = (Node) textFNList.item(k);
							actionStr += node.getNodeValue();
						}// for
					}// if
				}// for
				Message msg = new Message();
				msg.obj = actionStr;
				actionHandler.sendMessage(msg);
				return;
			}
			
			
		} catch (Exception e) 
			{
			// Parse errors are only logged, as are logininfo elements missing userid or sessionid,
			// which fail on the null element.
			System.out
					.println("parserXML-DOM Exception");
			e.printStackTrace();
			}// try

	}

	@Override
	protected void onUiMessage() {
		// Sets fixed pixel sizes for the title bar: 30 high, with both logos at 50 by 20 and
		// margins of 5 on top and 10 on the outer side.
		LinearLayout Title = (LinearLayout) this.findViewById(R.id.MyTitleLayout);
		LayoutParams params = Title.getLayoutParams();
		params.height = 30;
		Title.setLayoutParams(params);

		// 左边logo
		LinearLayout.LayoutParams LeftParams = new LinearLayout.LayoutParams(50,20);
		LeftParams.setMargins(10, 5, 0, 0);
		leftImage.setLayoutParams(LeftParams);

		// 右边LOGO
		LinearLayout.LayoutParams RightParams = new LinearLayout.LayoutParams(50,20);
		RightParams.setMargins(0, 5, 10, 0);
		rightImage.setLayoutParams(RightParams);
	}

	@Override
	public void onClose() {
	}

	@Override
	public void onError() {
		// Only closes the progress dialog; the user sees no message.
		dismissProgress();
		
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.gt_info_show_layout);
		leftImage = (ImageView) findViewById(R.id.backLogo);
		leftImage.setOnTouchListener(this);
		rightImage = (ImageView) findViewById(R.id.queryLogo);
		rightImage.setOnTouchListener(this);
		// On HVGA screens an empty message is posted to uiHandler, so the title tweaks run after
		// onCreate returns.
		if (AppConfig.screenProfile.equals("HVGA"))
		{
			Message msg = new Message();
			uiHandler.sendMessage(msg);
		} 
		if ((HomeViewActivity.instance != null)
				&& (HomeViewActivity.instance.largeScreen)) {
			LinearLayout Title = (LinearLayout) this.findViewById(R.id.MyTitleLayout);
			int iHeight = 0;
			// Orientation 2 is landscape and 1 is portrait; the title takes 6 percent of the
			// dimension read, e.g. 800 * 6 / 100 = 48 px. Any other value leaves the height at 0.
			if (this.getResources().getConfiguration().orientation == 2)// 横屏
				iHeight = screenWidth * 6 / 100;
			else if (this.getResources().getConfiguration().orientation == 1)
				iHeight = screenHeight * 6 / 100;
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LayoutParams.FILL_PARENT, iHeight);
			Title.setLayoutParams(params);
		}
		/**
		 * 获取信息开始
		 */
		TelephonyManager tm = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
		// These device fields are read later only by buildParams, when a page asks for them.
		deviceId = tm.getDeviceId();
		deviceType = Build.MODEL + "_" + Build.MANUFACTURER;
		osVersion = android.os.Build.VERSION.RELEASE;
		operator = tm.getNetworkOperator();
		current = this;

		/**
		 * 获取信息结束
		 * 
		 */
		Bundle fundBundle = getIntent().getExtras();
		// The starting intent must carry extras: isFund chooses the popup menu, url gives the
		// first page and title gives the header.
		fundMode = fundBundle.getBoolean("isFund");

		menuFlipper = new ViewFlipper(this);
		menuContainer = new LinearLayout(this);
		menuContainer.setOrientation(LinearLayout.VERTICAL);

		menuGrid = new GridView(this);
		menuGrid.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.WRAP_CONTENT));
		menuGrid.setSelector(R.drawable.toolbar_menu_item);

		// Four columns put the four menu items in one row.
		menuGrid.setNumColumns(4);
		menuGrid.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
		menuGrid.setVerticalSpacing(10);
		menuGrid.setHorizontalSpacing(10);
		menuGrid.setPadding(10, 10, 10, 10);
		menuGrid.setGravity(Gravity.CENTER);

		// Fund mode routes taps to FundMenuClickListener; otherwise the general menu uses its own
		// listener.
		if (fundMode) 
		{
			menuGrid.setAdapter(createMenuAdapter(new String[] { "基金行情",
					"代销基金", "财富管家", "我的基金" }, new int[] {
					R.drawable.fundquote, R.drawable.daixiaojijin,
					R.drawable.anxinlicai, R.drawable.zonghexuangu }));
			menuGrid.setOnItemClickListener(new FundMenuClickListener(this));
		} 
		else  
		{
			menuGrid.setAdapter(createMenuAdapter(new String[] { "刷新",
					"账户诊断", "理财中心", "服务中心" }, new int[] {
					R.drawable.reflesh, R.drawable.zhanghuzhenduan,
					R.drawable.licaizhongxin, R.drawable.my_space }));
			menuGrid.setOnItemClickListener(new InfoPopupItemClickListener(this));
		}

		menuContainer.addView(menuGrid);

		menuFlipper.addView(menuContainer);
		menuFlipper.setFlipInterval(60000);

		menuPopup = new PopupWindow(menuFlipper, LayoutParams.FILL_PARENT,
				LayoutParams.WRAP_CONTENT);
		menuPopup.setBackgroundDrawable(this.getResources().getDrawable(
				R.drawable.menu_bg));
		menuPopup.setFocusable(true);
		menuPopup.update();

		toolbarGrid = (GridView) findViewById(R.id.GridView_toolbar);
		toolbarGrid.setBackgroundResource(R.drawable.bottom_bg);
		toolbarGrid.setNumColumns(5);
		toolbarGrid.setGravity(Gravity.CENTER);
		toolbarGrid.setHorizontalSpacing(5);
		toolbarGrid.setAdapter(createMenuAdapter(tabTitles, tabIcons));
		toolbarGrid.setOnItemClickListener(new InfoMenuItemClickListener(this));
		
		String urlstr = fundBundle.getString("url");
		webView = (WebView) findViewById(R.id.infoWebkit);
		titleView = (TitleTextView) (findViewById(R.id.TitleText));
		titleView.setText(fundBundle.getString("title"));
		webView.loadUrl(urlstr);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setSupportZoom(true);
		webView.setVisibility(View.VISIBLE);
		webView.getSettings().setPluginsEnabled(true);
		// Page navigation and chrome events are handled by helper classes built with this
		// activity.
		webView.setWebViewClient(new InfoPageWebViewClient(this));
		webView.setWebChromeClient(new LoginAuthChromeClient(this));
		
	}
 
	@Override
	protected void onDestroy() 
	{
		// Cleared so that static callers no longer reach a destroyed activity.
		current = null;
		super.onDestroy();
	} 

	@Override
	public boolean onKeyDown(final int keyCode, final KeyEvent event) {
		// Back first walks the WebView history. On the first page in fund mode it opens the fund
		// main screen with actionIndex -1 and finishes. Otherwise the key falls through to the
		// default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (webView.canGoBack()) {
				webView.goBack(); // goBack()表示返回WebView的上一页面
				return true;
			} else {
				if (fundMode) {
					Intent intent = new Intent();
					Bundle bundle = new Bundle();
					bundle.putInt("actionIndex", -1);
					intent.putExtras(bundle);
					intent.setClass(this, MyFundMainActivity.class);
					this.startActivity(intent);
					this.finish();
				}
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onPause() 
	{
		// Platform notifications for WebView are off while paused and are turned back on in
		// onResume.
		WebView.disablePlatformNotifications();
		super.onPause();
		paused3 = true;
	}
 
	@Override
	protected void onResume() 
	{ 
		WebView.enablePlatformNotifications();
		// The flag is cleared only once the WebView exists.
		if (webView != null && paused3)
			paused3 = false;
		super.onResume();
	}
	 
   
}
