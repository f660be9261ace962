/*
 * Startup screen that loads the server's startup settings and then routes the user onward.
 * onCreate resets the per-launch flags in AppConfig, loads saved preferences from RecordStore and
 * creates a VersionControlThread, handing it this activity. While loginStage is 0, onData reads
 * the incoming bytes as the startup XML, fills dozens of AppConfig fields plus the trading
 * sessions, then posts a routing command to handler. After startLoginRequest sets loginStage to 1,
 * incoming data goes to LoginXmlParser.parse2 instead. The screen is left through onEvent's
 * "goto::" commands or through onClose and onError, and the destroyed flag stops any of these from
 * acting after onDestroy.
 */
package qualemex.viewActivity;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;

import app.AppConfig;
import app.GtActivity;
import app.TimeSpan;
import app.baseclass.ActionListener;

import dalnotia.AutoStartService;

import core.QuoteDataEngine;

import data.QuoteData;

import meldalix.control.WaitControl;
import meldalix.infoActivity.GTLoginAuthActivity;

import java.io.ByteArrayInputStream;
import java.util.Calendar;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import net.LoginXmlParser;
import net.VersionControlThread;

import app.network.DataListener;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import app.prefs.RecordStore;

import util.CommonUtil;
import util.StringUtils;

public class WaitingActivity extends GtActivity implements ActionListener, DataListener {

	/**
	 * Wait animation view looked up in onCreate; every path that leaves the screen through onEvent
	 * or onError clears its running flag first.
	 */
	WaitControl waitControl;
	private String cachedValue = "";
	/**
	 * Filled by startLoginRequest and reused for the anonymous PushAccountSaver and for the
	 * "deviceid" parameter of goto::page URLs; empty until startLoginRequest has run.
	 */
	String deviceId = "";
	private String deviceType = "";
	private String osVersion = "";
	private String operator = "";
	/**
	 * 0 while the startup settings are awaited and 1 after startLoginRequest. It picks the branch
	 * in onData and the target screen in onClose and onError.
	 */
	int loginStage = 0;
	LoginXmlParser requestTask;
	/**
	 * Set in onDestroy; onData, onClose and onError do nothing once it is true.
	 */
	private boolean destroyed = false;
	/**
	 * Created in onCreate. Its versionInfo, extraInfo and sessionInfo fields are filled from the
	 * Update, UpdateUrl and UpdateMsg tags and passed on as extras by goto::reinit.
	 */
	private VersionControlThread updateInfo;

	/**
	 * Copies only the "actioninfo" extra, read from the intent that started this activity rather
	 * than from the argument, onto the outgoing intent; when there were no extras the outgoing
	 * intent is left unchanged.
	 */
	void copyActionInfo(Intent intent) {
		Bundle ids = getIntent().getExtras();
		if(ids != null) {
			System.out.println("bundle info:"+ids.getString("actioninfo"));
			Bundle b = new Bundle();
			b.putString("actioninfo", ids.getString("actioninfo"));
			intent.putExtras(b);
		}else
			System.out.println("bundle is NULL");
	}

	// Sends the device and user details for the second login stage.
	void startLoginRequest() {
		String manufacturer = "";
		// Set before the request is built so that replies arrive in the parse2 branch of onData,
		// not in the startup-XML branch.
		loginStage = 1;
		try {
			// Read through reflection inside a try; on any failure manufacturer stays empty and
			// devicetype becomes MODEL followed by "_".
			manufacturer = (String) Build.class.getField("MANUFACTURER").get(new Build());
		} catch (Exception e) {
		}
		AppConfig.userId = RecordStore.getInstance().getRecordValue("useridTab");
		// A stored literal "null" is treated as no user id.
		if ("null".equals(AppConfig.userId))
			AppConfig.userId = "";
		TelephonyManager telephony = (TelephonyManager) getSystemService("phone");
		// The device fields are cached here while the query is built, so onEvent can add them to
		// page URLs later. The query is also kept in AppConfig.deviceQuery, and resolution is
		// width*height, for example "480*800".
		String query = AppConfig.deviceQuery = "deviceid=" + (deviceId = telephony.getDeviceId())
				+ "&devicetype=" + (deviceType = Build.MODEL + "_" + manufacturer)
				+ "&os=Android_" + (osVersion = Build.VERSION.RELEASE)
				+ "&clientversion=ax_android_ax01_1.0.0.1_010&resolution="
				+ screenWidth + "*" + screenHeight
				+ "&operator=" + (operator = telephony.getNetworkOperator())
				+ "&userid=" + AppConfig.userId
				+ "&qsuserid=" + AppConfig.qsUserId;
		// The callback is registered right after construction, before any reply can be handled by
		// parse2.
		requestTask = new LoginXmlParser(this, query);
		requestTask.setCallback(this);
	}
	
