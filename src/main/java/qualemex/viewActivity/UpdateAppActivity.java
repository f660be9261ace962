/*
 * Shows an application-update prompt and, when the user confirms, downloads the update on a
 * background thread. The prompt takes the flag, updateUrl and noticeInfo extras from the starting
 * intent. Flag "2" gives an optional upgrade whose cancel returns home, flag "3" a required
 * upgrade whose cancel only exits, and the default "1" keeps the layout's text. Confirm calls
 * startUpdate, which shows an uncancelable progress dialog and runs downloadTask on a new thread.
 * Network callbacks check the destroyed flag before touching the UI, and onEvent routes string
 * commands by their "goto::" prefix to home, a restart, a web login page or an error message.
 */
package qualemex.viewActivity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.AppConfig;
import app.GtActivity;
import app.baseclass.ActionListener;
import app.network.DataListener;
import app.prefs.RecordStore;

import meldalix.infoActivity.GTLoginAuthActivity;

import net.LoginXmlParser;

//程序升级提示界面
public class UpdateAppActivity extends GtActivity implements OnClickListener, ActionListener, DataListener
{
	private TextView infoTextView;
	private Button cancelButton;
	private final int stateForced = 5;
	private final int stateNormal = 1;
	private final int stateRetry = 2;
	/**
	 * Reset to 0 at the start of each download.
	 */
	int downloadPercent;
	private LoginXmlParser fileHandler;
	//下载界面
	ProgressBar progressBar;
    /**
     * Stays "" when the intent carries no extras.
     */
    String updateUrl = "";
    private String flag = "1";	//默认为正常升级
    /**
     * Set in onDestroy; onError and onData skip all work once it is true, so a late network reply
     * does not dismiss a dialog on a finished activity.
     */
    private boolean destroyed = false;
	private boolean largeScreen = false;
	
	/**
	 * Each handler and downloadTask is built with this activity, so it can call back into its
	 * package-private members.
	 */
	private Handler messageHandler = new UpdateMessageHandler(this);

	@Override
	public final void showProgress()
	{
		progressDialog = ProgressDialog.show(this, "", "正在请求数据...", true, true);
	}
	
	/**
	 * One task object is reused; each startUpdate wraps it in a new Thread.
	 */
	Runnable downloadTask = new UpdateDownloadTask(this);

	Thread downloadThread;
	
	//是否正在下载
	boolean downloading = false;
	
	@Override
	public final void onError()
	{
		if (!destroyed)
		{
			dismissProgress();
		}
	}
	
	@Override
	public final void onClose()
	{
		
	}
	
	@Override
	public final void onData(byte[] data)
	{
		if (!destroyed)
		{
			dismissProgress();
			// A null reply or missing parser ends here with only the progress dialog dismissed.
			if (data==null || this.fileHandler==null) return;
			if (data!=null)
				fileHandler.parse2(data);
		}
	}
	
	Handler updateHandler = new UpdateFailureHandler(this);
	
	Handler dataHandler = new UpdateProgressHandler(this);
	
	Dialog dialog;
	
	// Opens the download dialog with its progress bar and starts downloadTask on a new thread;
	// downloading is the cancel flag of the read loop.
	final void startUpdate()
	{
		// A horizontal bar with a maximum of 100 makes the progress a percentage. The dialog
		// cannot be cancelled, so Back cannot close it during a download.
		progressBar = new ProgressBar(this, null, android.R.attr.progressBarStyleHorizontal);
		progressBar.setMax(100);
		dialog = new Dialog(this);
		dialog.setTitle("正在下载");
		dialog.setContentView(progressBar);
		dialog.setCancelable(false);
		dialog.show();
		downloadPercent = 0;
		downloading = false;
		downloadThread = new Thread(downloadTask);
		downloadThread.start();
	}
	
	// Called by the download thread before its read loop (ProgressBar accepts calls from any thread).
	final void resetProgress()
	{
		progressBar.setProgress(0);
	}
	
	@Override
	protected final void onUiMessage()
	{
		LinearLayout titleLayout = (LinearLayout)findViewById(R.id.MyTitleLayout);
		ViewGroup.LayoutParams params = titleLayout.getLayoutParams();
		params.height = 30;
		titleLayout.setLayoutParams(params);

		//设置标题栏左摁扭
		LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(50, 20);
		param.setMargins(10, 5, 0, 0);
		leftImage.setLayoutParams(param);
		
		//设置标题栏右摁扭
		param = new LinearLayout.LayoutParams(50, 20);
		param.setMargins(0, 5, 10, 0);
		rightImage.setLayoutParams(param);
	}

