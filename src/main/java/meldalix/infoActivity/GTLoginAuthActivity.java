/*
 * Runs an activation and login screen around a WebView: pages and server replies produce "goto::"
 * action strings, which handleAction turns into navigation, URL loads with device parameters
 * appended, or a return to HomeViewActivity. The state field decides how onData reads each reply:
 * stateLoginInfo parses an XML document for user and session ids plus an action, while
 * stateAuthCode reads a retcode from a certificate-check reply. startPolling sets stateAuthCode
 * and schedules LoginAuthRetryTask on a Timer; stopPolling cancels both, and is called on success,
 * on giving up and in onDestroy. Results reach the UI through successHandler, failHandler and
 * errorHandler messages rather than being handled inline.
 */
package meldalix.infoActivity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import app.AppConfig;
import app.GtActivity;
import app.network.DataListener;
import app.network.LoadManager;
import app.network.Resource;
import app.prefs.RecordStore;
import core.QuoteDataEngine;
import util.CommonUtil;

import meldalix.control.TitleTextView;

import qualemex.viewActivity.HomeViewActivity;
import qualemex.viewActivity.R;

import java.io.ByteArrayInputStream;
import java.security.SecureRandom;
import java.util.Random;
import java.util.Timer;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.json.JSONException;
import org.json.JSONObject;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class GTLoginAuthActivity extends GtActivity implements DataListener
{
	WebView webView;
	String randId;
	/** 激活成功提示 **/
	boolean showNotice = false;
	/** 随机码激活模式 **/
	boolean randMode = false;
	/** 返回界面时开始凭证检查 **/
	boolean pendingLogin = false;
	String mobile = "";
	
	/** 状态: 解析登录信息 **/
	private final int stateLoginInfo = 0;
	/** 状态: 凭证检查 **/
	private final int stateAuthCode = 1;
	/** 当前状态 **/
	int state = stateLoginInfo;
	String deviceId = "";
	
	private String manufacturer = "";
	
	private String deviceType = "";
	private String osVersion = "";
	private String operator = "";
	
	//凭证检查尝试次数控制
	int retryCount = 0;
	
	//重试任务
	private LoginAuthRetryTask timerTask;
	private Timer timer;
	
	//凭证检查最大尝试次数
	private final int maxRetries = 5;
	
	//第一次发出请求推迟时间(毫秒)
	private final int initialDelay = 5000;
	//周期(毫秒)
	private final int pollPeriod = 5000;
    
	/**
	 * 处理页面动作指令
	 */
	void handleAction(String action)
	{
		// "goto::error::" is 13 characters, so substring(13) leaves only the message text, which
		// is passed to errorHandler instead of being shown here.
		if (action.startsWith("goto::error::"))
		{
			Message message = new Message();
			message.obj = action.substring(13);
			errorHandler.sendMessage(message);
		}
		else if (action.startsWith("goto::home"))
		{
			// Finishing after startActivity keeps this screen off the back stack, so Back from the
			// home screen does not return here.
			Intent intent = new Intent();
			intent.setClass(this, HomeViewActivity.class);
			startActivity(intent);
			finish();
		}
		else if (action.startsWith("goto::reinit"))
		{
			// The whole action string is stored under "userTypeTab" before the quote engine is
			// reset.
			RecordStore.getInstance().saveRecordValue("userTypeTab", action);
			QuoteDataEngine.getInstance().reset();
			
			// "goto::reinit::1" enables autoLogin and takes column 2 of the first server row; any
			// other reinit, such as the "goto::reinit::0" sent after activation, takes column 1.
			if (action.startsWith("goto::reinit::1"))
			{
				AppConfig.autoLogin = true;
				if (AppConfig.serverList != null)
				{
					AppConfig.quoteServerUrl = AppConfig.serverList[0][2];
				}
			}
			else if (AppConfig.serverList != null)
			{
				AppConfig.quoteServerUrl = AppConfig.serverList[0][1];
			}
			
			Intent intent = new Intent();
			// showNotice is set true only on the successful certificate path in onData, so only
			// that return carries the activation notice.
			if (showNotice)
			{
				Bundle bundle = new Bundle();
				bundle.putString("noticeInfo", "注册激活成功!");
				intent.putExtras(bundle);
			}
			intent.setClass(this, HomeViewActivity.class);
			startActivity(intent);
			finish();
		}
		else if (!action.startsWith("goto::page::http") && !action.startsWith("goto::order::http"))
		{
			// Every action not starting with a page or order http prefix is loaded as a URL as-is.
			webView.loadUrl(action);
		}
		else
		{
			String url = action.substring(12);
			if (action.startsWith("goto::order::http"))
			{
				url = action.substring(13);
			}
			
			// pos > 0 needs a non-empty path before "?"; for the example query "a=1::userid", sep
			// is 3, giving "a=1" plus buildParams("userid"), i.e. "a=1&userid=" followed by
			// AppConfig.userId.
			int pos = url.indexOf("?");
			if (pos > 0)
			{
				String query = url.substring(pos + 1);
				int sep = query.indexOf("::");
				if (sep >= 0)
				{
					String extra = query.substring(sep + 2);
					query = query.substring(0, sep) + buildParams(extra);
				}
				webView.loadUrl(url.substring(0, pos) + "?" + query);
			}
			else
			{
				webView.loadUrl(url);
			}
		}
	}
	
	/**
	 * 发送登录信息请求
	 */
	void sendLoginRequest(String url, String postData)
	{
		// state must be stateLoginInfo before the request goes out so that onData parses the reply
		// as XML login info.
		state = stateLoginInfo;
		// This request goes through the shared LoadManager instance after reset and disableReuse,
		// whereas requestCertificate uses a new LoadManager.
		LoadManager.reset();
		Resource resource = new Resource(this, url, postData.getBytes(), false);
		LoadManager.getInstance().disableReuse();
		LoadManager.getInstance().setResource(resource);
	}
	
	/**
	 * 发送凭证检查请求
	 */
	void requestCertificate()
	{
		// The identifying parameter is randid in random-code mode and mobile otherwise; state is
		// not changed here, so replies are read as certificate checks only after startPolling has
		// set stateAuthCode.
		String params = randMode
				? "randid=" + randId + "&clientver=ax_android_ax01_1.0.0.1_010&deviceid=" + deviceId
				: "mobile=" + mobile + "&clientver=ax_android_ax01_1.0.0.1_010&deviceid=" + deviceId;
		Resource resource = new Resource(this, AppConfig.qsActivateUrl, params.getBytes());
		new LoadManager().setResource(resource);
	}
	
	/**
	 * 打开短信编辑界面
	 */
	void sendSms(String address, String body)
	{
		try
		{
			// Opens the SMS composer through an implicit VIEW intent; if no activity accepts it,
			// the exception turns into an alert.
			Intent intent = new Intent("android.intent.action.VIEW");
			intent.putExtra("address", address);
			intent.putExtra("sms_body", body);
			intent.setType("vnd.android-dir/mms-sms");
			startActivity(intent);
		}
		catch (Exception e)
		{
			showAlert("发送短信异常，请检查手机卡！");
		}
	}
    
	/**
	 * Turns a list of parameter names into "&name=value" pairs by substring search, not exact
	 * tokens, appending in the fixed order of the checks below whatever order the input uses; null
	 * or empty input gives "".
	 */
	final String buildParams(String param)
    {
    	String extra = "";
    	
    	if (param != null && param.length() > 0)
    	{
    		// "qsuserid" contains "userid", so it is removed before the test; input "qsuserid"
    		// alone yields only the qsuserid pair, not userid.
    		if (param.replace("qsuserid", "").indexOf("userid") >= 0) // 用户ID
    		{
    			extra += "&userid=" + AppConfig.userId;
    		}
    		
    		// Same as above: "qssessionid" is removed so that it does not also trigger the plain
    		// sessionid pair.
    		if (param.replace("qssessionid", "").indexOf("sessionid") >= 0) // SessionId
    		{
    			extra += "&sessionid=" + AppConfig.sessionId;
    		}
    		
    	    if (param.indexOf("deviceid") >= 0) // 设备号Id
    		{
            	extra += "&deviceid=" + deviceId;
    		}
    		
    	    if (param.indexOf("devicetype") >= 0) // 设备型号
    		{
    			extra += "&devicetype=" + deviceType;
    		}
    		
    	    // For example, input "deviceid,os" produces "&deviceid=" + deviceId + "&os=Android_" +
    	    // osVersion.
    	    if (param.indexOf("os") >= 0) // 操作系统类型
    		{
    			extra += "&os=" + "Android" + "_" + osVersion;
    		}
    		
    	    if (param.indexOf("clientversion") >= 0) // 产品版本号
    		{
    			extra += "&clientversion=" + "ax_android_ax01_1.0.0.1_010";
    		}
    		
    	    if (param.indexOf("resolution") >= 0) // 分辩率
    		{
    			extra += "&resolution=" + this.screenWidth + "*" + this.screenHeight;
    		}
    		
    	    if (param.indexOf("operator") >= 0) // 运营商
    		{
    			extra += "&operator=" + operator;
    		}
    	    
    	    if (param.indexOf("mobile") >= 0) 
    		{
    			String mobileTab = RecordStore.getInstance().getRecordValue("mobileTab");//电话号码 
    			extra += "&mobile=" + mobileTab;
    		}
    	    
    	    if (param.indexOf("certificate") >= 0) 
    		{
    			String certificateTab = RecordStore.getInstance().getRecordValue("certificateTab");//凭证 
    			extra += "&certificate=" + certificateTab;
    		}
    	    
    	    if (param.indexOf("qsuserid") >= 0) 
    		{
    			String suseridTab = RecordStore.getInstance().getRecordValue("QSuseridTab");
    			extra += "&qsuserid=" + suseridTab;
    		}
    	    
    	    if (param.indexOf("qssessionid") >= 0) 
    		{
    			String ssessionidTab = AppConfig.qsSessionId;
    			extra += "&qssessionid=" + ssessionidTab;
    		}
    	}
  	   	
    	return extra;
    }
	
	/**
	 * 生成随机码: 不少于6位的随机数加当前时间
	 */
	static String makeRandId()
	{
		// Each nextInt(1000) gives 0 to 999, so the two joined give 2 to 6 digits; e.g. 7 and 42
		// give "742", padded with trailing zeros to "742000", then the current millisecond time is
		// appended.
		Random random = new SecureRandom();
		String randText = "" + random.nextInt(1000) + random.nextInt(1000);
		while (randText.length() < 6)
		{
			randText += "0";
		}
		return randText + System.currentTimeMillis();
	}
    
	/**
	 * 启动凭证检查定时器
	 */
	final void startPolling()
	{
		// 启动
		retryCount = 0;
		// Switching to stateAuthCode first makes onData read later replies as certificate checks
		// and keeps the progress dialog open between them.
		state = stateAuthCode;
		
		// A cancelled java.util.Timer cannot schedule again, so any earlier timer is cancelled and
		// a fresh one created.
		if (timer != null)
		{
			timer.cancel();
			timer = null;
		}
		
		timer = new Timer();
		
		// A TimerTask cannot be scheduled twice, so a new LoginAuthRetryTask replaces any previous
		// one.
		if (timerTask != null)
		{
			timerTask.cancel();
			timerTask = null;
		}
		
		timerTask = new LoginAuthRetryTask(this);
		
		if (randMode) // 随机码模式，延迟一段时间开始检查
		{
			// Random-code mode waits initialDelay (5000 ms) before the first run, then repeats
			// every pollPeriod (5000 ms); mobile mode runs at once, then every 5000 ms.
			timer.schedule(timerTask, initialDelay, pollPeriod);
		}
        else // 手机号模式，立即开始检查
        {
    		timer.schedule(timerTask, 0, pollPeriod);
        }
	}
	
	/**
	 * 停止凭证检查
	 */
	private void stopPolling() 
	{
		// The null checks make repeated calls harmless, which matters because success, giving up
		// and onDestroy can all reach this.
		if (timerTask != null) 
		{
			timerTask.cancel();
			timerTask = null;
		}
		if (timer != null) 
		{
			timer.cancel();
			timer = null;
		}
	}
	
	/**
	 * errorHandler and failHandler are separate LoginAuthMessageHandler instances that take
	 * message text; successHandler takes action strings.
	 */
	Handler errorHandler = new LoginAuthMessageHandler(this);
	private Handler successHandler = new SuccessHandler(this);
	Handler failHandler = new LoginAuthMessageHandler(this);
	
	@Override
	public final void onData(byte[] data) 
	{
		// 隐藏等待对话框: 凭证检查时，不予隐藏
		if (state != stateAuthCode)
		{
			dismissProgress();
		}
		
		if (data == null)
		{
			return;
		}
		
		String msg = "";
		String stringTemp = "";
		
		switch (state)
		{
			case stateLoginInfo:
				try 
				{
					ByteArrayInputStream in = new ByteArrayInputStream(data);
					
					DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
					// 禁止DOCTYPE，防止外部实体注入
					try
					{
						// If the parser does not support this feature, the exception is ignored
						// and parsing goes on.
						factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
					}
					catch (Exception e)
					{
					}
					DocumentBuilder builder = factory.newDocumentBuilder();
					Document doc = builder.parse(in);
					Element docEle = doc.getDocumentElement();
					
					NodeList loginInfoNode = docEle.getElementsByTagName("logininfo");
					Node tempNode = null;
					if (loginInfoNode != null && loginInfoNode.getLength() > 0) 
					{
						for (int i = 0; i < loginInfoNode.getLength(); i++) 
						{
							Element login = (Element) loginInfoNode.item(i);
							
							Element userid = (Element) login.getElementsByTagName("userid").item(0);
							Element sessionid = (Element) login.getElementsByTagName("sessionid").item(0);
							
							// The text of userid is built by joining the values of all its child
							// nodes.
							NodeList childNodes = userid.getChildNodes();
							
							if (childNodes != null && childNodes.getLength() > 0) 
							{
								String childName = "";
								for (int j = 0; j < childNodes.getLength(); j++)
								{
									tempNode = childNodes.item(j);
									childName = tempNode.getNodeValue();
									
									stringTemp = stringTemp + childName;
								}
							}
							
							// Only a changed userid is saved and triggers the background service
							// start; any failure to start that service is ignored.
							if (!AppConfig.userId.equals(stringTemp))
							{
								RecordStore.getInstance().saveRecordValue("useridTab", stringTemp);
								AppConfig.userId = stringTemp;
								try
								{
									Bundle b = new Bundle();
									b.putString("userid", AppConfig.qsUserId);
									b.putString("PushInfoTimeInterval", AppConfig.pushInfoTimeInterval);
									startService(new Intent("dalnotia.AutoStartService").setPackage(getPackageName()).putExtras(b));
								}
								catch(Exception e)
								{}
							}
							
							NodeList Slist = sessionid.getChildNodes();
							
							if (Slist != null && Slist.getLength() > 0)
							{
								stringTemp = "";
								for (int j = 0; j < Slist.getLength(); j++) 
								{
									tempNode = Slist.item(j);
									String ss = tempNode.getNodeValue();
	
									stringTemp = stringTemp + ss;
								}
							}
							else
							{
								stringTemp = "";
							}
								
							// sessionId is overwritten for each logininfo element, so with
							// several, the last one is kept.
							AppConfig.sessionId = stringTemp;
						}
					}
					
					NodeList actionNode = docEle.getElementsByTagName("action");
					if (actionNode != null && actionNode.getLength() > 0) 
					{
						// The text of every action element is joined into a single action string.
						stringTemp = "";
						for (int i = 0; i < actionNode.getLength(); i++) 
						{
							Element userid = (Element) actionNode.item(i);
	
							NodeList childNodes = userid.getChildNodes();
							if (childNodes != null && childNodes.getLength() > 0) 
							{
								String childName = "";
								for (int j = 0; j < childNodes.getLength(); j++) 
								{
									tempNode = childNodes.item(j);
									childName = tempNode.getNodeValue();
		
									stringTemp = stringTemp + childName;
								}
							}
						}
						
						// 通知处理动作指令
						showNotice = false;
						// showNotice is cleared first so that a reinit coming from a login reply
						// does not add the activation notice.
						Message message = new Message();
						message.obj = stringTemp;
						this.successHandler.sendMessage(message);
					}
				} 
				catch (Exception e) 
				{
					System.out.println("parserXML-DOM Exception");
					e.printStackTrace();
				}
				break;
				
			case stateAuthCode:
				try
				{
					// The reply is decoded as UTF-8 and read by tag name; a reply with no retcode
					// is ignored and polling continues.
					String text = new String(data, "UTF-8");
					
					String retcode = CommonUtil.extractTagValue(text, "retcode");
					
					if (retcode != null)
					{
						// retcode为1表示成功
						if ("1".equals(retcode))
						{
							// Polling is stopped before anything else so that no further checks
							// run after success.
							dismissProgress();
							stopPolling();

							String QSuseridTab = CommonUtil.extractTagValue(text, "qsuserid");
							// qsUserId is replaced and saved only when the reply has a value that
							// differs from the current one.
							if (QSuseridTab != null && !QSuseridTab.equals(AppConfig.qsUserId)) 
                            {
                                AppConfig.qsUserId = QSuseridTab;
                                RecordStore.getInstance().saveRecordValue("QSuseridTab", AppConfig.qsUserId);
                            }
                            String sessionidTab = CommonUtil.extractTagValue(text, "sessionid");
                            AppConfig.qsSessionId = sessionidTab;
                            
                            //获取凭证值
                            String certificateTab = CommonUtil.extractTagValue(text, "certificate");
                            RecordStore.getInstance().saveRecordValue("certificateTab", certificateTab);
							
							// 存储账号信息
							if (randMode)
							{
	                            String mobileTab = CommonUtil.extractTagValue(text, "mobile");
	                            RecordStore.getInstance().saveRecordValue("mobileTab", mobileTab);
							}
							else
							{
	                            RecordStore.getInstance().saveRecordValue("mobileTab", mobile);
							}

							// useridTab is cleared so that the next login reply counts as a
							// changed userid and is saved again.
							RecordStore.getInstance().saveRecordValue("useridTab", "");
	                        // 发送delall请求
	                        try
	                        {
	                            JSONObject delallObj = new JSONObject();
	                            delallObj.put("userid", AppConfig.qsUserId);
	                            delallObj.put("method", "delall");
	                            byte[] bsend = delallObj.toString().getBytes();
	                            
	                            // The delall request uses the shared LoadManager while state stays
	                            // stateAuthCode, so any reply to it is also read by this branch.
	                            LoadManager.reset();						
	                            Resource resource = new Resource(GTLoginAuthActivity.this, AppConfig.stockAlertUrl, bsend);
	                            
	                            LoadManager.getInstance().disableReuse();
	                            LoadManager.getInstance().setResource(resource);
	                        }
	                        catch (JSONException e1)
	                        {
	                            e1.printStackTrace();
	                        }
	                        
	                        // The noticeInfo extra is added only when showNotice is true, as set
	                        // here, and "goto::reinit::0" then selects server column 1.
	                        showNotice = true;
	                        Message message = new Message();
	                        message.obj = "goto::reinit::0";
	                        successHandler.sendMessage(message);
						}
						else
						{
							// Non-"1" retcodes are ignored until retryCount reaches maxRetries
							// (5); then polling stops and errmsg, with CR turned into LF, or a
							// default text goes to failHandler.
							if (retryCount >= maxRetries)
							{
								// 停止检查...
								dismissProgress();
								stopPolling();
								
								// 错误信息
								String errmsg = CommonUtil.extractTagValue(text, "errmsg");
								msg = errmsg != null ? errmsg.replace('\r', '\n') : "激活失败，请稍后重试！";
								
								Message message = new Message();
								message.obj = msg;
								failHandler.sendMessage(message);
							}
						}
					}
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
				break;
				
		}
	}

	/**
	 * Runs when onCreate posts to uiHandler on HVGA screens, shrinking the title and top bars to
	 * 30 px and resizing the left button.
	 */
	@Override
	protected final void onUiMessage() 
	{
		// HVGA版本处理标题栏...
    	LinearLayout titleBar = (LinearLayout)findViewById(R.id.MyTitleLayout);
    	ViewGroup.LayoutParams lp = titleBar.getLayoutParams();
    	lp.height = 30;
    	titleBar.setLayoutParams(lp);
    	
    	// 顶栏高度. 
    	LinearLayout topBar = (LinearLayout)findViewById(R.id.myTikerLayout);
    	((ViewGroup.LayoutParams)topBar.getLayoutParams()).height = 30;    	
    	topBar.setLayoutParams(topBar.getLayoutParams());    	 
    	
    	// 处理左按钮结构
    	LinearLayout.LayoutParams bl = new LinearLayout.LayoutParams(50,20);
    	bl.setMargins(10, 5, -30, 0);
    	leftImage.setLayoutParams(bl);
	}
	
	/**
	 * 显示等待对话框
	 * 
	 * @param message
	 *            等待提示信息
	 * */	
	public final void showProgress(String message)
	{		
		try
		{
			// Cancelable and indeterminate; the dialog is stored in progressDialog so that
			// dismissProgress can close it later, and any failure to show it is only printed.
			progressDialog = ProgressDialog.show(this, "", message, true, true);
		}
		catch(Throwable e)
		{
			e.printStackTrace();
		}
	}

	@Override
	public final void onClose() 
	{
		// Do nothing
	}

	@Override
	public final void onError() 
	{
		// Only the dialog is hidden; a running poll timer is left running.
		dismissProgress();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);

		// 去掉窗口标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		setContentView(R.layout.login_auth_layout);
		
		// 非HVGA处理:
    	if (Math.min(screenHeight, screenWidth) >= 720)
    	{
    		LinearLayout myTitleLayout = (LinearLayout)findViewById(R.id.MyTitleLayout);
    		
    		myTitleLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, screenHeight * 6 / 100));	
    	}
    	
		webView = (WebView) findViewById(R.id.infoWebkit);
		this.showNotice = false;
		WebSettings webSettings = webView.getSettings();
		
		webSettings.setJavaScriptEnabled(true);
        webSettings.setSupportZoom(true);
		
		this.pendingLogin = false;
		// 传递消息体
		Bundle bundle = getIntent().getExtras();
		
		// 标题
        leftImage = (ImageView)findViewById(R.id.backLogo);
        leftImage.setOnTouchListener(this);
		
		titleView = (TitleTextView)findViewById(R.id.TitleText);
		// The launching intent must carry "title" and "url" extras; both are read without null
		// checks.
		titleView.setText(bundle.getString("title"));

    	// HVGA版本处理标题栏...
    	if (AppConfig.screenProfile.equals("HVGA"))
    	{
		    // The HVGA resize is sent as a message to uiHandler instead of being done inline.
		    Message msg = new Message();
		    uiHandler.sendMessage(msg);
		}
    	
    	try
    	{
    		// 获取设备厂商
    		Class<Build> build_class = Build.class;
    		// Build.MANUFACTURER is read by reflection; if this fails, manufacturer stays "" and
    		// deviceType ends with "_".
    		manufacturer = (String)build_class.getField("MANUFACTURER").get(new Build());
    	}
    	catch (Exception e)
    	{						
    	}
        TelephonyManager phoneMgr = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);
        deviceId = phoneMgr.getDeviceId();
    	deviceType = Build.MODEL + "_" + manufacturer;
        osVersion = Build.VERSION.RELEASE;
    	operator = phoneMgr.getNetworkOperator();
				
		String url = bundle.getString("url");
		// "goto::html::" loads the remaining text as inline HTML, "goto::page::" is expanded with
		// buildParams as in handleAction, and any other URL is passed to LoginAuthReloadRunnable.
		if (url.startsWith("goto::html::")) // HTML输出
		{
			// Load Data
	        webView.loadData(url.substring(12), "text/html", "utf-8");
	    }
	    else if (url.startsWith("goto::page::")) // 网页
	    {
	    	url = url.substring(12);
	    	int pos = url.indexOf("?");
	    	if (pos > 0)
	    	{
	    		String query = url.substring(pos + 1);
	    		int sep = query.indexOf("::");
	    		if (sep >= 0)
	    		{
	    			String extra = query.substring(sep + 2);//截取::后面的参数名
	    			query = query.substring(0, sep) + buildParams(extra);//拼接对应的参数
	    		}
	    		url = url.substring(0, pos) + "?" + query;
	    	}
	    	// Loading is posted to the WebView instead of being started here, so it runs after
	    	// onCreate returns.
	    	final String destPage = url;
	    	
	    	// post...
	    	webView.post(new LoginAuthLoadUrlRunnable(this, destPage));
	    }
	    else
	    {
	    	webView.post(new LoginAuthReloadRunnable(this, url));
	    }

        // Because the load was posted, these clients are in place before the first page starts
        // loading.
        webView.setWebViewClient(new LoginAuthWebViewClient(this));
		webView.setWebChromeClient(new LoginAuthChromeClient(this));
	}
	
	@Override
	protected void onDestroy() {
		stopPolling(); // 关闭Timer，否则退出后Timer延时后会执行网络读取
		super.onDestroy();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) 
	{
		// Check if the key event was the BACK key and if there's history
		if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) 
		{
			webView.goBack();
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}
	
	private boolean paused2 = false;
	
	@Override
	protected void onPause() 
	{
        // Platform notifications are a static WebView setting, so they are turned off while paused
        // and back on in onResume.
        WebView.disablePlatformNotifications();

        super.onPause();
        
        this.paused2 = true;
	}
	
	@Override
	protected void onResume()
	{
		// The flag is cleared before polling starts so that later resumes do not start the check
		// again.
		if (this.pendingLogin)
		{
			this.pendingLogin = false;
			this.showProgress("激活中，请耐心等候...");
			this.startPolling();
		}
		
        WebView.enablePlatformNotifications();

        // paused2 is only reset here; nothing else in this class reads it.
        if (paused2 && webView != null)
        {
            paused2 = false;
        }
        
		super.onResume();
	}
}