	/**
	 * Opens the login web page at qsActiveRegUrl with the client version appended after a "?",
	 * whether or not that URL already has a query. It then finishes this screen so Back does not
	 * return here.
	 */
	final void openLoginPage() {
		Intent intent = new Intent();
		Bundle b = new Bundle();
		b.putString("title", "用户登录");
		String clientVersion = "ax_android_ax01_1.0.0.1_010";
		String query = AppConfig.qsActiveRegUrl;
		query += ("?clientversion=" + clientVersion);
		b.putString("url", query);
		intent.putExtras(b);
		intent.setClass(this, GTLoginAuthActivity.class);
		startActivity(intent);
		finish();
	}

	@Override
	public final void onData(byte[] data) {
		if (!this.destroyed) {
			if (loginStage == 0) {// first login stage
				// Without updateInfo or data the method returns before any routing message is
				// posted.
				if (updateInfo == null || data == null)
					return;
				String res = "";
				final VersionControlThread _this = updateInfo;
				// Bytes are decoded with the platform default charset for the DOM parse; the
				// routing step below decodes the same bytes again as UTF-8.
				res = new String(data);
				final byte[] resp = res.getBytes();
				try {
					ByteArrayInputStream is = new ByteArrayInputStream(resp);
					DocumentBuilderFactory factory = DocumentBuilderFactory
							.newInstance();
					DocumentBuilder builder = factory.newDocumentBuilder();
					Document document = builder.parse(is);
					Element root = document.getDocumentElement();
					// A tag's position in this array is its case number in the switch below, 0 to
					// 50. A new tag must be appended at the end with a matching case, because
					// inserting or reordering shifts every later mapping.
					String[] names = { "Quote", "Info", "Headline", "MyFeed",
							"MySelInfo", "MySpace", "ServiceCenter",
							"StockResearch", "FundMarket", "TableInfo",
							"PositionAnalysis", "F10", "TradeList", "AuthLogin",
							"Login", "Update", "UpdateUrl", "UpdateMsg",
							"UserSelAccess", "Notice", "ConnectionType",
							"SyncTime", "LogoMsg", "QSActiveReg",
							"QSAuthLogin", "QSActivate", "AutoReg",
							"QSUserSelAccess", "Trade", "SmsRegContent",
							"TableInfo2", "OpenNav", "HistoryNav",
							"FinancialClass", "EndFundInfo", "QsFundMarket",
							"QsOpenNav", "PushInfo", "NewsJump",
							"SavePushAccount", "PushInfoTimeInterval",
							"OnlineExpert", "Feedback", "FundCompare",
							"FundFilter", "VideoBroadcast", "RevAccount",
							"HKDelayTips", "StockAlert", "SaveUseridAccount",
							"Disclaimer"
					};
					// Set only once the document has parsed; an exception in a later tag still
					// leaves it true.
					AppConfig.startupConfigLoaded = true;
					for (int i = 0; i < names.length; i++) {
						// getElementsByTagName matches at any depth. A tag that is absent leaves
						// its AppConfig field with its previous value.
						NodeList list = root.getElementsByTagName(names[i]);
						if (list == null || list.getLength() <= 0)
							continue;
						// The values of all child nodes of every matching element are joined, so
						// two Info elements holding "a" and "b" give "ab".
						String strValue = "";
						for (int j = 0; j < list.getLength(); j++) {
							Element e = (Element) list.item(j);
							NodeList children = e.getChildNodes();
							if (children == null || children.getLength() <= 0)
								continue;
							for (int k = 0; k < children.getLength(); k++) {
								Node n = children.item(k);
								strValue += n.getNodeValue();
							}
						}
						switch (i) {
						case 0: {
							// The current quoteServerUrl is kept if it equals column 1 or 2 of
							// some row, and is normalized to that row's column 1; otherwise the
							// first row's column 1 is used. For example, a URL equal to row 2's
							// column 2 becomes row 2's column 1.
							AppConfig.serverList = StringUtils.splitTable(
									strValue.trim(), ",", "|");
							String buf = "";

							if (AppConfig.serverList != null) {
								int index = -1;
								for (int m = 0; m < AppConfig.serverList.length; m++) {
									if (AppConfig.quoteServerUrl
											.equals(AppConfig.serverList[m][1])
											|| AppConfig.quoteServerUrl
													.equals(AppConfig.serverList[m][2])) {
										index = m;
										break;
									}
								}
								if (index < 0)
									AppConfig.quoteServerUrl = AppConfig.serverList[0][1];
								else
									AppConfig.quoteServerUrl = AppConfig.serverList[index][1];
							}

							// Saved as the chosen URL, then "||", then the untrimmed raw Quote
							// text.
							buf = AppConfig.quoteServerUrl
									+ "||"
									+ strValue;
							RecordStore.getInstance().saveRecordValue(
									"quoteaddTab", buf);
							break;
						}

						case 1: {
							strValue = strValue.trim();
							AppConfig.infoUrl = strValue;

							if (strValue.endsWith("?"))
								AppConfig.infoUrl += ("gtinf=");
							else
								AppConfig.infoUrl += ("?gtinf=");

							break;
						}

						case 2: {
							strValue = strValue.trim();
							AppConfig.headlineUrl = strValue;

							if (strValue.endsWith("?"))
								AppConfig.headlineUrl += ("gtinf=");
							else if (AppConfig.headlineUrl.indexOf("?") <= 0) {
								AppConfig.headlineUrl += ("?gtinf=");
							}

							break;
						}

						case 3: {
							strValue = strValue.trim();
							AppConfig.myFeedUrl = strValue;

							if (strValue.endsWith("?"))
								AppConfig.myFeedUrl += ("gtinf=");
							else if (AppConfig.myFeedUrl.indexOf("?") <= 0) {
								AppConfig.myFeedUrl += ("?gtinf=");
							}

							break;
						}

						case 4: {
							strValue = strValue.trim();
							AppConfig.mySelInfoUrl = strValue;

							if (strValue.endsWith("?"))
								AppConfig.mySelInfoUrl += ("gtinf=");
							else if (AppConfig.mySelInfoUrl.indexOf("?") <= 0) {
								AppConfig.mySelInfoUrl += ("?gtinf=");
							}

							break;
						}

						case 5: {
							strValue = strValue.trim();
							AppConfig.mySpaceUrl = strValue;

							if (strValue.endsWith("?"))
								AppConfig.mySpaceUrl += ("gtinf=");
							else
								AppConfig.mySpaceUrl += ("?gtinf=");

							break;
						}

						case 6: {
							strValue = strValue.trim();
							AppConfig.serviceCenterUrl = strValue;

							if (strValue.endsWith("?"))
								AppConfig.serviceCenterUrl += ("gtinf=");
							else
								AppConfig.serviceCenterUrl += ("?gtinf=");

							break;
						}

						case 7: {
							strValue = strValue.trim();
							AppConfig.stockResearchUrl = strValue;

							if (strValue.endsWith("?"))
								AppConfig.stockResearchUrl += ("gtinf=");
							else
								AppConfig.stockResearchUrl += ("?gtinf=");

							break;
						}

						// From here on most tags are copied trimmed into a single field with no
						// suffix.
						case 8:
							strValue = strValue.trim();
							AppConfig.fundMarketUrl = strValue;
							break;

						case 9:
							strValue = strValue.trim();
							AppConfig.tableInfoUrl = strValue;
							break;

						case 10: {
							strValue = strValue.trim();
							AppConfig.positionAnalysisUrl = strValue;

							if (strValue.endsWith("?"))
								AppConfig.positionAnalysisUrl += ("gtinf=");
							else
								AppConfig.positionAnalysisUrl += ("?gtinf=");

							break;
						}

						case 11: {
							strValue = strValue.trim();
							AppConfig.f10Url = strValue;

							if (strValue.endsWith("?"))
								AppConfig.f10Url += ("gtinf=");
							else
								AppConfig.f10Url += ("?gtinf=");

							break;
						}

						case 12:
							strValue = strValue.trim();
							AppConfig.tradeListUrl = strValue;
							break;

						case 13:
							strValue = strValue.trim();
							AppConfig.authLoginUrl = strValue;
							break;

						case 14:
							strValue = strValue.trim();
							AppConfig.loginUrl = strValue;
							break;

						case 15:
							strValue = strValue.trim();
							// Update, UpdateUrl and UpdateMsg are stored on the thread object, not
							// in AppConfig, and goto::reinit reads them from there.
							_this.versionInfo = strValue;
							break;

						case 16:
							strValue = strValue.trim();
							_this.extraInfo = strValue;
							break;

						case 17:
							strValue = strValue.trim();
							_this.sessionInfo = strValue;
							break;

						case 18:
							strValue = strValue.trim();
							AppConfig.userSelAccessUrl = strValue;
							break;

						case 19:
							strValue = strValue.trim();
							AppConfig.noticeUrl = strValue;
							break;

						case 20:
							// With wifi or setting 2, the timer is turned off and the setting is
							// left alone. Otherwise a server value of "net" with a setting other
							// than 1 gives timer off and setting 0, and anything else gives timer
							// on and setting 1. For example, setting 0 with "http" becomes setting
							// 1.
							strValue = strValue.trim();

							// connectionType holds the settings' choice here: 1 WEB连接, 2 Wifi连接, 0 自动尝试
							if (AppConfig.wifiConnected || AppConfig.connectionType == 2)
								QuoteDataEngine.timerEnabled = false;
							else if (AppConfig.connectionType != 1 && strValue.equals("net")) {
								QuoteDataEngine.timerEnabled = false;
								AppConfig.connectionType = 0;
							} else {
								QuoteDataEngine.timerEnabled = true;

								AppConfig.connectionType = 1;
							}
							break;

						case 21: {
							// Characters 8 to 11 are read as HHmm and compared with the device
							// clock; serverHour and serverMinute are local time despite their
							// names. Remote 0930 against local 09:10 stores 20. Dates are not
							// compared, so remote 00:05 against local 23:55 stores -1430. Short or
							// non-numeric text throws here and leaves the offset unchanged.
							String timeValue = strValue.trim();

							try {
								Calendar calendar = Calendar.getInstance();

								int serverHour = calendar
										.get(Calendar.HOUR_OF_DAY);
								int serverMinute = calendar.get(Calendar.MINUTE);

								int remoteHour = Integer.parseInt(timeValue
										.substring(8, 10));
								int remoteMinute = Integer.parseInt(timeValue
										.substring(10, 12));

								int diffmin = (remoteHour - serverHour) * 60;
								diffmin = diffmin + remoteMinute - serverMinute;

								AppConfig.clockOffsetMinutes = diffmin;
							} catch (Exception e) {
							}
							break;
						}

						case 22:
							strValue = strValue.trim();
							AppConfig.logoMsgUrl = strValue;
							break;

						case 23:
							strValue = strValue.trim();
							AppConfig.qsActiveRegUrl = strValue;
							break;

						case 24:
							strValue = strValue.trim();
							AppConfig.qsAuthLoginUrl = strValue;
							break;

						case 25:
							strValue = strValue.trim();
							AppConfig.qsActivateUrl = strValue;
							break;

						case 26:
							strValue = strValue.trim();
							AppConfig.autoRegUrl = strValue;
							break;

						case 27:
							strValue = strValue.trim();
							AppConfig.qsUserSelAccessUrl = strValue;
							break;

						case 28:
							strValue = strValue.trim();
							AppConfig.tradeUrl = strValue;
							break;

						case 29:
							strValue = strValue.trim();
							AppConfig.smsRegContent = strValue;
							break;

						case 30:
							strValue = strValue.trim();
							AppConfig.tableInfo2Url = strValue;
							break;

						case 31:
							strValue = strValue.trim();
							AppConfig.openNavUrl = strValue;
							break;

						case 32:
							strValue = strValue.trim();
							AppConfig.historyNavUrl = strValue;
							break;

						case 33:
							strValue = strValue.trim();
							AppConfig.financialClassUrl = strValue;
							break;

						case 34:
							strValue = strValue.trim();
							AppConfig.endFundInfoUrl = strValue;
							break;

						case 35:
							strValue = strValue.trim();
							AppConfig.qsFundMarketUrl = strValue;
							break;

						case 36:
							strValue = strValue.trim();
							AppConfig.qsOpenNavUrl = strValue;
							break;

						case 37:
							strValue = strValue.trim();
							AppConfig.pushInfoUrl = strValue;

							// The push URL is also placed in AutoStartService's static field.
							AutoStartService.pushUrl = strValue;
							break;

						case 38:
							strValue = strValue.trim();
							AppConfig.newsJumpUrl = strValue;
							break;

						case 39:
							strValue = strValue.trim();
							AppConfig.savePushAccountUrl = strValue;
							break;

						case 40:
							strValue = strValue.trim();
							AppConfig.pushInfoTimeInterval = strValue;
							break;

						case 41:
							strValue = strValue.trim();
							AppConfig.onlineExpertUrl = strValue;
							break;

						case 42:
							strValue = strValue.trim();
							AppConfig.feedbackUrl = strValue;
							break;

						case 43:
							strValue = strValue.trim();
							AppConfig.fundCompareUrl = strValue;
							break;

						case 44:
							strValue = strValue.trim();
							AppConfig.fundFilterUrl = strValue;
							break;

						case 45:
							strValue = strValue.trim();
							AppConfig.videoBroadcastUrl = strValue;
							break;

						case 46:
							strValue = strValue.trim();
							AppConfig.revAccountUrl = strValue;
							break;

						case 47:
							strValue = strValue.trim();
							AppConfig.hkDelayTips = strValue;
							break;

						case 48:
							strValue = strValue.trim();
							AppConfig.stockAlertUrl = strValue;
							break;
						case 49:
							strValue = strValue.trim();
							AppConfig.saveUseridAccountUrl = strValue;

							break;
						case 50:
							strValue = strValue.trim();
							AppConfig.disclaimerUrl = strValue;

							break;
						default:
						}
					}

					NodeList tradingHours = root
							.getElementsByTagName("TradingHours");
					// TradingHours only has to be present; the Market elements are searched for
					// across the whole document, and the old sessions are cleared only when at
					// least one Market exists.
					if (tradingHours != null && tradingHours.getLength() > 0) {
						NodeList daysList = root.getElementsByTagName("Market");
						if (daysList != null && daysList.getLength() > 0) {
							AppConfig.tradingSessions.removeAllElements();

							for (int j = 0; j < daysList.getLength(); j++) {
								Element e = (Element) daysList.item(j);
								NamedNodeMap children = e.getAttributes();

								// A Market that lacks any of these six attributes throws outside
								// the inner try, so the outer catch ends the processing of all
								// remaining Markets.
								String firstOpen = children.getNamedItem(
										"firstopen").getNodeValue();
								String firstClose = children.getNamedItem(
										"firstclose").getNodeValue();
								String midScale = children.getNamedItem(
										"midscale").getNodeValue();

								String scaleValue = children.getNamedItem("id")
										.getNodeValue();
								String secondOpen = children.getNamedItem(
										"secondopen").getNodeValue();
								String secondClose = children.getNamedItem(
										"secondclose").getNodeValue();

								// A non-numeric attribute skips only this Market.
								try {
									TimeSpan range = new TimeSpan(
											Integer.parseInt(scaleValue),
											Integer.parseInt(firstOpen),
											Integer.parseInt(firstClose),
											Integer.parseInt(midScale),
											Integer.parseInt(secondOpen),
											Integer.parseInt(secondClose));

									// Both maxima can only grow here, so a shorter session list in
									// a later response never lowers them.
									QuoteData.MAX_POINTS = Math.max(
											QuoteData.MAX_POINTS,
											range.durationMinutes);
									AppConfig.maxSessionMinutes = Math.max(
											AppConfig.maxSessionMinutes,
											range.durationMinutes);
									AppConfig.tradingSessions.add(range);
								} catch (Exception ee) {
								}
							}
						}
					}

				} catch (Exception e) { // end of 'try'
					// A parse failure is only logged; the routing step below still runs.
					System.out.println("parserXML-DOM Exception");
					e.printStackTrace();
				}

				try {
					Message msg = new Message();
					String mobileTab = RecordStore.getInstance().getRecordValue(
							"mobileTab");
					String reinitializeTab = RecordStore.getInstance()
							.getRecordValue("userTypeTab");

					// A saved goto::reinit::1 from a previous run turns on automatic login for
					// this launch.
					if (!"".equals(reinitializeTab)
							&& !"null".equals(reinitializeTab)
							&& "goto::reinit::1".equals(reinitializeTab)) {
						AppConfig.autoLogin = true;
						msg.obj = "requestLoginAuth";
					} else if ("".equals(mobileTab)
							|| "null".equals(mobileTab)) {
						msg.obj = "AX_oldReg";
					} else {
						// For a reply with retmsg, retcode "1" stores the session id and routes to
						// login auth or home, depending on whether a user id is saved; any other
						// retcode opens the login page and posts nothing.
						String ret = new String(data, "UTF-8");
						String lv = CommonUtil.extractTagValue(ret, "retmsg");
						if (lv != null) {
							if ((lv = CommonUtil.extractTagValue(ret, "retcode")) != null
									&& lv.equals("1")) {
								AppConfig.qsSessionId = CommonUtil
										.extractTagValue(ret, "sessionid");
								AppConfig.userId = RecordStore.getInstance()
										.getRecordValue("useridTab");
								if ("null".equals(AppConfig.userId))
									AppConfig.userId = "";

								if (AppConfig.userId != null
										&& AppConfig.userId.length() > 0) {
									msg.obj = "requestLoginAuth";
								} else
									msg.obj = "changeToHome";
								// changeToHome:跳home
								handler.sendMessage(msg);
								return;
							} else {
								openLoginPage();
								return;
							}
						}
					}
					// When the reply has no retmsg, obj is still null and the handler receives a
					// message with no command.
					handler.sendMessage(msg);
				} catch (Exception ee) {
					ee.printStackTrace();
				}

			} else if (loginStage == 1) {
				if (requestTask != null && data != null) {
					requestTask.parse2(data);
				}
			}
		}
	}

