/*
 * Shows the help tutorial as a horizontally paged set of full-screen images with a row of five
 * position dots. After the layout is set, initViews builds one ImageView per entry of
 * tutorialImages, adds each as a page of the ClassicScrollLayout and registers this activity as
 * the page listener. Page changes arrive in onEvent as event 10 carrying the page index, which
 * moves the highlighted dot. onCreate also wires the inherited title-bar buttons. On the HVGA
 * profile it sends a message to the inherited uiHandler, and on large screens it sizes the title
 * bar to 6% of a screen dimension.
 */
package qualemex.viewActivity;

import android.app.ProgressDialog;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Message;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import app.AppConfig;
import app.GtActivity;
import app.baseclass.ActionListener;

import meldalix.control.ClassicScrollLayout;
import meldalix.control.TitleTextView;

//帮助教程页面，滑动切换教程图片
public class TutorialActivity extends GtActivity implements ActionListener
{
	//教程图片页
	private ImageView imageViews[];
	/**
	 * Shared by every page added in initViews; fill-parent in both directions makes each tutorial
	 * image take a whole page of the scroll layout.
	 */
	private ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
	
	/**
	 * The point1 drawable marks the current page and point2 marks the rest; the five dots match
	 * the five tutorial images and the page cases 0 to 4 in onEvent.
	 */
	private ImageView point1;	//换页滚动点
	private ImageView point2;
	private ImageView point3;
	private ImageView point4;
	private ImageView point5;
	private ClassicScrollLayout scrollLayout;	//容纳多个子页面的布局
	//帮助主页布局
	private RelativeLayout helpLayout;
	
	//教程图片资源
	private final int[] tutorialImages = {R.drawable.tutorial_home, R.drawable.tutorial_minchart, R.drawable.tutorial_kline, R.drawable.tutorial_zixuan, R.drawable.tutorial_yujing};
	/**
	 * Sets both the array size and the loop count in initViews; a sixth image would also need a
	 * sixth dot view and a case in onEvent.
	 */
	private final int imageCount = tutorialImages.length;
	
	/**
	 * 初始化子页面
	 */
	private void initViews()
	{
		// Needs setContentView to have run first, which is why onCreate calls initViews only after
		// setting the layout.
		scrollLayout = (ClassicScrollLayout)findViewById(R.id.InfoScrollLayout);
		imageViews = new ImageView[imageCount];
		for (int i=0; i<imageCount; i++) 
		{
			// Pages are added in array order, so page i shows tutorialImages[i] and its index
			// matches the page number later reported to onEvent.
			imageViews[i] = new ImageView(this);
			imageViews[i].setBackgroundResource(tutorialImages[i]);
			scrollLayout.addView(imageViews[i], lp);
		}
		
		// Makes this activity the receiver of the layout's page events, which arrive in onEvent.
		scrollLayout.setPageListener(this);
		scrollLayout.scrollToFirstPage();
		scrollLayout.resetLastPage();
		
		//定位滚动点
		point1 = (ImageView) findViewById(R.id.infoPoint1);
		point2 = (ImageView) findViewById(R.id.infoPoint2);
		point3 = (ImageView) findViewById(R.id.infoPoint3);
		point4 = (ImageView) findViewById(R.id.infoPoint4);
		point5 = (ImageView) findViewById(R.id.infoPoint5);
		
		// The starting dot state is the same as case 0 in onEvent: the first dot highlighted, all
		// others plain.
		point1.setBackgroundResource(R.drawable.point1);
		point2.setBackgroundResource(R.drawable.point2);
		point3.setBackgroundResource(R.drawable.point2);
		point4.setBackgroundResource(R.drawable.point2);
		point5.setBackgroundResource(R.drawable.point2);

	}
	
	@Override
	public final void showProgress()
	{
		// Stores an indeterminate dialog that the user can cancel in the inherited progressDialog
		// field.
		progressDialog = ProgressDialog.show(this, "", "正在请求数据...", true, true);
	}

