/*
 * Keeps push settings in one row of a SQLite table (time, userid, pushSetInfo, pushURL), logs in
 * over the shared SocketClient and turns pushed JSON into notifications. Frames arrive through
 * onDataReceived, which strips a 6-byte header, or through onData; both post the bytes to a
 * ServiceHandler, so handlePushInfo runs on the service's main thread. handlePushInfo saves the
 * push time, shows one notification per entry and acknowledges with a "replay" frame. onStart
 * either applies extras and logs in, or schedules a PushTimerTask at an interval taken from
 * pushSetInfo. The static pushUrl is shared with PushTimerTask.
 */
package dalnotia;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ContentValues;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.widget.RemoteViews;

import qualemex.viewActivity.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONObject;

import app.network.DataListener;
import app.prefs.RecordStore;
import util.ByteUtil;
import util.StringUtils;

public class AutoStartService 
extends Service 
implements PushCallback, DataListener {

	private TimerTask timerTask;
	private final String tableName= "UserPushInfos";
	private final String databaseName="PushInfo.db";
	
	/**
	 * Set by PushTimerTask before a request and cleared by onData, onClose and onError.
	 */
	boolean sending=false;
	boolean mobileConnected=false;
	boolean wifiConnected=false;
	private boolean started=false;
	/**
	 * Four comma-separated numbers parsed into intervals: the mobile interval and the Wi-Fi
	 * interval in seconds, then the first and last hour of the day in which PushTimerTask may
	 * send.
	 */
	private String pushSetInfo="180,60,8,20";
	String userId="";
	String msgId="";
	private String deviceId="";
	String certificate="";
	String time="0";
	
	// database access
	private PushDbHelper dbHelper=null;
	SQLiteDatabase database=null;
	
	int []intervals=new int[4];
	private boolean paused = false;
	
	boolean destroyed=false;
	// for display
	int notifyId=0;
	private int[] iconIds={
		R.drawable.ex1,
		R.drawable.ex2,
		R.drawable.image0
	};
	
	
	private Handler handler= new ServiceHandler(this);
	public AutoStartService() {		
	}
	
	/**
	 * If "pushInfo" or "infos" is absent, the resulting exception is caught by the outer catch and
	 * the push is dropped without a reply.
	 */
	void handlePushInfo(Object obj){
		byte[] jsonBytes;
		JSONObject responseJsonObject;
		try {
			jsonBytes=(byte[])obj;
			responseJsonObject = new JSONObject(new String(jsonBytes));
			JSONObject info=responseJsonObject.optJSONObject("pushInfo");
			String a_pushid="";
			time=info.optString("time");
			msgId=info.optString("msgid");
			try{
				a_pushid=info.optString("pushid");
			}catch (Exception e) {
			}
			try {
				System.out.println("--demo--  AutoStartService a_pushid:"+a_pushid);
				//update
				String query=this.time;
				ContentValues values = new ContentValues();
				values.put("time", query);
				// A null where clause updates every row; onCreate inserts a row only when the
				// table is empty. If this write fails, the method returns before any notification
				// or reply.
				this.database.update(this.tableName, values, null, null);
			} catch (Exception ex) {
				ex.printStackTrace();
				return;
			}
			JSONArray infos=info.optJSONArray("infos");
			for(int i=0;i<infos.length();i++){
				JSONObject pushAction=(JSONObject)infos.opt(i);
				String title="";
				String content="";
				String jumpAction="";
				try{
					title=pushAction.optString("title");	
				}catch (Exception e) {
					e.printStackTrace();
				}
				try{
					content=pushAction.optString("content");	
				}catch (Exception e) {
					
				}
				try{
					jumpAction=pushAction.optString("goto");
				}catch (Exception e) {
					
				}
				try{
					NotificationManager notificationManager = (NotificationManager)AutoStartService.this.getSystemService(NOTIFICATION_SERVICE);
					Notification notification = new Notification();
					notification.icon = R.drawable.icon;
					if (title.length()==0) {
						title="示例公司";
					}
					notification.tickerText = title;
					notification.defaults=Notification.DEFAULT_SOUND|Notification.DEFAULT_LIGHTS;
					notification.flags=Notification.FLAG_AUTO_CANCEL;
					String curTime=new SimpleDateFormat("HH:mm").format(new Date(System.currentTimeMillis()));
					RemoteViews remoteView = new RemoteViews(AutoStartService.this.getPackageName(), R.layout.gt_notification);
					remoteView.setImageViewResource(R.id.iconImage, R.drawable.icon);
					remoteView.setTextViewText(R.id.titleText, title);
					remoteView.setTextViewText(R.id.pushTime, curTime);
					remoteView.setTextViewText(R.id.contentStr, content);
					notification.contentView = remoteView;

					Intent notifyIntent;
					// The target activity is loaded by name; if that fails, the catch below skips
					// only this notification and the loop goes on with the next entry.
					notifyIntent = new Intent(AutoStartService.this, Class.forName("qualemex.viewActivity.NotificationJumpActivity"));
					notifyIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP);
					Bundle bundleRet=new Bundle();
					bundleRet.putString("actioninfo", jumpAction);
					notifyIntent.putExtras(bundleRet);
					PendingIntent appIntent=PendingIntent.
					getActivity(AutoStartService.this, notifyId, notifyIntent, 0);
					notification.contentIntent = appIntent; 
					notificationManager.notify(notifyId, notification);
					notifyId++;
				}catch (Exception e) {
					e.printStackTrace();
				}
			}
			
			this.sendReplay(a_pushid);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Sends the acknowledgment only while the socket is connected; otherwise it is dropped. The
	 * frame puts the bytes of intToBytes(length+1) at the start of a 6-byte header whose bytes 4
	 * and 5 are 1 and 50, followed by the JSON. A 40-byte JSON gives a size value of 41 and a
	 * 46-byte frame.
	 */
	private void sendReplay(String a_strPushid) {
		SocketClient client = SocketClient.getInstance(this, pushUrl);
		try {
			if(client.isConnected()){
				JSONObject request = new JSONObject();
				request.put("method", "replay");
				request.put("userid", this.userId);
				request.put("pushid", a_strPushid);
				request.put("time", this.time);
				request.put("deviceid", this.certificate);
				request.put("msgid", msgId);
				byte[] strBuffer=request.toString().getBytes();
				byte[] sizeBuffer=ByteUtil.intToBytes(strBuffer.length+1);
				byte[] packet=new byte[6];
				for(int i=0;i<sizeBuffer.length;i++) {
					packet[i]=sizeBuffer[i];
				}
				packet[4]=1;
				packet[5]=50;
				packet=ByteUtil.concatBytes(packet, strBuffer);
				// msgId is cleared before sending and also on failure, so the next replay carries
				// only an id set by a newer push.
				msgId="";
				SocketClient.getInstance(this, pushUrl).send(packet);
			}
		} catch (Exception e) {
			msgId="";
			return;
		}
	
	}
	
	/**
	 * Cancels only the task, because the Timer created in onStart is not kept; while paused is
	 * true it does nothing.
	 */
	private void cancelTimer() {
		if (!this.paused) {
			if (this.timerTask!=null)
				this.timerTask.cancel();
		}
	}

	/**
	 * Counts CONNECTING as connected for both Wi-Fi and mobile and treats a null mobile
	 * NetworkInfo as disconnected. It always returns false, so callers use only the two flags.
	 */
	private boolean updateNetworkState() {
		ConnectivityManager conMgr =
			(ConnectivityManager)this.getSystemService(CONNECTIVITY_SERVICE);
		
		NetworkInfo mobileInfo = conMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		NetworkInfo.State mobile = (mobileInfo != null) ? mobileInfo.getState() : NetworkInfo.State.DISCONNECTED;
		NetworkInfo.State wifi = conMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState();
		if (wifi == NetworkInfo.State.CONNECTED || wifi==NetworkInfo.State.CONNECTING) {
			wifiConnected=true;
		} else {
			wifiConnected=false;
		}
		if (mobile == NetworkInfo.State.CONNECTED || mobile==NetworkInfo.State.CONNECTING){
			mobileConnected=true;			
		} else {
			mobileConnected=false;
		}
		
		return false;
	}


	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}
	
	@Override
	public void onCreate() {
		
		super.onCreate();
		
		this.notifyId=0;
		BatteryReceiver batteryReceiver = new BatteryReceiver();
		registerReceiver(batteryReceiver, new IntentFilter(Intent.ACTION_SCREEN_ON));
		dbHelper = new PushDbHelper(this, databaseName);
		database = dbHelper.getWritableDatabase();
		
		// retrieve value
		try {			
			Cursor cursor=dbHelper.getReadableDatabase().query(
				tableName, 
				new String []
				{
					"time",
					"userid",
					"pushSetInfo",
					"pushURL"
				}, 
				null, 
				null, 
				null, 
				null, 
				null);
				
			// An empty table gets one row holding the field defaults, including the current static
			// pushUrl; otherwise the first row's values replace the fields.
			if (cursor.getCount()==0) {
				// insert
				ContentValues values = new ContentValues();
				values.put("time", this.time);
				values.put("pushSetInfo", this.pushSetInfo);
				values.put("userid", this.userId);
				values.put("pushURL",pushUrl);
				this.database.insert(tableName, null, values);
			} else {
				// read the stored values
				cursor.moveToNext();
				this.time=cursor.getString(cursor.getColumnIndex("time"));
				this.userId=cursor.getString(cursor.getColumnIndex("userid"));
				this.pushSetInfo= cursor.getString(cursor.getColumnIndex("pushSetInfo"));
				// This overwrites the static pushUrl that SocketClient and PushTimerTask read.
				this.pushUrl= cursor.getString(cursor.getColumnIndex("pushURL"));
			}
			cursor.close();
			
		} catch (Throwable  e) {
			e.printStackTrace();
		} 
		this.updateNetworkState();
		this.cancelTimer();
		// started stays true only until the end of the next onStart, which then takes the extras
		// branch whatever intentAction holds.
		this.started= true;
	}
	
	public static String pushUrl="";
	public static String intentAction="";
	@Override
	public void onDestroy() {
		if (database!=null)
			database.close();
		if (dbHelper!=null)
			dbHelper.close();
		// With this flag set, ServiceHandler ignores messages still queued after the database is
		// closed.
		destroyed=true;
		super.onDestroy();
	}
	
	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		TelephonyManager tm = (TelephonyManager)this.getSystemService(Service.TELEPHONY_SERVICE);
		deviceId = tm.getDeviceId();
		// Reads the certificate and the stored user id before closing the RecordStore; the stored
		// id is the one used when the intent has no extras.
		certificate = RecordStore.getInstance().getRecordValue("certificateTab");
		String a_strUserID = RecordStore.getInstance().getRecordValue("QSuseridTab");
		RecordStore.getInstance().close();
		// The first start after onCreate, or any start whose static intentAction is not a Wi-Fi
		// state change, applies extras and logs in; otherwise the periodic timer is set up again.
		if (this.started ||  !"android.net.wifi.WIFI_STATE_CHANGED".equals(intentAction)) {
			Bundle bundle=intent != null ? intent.getExtras() : null;
			System.out.println("--ge--AutoStartService onStart bundle:"+(bundle==null));
			if(bundle != null){
				// With extras, the bundle's userid replaces the stored id even when it is null,
				// and a null id then prevents the login below. A real id also drops the singleton
				// socket, so the next getInstance connects afresh.
				a_strUserID = bundle.getString("userid");
				if((a_strUserID != null) && (!"".equals(a_strUserID))&&(!"null".equals(a_strUserID))){
					this.userId = a_strUserID;
					if(SocketClient.instance != null){
						System.out.println("--ge--AutoStartService 关闭连接");
						SocketClient.getInstance(this, pushUrl).closeSocket();
						SocketClient.getInstance(this, pushUrl).stopHeartbeat();
						SocketClient.instance = null;
					}
				}
				String strTime = bundle.getString("PushInfoTimeInterval");
				// A changed interval string also resets the connection; the timer itself is
				// rebuilt only on a later Wi-Fi state start.
				if((strTime != null) && (!"".equals(strTime)) && (!this.pushSetInfo.equals(strTime))){
					this.pushSetInfo = strTime;
					this.cancelTimer();
					if(SocketClient.instance != null){
						SocketClient.getInstance(this, pushUrl).closeSocket();
						SocketClient.getInstance(this, pushUrl).stopHeartbeat();
						SocketClient.instance = null;
					}
				}
				String a_strUrl = bundle.getString("pushURL");
				if((a_strUrl != null) && (!a_strUrl.equals(pushUrl)))
					pushUrl = a_strUrl;
				// update
				ContentValues values = new ContentValues();
				values.put("userid", this.userId);
				values.put("pushSetInfo", this.pushSetInfo);
				values.put("pushURL",AutoStartService.pushUrl);
				this.database.update(this.tableName, values, null, null);
			}
			
			if ((!"".equals(a_strUserID)) && (!"null".equals(a_strUserID)) && (a_strUserID != null)) {
				System.out.println("--ge--AutoStartService 发送登录请求");
				login();
			}
			
		} else {
			this.updateNetworkState();
			this.cancelTimer();
			if (!this.paused) {
				// Check the values
				if (pushSetInfo!=null && pushSetInfo.length() > 0) {
					String[] tempResult = StringUtils.split(pushSetInfo, ",");
					// Only a four-part value is used, and a parse failure leaves the entries from
					// the failing position on at their old values. With "180,60,8,20" the task
					// runs every 60000 ms on Wi-Fi and every 180000 ms otherwise.
					if (tempResult!=null && tempResult.length==4) {
						try{
							for (int i = 0; i < tempResult.length; i++)
									intervals[i] = Integer.parseInt(tempResult[i]);
						}catch (Exception e) {
						}
					}
				}
				int timeInterval;
				if (wifiConnected)
					timeInterval=intervals[1]*1000;
				else
					timeInterval=intervals[0]*1000;
				// An interval of 0, which is what remains if no parse ever succeeded, schedules
				// nothing.
				if (timeInterval!=0) {
					Timer timer=new Timer();
					this.timerTask=new PushTimerTask(this);
					// Each call creates a new Timer thread, and the first run comes only after one
					// full interval.
					timer.scheduleAtFixedRate(this.timerTask, timeInterval, timeInterval);
				}
			}
			System.gc();
		}
		started=false;

	}

	@Override
	public final void onConnected() {
		login();
	}
	
	/**
	 * Sends only when connected, using the same 6-byte framing as sendReplay but with method
	 * "login" and no msgid. When not connected, it tears down any existing singleton and creates a
	 * new one, whose constructor starts the connect thread.
	 */
	private void login() {
		SocketClient client=SocketClient.getInstance(this, pushUrl);
		if(client.isConnected()){
			try {
				JSONObject request = new JSONObject();
				request.put("method", "login");
				request.put("userid", this.userId);
				request.put("time", this.time);
				request.put("deviceid", this.certificate);
				String json = request.toString();
				System.out.println("--ge--AutoStartService startSocketConn m_strUserID:"+this.userId);
				System.out.println("--ge--AutoStartService startSocketConn m_strCertificate:"+(this.certificate == null ? "null" : "***"));
				byte []jsonBytes=json.getBytes();
				byte []packetBytes=ByteUtil.intToBytes(jsonBytes.length+1);
				byte []sendBytes=new byte[6];
				for(int i=0;i<packetBytes.length;i++)
					sendBytes[i]=packetBytes[i];
				sendBytes[4]=1;
				sendBytes[5]=50;
				sendBytes=ByteUtil.concatBytes(sendBytes, jsonBytes);
				SocketClient.getInstance(this, pushUrl).send(sendBytes);
				System.gc();
			} catch (Exception e) {
				return;
			}
		}else{
			if(SocketClient.instance != null){
				SocketClient.getInstance(this, pushUrl).closeSocket();
				SocketClient.getInstance(this, pushUrl).stopHeartbeat();
				SocketClient.instance = null;
			}
			SocketClient.getInstance(this,  pushUrl);
		}
	}

	/* (non-Javadoc)
	 * @see app.network.DataListener#onData(byte[])
	 */
	@Override
	public final void onData(byte[] packetBytes) {
		// Clears sending and hands the payload, unchanged, to the handler thread.
		this.sending=false;
		Message myMessage= new Message();
		myMessage.obj=packetBytes;
		handler.sendMessage(myMessage);
	}

	/* (non-Javadoc)
	 * @see dalnotia.PushCallback#onDataReceived(byte[])
	 */
	@Override
	public final void onDataReceived(byte[] socketBytes) {
		try {
			// Drops the 6-byte frame header; a frame shorter than 6 bytes throws, and the catch
			// below silently ignores it.
			byte []jsonBytes=new byte[socketBytes.length-6];
			System.arraycopy(socketBytes, 6, jsonBytes, 0, jsonBytes.length);

			Message myMessage= new Message();
			myMessage.obj=jsonBytes;
			handler.sendMessage(myMessage);
		} catch (Exception e) {
		}
	}

	/* (non-Javadoc)
	 * @see app.network.DataListener#onClose()
	 */
	@Override
	public final void onClose() {
		this.sending=false;
		
	}

	/* (non-Javadoc)
	 * @see app.network.DataListener#onError()
	 */
	@Override
	public final void onError() {
		this.sending=false;
	}
}