	/**
	 * Dismisses the progress indicator, then shows at most one alert at a time, using the
	 * inherited dialogShowing flag; any Throwable is logged instead of being thrown.
	 */
	@Override
	public final void showAlert(String message) {
		try {
			dismissProgress();
			
			if(!dialogShowing) {
				new AlertDialog.Builder(this).setTitle("提示").setMessage(message)
						.setPositiveButton("确定", new WaitingCloseListener(this)).show();
				dialogShowing = true;
			}
		} catch (Throwable t) {
			System.out.println("WaitingActivity showAlertDialog:"
					+ t.toString());
		}
	}

	/**
	 * Only event id 0 is handled, and commands are dispatched by prefix in the order written:
	 * home, reinit, page or http link, then error.
	 */
	@Override
	public final void onEvent(int id, Object obj) {
		if (id == 0) {
			String command = obj.toString();
			// Before going home, the push account is saved anonymously with only the device id.
			if (command.startsWith("goto::home")) {
				PushAccountSaver anonyRequest = new PushAccountSaver("", "",
						deviceId);
				anonyRequest.start();

				waitControl.running = false;

				Intent intent = new Intent();
				intent.setClass(this, HomeViewActivity.class);
				copyActionInfo(intent);
				startActivity(intent);
				finish();
			} else if (command.startsWith("goto::reinit")) {
				PushAccountSaver anonyRequest = new PushAccountSaver("", "",
						deviceId);
				anonyRequest.start();
				
				// Saving the command lets the next launch's onData see goto::reinit::1 and turn on
				// auto login.
				RecordStore.getInstance().saveRecordValue("userTypeTab",command);
				if(command.startsWith("goto::reinit::1")) {
					// Unlike startup, this switches the quote server to column 2 of the matching
					// row, or to row 0's column 2 when none matches.
					int index = -1;
					if (AppConfig.serverList != null) {
						for (int m = 0; m < AppConfig.serverList.length; m++) {
							if (AppConfig.quoteServerUrl
									.equals(AppConfig.serverList[m][1])
									|| AppConfig.quoteServerUrl
											.equals(AppConfig.serverList[m][2])) {
								index = m;
								break;
							}
						}
						if(index < 0)
							AppConfig.quoteServerUrl = AppConfig.serverList[0][2];
						else
							AppConfig.quoteServerUrl = AppConfig.serverList[index][2];
					}
				}
					
				waitControl.running = false;

				Intent intent = new Intent();
				Bundle b = new Bundle();
				// Update details are forwarded to the home screen, and versionInfo is cleared
				// afterwards.
				b.putString("flag", updateInfo.versionInfo);
				b.putString("updatenoticeInfo", updateInfo.sessionInfo);
				b.putString("updateUrl", updateInfo.extraInfo);
				intent.putExtras(b);
				updateInfo.versionInfo = "";
				
				intent.setClass(this, HomeViewActivity.class);
				copyActionInfo(intent);
				startActivity(intent);
				finish();
			} else if (command.startsWith("goto::page::")
					|| command.startsWith("http://")) {
				waitControl.running = false;

				Intent intent = new Intent();
				Bundle b = new Bundle();
				b.putString("title", "用户登录");

				// Full http links are passed unchanged; "goto::page::" commands have their
				// 12-character prefix removed.
				if (command.startsWith("http://")) {
					b.putString("url", command);
				} else {
					String url = command.substring(12);
					int index = url.indexOf("?");
					if (index > 0) {
						String k = url.substring(index + 1);
						int ix = k.indexOf("::");
						if (ix >= 0) {
							String p = k.substring(ix + 2);
							String z = "";
							if (p != null && p.length() > 0) {
								if (p.indexOf("userid") >= 0) {
									z += "&";
									z += ("userid=" + app.AppConfig.userId);
								}
								if (p.indexOf("sessionid") >= 0) {
									z += "&";
									z += ("sessionid=" + app.AppConfig.sessionId);
								}
								if (p.indexOf("deviceid") >= 0) {
									z += "&";
									z += ("deviceid=" + deviceId);
								}
								if (p.indexOf("devicetype") >= 0) {
									z += "&";
									z += ("devicetype=" + deviceType);
								}
								if (p.indexOf("os") >= 0) {
									z += "&";
									z += ("os=" + "Android" + "_" + osVersion);
								}
								if (p.indexOf("clientversion") >= 0) {
									z += "&";
									z += ("clientversion=" + "ax_android_ax01_1.0.0.1_010");
								}
								if (p.indexOf("resolution") >= 0) {
									z += "&";
									z += ("resolution=" + screenWidth + "*"
											+ screenHeight);
								}
								if (p.indexOf("operator") >= 0) {
									z += "&";
									z += ("operator=" + operator);
								}
							}
							k = k.substring(0, ix);
							k += z;
						}
						b.putString("url",
								url.substring(0, index) + "?" + k);
					} else {
						b.putString("url", url);
					}

				}
				intent.putExtras(b);
				intent.setClass(this, GTLoginAuthActivity.class);
				startActivity(intent);
				finish();
			} else if (command.startsWith("goto::error::")) {
				Message msg = new Message();
				msg.obj = command.substring(13);
				handler.sendMessage(msg);

			}
		}
	}