	@Override
	protected final void onUiMessage()
	{
		LinearLayout titleLayout = (LinearLayout)findViewById(R.id.MyTitleLayout);
		ViewGroup.LayoutParams params = titleLayout.getLayoutParams();
		// The sizes here are fixed pixel values: a 30 px title bar and 50x20 buttons with a 5 px
		// top margin and a 10 px margin on the outer side.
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

	//处理主页帮助动作事件
	@Override
	public final void onEvent(int eventId, Object eventContent)
	{
		// Only event 10 is handled; any other id is ignored.
		switch (eventId) 
		{
		case 10:	//翻页事件
			//获取当前分页，切换滚动点位置
			int currentPage= (Integer)eventContent;
			switch (currentPage)
			{
			case 0: 
				point1.setBackgroundResource(R.drawable.point1);
				point2.setBackgroundResource(R.drawable.point2);
				point3.setBackgroundResource(R.drawable.point2);
				point4.setBackgroundResource(R.drawable.point2);
				point5.setBackgroundResource(R.drawable.point2);
				break;
			case 1: 
				point1.setBackgroundResource(R.drawable.point2);
				point2.setBackgroundResource(R.drawable.point1);
				point3.setBackgroundResource(R.drawable.point2);
				point4.setBackgroundResource(R.drawable.point2);
				point5.setBackgroundResource(R.drawable.point2);
				break;
			case 2: 
				point1.setBackgroundResource(R.drawable.point2);
				point2.setBackgroundResource(R.drawable.point2);
				point3.setBackgroundResource(R.drawable.point1);
				point4.setBackgroundResource(R.drawable.point2);
				point5.setBackgroundResource(R.drawable.point2);
				break;
			case 3: 
				point1.setBackgroundResource(R.drawable.point2);
				point2.setBackgroundResource(R.drawable.point2);
				point3.setBackgroundResource(R.drawable.point2);
				point4.setBackgroundResource(R.drawable.point1);
				point5.setBackgroundResource(R.drawable.point2);
				break;
			case 4: 
				point1.setBackgroundResource(R.drawable.point2);
				point2.setBackgroundResource(R.drawable.point2);
				point3.setBackgroundResource(R.drawable.point2);
				point4.setBackgroundResource(R.drawable.point2);
				point5.setBackgroundResource(R.drawable.point1);
				break;
			}
			
			// postInvalidate queues a redraw and can be called from any thread, so the dots
			// refresh whichever thread delivers the page event.
			point1.postInvalidate();
			point2.postInvalidate();
			point3.postInvalidate();
			point4.postInvalidate();
			point5.postInvalidate();
			break;
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.system_help_layout);
		
		// Only the HVGA profile posts this empty message to the inherited uiHandler; no other
		// profile does.
		if (AppConfig.screenProfile.equals("HVGA"))
		{
			Message msg = new Message();
			uiHandler.sendMessage(msg);
		}
		
		//取得标题栏左侧摁扭
		leftImage = (ImageView)findViewById(R.id.backLogo);
		// This class defines no onTouch, so touches on the title buttons go to the handler
		// inherited from GtActivity.
		leftImage.setOnTouchListener(this);
		//取得标题栏右侧摁扭
		rightImage = (ImageView)findViewById(R.id.queryLogo);
		rightImage.setOnTouchListener(this);
		//设置帮助标题
		titleView = (TitleTextView)findViewById(R.id.TitleText);
		titleView.setText("帮助");
		helpLayout = (RelativeLayout)findViewById(R.id.HelpLayout);
		//初始化
		initViews();
		
		// The title height is 6% of the width in landscape or of the height in portrait; for
		// example, a 1280 px portrait height gives 1280*6/100 = 76 px after integer division. Any
		// other orientation leaves the height at 0.
		if (HomeViewActivity.instance!=null && HomeViewActivity.instance.largeScreen)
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
	
}
