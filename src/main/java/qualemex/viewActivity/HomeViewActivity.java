/*
 * Runs the home screen of a stock-quote client: a paged watchlist table fed by QuoteDataEngine, a
 * draggable grid of function shortcuts that start other activities, an index box, and a web view
 * with three news tabs. onCreate sizes views from the screen's shorter side, restores the saved
 * grid order from RecordStore, starts a 12-minute refresh timer and handles upgrade prompts and
 * pushed actions. onConfigurationChanged rebuilds the layout when orientation changes and moves
 * the live web view and list into the new tree. Grid, index box and scroll-layout callbacks arrive
 * in onEvent as numbered actions, quote tables arrive in onDataReceived, and notice bytes arrive
 * in onData. Static AppConfig fields and the static instance, exiting and pending-login flags link
 * this screen to the trade, margin and service code.
 */
package qualemex.viewActivity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.AppConfig;
import app.AppView;
import app.baseclass.ActionListener;
import app.baseclass.StockEntry;
import core.QuoteDataEngine;
import data.QuoteSet;
import meldalix.control.IndexDataBox;
import meldalix.control.ScrollLayout;
import meldalix.control.dargupdatelistview.DragListAdapter;
import meldalix.control.dargupdatelistview.PullToRefreshListView;
import meldalix.control.splitdraggrid.DragConfig;
import meldalix.control.splitdraggrid.SplitDragGridView;
import meldalix.fundActivity.myfund.MyFundMainActivity;
import meldalix.infoActivity.GTLoginAuthActivity;
import meldalix.infoActivity.GTinformationActivity;
import meldalix.quoteActivity.DataAnalysisActivity;
import meldalix.quoteActivity.HotPlateActivity;
import meldalix.quoteActivity.StockActivity;
import meldalix.quoteActivity.StocksListActivity;
import meldalix.tradeActivity.TradeHomeActivity;
import meldalix.tradeActivity.TradeLoginActivity;
import meldalix.tradeActivity.TradeQueryActivity;
import meldalix.tradeActivity.margin.MarginHomeActivity;
import meldalix.tradeActivity.margin.MarginQueryActivity;
import net.LoginXmlParser;
import app.network.LoadManager;
import app.network.Resource;
import app.prefs.RecordStore;
import util.ColorUtil;
import util.StringUtils;
import util.ValueFormatter;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.Timer;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.NodeList;