	@Override
	public final void onEvent(int eventId, Object eventContent)
	{
		// Only event 0 carries string commands. Branch order matters: "goto::reinit::1" is handled
		// inside the reinit branch, not as a separate case.
		if (eventId==0)
		{
			String event = eventContent.toString();
			if (event.startsWith("goto::home"))
			{
				Intent it = new Intent();
				it.setClass(this, HomeViewActivity.class);
				this.startActivity(it);

				this.finish();
			}
			else if (event.startsWith("goto::reinit"))
			{
				// The whole event text, suffix included, is stored under "userTypeTab" before the
				// restart.
				RecordStore.getInstance().saveRecordValue("userTypeTab", event);
				// "goto::reinit::1" also starts with "goto::reinit", so it gets the shared save
				// and restart plus the auto-login quote server change.
				if (event.startsWith("goto::reinit::1"))
				{
					AppConfig.autoLogin = true;
					int index = -1;
					if (AppConfig.serverList!=null)
					{
						for (int i=0; i<AppConfig.serverList.length; i++)
						{
							// This picks the first server row whose second or third column equals
							// the current quoteServerUrl.
							if (AppConfig.quoteServerUrl.equals(AppConfig.serverList[i][1]) || AppConfig.quoteServerUrl.equals(AppConfig.serverList[i][2]))
							{
								index = i;
								break;
							}
						}
					}
					
					// The quoteServerUrl becomes the third column of the matched row, or of row 0 when
					// nothing matched and a server list exists. For example, a match on row 3's second column switches it
					// to row 3's third column.
					if (index<0)
					{
						if (AppConfig.serverList!=null)
							AppConfig.quoteServerUrl = AppConfig.serverList[0][2];
					}
					else
						AppConfig.quoteServerUrl = AppConfig.serverList[index][2];
							
				}
				// Both reinit variants end by opening HomeViewActivity and finishing this prompt.
				Intent it = new Intent();
				it.setClass(this, HomeViewActivity.class);
				this.startActivity(it);
					
				this.finish();
			}
			else if (event.startsWith("goto::page::") || event.startsWith("http://"))	//前往网页
			{
				Intent it = new Intent();
				Bundle bundle = new Bundle();
				bundle.putString("title", "用户登录");
				if (event.startsWith("http://"))
					bundle.putString("url", event);
				else
					bundle.putString("url", event.substring(12));
				it.putExtras(bundle);
				it.setClass(this, GTLoginAuthActivity.class);
				this.startActivity(it);
					
				this.finish();
			}
			else if (event.startsWith("goto::error::"))
			{
				Message msg = new Message();
				// substring(13) removes the 13-character "goto::error::" prefix, so only the
				// message text reaches messageHandler.
				msg.obj = event.substring(13);
				messageHandler.sendMessage(msg);
			}
		}
	}
	
	@Override
	public void onClick(View v) 
	{
		// 点击事件
    	switch (v.getId())
    	{
    	// Returns without finishing, so the download dialog stays over this activity.
    	case R.id.confirm:
    		startUpdate();
    		return;
    	case R.id.cancle:
    		// Only the optional-upgrade flag "2" reopens the home screen before finishing; with
    		// any other flag cancel just finishes this activity.
    		if (flag.equals("2"))
    		{
    			Intent it = new Intent();
    			it.setClass(this, HomeViewActivity.class);
    			this.startActivity(it);
    		}
    		break;
    	default:
    		return;
    	}
    	this.finish();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);	
		// Android requires requestWindowFeature before setContentView, so these two calls cannot
		// swap.
		requestWindowFeature(Window.FEATURE_NO_TITLE); // 隐藏标题  
		setContentView(R.layout.update_layout);
		leftImage = (ImageView)findViewById(R.id.backLogo);
		rightImage = (ImageView)findViewById(R.id.queryLogo);
		
		if (AppConfig.screenProfile.equals("HVGA"))
		{
			Message msg = new Message();
			uiHandler.sendMessage(msg);
		}
		
		String noticeInfo = ""; 
		Bundle bundle = this.getIntent().getExtras();
		
		// Without extras the defaults remain: flag "1", an empty updateUrl and an empty notice.
		if(bundle != null) 
		{
			flag = bundle.getString("flag"); 
    		updateUrl = bundle.getString("updateUrl");
    		noticeInfo = bundle.getString("noticeInfo");
		}
		
		destroyed = false;
		
		infoTextView = (TextView)this.findViewById(R.id.updateInfoTv);
		cancelButton = (Button)this.findViewById(R.id.cancle);
		
		// A missing notice gets a built-in message only for flags "2" and "3"; flag "1" shows
		// whatever noticeInfo holds.
		if (flag.equals("2"))
		{
			cancelButton.setText("取消");
			if(noticeInfo.equals("")) 
				noticeInfo = "现在有最新程序,是否升级?";
		}
		else if (flag.equals("3"))
		{
			cancelButton.setText("退出");
			if(noticeInfo.equals("")) 
				noticeInfo = "程序无法正常使用,必须升级!";
		}
		
		infoTextView.setText(noticeInfo);

		cancelButton.setOnClickListener(this);
		((Button)this.findViewById(R.id.confirm)).setOnClickListener(this);

		// Decided here from this activity's own screen size: the shorter side must be at least 720
		// px, so 720x1280 qualifies and 480x800 does not.
		if (Math.min(screenHeight, screenWidth)>=720)
			largeScreen = true;

		if (largeScreen)
		{
			LinearLayout titleLayout = (LinearLayout)findViewById(R.id.MyTitleLayout);
			int height = 0;
			if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
				height = screenWidth*6/100;
			else if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
				height = screenHeight*6/100;

			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,  height);
			titleLayout.setLayoutParams(params);
		}

     	
	}
	
	@Override
	protected void onDestroy()
	{
		// Set before super.onDestroy so that network callbacks arriving afterwards see it.
		destroyed = true;
		super.onDestroy();
	}
	

}