	/**
	 * Closing during the login stage goes to the home screen, and during startup to the system
	 * settings screen; unlike onError, the wait animation flag is not cleared.
	 */
	@Override
	public final void onClose() {
		if (!this.destroyed) {
			Intent intent = new Intent();
			if (loginStage == 1)
				intent.setClass(this, HomeViewActivity.class);
			else
				intent.setClass(this, SystemSetActivity.class);
			startActivity(intent);
			finish();
		}
	}

	/**
	 * Same routing as onClose, but the wait animation is stopped first.
	 */
	@Override
	public final void onError() {
		if (!this.destroyed) {
			waitControl.running = false;

			Intent intent = new Intent();
			if (loginStage == 1)
				intent.setClass(this, HomeViewActivity.class);
			else
				intent.setClass(this, SystemSetActivity.class);
			startActivity(intent);
			finish();
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Landscape invalidates the wait view and portrait clears that; other orientations leave
		// it as it is.
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			waitControl.setInvalidated(true);
		} else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			waitControl.setInvalidated(false);
		}
	}

	/**
	 * Created when the field is initialized, so it exists before onCreate and before any callback
	 * can post to it.
	 */
	private Handler handler = new WaitingActivityHandler(this);

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Set before super.onCreate. When the home screen already exists, the activity forwards
		// actioninfo and finishes without a layout, so waitControl and updateInfo stay null.
		AppConfig.dataReady = true;
		AppConfig.networkChecked = false;
		super.onCreate(savedInstanceState);
		if (HomeViewActivity.instance != null) {
			Intent intent = new Intent();
			intent.setClass(this, HomeViewActivity.class);
			copyActionInfo(intent);
			startActivity(intent);
			finish();
		} else {

			this.destroyed = false;
			setContentView(R.layout.waiting_layout);

			String buf = "";
			// A missing or "null" saved connection type is replaced by the current setting and
			// saved; a non-numeric value is logged and the current setting is kept.
			buf = RecordStore.getInstance().getRecordValue("connTypeTab");
			if (buf == null || buf.equals("null") || buf.equals("")) {
				buf = "" + AppConfig.connectionType;
				RecordStore.getInstance().saveRecordValue("connTypeTab", buf);
			} else {
				try {
					AppConfig.connectionType = Integer.parseInt(buf);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			// A missing or "null" value is normalized to empty.
			AppConfig.shownTutorials = RecordStore.getInstance().getJiaoCheng();
			if (AppConfig.shownTutorials == null
					|| "null".equals(AppConfig.shownTutorials))
				AppConfig.shownTutorials = "";
			
			String reinitializeTab = RecordStore.getInstance().getVersionNumber();
			if (reinitializeTab == null
					|| "null".equals(reinitializeTab))
				reinitializeTab = "";
				
			// Any stored marker other than "001", including none, saves "001" and marks this as a
			// first launch.
			if (!reinitializeTab.equals("001")) {
				RecordStore.getInstance().saveVersionNumber("001");
				AppConfig.firstLaunch = true;
			}

			if (AppConfig.wifiConnected) {
				AppConfig.connectionType = 0;
			}

			AppConfig.qsUserId = RecordStore.getInstance().getRecordValue(
					"QSuseridTab");

			waitControl = (WaitControl) this.findViewById(R.id.mywait);

			// Per-launch flags are reset before updateInfo is created, so nothing from an earlier
			// run leaks into this handshake.
			AppConfig.startupConfigLoaded = false;
			AppConfig.autoLogin = false;
			AppConfig.normalTradeLoggedIn = false;
			AppConfig.marginTradeLoggedIn = false;
			AppConfig.networkChecked = false;
			AppConfig.mobileConnected = false;
			AppConfig.wifiConnected = false;

			updateInfo = new VersionControlThread(this);

			// Startup replies must reach the settings branch of onData.
			loginStage = 0;
			if (getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE) {
				waitControl.setInvalidated(false);
			} else {
				waitControl.setInvalidated(true);
			}

			// On the HVGA profile an empty message is posted to the inherited uiHandler.
			if (AppConfig.screenProfile.equals("HVGA")) {
				Message msg = new Message();
				uiHandler.sendMessage(msg);
			}

		}
	}

	@Override
	protected void onDestroy() {
		// Stops the wait animation and resets its text index before callbacks are cut off by
		// destroyed.
		if (waitControl != null) {
			waitControl.running = false;
			waitControl.textIndex = 0;
		}
		this.destroyed = true;
		super.onDestroy();
	}

}