public class HomeViewActivity extends Activity implements View.OnTouchListener,
		ActionListener, app.baseclass.DataListener, app.network.DataListener {

	/**
	 * Set in onCreate and cleared in exitApp; onCreate starts the push service only while this is
	 * still null, so only the first instance in a process starts it.
	 */
	public static HomeViewActivity instance = null;
	private ImageView homePoint1;
	private ImageView homePoint2;
	private ImageView infoPoint1;
	private ImageView infoPoint2;

	PullToRefreshListView stockListView;
	LinearLayout noStockLayout;
	LinearLayout progressLayout;
	DragListAdapter stockListAdapter;
	WebView webView;
	ImageView infoLogo;

	private SplitDragGridView functionGrid;
	IndexDataBox indexDataBox;
	private TextView todayTab;
	private TextView subscribeTab;
	private TextView watchlistTab;
	private ImageView titleLogo;
	ImageView queryLogo;
	/**
	 * Last QuoteSet accepted by onDataReceived, meaning its session id matched requestId.
	 */
	QuoteSet quoteData;
	private ScrollLayout scrollLayout;
	private LinearLayout functionScrollLayout;
	private Context alertContext;
	private RelativeLayout newFunctionLayout;
	private RelativeLayout totalLayout;
	/**
	 * When non-null, handleNoticeData passes incoming bytes to this parser's parse2 instead of
	 * reading notice fields; requestNotice sets it to null before it sends a notice request.
	 */
	LoginXmlParser loginParser;
	/**
	 * The timer and its task are created together in onCreate and cancelled and nulled together in
	 * cancelTimers.
	 */
	private Timer refreshTimer;
	private HomeRefreshTimerTask refreshTask;
	/**
	 * Static so other classes can see that the home screen is shutting down; set by onDestroy and
	 * exitApp, cleared by onCreate and on a non-skipped onResume.
	 */
	public static boolean exiting = false;
	private ProgressDialog progressDialog;
	/**
	 * Header row followed by one String[] per table row; built on the first accepted quote table
	 * and then overwritten in place so the adapter keeps the same list.
	 */
	private ArrayList stockRows;
	/**
	 * Milliseconds, used as both the first delay and the period of the refresh task: 720000 /
	 * 60000 = 12 minutes.
	 */
	private final int refreshInterval = 720000;
	/**
	 * Value of the "actioninfo" extra; onCreate and onNewIntent pass it to dispatchAction.
	 */
	private String actionInfo = "";

	/**
	 * Watchlist paging: pageSize items per page, pageIndex is zero-based, and onResume derives
	 * pageCount from the size of AppConfig.optionList.
	 */
	private int pageSize = 3;
	int pageIndex = 0;
	int pageCount = 0;
	/**
	 * Tab index 1 to 3 as used by selectTab and onTouch; onConfigurationChanged reapplies it to
	 * the rebuilt tabs.
	 */
	int selectedTab = 1;
	/**
	 * Session id of the newest table request; onDataReceived drops any QuoteSet whose event id
	 * differs. -1 until the first request.
	 */
	short requestId = -1;
	/**
	 * Default order of grid function ids. Each id is also an index into functionIcons, and the
	 * length of this array sets how many ids are read back from the saved "homeFunction" string.
	 */
	private int[] functionIds = new int[] { 0, 1, 2, 3, 4, 5, 6, 8, 9, 10,
			11, 13, 14, 7 };
	private int[] functionIcons = new int[] { R.drawable.image0,
			R.drawable.image1, R.drawable.image2, R.drawable.image3,
			R.drawable.image4, R.drawable.image5, R.drawable.image6,
			R.drawable.image7, R.drawable.image8, R.drawable.image9,
			R.drawable.image10, R.drawable.image11, R.drawable.image12,
			R.drawable.image13, R.drawable.image14, };
	/**
	 * Index ids sent with every watchlist table request in onEvent action 3.
	 */
	short[] indexIds = new short[] { 0, 8, 35, 34, 4 };
	/**
	 * Column titles placed as row 0 of stockRows, which is why quote rows start at index 1.
	 */
	private String tableHeaders[] = new String[] { "股票名称", "最新价", "涨跌 ", "涨跌幅" };
	/**
	 * Orientation the current layout was built for; onConfigurationChanged rebuilds only when the
	 * new orientation differs.
	 */
	private int orientation = Configuration.ORIENTATION_UNDEFINED;
	/**
	 * When true, the next onResume skips its refresh and resets the flag. onCreate sets it, and so
	 * does opening a login page from onEvent.
	 */
	private boolean skipResume = false;
	/**
	 * Filled from the url attribute of the first NoticeInfo element; touching infoLogo opens it
	 * only when it is non-empty.
	 */
	String noticeUrl = "";
	boolean needsLayout = false;

	/**
	 * Window size in pixels, read in onCreate and again in onConfigurationChanged; layout heights
	 * are percentages of these values.
	 */
	int screenWidth = 0;
	int screenHeight = 0;
	/**
	 * Gradient backgrounds given to the tabs after an orientation change; selectTab then overrides
	 * them with drawable resources.
	 */
	private GradientDrawable selectedTabBackground = new GradientDrawable(
			GradientDrawable.Orientation.TOP_BOTTOM, new int[] {
					-12379136, -9818880 });
    private GradientDrawable normalTabBackground = new GradientDrawable(
			GradientDrawable.Orientation.TOP_BOTTOM, new int[] {
					-6540790, -4425657 });
	/**
	 * Set in onCreate when the shorter screen side is at least 720 px; extraLargeScreen also needs
	 * at least 1080 px.
	 */
	public boolean largeScreen = false;
	public boolean extraLargeScreen = false;
	/**
	 * Set when the intent carries flag "3", before the upgrade dialog is shown.
	 */
	boolean updateForced = false;

	/**
	 * Each handler is built with this activity. startupHandler gets one message at the end of
	 * onCreate, layoutHandler gets one after a layout rebuild, tradeHandler and dialogHandler are
	 * sent to from onEvent action 3, stockHandler carries notice bytes from onData, and
	 * reloginHandler is sent to from sendReloginMessage.
	 */
	private Handler startupHandler = new UpdateViewHandler(this);
	private Handler layoutHandler = new CatalogLoadHandler(this);
	private Handler tradeHandler = new RefreshHandler(this);
	private Handler dialogHandler = new ReloadHandler(this);
	/**
	 * Set when the back key opens the exit dialog; while it is true, onPause does not ask the
	 * index box for data.
	 */
	boolean exitConfirming = false;
	private Handler stockHandler = new MessageForwardHandler(this);
	private Handler reloginHandler = new DeviceInfoHandler(this);
	/**
	 * Raw bytes of the last notice reply that handleNoticeData read itself.
	 */
	byte[] noticeXml = null;
	/**
	 * dispatchAction sets these when a fund-flow request arrives while the matching account is
	 * already logged in; onNewIntent opens TradeHomeActivity or MarginHomeActivity while they are
	 * set.
	 */
	public static boolean tradeLoginPending = false;
	public static boolean marginLoginPending = false;

	/**
	 * Resets all three tabs to the unselected drawable and then marks only the tab whose index
	 * matches, so an index outside 1 to 3 leaves all three unselected. postInvalidate queues the
	 * redraw, so this can be called from outside the UI thread.
	 */
	private void selectTab(int index) {

		selectedTab = index;
		
			todayTab
					.setBackgroundResource(R.drawable.home_mystock_title_unselect);
			subscribeTab
					.setBackgroundResource(R.drawable.home_mystock_title_unselect);
			watchlistTab
					.setBackgroundResource(R.drawable.home_mystock_title_unselect);

		if (index == 1)
			todayTab
					.setBackgroundResource(R.drawable.home_mystock_title_select);
		if (index == 2)
			subscribeTab
					.setBackgroundResource(R.drawable.home_mystock_title_select);
		if (index == 3)
			watchlistTab
					.setBackgroundResource(R.drawable.home_mystock_title_select);
		todayTab.postInvalidate();
		subscribeTab.postInvalidate();
		watchlistTab.postInvalidate();
	}

	// Selects the first tab and loads its page into the web view.
	static void loadTodayInfo(HomeViewActivity activity) {
		activity.selectedTab = 1;
		// These settings stay on the shared webView, so later tab switches in onTouch load with
		// JavaScript and zoom enabled as well.
		WebSettings settings = activity.webView.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setSupportZoom(true);
		activity.webView.loadUrl(AppConfig.headlineUrl
				+ AppConfig.appendSession("&"));
		activity.webView.setWebViewClient(new HomeWebViewClient(activity));
	}

	// Hands the received data to the login parser, or reads the notice count and url from it.
	static void handleNoticeData(HomeViewActivity activity, Object data) {
		try {
			// A non-byte[] payload throws here, and the outer catch only prints a message.
			byte[] xml = (byte[]) data;
			// With a login parser set, the bytes go to parse2 and infoLogo, noticeXml and
			// noticeUrl are left untouched.
			if (activity.loginParser != null) {
				activity.loginParser.parse2(xml);
			} else {
				activity.noticeXml = xml;
				ByteArrayInputStream stream = new ByteArrayInputStream(xml);
				DocumentBuilderFactory factory = DocumentBuilderFactory
						.newInstance();
				// Refusing DOCTYPE declarations and disabling entity expansion stops the parser
				// from expanding entities in the reply. The feature name is specific to one
				// parser, so if it is not supported the exception is ignored and only
				// setExpandEntityReferences applies.
				try {
					factory.setFeature(
							"http://apache.org/xml/features/disallow-doctype-decl",
							true);
				} catch (ParserConfigurationException ex) {
				}
				factory.setExpandEntityReferences(false);
				NodeList notices = factory.newDocumentBuilder()
						.parse(stream).getDocumentElement()
						.getElementsByTagName("NoticeInfo");
				// Only the first NoticeInfo element is read; a reply without one leaves noticeUrl
				// and infoLogo as they were.
				if (notices != null && notices.getLength() > 0) {
					NamedNodeMap attributes = ((Element) notices.item(0))
							.getAttributes();
					// getNamedItem returns null for a missing attribute, so a missing NoticeNum or
					// url ends in the outer catch and noticeUrl keeps its old value.
					String noticeNum = attributes.getNamedItem("NoticeNum")
							.getNodeValue();
					try {
						// A count above zero shows infoLogo and zero or less hides it. A
						// non-numeric count is swallowed by the inner catch, which leaves
						// visibility unchanged but still lets the url below be read.
						if (Integer.parseInt(noticeNum) > 0) {
							activity.infoLogo.setVisibility(View.VISIBLE);
							activity.infoLogo.postInvalidate();
						} else {
							activity.infoLogo.setVisibility(View.GONE);
							activity.infoLogo.postInvalidate();
						}
					} catch (Exception ex) {
					}
					activity.noticeUrl = attributes.getNamedItem("url")
							.getNodeValue();
				}
			}
		} catch (Exception ex) {
			System.out.println("XML parserStructDOM Exception");
		}
	}

	/**
	 * Builds the upgrade prompt. The positive button opens the given url through
	 * HomeOpenUrlListener; onCreate passes a cancel label for flag "2" and an exit label for flag
	 * "3" as the negative button text.
	 */
	private void showUpgradeDialog(String text, String url,
			String cancelButtonStr) {

		alertContext = this;
		new AlertDialog.Builder(this)
				.setTitle("升级提示")
				.setOnCancelListener(new HomeCancelListener(this))
				.setMessage(text)
				.setPositiveButton("确定",
						new HomeOpenUrlListener(this, url))
				.setNegativeButton(cancelButtonStr, new HomeNegativeListener(this))
				.show();
	}

	/**
	 * onCreate calls this with reinit false, which looks up the scroll layout and list view and
	 * wires them. onResume and onConfigurationChanged pass true, reusing the existing list view
	 * and only resizing.
	 */
	private void initViews(boolean reinit) {

		if (!reinit) {
			scrollLayout = (ScrollLayout) findViewById(R.id.myScrollViewGroup);
			// webView must already be assigned; onCreate looks it up before calling this.
			scrollLayout.setWebView(webView);
			scrollLayout.setAction(this);
			stockListView = (PullToRefreshListView) findViewById(R.id.dragupdatelist);
			stockListView.setOnItemClickListener(new HomeItemClickListener(this));
		}

		// Both large-screen branches give the function area and the list 40% of screen height, and
		// other screens get 32%. For example, a large screen 1280 px high gives 512 px, and a
		// small one 800 px high gives 256 px.
		int functionHeight;
		if (largeScreen)
			if(getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE){
				functionHeight = screenHeight * 40 / 100;
				
			}
			else{
			functionHeight = screenHeight * 40 / 100;
			}
		else {
			getResources().getConfiguration();
			functionHeight = screenHeight * 32 / 100;
		}
		functionScrollLayout = (LinearLayout) findViewById(R.id.geScrollLayout);
		// A null or failing lookup of the function layout is swallowed so the list sizing below
		// still runs.
		try {
			functionScrollLayout
					.setLayoutParams(new LinearLayout.LayoutParams(
							android.view.ViewGroup.LayoutParams.FILL_PARENT,
							functionHeight));
		} catch (Exception ex) {

		}
		// RelativeLayout parameters are used because the list always sits inside a RelativeLayout;
		// onConfigurationChanged casts its parent the same way.
		stockListView.setLayoutParams(new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT, functionHeight));
		noStockLayout = (LinearLayout) findViewById(R.id.noMyStockLayout);
		progressLayout = (LinearLayout) findViewById(R.id.progressbarLayout);

		// Ends by posting HomeLoadingRunnable to the UI thread, so this may be reached from any
		// thread.
		runOnUiThread(new HomeLoadingRunnable(this));
	}

	/**
	 * Hides the badge for a module and records the module as seen; showModuleBadge is the
	 * counterpart that shows it.
	 */
	private void markModuleRead(int moduleId) {
		
		
		// The badge layouts are bound only in portrait, so after a landscape start they are null
		// and the resulting exception is ignored, while the id is still recorded below.
		try {
			if (moduleId == 100)
				newFunctionLayout.setVisibility(View.GONE);
			else
				totalLayout.setVisibility(View.GONE);
		} catch (Exception ex) {
		}

		// shownTutorials stores module ids as "H<id>|" tokens. The trailing pipe keeps "H1|" from
		// matching inside "H10|", and this check keeps the same id from being appended twice
		// before it is saved.
		if (AppConfig.shownTutorials.indexOf("H" + moduleId + "|") < 0) {
			

			AppConfig.shownTutorials += "H" + moduleId + "|";
			// The whole token string is saved each time, so the seen state survives restarts.
			RecordStore.getInstance().saveJiaoCheng(AppConfig.shownTutorials);
		}
	}

	/**
	 * Static bridge to the private markModuleRead for code outside this class.
	 */
	static void hideModuleBadge(HomeViewActivity activity, int moduleId) {
		activity.markModuleRead(moduleId);
	}

	/**
	 * Routes a pushed action string by its prefix: "info::", "trade::" or "quote::". Any other
	 * string, or null, does nothing.
	 */
	private void dispatchAction(String aInfo) {
		if (aInfo == null)
			return;

		Intent intent = null;
		Bundle bundle = new Bundle();

		// The text after the prefix is appended to newsJumpUrl, so "info::42" opens newsJumpUrl +
		// "42" followed by the session suffix.
		if (aInfo.startsWith("info::")) {
			String stype = aInfo.substring("info::".length());
			bundle.putString("title", "");
			bundle.putString("url", AppConfig.newsJumpUrl + stype
					+ AppConfig.appendSession("&"));
			intent = new Intent();
			intent.putExtras(bundle);
			intent.setClass(this, GTinformationActivity.class);
			startActivity(intent);
		} else if (aInfo.startsWith("trade::")) {
			String tradeType = aInfo.substring("trade::".length());
			// Maps the trade keyword to a code: capflow 0, match 1, rzrqCapflow 3, rzrqMatch 4,
			// and anything else -1, which is ignored. Codes below 2 use the normal account and the
			// others use the margin account.
			int forward = -1;
			if (tradeType.equals("capflow"))
				forward = 0;
			if (tradeType.equals("match"))
				forward = 1;
			if (tradeType.equals("rzrqCapflow"))
				forward = 3;
			if (tradeType.equals("rzrqMatch"))
				forward = 4;

			if (forward >= 0) {
				if (forward < 2) {
					// With the normal account logged in, match opens the query screen with the
					// stored credentials and auto-search; capflow only sets tradeLoginPending,
					// which onNewIntent acts on.
					if (AppConfig.normalTradeLoggedIn) {
						if (forward == 1) {
							bundle.putInt("index", 1);
							bundle.putInt("userType", TradeHomeActivity.userType);
							bundle.putString("userName",
									TradeHomeActivity.userName);
							bundle.putString("password",
									TradeHomeActivity.password);
							bundle.putBoolean("autosearch", true);
							intent = new Intent();
							intent.putExtras(bundle);
							intent.setClass(this, TradeQueryActivity.class);
							startActivity(intent);
						} else {
							HomeViewActivity.tradeLoginPending = true;
						}
					} else {
						// Not logged in: the login screen gets tradeType 5 for match or 6 for
						// capflow. If the margin account is already in, it is also told which
						// account type to log in.
						bundle.putInt("tradeType", (forward == 1) ? 5 : 6);
						if (AppConfig.marginTradeLoggedIn) {
							bundle.putBoolean("normalUser", true);
							bundle.putBoolean("marginUser", false);
						}
						intent = new Intent();
						intent.putExtras(bundle);
						intent.setClass(this, TradeLoginActivity.class);
						startActivity(intent);
					}
				} else {
					// Same pattern for margin: rzrqMatch opens MarginQueryActivity with queryType
					// 10, rzrqCapflow sets marginLoginPending, and without a margin login the
					// login screen gets tradeType 7 or 8.
					if (AppConfig.marginTradeLoggedIn) {
						if (forward == 4) {
							bundle.putInt("queryType", 10);
							bundle.putInt("userType", MarginHomeActivity.userType);
							bundle
									.putString("userName",
											MarginHomeActivity.userName);
							bundle.putString("password",
									MarginHomeActivity.password);
							bundle.putBoolean("autosearch", true);
							intent = new Intent();
							intent.putExtras(bundle);
							intent.setClass(this, MarginQueryActivity.class);
							startActivity(intent);
						} else {
							HomeViewActivity.marginLoginPending = true;
						}
					} else {
						bundle.putInt("tradeType", (forward == 3) ? 7 : 8);
						if (AppConfig.normalTradeLoggedIn) {
							bundle.putBoolean("normalUser", false);
							bundle.putBoolean("marginUser", true);
						}
						intent = new Intent();
						intent.putExtras(bundle);
						intent.setClass(this, TradeLoginActivity.class);
						startActivity(intent);
					}
				}
			}
		} else if (aInfo.startsWith("quote::")) {
			aInfo = aInfo.substring("quote::".length());
			// Only the "alert" form fills code and market, and it needs at least three
			// comma-separated parts: "quote::alert,X1,2" gives code "X1" and market 2. Other forms
			// open StockActivity with an empty code and market 0.
			String[] rowElements = StringUtils.split(aInfo, ",");

			String stkName = "";
			String stkCode = "";
			Byte stkMarket = new Byte((byte) 0);
			if (rowElements != null) {
				if (rowElements[0].equals("alert")) {
					stkName = "";
					stkCode = rowElements[1];
					stkMarket = Byte.parseByte(rowElements[2]);
				}
			}
			bundle.putString("stkName", stkName);
			bundle.putString("stkCode", stkCode);

			bundle.putString("yujing", "yes");
			bundle.putByte("stkMarketID", stkMarket.byteValue());
			intent = new Intent();
			intent.putExtras(bundle);
			intent.setClass(this, StockActivity.class);
			startActivity(intent);
		}
	}

	/**
	 * Shows the badge for a module unless shownTutorials already holds its "H<id>|" token; any
	 * failure, such as an unbound layout, is printed and ignored.
	 */
	private void showModuleBadge(int moduleId) {
		

		try {
			// When shownTutorials is null, neither badge is shown. Id 100 controls the new-function
			// badge, and every other id controls the total badge.
			if (AppConfig.shownTutorials != null)
				if (AppConfig.shownTutorials.indexOf("H" + moduleId + "|") < 0) {
					if (moduleId == 100)
						newFunctionLayout.setVisibility(View.VISIBLE);
					else
						totalLayout.setVisibility(View.VISIBLE);
				}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	// Shrinks the title, index box and ticker for small (HVGA) screens and sizes the title on large ones.
	static void applyCompactLayout(HomeViewActivity activity) {
		// screenProfile becomes "HVGA" in onCreate when the shorter screen side is at most 320 px;
		// in that case the title, ticker and pointer rows get fixed pixel heights of 30, 30 and 6,
		// and the index box gets 60 in portrait.
		boolean hvga = AppConfig.screenProfile.equals("HVGA");
		ViewGroup.LayoutParams boxParams = activity.indexDataBox
				.getLayoutParams();
		if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			LinearLayout title = (LinearLayout) activity
					.findViewById(R.id.MyTitleLayout);
			ViewGroup.LayoutParams titleParams = title.getLayoutParams();
			if (hvga) {
				titleParams.height = 30;
				title.setLayoutParams(titleParams);
			}
			// On large screens the title is 6% of the current width in landscape or of the height
			// in portrait; a 1920 px width gives 115 px.
			if (activity.largeScreen) {
				title.setLayoutParams(new LinearLayout.LayoutParams(
						ViewGroup.LayoutParams.FILL_PARENT,
						activity.screenWidth * 6 / 100));
			}
		} else if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			if (hvga) {
				LinearLayout title = (LinearLayout) activity
						.findViewById(R.id.MyTitleLayout);
				ViewGroup.LayoutParams titleParams = title.getLayoutParams();
				titleParams.height = 30;
				title.setLayoutParams(titleParams);
				boxParams.height = 60;
				LinearLayout pointLayout = (LinearLayout) activity
						.findViewById(R.id.BpullRefreshPoint);
				ViewGroup.LayoutParams pointParams = pointLayout
						.getLayoutParams();
				pointParams.height = 6;
				pointLayout.setLayoutParams(pointParams);
			}
			if (activity.largeScreen) {
				((LinearLayout) activity.findViewById(R.id.MyTitleLayout))
						.setLayoutParams(new LinearLayout.LayoutParams(
								ViewGroup.LayoutParams.FILL_PARENT,
								activity.screenHeight * 6 / 100));
			}
		}
		// boxParams changes only for HVGA portrait, but it is always reapplied so the box picks up
		// any change.
		activity.indexDataBox.setLayoutParams(boxParams);
		if (hvga) {
			LinearLayout tikerLayout = (LinearLayout) activity
					.findViewById(R.id.myTikerLayout);
			ViewGroup.LayoutParams tikerParams = tikerLayout.getLayoutParams();
			tikerParams.height = 30;
			tikerLayout.setLayoutParams(tikerParams);
			LinearLayout.LayoutParams queryParams = new LinearLayout.LayoutParams(
					50, 20);
			queryParams.setMargins(10, 5, 10, 0);
			activity.queryLogo.setLayoutParams(queryParams);
			ImageView logo = (ImageView) activity.findViewById(R.id.TitleLogo);
			LinearLayout.LayoutParams logoParams = new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			logoParams.setMargins(10, 5, 10, 0);
			logo.setLayoutParams(logoParams);
		}
	}

	// Requests the user notice from the notice server.
	static void requestNotice(HomeViewActivity activity) {
		try {
			// Clearing the parser makes handleNoticeData read the reply as notice XML rather than
			// passing it to a login parser.
			activity.loginParser = null;
			// The load queue is reset before the request is queued. The body is noticeUrl plus the
			// session suffix as bytes, and this activity, which implements the network listener's
			// onData and onError, is passed with the request.
			LoadManager.reset();
			Resource request = new Resource(activity,
					AppConfig.noticeUrl,
					(AppConfig.noticeUrl + AppConfig.appendSession("&"))
							.getBytes());
			LoadManager.getInstance().setResource(request);
		} catch (Exception ex) {
			System.out.println("User notice***");
		}
	}

	/**
	 * Passes true to the index box in landscape and false in any other orientation.
	 */
	final void updateIndexDataBoxLayout() {
		if (getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE)
			indexDataBox.setInvalidated(false);
		else
			indexDataBox.setInvalidated(true);
	}

	final void dismissProgress() {
		if (progressDialog != null) {
			if (progressDialog.isShowing())
				progressDialog.dismiss();
		}
	}

	/**
	 * Cancels and nulls the task and the timer so onCreate can build fresh ones; the null checks
	 * make repeated calls, from onDestroy and exitApp, harmless.
	 */
	final void cancelTimers() {
		if (refreshTask != null) {
			refreshTask.cancel();
			refreshTask = null;
		}
		if (refreshTimer != null) {
			refreshTimer.cancel();
			refreshTimer = null;
		}
	}

	/**
	 * Returns {code, Byte market} pairs for the current page of optionList, or null when the list
	 * is empty. With 7 items and pageSize 3, page 0 gives items 0 to 2 and page 2 gives 7 - 6 = 1
	 * row, item 6. pageIndex must stay below the page count, or the row count goes negative.
	 */
	final Object[][] getPageItems() {
		int pageItemCount = AppConfig.optionList.size();
		if (pageItemCount == 0)
			return null;
		int rowCount = pageSize;
		if (pageSize * (pageIndex + 1) > pageItemCount)
			rowCount = pageItemCount - pageSize * pageIndex;
		Object pageItems[][] = new Object[rowCount][2];

		for (int i = 0; i < pageItems.length; i++) {
			pageItems[i][0] = ((StockEntry) AppConfig.optionList
					.elementAt(pageSize * pageIndex + i)).getCode();
			pageItems[i][1] = new Byte(((StockEntry) AppConfig.optionList
					.elementAt(pageSize * pageIndex + i)).getMarket());
		}

		return pageItems;
	}

	/**
	 * Binds the two badge layouts and their click listeners, then shows each badge not yet
	 * recorded as seen. It is called only for the portrait layout.
	 */
	private void bindTopLayouts() {
		totalLayout = (RelativeLayout) findViewById(R.id.TotalLayout);
		totalLayout.setOnClickListener(new HomeRefreshClickListener(this));
		showModuleBadge(0);

		newFunctionLayout = (RelativeLayout) findViewById(R.id.NewFunctionLayout);
		newFunctionLayout.setOnClickListener(new HomeMoreClickListener(this));
		showModuleBadge(100);
	}

	// Stops timers and services and closes the home screen.
	static void exitApp(HomeViewActivity activity) {
		activity.cancelTimers();
		QuoteDataEngine.getInstance().reset();
		RecordStore.getInstance().close();
		exiting = true;
		LoadManager.reset();
		TradeHomeActivity.resetSession();
		MarginHomeActivity.logout();
		instance = null;
		activity.finish();
	}

	/**
	 * Opens the stock list screen with index 1.
	 */
	public final void openStockList() {
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		bundle.putInt("index", 1);
		intent.putExtras(bundle);
		intent.setClass(this, StocksListActivity.class);
		startActivity(intent);
	}

	@Override
	public final void onDataReceived(int eventID, Object eventData) {
		try {
			if (eventData instanceof QuoteSet) {
				if (requestId != eventID)
					return;
				quoteData = (QuoteSet) eventData;
				if (quoteData == null || quoteData.items == null)
					return;

				// The three data rows match pageSize 3, so at most three items fit. colors has
				// four rows because row 0 lines up with the header row of stockRows, which is why
				// data row i writes colors[i + 1]. Slots without an item keep empty text and the
				// template colors.
				String rows[][] = new String[][] { { "", "", "", "" },
						{ "", "", "", "" }, { "", "", "", "" }, };

				int[][] colors = new int[][] {
						{ -1, -1, -1, -1 },
						{ -16696468, -7829368, -7829368, -7829368 },
						{ -16696468, -7829368, -7829368, -7829368 },
						{ -16696468, -7829368, -7829368, -7829368 } };

				for (int i = 0; i < quoteData.items.length; i++) {
					// One comparison result colors the price, change and percent cells of a row,
					// while the name cell keeps its template color.
					int colorValue = ColorUtil.forCompare(
							quoteData.items[i].price,
							quoteData.items[i].prevClose);
					// A -2 result from ColorUtil.forCompare is replaced with the value the
					// template already uses for the non-name columns.
					if (colorValue == -2) {
						colorValue = -7829368;
					}

					rows[i][0] = quoteData.items[i].stock.name;
					rows[i][1] = ValueFormatter.formatPrice(
							quoteData.items[i].price,
							quoteData.items[i].stock.decimals);
					colors[i + 1][1] = colorValue;

					rows[i][2] = ValueFormatter.formatPrice(
							quoteData.items[i].change,
							quoteData.items[i].stock.decimals);
					colors[i + 1][2] = colorValue;

					rows[i][3] = ValueFormatter.formatPercent(
							quoteData.items[i].changeRate,
							quoteData.items[i].stock.decimals);
					colors[i + 1][3] = colorValue;
				}

				runOnUiThread(new UiUpdateRunnable(this));

				// The first table creates the adapter, attaches the page listener and posts the
				// adapter to the list. Later tables overwrite rows 1 to 3 in the same list and
				// replace the colors, then post a refresh.
				if (stockRows == null) {
					stockRows = new ArrayList();
					stockRows.add(tableHeaders);
					for (int i = 0; i < rows.length; i++)
						stockRows.add(rows[i]);
					stockListAdapter = new DragListAdapter(this, stockRows,
							colors);
					stockListView
							.setOnRefreshListener(new PageChangeListener(this));
					runOnUiThread(new SetAdapterRunnable(this));
				} else {
					for (int i = 1; i < stockRows.size(); i++)
						stockRows.set(i, rows[i - 1]);
					stockListAdapter.setColors(colors);
					runOnUiThread(new HomeLoadMoreRunnable(this));
				}

				// The list shows a one-based page number, so pageIndex 0 is shown as page 1.
				stockListView.setPageIndex(pageIndex + 1);
				stockListView.setPageCount(pageCount);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	@Override
	public final void onError(String eventID) {
		// Closes any progress dialog and posts HomeAdapterApplyRunnable to the UI thread.
		dismissProgress();
		runOnUiThread(new HomeAdapterApplyRunnable(this));
	}

	@Override
	public final void onData(byte[] noticeData) {
		// Passes the received notice bytes to stockHandler as msg.obj instead of handling them in
		// this callback.
		Message msg = new Message();
		msg.obj = noticeData;
		stockHandler.sendMessage(msg);
	}

	public final void showRefreshProgress() {
		progressDialog = ProgressDialog.show(this, "", "正在更新股票信息...", true,
				true);
	}

	@Override
	public final void onEvent(int action, Object eventData) {
		if (action == 0) {
			String sInfo = eventData.toString();

			int i;
			if (sInfo.startsWith("goto::home")) {
				Intent intent = new Intent();
				intent.setClass(this, HomeViewActivity.class);
				startActivity(intent);
			} else if (sInfo.startsWith("goto::reinit")) {
				dismissProgress();

				// Finds the first server entry whose column 1 or 2 equals the current quote url.
				// "goto::reinit::1" switches to column 2 of that entry and other reinit strings
				// switch to column 1; with no match, entry 0 is used. For example, a current url
				// equal to serverList[2][1] with "goto::reinit::1" becomes serverList[2][2].
				int j = -1;
				if (AppConfig.serverList != null)
					for (int k = 0; k < AppConfig.serverList.length; k++) {
						if ((AppConfig.quoteServerUrl
								.equals(AppConfig.serverList[k][1]))
								|| (AppConfig.quoteServerUrl
										.equals(AppConfig.serverList[k][2]))) {
							j = k;
							break;
						}
					}
				if (AppConfig.serverList != null)
				if (sInfo.startsWith("goto::reinit::1")) {
					if (j < 0)
						AppConfig.quoteServerUrl = AppConfig.serverList[0][2];
					else
						AppConfig.quoteServerUrl = AppConfig.serverList[j][2];
				} else if (j < 0)
					AppConfig.quoteServerUrl = AppConfig.serverList[0][1];
				else
					AppConfig.quoteServerUrl = AppConfig.serverList[j][1];

				Intent intent = new Intent();
				intent.setClass(this, HomeViewActivity.class);
				startActivity(intent);
			} else if ((sInfo.startsWith("goto::page::"))
					|| (sInfo.startsWith("http://"))) {
				// skipResume is set so the onResume that follows these activity starts does not
				// run the refresh path.
				skipResume = true;
				Intent intent = new Intent();
				intent.setClass(this, HomeViewActivity.class);
				startActivity(intent);

				skipResume = true;
				Bundle bundle = new Bundle();
				bundle.putString("title", "用户登录");

				if (sInfo.startsWith("http://")) {
					bundle.putString("url", sInfo);
				} else {
					sInfo = sInfo.substring("goto::page::".length());
					i = sInfo.indexOf("?");
					// The split happens only when "?" has a non-empty path before it; a string
					// without "?" or starting with it is passed through unchanged.
					if (i > 0) {
						String token = sInfo.substring(i + 1);
						int k = token.indexOf("::");
						String url = token;
						String action1 = "";
						if (k >= 0) {
							action1 = token.substring(k + 2);
							url = token.substring(0, k);
						}
						// The url is rebuilt as path + "?" + query without the action after "::".
						// For example, "goto::page::a.jsp?x=1::userid" becomes "a.jsp?x=1".
						token = sInfo.substring(0, i) + "?" + url;

						bundle.putString("url", token);
					} else {
						bundle.putString("url", sInfo);
					}
				}

				intent = new Intent();
				intent.putExtras(bundle);
				intent.setClass(this, GTLoginAuthActivity.class);
				startActivity(intent);

				skipResume = true;
			} else if (sInfo.startsWith("goto::error::")) {

			}
		} else if (action == 1) {
			// Set before any grid function opens its screen.
			DragConfig.reorderEnabled = true;
			// The id comes from the grid, and ids without a case do nothing.
			int moduleId = ((Integer) eventData);
			switch (moduleId) {
			case 0: {
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				bundle.putString("title", "资讯中心");
				bundle.putString("url", AppConfig.infoUrl
						+ AppConfig.appendSession("&"));
				intent.putExtras(bundle);
				intent.setClass(this, GTinformationActivity.class);
				startActivity(intent);
			}
				break;
			// Opens the normal trade home for a normal user, the margin home for a margin user,
			// and the trade login screen otherwise.
			case 1: {
				Intent intent = null;
				if (TradeLoginActivity.isNormalUser()) {
					intent = new Intent();
					intent.setClass(this, TradeHomeActivity.class);
					startActivity(intent);
				} else if (TradeLoginActivity.isMarginUser()) {
					intent = new Intent();
					intent.setClass(this, MarginHomeActivity.class);
					startActivity(intent);
				} else {
					intent = new Intent();
					intent.setClass(this, TradeLoginActivity.class);
					startActivity(intent);
				}
			}
				break;
			case 2: {
				Intent intent = new Intent();
				intent.setClass(this, StocksListActivity.class);
				startActivity(intent);
			}
				break;
			case 3: {
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				bundle.putShort("indexID", (short) 0);
				intent.putExtras(bundle);
				intent.setClass(this, DataAnalysisActivity.class);
				startActivity(intent);
			}
				break;
			case 4: {
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				bundle.putString("title", "账户诊断");
				bundle.putString("url", AppConfig.positionAnalysisUrl
						+ AppConfig.appendSession("&"));
				intent.putExtras(bundle);
				intent.setClass(this, GTinformationActivity.class);
				startActivity(intent);
			}
				break;
			case 5: {
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				bundle.putInt("actionIndex", -1);
				intent.putExtras(bundle);
				intent.setClass(this, MyFundMainActivity.class);
				startActivity(intent);

			}
				break;
			case 6: {
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				bundle.putString("title", "服务中心");
				bundle.putString("url", AppConfig.mySpaceUrl
						+ AppConfig.appendSession("&"));
				intent.putExtras(bundle);
				intent.setClass(this, GTinformationActivity.class);
				startActivity(intent);
			}
				break;
			case 7: {
				Intent intent = new Intent();
				intent.setClass(this, SystemSetActivity.class);
				startActivity(intent);
			}
				break;
			case 8: {
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				bundle.putInt("index", 2);
				bundle.putInt("titlename", 1);
				intent.putExtras(bundle);
				intent.setClass(this, StocksListActivity.class);
				startActivity(intent);
			}
				break;
			case 9: {
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				bundle.putShort("indexID", (short) 0);
				bundle.putString("title", "热门板块");
				intent.putExtras(bundle);
				intent.setClass(this, HotPlateActivity.class);
				startActivity(intent);
			}
				break;
			case 10: {
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				bundle.putString("title", "专家在线");
				// This changes AppConfig.onlineExpertUrl (<OnlineExpert>) itself, so the "?" is added only once across
				// calls.
				if (!AppConfig.onlineExpertUrl.endsWith("?"))
					AppConfig.onlineExpertUrl += "?";
				bundle.putString("url", AppConfig.onlineExpertUrl
						+ AppConfig.appendMobile("userid="));
				intent.putExtras(bundle);
				intent.setClass(this, GTinformationActivity.class);
				startActivity(intent);
			}
				break;
			case 11: {
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				bundle.putString("title", "在线反馈");
				bundle.putString("url", AppConfig.feedbackUrl
						+ AppConfig.appendMobile("uid="));
				intent.putExtras(bundle);
				intent.setClass(this, GTinformationActivity.class);
				startActivity(intent);
			}
				break;
			case 13: {
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				bundle.putString("title", "视频播报");
				// homeUrl is a local copy, so AppConfig.videoBroadcastUrl is left unchanged.
				String homeUrl = AppConfig.videoBroadcastUrl;
				if (!homeUrl.endsWith("?"))
					homeUrl = homeUrl + "?";
				bundle.putString("url", homeUrl + "clientVersion=android");
				intent.putExtras(bundle);
				intent.setClass(this, GTinformationActivity.class);
				startActivity(intent);
			}
				break;
			case 14: {
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				bundle.putString("title", "预约开户");
				bundle.putString("url", AppConfig.revAccountUrl);
				intent.putExtras(bundle);
				intent.setClass(this, GTinformationActivity.class);
				startActivity(intent);
			}
				break;

			default:
				break;
			}
		} else if (action == 2) {
			String stkName;
			String stkCode;
			int stkMarket;
			QuoteDataEngine.getInstance().resendAll();
			// An event value of 1 opens the second index, and any other value opens the first;
			// resendAll runs before the screen opens.
			if (((Integer) eventData).intValue() == 1) {
				stkCode = "399001";
				stkName = "深证成指";
				stkMarket = 2;
			} else {
				stkCode = "1A0001";
				stkName = "上证指数";
				stkMarket = 1;
			}
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			bundle.putString("stkName", stkName);
			bundle.putString("stkCode", stkCode);
			bundle.putByte("stkMarketID", (byte) stkMarket);
			bundle.putByte("stkType", (byte) 1);
			intent.putExtras(bundle);
			intent.setClass(this, StockActivity.class);
			startActivity(intent);
		} else if (action == 3) {
			// dialogHandler is notified for every code. Code 1 goes to tradeHandler, code 2
			// refreshes only the index box, and any other code also requests the current watchlist
			// page under a new session id, so onDataReceived drops replies to earlier requests.
			dialogHandler.sendEmptyMessage(0);
			int code = ((Integer) eventData).intValue();
			if (code == 1) {
				Message message = new Message();
				tradeHandler.sendMessage(message);
			} else if (code == 2) {
				indexDataBox.needsRefresh = true;
				indexDataBox.refresh();
			} else {
				indexDataBox.needsRefresh = true;
				indexDataBox.refresh();
				if (AppConfig.optionList.size() > 0) {

					requestId = QuoteDataEngine.getInstance().nextSessionId();
					QuoteDataEngine.getInstance().requestTable(getPageItems(),
							indexIds, this, requestId);

				}
			}
		} else if (action == 4) {
			// Page 0 puts point1 on the first dot and any other page puts it on the second; the
			// same pattern is used for the info dots below.
			int index = ((Integer) eventData).intValue();
			if (index == 0) {
				homePoint1
						.setBackgroundResource(R.drawable.point1);
				homePoint2
						.setBackgroundResource(R.drawable.point2);
			} else {
				homePoint1
						.setBackgroundResource(R.drawable.point2);
				homePoint2
						.setBackgroundResource(R.drawable.point1);
			}
			homePoint1.postInvalidate();
			homePoint2.postInvalidate();
		} else if (action == 5) {
			int index = ((Integer) eventData).intValue();
			if (index == 0) {
				infoPoint1
						.setBackgroundResource(R.drawable.point1);
				infoPoint2
						.setBackgroundResource(R.drawable.point2);
			} else {
				infoPoint1
						.setBackgroundResource(R.drawable.point2);
				infoPoint2
						.setBackgroundResource(R.drawable.point1);
			}
			infoPoint1.postInvalidate();
			infoPoint2.postInvalidate();
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {

		super.onConfigurationChanged(newConfig);
		// Rebuilds only when the orientation differs from the one last laid out, and reads the
		// window size first because the sizes below depend on it.
		needsLayout = false;
		int orient = getResources().getConfiguration().orientation;
		if (orient != orientation) {
			 Window win = getWindow();
			 screenWidth = win.getWindowManager().getDefaultDisplay()
					.getWidth();
			screenHeight = win.getWindowManager().getDefaultDisplay()
					.getHeight();
			// The current scroll page is saved so setHeadOfCatalog can restore it in the new
			// layout.
			int position = scrollLayout.getPage();

			if (orient == Configuration.ORIENTATION_LANDSCAPE) {
				orientation = orient;
				try {
					setContentView(R.layout.main_land);
					homePoint1 = (ImageView) findViewById(R.id.homePoint1);
					homePoint2 = (ImageView) findViewById(R.id.homePoint2);
					
							homePoint1
									.setBackgroundResource(R.drawable.point1);
							homePoint2
									.setBackgroundResource(R.drawable.point2);
					
					infoPoint1 = (ImageView) findViewById(R.id.infoPoint1);
					infoPoint2 = (ImageView) findViewById(R.id.infoPoint2);
					infoPoint1.setBackgroundResource(R.drawable.point1);
					infoPoint2.setBackgroundResource(R.drawable.point2);
				} catch (Throwable tr) {
					tr.printStackTrace();
				}
				// The live web view and list view are moved into the new layout in place of the
				// freshly inflated views with the same ids, so the loaded page and the list
				// adapter survive the rebuild.
				LinearLayout parent = ((LinearLayout) webView.getParent());
				if (parent != null) {
					parent.removeView(webView);
					LinearLayout layout = (LinearLayout) findViewById(R.id.mywebViewLy);
					if (layout != null) {
						layout.removeView((WebView) findViewById(R.id.webkit));
						layout.addView(webView);
					}
				}
				RelativeLayout dragupdatelisty = (RelativeLayout) stockListView
						.getParent();

				if (dragupdatelisty != null) {
					dragupdatelisty.removeView(stockListView);
					RelativeLayout layout = (RelativeLayout) findViewById(R.id.pullToRefreshLayout);
					if (layout != null) {
						layout
								.removeView((PullToRefreshListView) findViewById(R.id.dragupdatelist));
						layout.addView(stockListView);
					}
				}
				// Switching to landscape marks a visible badge as seen, checking the new-function
				// badge first.
				if (newFunctionLayout != null
						&& newFunctionLayout.getVisibility() == View.VISIBLE)
					markModuleRead(100);
				else if (totalLayout != null
						&& totalLayout.getVisibility() == View.VISIBLE)
					markModuleRead(0);
			}

			else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
				orientation = orient;
				try {
					setContentView(R.layout.main);
					homePoint1 = (ImageView) findViewById(R.id.homePoint1);
					homePoint2 = (ImageView) findViewById(R.id.homePoint2);
					 
					homePoint1.setBackgroundResource(R.drawable.point1);
					homePoint2.setBackgroundResource(R.drawable.point2);
				
					infoPoint1 = (ImageView) findViewById(R.id.infoPoint1);
					infoPoint2 = (ImageView) findViewById(R.id.infoPoint2);
					infoPoint1.setBackgroundResource(R.drawable.point1);
					infoPoint2.setBackgroundResource(R.drawable.point2);
					LinearLayout layout = (LinearLayout) findViewById(R.id.mywebViewLy);
					layout.removeView((WebView) findViewById(R.id.webkit));
					LinearLayout ly = (LinearLayout) webView.getParent();
					if (ly != null) {
						ly.removeView(webView);
						layout.addView(webView);
					}
					
					RelativeLayout dragupdatelisty = (RelativeLayout) findViewById(R.id.pullToRefreshLayout);
					dragupdatelisty
							.removeView((PullToRefreshListView) findViewById(R.id.dragupdatelist));
					RelativeLayout listParent = (RelativeLayout) stockListView
							.getParent();
					if (listParent != null) {
						listParent.removeView(stockListView);
						dragupdatelisty.addView(stockListView);
					}

				} catch (Throwable tr) {
					tr.printStackTrace();
				}
				
				// The portrait layout is new, so its badge layouts must be bound again.
				bindTopLayouts();
				
				if (largeScreen) {
					LinearLayout myTikerLayout = (LinearLayout) findViewById(R.id.myTikerLayout);
					myTikerLayout
							.setLayoutParams(new LinearLayout.LayoutParams(
									android.view.ViewGroup.LayoutParams.FILL_PARENT,
									(screenHeight * 5 / 100)));
				}
			}
			// Resizes the function area and list for the new window size.
			initViews(true);

			try {
				scrollLayout = (ScrollLayout) findViewById(R.id.myScrollViewGroup);
				scrollLayout.setAction(this);
				scrollLayout.setHeadOfCatalog(position);
			} catch (Exception ex) {
				ex.printStackTrace();
			}

			 webView.scrollTo(0, 0);

			screenWidth = getWindow().getWindowManager().getDefaultDisplay()
					.getWidth();
			screenHeight = getWindow().getWindowManager().getDefaultDisplay()
					.getHeight();
			((ImageView) findViewById(R.id.TitleLogo)).setOnTouchListener(this);

			infoLogo = (ImageView) findViewById(R.id.infoLogo);
			infoLogo.setOnTouchListener(this);

			queryLogo = (ImageView) findViewById(R.id.queryLogo);
			queryLogo.setOnTouchListener(this);

			LinearLayout dragGrid = (LinearLayout) findViewById(R.id.TotalDragGridLayout);
			int gridHeight = 0;
			if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
				gridHeight = screenHeight * 30 / 100;
			} else {
				if (largeScreen)
					gridHeight = screenHeight * 34 / 100;
				else
					gridHeight = screenHeight * 37 / 100;
			}

			dragGrid.setLayoutParams(new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT, gridHeight));
			LinearLayout gridLayout = (LinearLayout) findViewById(R.id.mySplitDragGrid);

			// Restores the grid order in the same way as onCreate. The order is stored as "id|"
			// tokens, for example "0|1|2|3|4|5|6|8|9|10|11|13|14|7|" for the defaults. A
			// non-numeric token brings back and saves the default order.
			String aList = RecordStore.getInstance().getRecordValue(
					"homeFunction");
			int gridArray[] = null;
			int resArray[] = null;
			if (aList == null || aList.equals("null") || aList.equals("")) {
				gridArray = functionIds;
				resArray = new int[functionIcons.length];
				aList = "";
				for (int i = 0; i < gridArray.length; i++) {
					aList += gridArray[i] + "|";
					resArray[i] = functionIcons[gridArray[i]];
				}
				RecordStore.getInstance().saveRecordValue("homeFunction",
						"" + aList);
			} else {
				try {
					gridArray = new int[functionIds.length];
					resArray = new int[functionIcons.length];
					String[] tokens = StringUtils.split(aList, "|");
					for (int i = 0; i < gridArray.length; i++) {
						// Each stored id is used directly as an index into functionIcons, so it
						// must lie in 0 to 14.
						gridArray[i] = Integer.parseInt(tokens[i]);
						resArray[i] = functionIcons[gridArray[i]];
					}
				} catch (NumberFormatException exp) {
					gridArray = functionIds;
					resArray = new int[functionIcons.length];
					aList = "";
					for (int i = 0; i < gridArray.length; i++) {
						aList += gridArray[i] + "|";
						resArray[i] = functionIcons[gridArray[i]];
					}
					RecordStore.getInstance().saveRecordValue("homeFunction",
							"" + aList);
				}
			}
			Drawable dw = getResources().getDrawable(functionIcons[0]);
			int cellWidth = dw.getMinimumWidth();
			int cellHeight = dw.getMinimumHeight();
			if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
				functionGrid = new SplitDragGridView(this, gridArray.length,
						gridArray, resArray, 8, cellWidth, cellHeight);
			} else {
				functionGrid = new SplitDragGridView(this, gridArray.length,
						gridArray, resArray, 4, cellWidth, cellHeight);
			}
			functionGrid.setDragCallback(this);
			functionGrid.initView();
			gridLayout.addView(functionGrid);

			try {
				indexDataBox = (IndexDataBox) findViewById(R.id.myIndexDataBox);
				indexDataBox.needsRefresh = true;
				indexDataBox.setListener(this);
				if (largeScreen && orient == Configuration.ORIENTATION_PORTRAIT) {
					LinearLayout.LayoutParams ps = new LinearLayout.LayoutParams(
							android.view.ViewGroup.LayoutParams.FILL_PARENT,
							(screenHeight * 10 / 100));
					indexDataBox.setLayoutParams(ps);
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}

			LinearLayout svTableLayout = (LinearLayout) findViewById(R.id.MyTableBar);
			int svTableHeight = 0;

			// The table bar is 10% of height in landscape; in portrait it is 9% on large screens,
			// 10% on extra-large and 7% otherwise. For example, 1920 px extra-large gives 192 px
			// and 800 px small gives 56 px.
			if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
				svTableHeight = screenHeight * 10 / 100;
			} else {

				if (largeScreen) {
					if (!extraLargeScreen)
						svTableHeight = screenHeight * 9 / 100;
					else
						svTableHeight = screenHeight * 10 / 100;
				} else
					svTableHeight = screenHeight * 7 / 100;
			}

			svTableLayout.setLayoutParams(new LinearLayout.LayoutParams(
					android.view.ViewGroup.LayoutParams.FILL_PARENT,
					svTableHeight));

			todayTab = (TextView) findViewById(R.id.table1);
			subscribeTab = (TextView) findViewById(R.id.table2);
			watchlistTab = (TextView) findViewById(R.id.table3);
			todayTab.setOnTouchListener(this);
			subscribeTab.setOnTouchListener(this);
			watchlistTab.setOnTouchListener(this);
			
				// These gradients are replaced when selectTab(selectedTab) below sets drawable
				// resources on all three tabs.
				todayTab.setBackgroundDrawable(selectedTabBackground);
				subscribeTab.setBackgroundDrawable(normalTabBackground);
				watchlistTab.setBackgroundDrawable(normalTabBackground);

			Message msg = new Message();
			layoutHandler.sendMessage(msg);
			updateIndexDataBoxLayout();
			selectTab(selectedTab);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		// Without AppConfig.dataReady the activity finishes before any view is built or state is
		// changed.
		if (!AppConfig.dataReady) {
			this.finish();

			return;
		}

		// Clearing this flag lets the next onWindowFocusChanged start a new QuoteDicUpdater.
		QuoteDicUpdater.updating = false;
		requestId = -1;

		Window win = getWindow();
		// Android requires window features to be requested before setContentView is called.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		orientation = getResources().getConfiguration().orientation;
		// The first onResume after creation skips its refresh because of this flag.
		skipResume = true;
		needsLayout = true;
		exiting = false;

		if (instance == null) {
			Bundle b3 = new Bundle();
			
			b3.putString("userid", AppConfig.qsUserId);
			System.out.println("--ge--=======>start apns service userID:" + AppConfig.qsUserId);
			b3.putString("PushInfoTimeInterval", AppConfig.pushInfoTimeInterval);
			b3.putString("pushURL",AppConfig.pushInfoUrl);
			
			startService(new Intent("dalnotia.AutoStartService").setPackage(getPackageName()).putExtras(b3));
			
		}
		instance = this;

		// set main view
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			setContentView(R.layout.main_land);
		} else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			setContentView(R.layout.main);
			bindTopLayouts();
		}

		screenWidth = win.getWindowManager().getDefaultDisplay().getWidth();
		screenHeight = win.getWindowManager().getDefaultDisplay().getHeight();

		// The size class comes from the shorter side. 1080x1920 gives 1080, which is extra-large
		// with text sizes 52/46/32; 720x1280 is large with 42/38/28; 320x480 is HVGA with
		// 22/15/12. Sizes between 321 and 719 leave the AppConfig text sizes as they were.
		int radius = Math.min(screenHeight, screenWidth);
		if (radius >= 1080) {
			largeScreen = true;
			extraLargeScreen = true;
			AppConfig.largeTextSize = 52;
			AppConfig.mediumTextSize = 46;
			AppConfig.smallTextSize = 32;
		} else if (radius >= 720) {
			largeScreen = true;
			AppConfig.largeTextSize = 42;
			AppConfig.mediumTextSize = 38;
			AppConfig.smallTextSize = 28;
		} else if (radius <= 320) {
			AppConfig.screenProfile = "HVGA";
			AppConfig.largeTextSize = 22;
			AppConfig.mediumTextSize = 15;
			AppConfig.smallTextSize = 12;
		}

		// title icons
		titleLogo = (ImageView) findViewById(R.id.TitleLogo);
		titleLogo.setOnTouchListener(this);

		queryLogo = (ImageView) findViewById(R.id.queryLogo);
		queryLogo.setOnTouchListener(this);

		((ImageView) findViewById(R.id.TitleLogo)).setOnTouchListener(this);

		infoLogo = (ImageView) findViewById(R.id.infoLogo);
		infoLogo.setOnTouchListener(this);

		webView = (WebView) findViewById(R.id.webkit);

		// drag-grid view
		LinearLayout dragGrid = (LinearLayout) findViewById(R.id.TotalDragGridLayout);
		int gridHeight = 0;
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			gridHeight = (screenHeight * 30) / 100;
		} else {
			if (largeScreen)
				gridHeight = (screenHeight * 34) / 100;
			else
				gridHeight = (screenHeight * 37) / 100;
		}
		dragGrid.setLayoutParams(new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, gridHeight));
		// Alpha 150 of 255 makes the grid background partly transparent.
		dragGrid.getBackground().setAlpha(150);

		LinearLayout gridLayout = (LinearLayout) findViewById(R.id.mySplitDragGrid);
		String aList;
		// On first launch the saved order is ignored, which makes the default order be built and
		// saved below.
		if (AppConfig.firstLaunch) {
			AppConfig.firstLaunch = false;
			aList = "";
		} else {
			// When a saved order exists it is read back as "id|" tokens.
			aList = RecordStore.getInstance().getRecordValue("homeFunction");
		}

		int gridArray[] = null;
		int resArray[] = null;
		if (aList == null || aList.equals("null") || aList.equals("")) {
			gridArray = functionIds;
			resArray = new int[functionIcons.length];
			aList = "";
			for (int i = 0; i < gridArray.length; i++) {
				aList += gridArray[i] + "|";
				resArray[i] = functionIcons[gridArray[i]];
			}
			RecordStore.getInstance().saveRecordValue("homeFunction",
					"" + aList);
		} else {
			try {
				gridArray = new int[functionIds.length];
				resArray = new int[functionIcons.length];
				String[] tokens = StringUtils.split(aList, "|");
				for (int i = 0; i < gridArray.length; i++) {

					gridArray[i] = Integer.parseInt(tokens[i]);
					resArray[i] = functionIcons[gridArray[i]];
				}
			} catch (NumberFormatException exp) {
				gridArray = functionIds;
				resArray = new int[functionIcons.length];
				aList = "";
				for (int i = 0; i < gridArray.length; i++) {
					aList += gridArray[i] + "|";
					resArray[i] = functionIcons[gridArray[i]];

				}
				RecordStore.getInstance().saveRecordValue("homeFunction",
						"" + aList);
			}
		}
		Drawable dw = getResources().getDrawable(functionIcons[0]);
		int cellWidth = dw.getMinimumWidth();
		int cellHeight = dw.getMinimumHeight();
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			functionGrid = new SplitDragGridView(this, gridArray.length,
					gridArray, resArray, 8, cellWidth, cellHeight);
		} else {
			functionGrid = new SplitDragGridView(this, gridArray.length,
					gridArray, resArray, 4, cellWidth, cellHeight);
		}
		functionGrid.setDragCallback(this);
		functionGrid.initView();
		gridLayout.addView(functionGrid);

		// The option list must be loaded before onResume derives pageCount from it.
		AppConfig.loadOptionList();
		AppConfig.requestList.removeAllElements();

		// stock layout

		initViews(false);

		// index data box layout

		indexDataBox = (IndexDataBox) findViewById(R.id.myIndexDataBox);
		indexDataBox.setListener(this);
		findViewById(R.id.myTikerLayout);

		// Large screens: in landscape the title is 6% of width and the index box 32% of width; in
		// portrait the title is 6% of height and the box 10% of height.
		if (largeScreen) {

			ViewGroup.LayoutParams ps = indexDataBox.getLayoutParams();

			LinearLayout title = (LinearLayout) findViewById(R.id.MyTitleLayout);
			int titleHeight = 0;
			if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
				titleHeight = (screenWidth * 6) / 100;
				ps.width = screenWidth * 32 / 100;
			} else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
				titleHeight = (screenHeight * 6) / 100;
				ps.height = screenHeight * 10 / 100;
			}
			title.setLayoutParams(new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.FILL_PARENT, titleHeight));

		}

		// notice toast

		Bundle bundle = this.getIntent().getExtras();
		// A non-empty "noticeInfo" extra is shown as a long toast.
		if (bundle != null) {
			String notifWord = bundle.getString("noticeInfo");
			if (notifWord != null && notifWord.length() > 0) {
				Toast.makeText(getApplicationContext(), notifWord,
						Toast.LENGTH_LONG).show();
			}
		}

		LinearLayout svTableLayout = (LinearLayout) findViewById(R.id.MyTableBar);
		int svTableHeight = 0;
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			svTableHeight = (screenHeight * 10) / 100;
		} else {

			if (largeScreen) {
				if (!extraLargeScreen)
					svTableHeight = (screenHeight * 9) / 100;
				else
					svTableHeight = (screenHeight * 10) / 100;
			} else
				svTableHeight = (screenHeight * 7) / 100;
		}

		svTableLayout.setLayoutParams(new LinearLayout.LayoutParams(
				android.view.ViewGroup.LayoutParams.FILL_PARENT, svTableHeight));

		todayTab = (TextView) findViewById(R.id.table1);
		subscribeTab = (TextView) findViewById(R.id.table2);
		watchlistTab = (TextView) findViewById(R.id.table3);
		todayTab.setOnTouchListener(this);
		subscribeTab.setOnTouchListener(this);
		watchlistTab.setOnTouchListener(this);
		
			// tab
			subscribeTab
					.setBackgroundResource(R.drawable.home_mystock_title_unselect);
			watchlistTab
					.setBackgroundResource(R.drawable.home_mystock_title_unselect);
		if (AppConfig.screenProfile.equals("HVGA")) {
			todayTab.setTextSize(12);
			subscribeTab.setTextSize(12);
			watchlistTab.setTextSize(12);
		}

		homePoint1 = (ImageView) findViewById(R.id.homePoint1);
		homePoint2 = (ImageView) findViewById(R.id.homePoint2);
		homePoint1.setBackgroundResource(R.drawable.point1);
		homePoint2.setBackgroundResource(R.drawable.point2);
		infoPoint1 = (ImageView) findViewById(R.id.infoPoint1);
		infoPoint2 = (ImageView) findViewById(R.id.infoPoint2);
		infoPoint1.setBackgroundResource(R.drawable.point1);
		infoPoint2.setBackgroundResource(R.drawable.point2);

		// The HVGA layout pass is posted through layoutHandler after the views are bound.
		if (AppConfig.screenProfile.equals("HVGA")) {
			Message msg = new Message();
			layoutHandler.sendMessage(msg);
		}

		// Network state is checked once per process. Types 0 and 1 are ConnectivityManager's
		// mobile and Wi-Fi types, and a connecting state counts as connected.
		if (!AppConfig.networkChecked) {
			AppConfig.networkChecked = true;
			ConnectivityManager connMgr = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
			NetworkInfo mobileInfo = connMgr.getNetworkInfo(0);
			NetworkInfo.State mobile = (mobileInfo != null) ? mobileInfo
					.getState() : NetworkInfo.State.DISCONNECTED;
			NetworkInfo.State wifi = connMgr.getNetworkInfo(1).getState();
			if (mobile == NetworkInfo.State.CONNECTED
					|| mobile == NetworkInfo.State.CONNECTING)
				AppConfig.mobileConnected = true;
			else
				AppConfig.mobileConnected = false;

			if (wifi == NetworkInfo.State.CONNECTED
					|| wifi == NetworkInfo.State.CONNECTING)
				AppConfig.wifiConnected = true;
			else
				AppConfig.wifiConnected = false;
		}

		Message msg = new Message();
		startupHandler.sendMessage(msg);

		// The timer and task are built only if absent. Delay and period are both refreshInterval,
		// so the first refresh runs 12 minutes after creation.
		if (refreshTimer == null)
			refreshTimer = new Timer();
		if (refreshTask == null)
			refreshTask = new HomeRefreshTimerTask(this);
		refreshTimer.schedule(refreshTask, refreshInterval, refreshInterval);

		String flag = "";
		String updateUrl = "";
		String updateNotice = "";
		Bundle extra = getIntent().getExtras();
		if (extra != null) {
			actionInfo = extra.getString("actioninfo");
			flag = extra.getString("flag");
			updateUrl = extra.getString("updateUrl");
			updateNotice = extra.getString("updatenoticeInfo");
		
		}
		
		// Missing extras become empty strings. Flag "2" offers an optional upgrade with a cancel
		// button, flag "3" forces it with an exit button, and an empty notice gets a default
		// message.
		if (flag == null)
			flag = "";
		if (updateUrl == null) {
			updateUrl = "";
		} if (updateNotice == null) {
			updateNotice = "";
		}	
			if (!flag.equals("")) {
				if (flag.equals("2")) {
					if (updateNotice.equals(""))
								updateNotice = "现在有最新程序,是否升级?";
						showUpgradeDialog(updateNotice, updateUrl, "取消");
					
				} else if (flag.equals("3")) {
					if (updateNotice.equals(""))
						updateNotice = "程序无法正常使用,必须升级!";
					
						updateForced = true;
						showUpgradeDialog(updateNotice, updateUrl,"退出");			
					

				}
			}
			// getString returns null when the extra is missing, and "".equals(null) is false, so
			// dispatchAction may get null and then returns at once.
			if (!"".equals(actionInfo)) {
				dispatchAction(actionInfo);
			}
		

	}

	@Override
	protected void onDestroy() {
		// The timers are stopped here so the refresh task does not outlive the activity.
		cancelTimers();
		exiting = true;
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean rv = false;

		// The back key opens an exit confirmation whose buttons go to HomeExitConfirmListener and
		// HomeDismissListener; other keys fall through to the default handling.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			exitConfirming = true;
			alertContext = this;
			
				new AlertDialog.Builder(this)
						.setTitle("退出提示")
						.setMessage("你确定要退出吗?")
						.setPositiveButton("确定",
								new HomeExitConfirmListener(this))
						.setNegativeButton("取消",
								new HomeDismissListener(this)).show();
		} else {
			rv = super.onKeyDown(keyCode, event);
		}
		return rv;
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		System.out.println("onNewIntent**********");
		Bundle extra = intent.getExtras();
		if (extra != null) {
			actionInfo = extra.getString("actioninfo");
			if (!"".equals(actionInfo)) {
				dispatchAction(actionInfo);
			}
			System.out.println(("bundle action:" + actionInfo));
		}
		if (HomeViewActivity.tradeLoginPending) {
			Intent intent1 = new Intent();
			intent1.setClass(this, TradeHomeActivity.class);
			startActivity(intent1);
		}
		if (HomeViewActivity.marginLoginPending) {
			Intent intent1 = new Intent();
			intent1.setClass(this, MarginHomeActivity.class);
			startActivity(intent1);
		}
	}

	@Override
	protected void onPause() {
		// While the exit dialog is up, no data is requested from the index box.
		if (!exitConfirming)
			if (indexDataBox != null)
				indexDataBox.requestData();
		super.onPause();
	}

	@Override
	protected void onResume() {
		// pageCount rounds up: 7 items give 7 / 3 = 2 plus 1 for the remainder, so 3 pages.
		// pageIndex is kept when there are items and reset to 0 when the list is empty.
		AppConfig.tradeMode = false;
		if (AppConfig.optionList.size() > 0) {
			int itemSize = AppConfig.optionList.size();
			pageCount = itemSize / pageSize;
			if (AppConfig.optionList.size() % pageSize > 0) {
				pageCount++;
			}
			initViews(true);
		} else {
			pageIndex = 0;
			pageCount = 0;
			initViews(true);
		}

		// Unless skipped, this runs onEvent action 3 with code 0, which refreshes the index box
		// and requests the current watchlist page.
		if (!skipResume) {
			if (indexDataBox != null) {
				indexDataBox.needsRefresh = true;
				exiting = false;
				System.out.println("+++++++++++++++++++++++++++");
			}
			this.onEvent(3, 0);
		} else
			skipResume = false;
		super.onResume();

	}

	@Override
	public boolean onTouch(View view, MotionEvent event) {

		// Each tab loads its own url with the session suffix into the shared web view. Returning
		// false leaves the touch to the view's own handling.
		if (view.getId() == R.id.table1) {
			selectedTab = 1;
			selectTab(1);
			String url = AppConfig.headlineUrl
					+ AppConfig.appendSession("&");
			webView.loadUrl(url);

			System.out.println("--hhh-- 今日资讯：" + url);

		} else if (view.getId() == R.id.table2) {
			String url = AppConfig.myFeedUrl
					+ AppConfig.appendSession("&");
			webView.loadUrl(url);
			selectTab(2);

			System.out.println("--hhh-- 订阅资讯：" + url);
		} else if (view.getId() == R.id.table3) {
			selectTab(3);
			String url = AppConfig.mySelInfoUrl
					+ AppConfig.appendSession("&");
			webView.loadUrl(url);

			System.out.println("--hhh-- 自选资讯：" + url);
		} else if (view.getId() == R.id.TitleLogo) {

			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			bundle.putString("title", "关于");
			// The separator depends on the url. "a.jsp?" gets the session with no separator,
			// "a.jsp?x=1" gets it after "&", and a url without "?" (or with "?" at index 0) gets
			// it after "?".
			String url = AppConfig.logoMsgUrl;
			if (url.indexOf("?") > 0) {
				if (url.endsWith("?"))
					url += AppConfig.appendSession("");
				else
					url += AppConfig.appendSession("&");
			} else {
				url += AppConfig.appendSession("?");
			}
			bundle.putString("url", url);
			intent.putExtras(bundle);
			intent.setClass(this, GTLoginAuthActivity.class);
			startActivity(intent);
		} else if (view.getId() == R.id.queryLogo) {
			// Stock search opens only after the startup configuration has loaded.
			if (AppConfig.startupConfigLoaded) {
				Intent intent = new Intent();
				intent.setClass(this, StockLookUpActivity.class);
				startActivity(intent);
			}
		} else if (view.getId() == R.id.infoLogo) {
			// The notice page opens only after a notice reply has set noticeUrl.
			if (this.noticeUrl.length() > 0) {
				AppView appView = new AppView();
				appView.navigateTo(this, 1);

				Bundle bundle = new Bundle();

				bundle.putString("title", "用户提示");

				bundle.putString("url", noticeUrl + AppConfig.appendSession("&"));
				appView.putExtras(bundle);
				startActivity(appView);

			}
		}
		return false;
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		if (hasFocus) {

			// The static flag allows one updater at a time and is set before start. onCreate
			// clears it, so each new home screen may start one again.
			if (!QuoteDicUpdater.updating) {
				QuoteDicUpdater.updating = true;

				QuoteDicUpdater updater = new QuoteDicUpdater(this);
				updater.setListener(this);
				updater.start();
			}
		}
	}

	@Override
	public void onClose() {

	}

	@Override
	public void onError() {
		// Closes any progress dialog and posts HomeAdapterRetryRunnable to the UI thread.
		dismissProgress();
		runOnUiThread(new HomeAdapterRetryRunnable(this));
	}

	public final void showReloginProgress() {
		// The dialog is cancelable; it is closed by dismissProgress.
		progressDialog = ProgressDialog.show(this, "", "正在重新登录，请等待...", true, true);
	}

	/**
	 * Posts an empty message to reloginHandler.
	 */
	public final void sendReloginMessage() {
		Message msg = new Message();
		reloginHandler.sendMessage(msg);
	}
}
