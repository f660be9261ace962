/*
 * Shows the disclaimer page from AppConfig.disclaimerUrl in a WebView under a title bar whose back
 * button exits and whose right button is hidden. onCreate sets the layout and wires the title bar.
 * It loads the page only when the URL is non-empty and resizes the title bar on the HVGA profile
 * or on large screens. A touch on the back button is turned into a Back key call, so both paths
 * end in the same onKeyDown finish.
 */
package qualemex.viewActivity;

import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import app.AppConfig;
import app.GtActivity;

import meldalix.control.TitleTextView;

//使用WebView显示免责声明信息
public class WebViewActivity extends GtActivity
{
	private WebView webView;
	
	//调整标题栏及摁扭尺寸
	@Override
	protected final void onUiMessage()
	{
		// The sizes here are fixed pixel values: a 30 px title bar and 50x20 buttons with a 5 px
		// top margin.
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
	protected void onCreate(Bundle savedInstanceState) 
	{	
		super.onCreate(savedInstanceState);
		setContentView(R.layout.webview_layout);
		
		if (AppConfig.screenProfile.equals("HVGA"))
		{
			Message msg = new Message();
			uiHandler.sendMessage(msg);
		}
		
		//取得标题栏左侧摁扭
		leftImage = (ImageView)findViewById(R.id.backLogo);
		leftImage.setOnTouchListener(this);
		//设置标题栏右侧摁扭
		rightImage = (ImageView)findViewById(R.id.queryLogo);
		rightImage.setVisibility(0x00000004);
		//设置页面标题
		titleView = (TitleTextView)findViewById(R.id.TitleText);
		titleView.setText("免责声明");

		//取得WebView
		if (AppConfig.disclaimerUrl.length()>0)
		{
			webView = (WebView) findViewById(R.id.ContentWebView);
			//加载在线免责声明
			webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
			webView.loadUrl(AppConfig.disclaimerUrl);
		}

		if (HomeViewActivity.instance!=null && HomeViewActivity.instance.largeScreen)
		{ 
			LinearLayout titleLayout = (LinearLayout)findViewById(R.id.MyTitleLayout);
			int height = 0;
			// The title height is 6% of the width in landscape or of the height in portrait; any
			// other orientation leaves it at 0.
			if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
				height = screenWidth*6/100;
			else if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
				height = screenHeight*6/100;
			
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,  height);
			titleLayout.setLayoutParams(params);
		}
	}
	
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Back drops the WebView reference and finishes the activity, then still passes the key to
		// the superclass.
		if (keyCode==KeyEvent.KEYCODE_BACK)
		{
			//清除原有的webview
			webView = null;
			this.finish();
		}
		return super.onKeyDown(keyCode, event);
	}
    

	@Override
    protected void onResume()
	{
        super.onResume();
    }

	//单击标题左侧摁扭退出
	@Override
	public boolean onTouch(View view, MotionEvent event) 
	{
		if (view.getId()==R.id.backLogo)
			onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		return false;
	}
}
