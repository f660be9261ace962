/*
 * Browses a tree of catalog nodes fetched from core.QuoteDataEngine. onCreate reads the starting
 * node from the "indexID" extra, sizes the title bar, builds a four-item popup menu and a
 * five-item toolbar, then calls requestData for that node. The engine answers through
 * onDataReceived, which keeps any TableHeader in catalogData and posts to dataHandler, while
 * showCatalog turns catalogData into list rows and records its flag as parentId. Tapping a row
 * opens SelectStockModelActivity for an active item or makes the item the new currentId and
 * requests again, and the back key climbs to parentId until currentId is 0. Errors travel to
 * messageHandler as message objects.
 */
package meldalix.quoteActivity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SimpleAdapter;
import android.widget.ViewFlipper;

import qualemex.viewActivity.HomeViewActivity;
import qualemex.viewActivity.R;

import java.util.ArrayList;
import java.util.HashMap;

public class DataAnalysisActivity extends app.GtActivity implements AdapterView.OnItemClickListener, app.baseclass.DataListener {
	
	/**
	 * Set true in onCreate and onRestart and false in onPause, so it follows whether the screen is
	 * in the foreground between those callbacks.
	 */
	boolean active = true;
	
	/**
	 * Last TableHeader delivered by the engine; showCatalog builds rows from its items and
	 * onItemClick indexes the same items by row position, so both must see the same object.
	 */
	data.TableHeader catalogData ;
	ListView catalogList;
	/**
	 * Node the back key returns to, copied from catalogData.flag; it stays null until the first
	 * showCatalog, which makes back fall through to the default handling.
	 */
	Short parentId;
	/**
	 * Node whose children are requested; it starts from the indexID extra and changes on
	 * drill-down and on back.
	 */
	private Short currentId;
	
	
	GridView toolbarGrid;
	/**
	 * Titles and icons are paired by index, five each, matching the five columns set on
	 * toolbarGrid.
	 */
	private String[] toolbarTitles = new String[] {"主页","自选","资讯","交易","更多"};
	private int[] toolbarIcons = new int[] {R.drawable.home,R.drawable.zixuan,R.drawable.info,R.drawable.trade,R.drawable.more};
	
	PopupWindow menuPopup;
	private ViewFlipper menuFlipper;
	private GridView menuGrid;
	private LinearLayout menuLayout;

	/**
	 * 用收到的目录数据刷新列表
	 */
	void showCatalog(){
		// The parent is recorded from the reply just shown, so pressing back next reloads the
		// level above this one.
		this.parentId = catalogData.flag;
		String[] titles = new String[catalogData.items.length];
		for (int i = 0; i < titles.length; i++) {
			titles[i] = catalogData.items[i].name;
		}
		// Each row is a one-key map with "itemText" bound to R.id.item_text, and row i comes from
		// catalogData.items[i], the order onItemClick relies on.
		ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
		for (int i = 0; i < titles.length; i++) {
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("itemText", titles[i]);
			list.add(map);
		}
		catalogList.setAdapter(new SimpleAdapter(this, list, R.layout.item_list, new String[] {"itemText"},
				new int[] {R.id.item_text}));
		catalogList.postInvalidate();
	}
	
	void setResponseReceived(){
		this.finishing = true;
	}
	
	/**
	 * Every request shows the progress dialog, calls resendAll, then tags the query with a fresh
	 * id from nextSessionId; this activity is passed as the listener that later gets
	 * onDataReceived or onError.
	 */
	private void requestData(){
		showProgress();
		core.QuoteDataEngine.getInstance().resendAll();
		short id=core.QuoteDataEngine.getInstance().nextSessionId();
		core.QuoteDataEngine.getInstance().requestByPair(this.currentId,this, id);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		active = true;
        setContentView(R.layout.data_analysis_layout); 

        	
        catalogList=(ListView)findViewById(R.id.ListView_catalog);
        catalogList.setOnItemClickListener(this);

        // Bundle.getShort returns 0 when the key is absent, and 0 is the root value the back key
        // tests for.
        currentId = getIntent().getExtras().getShort("indexID");
        
        // On the HVGA profile an empty message goes to the inherited uiHandler; onUiMessage below
        // holds this screen's fixed small-screen sizes.
        if(app.AppConfig.screenProfile.equals("HVGA")){
			Message msg = new Message();
			uiHandler.sendMessage(msg);
		}

        if(HomeViewActivity.instance!=null && HomeViewActivity.instance.largeScreen){
    		LinearLayout titleBar = (LinearLayout)findViewById(R.id.MyTitleLayout);
    		// The title bar takes 6% of the screen along the current orientation, in integer math:
    		// a portrait screenHeight of 800 gives 48 pixels, and an orientation that is neither
    		// leaves height 0.
    		int height = 0;
            if (this.getResources().getConfiguration().orientation==Configuration.ORIENTATION_LANDSCAPE)
            	height = this.screenWidth*6/100;
    		else if(this.getResources().getConfiguration().orientation==Configuration.ORIENTATION_PORTRAIT)
    			height = this.screenHeight*6/100;
    		LayoutParams p = new LayoutParams(LayoutParams.FILL_PARENT,height);
    		titleBar.setLayoutParams(p);
    	}
        
        leftImage=(ImageView)(this.findViewById(R.id.backLogo));
        leftImage.setOnTouchListener(this);
        rightImage=(ImageView)(this.findViewById(R.id.queryLogo));
        rightImage.setOnTouchListener(this);
        	
        this.titleView=(meldalix.control.TitleTextView)this.findViewById(R.id.TitleText);
        this.titleView.setText("综合选股");
        	
		
		// The grid sits in a vertical LinearLayout inside a ViewFlipper, and the PopupWindow wraps
		// that flipper at full width and content height.
		menuFlipper = new ViewFlipper(this);
		menuLayout=new LinearLayout(this);
		menuLayout.setOrientation(LinearLayout.VERTICAL);
		menuGrid=new GridView(this);
		menuGrid.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT, 
				ViewGroup.LayoutParams.WRAP_CONTENT));
		menuGrid.setSelector(R.drawable.toolbar_menu_item);
		menuGrid.setNumColumns(4);
		menuGrid.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
		menuGrid.setVerticalSpacing(10);
		menuGrid.setHorizontalSpacing(10);
		menuGrid.setPadding(10, 10, 10, 10);
		menuGrid.setGravity(Gravity.CENTER);
		menuGrid.setAdapter(createMenuAdapter(
			new String[] {"账户诊断","理财中心","服务中心","综合选股"},
			new int[] {R.drawable.zhanghuzhenduan,R.drawable.licaizhongxin,R.drawable.my_space,R.drawable.zonghexuangu}));
		menuGrid.setOnItemClickListener(new DataAnalysisItemClickListener(this));
		menuLayout.addView(menuGrid);
		menuFlipper.addView(menuLayout);
		menuFlipper.setFlipInterval(60000);
		
		menuPopup = new PopupWindow(menuFlipper, LayoutParams.FILL_PARENT,
				LayoutParams.WRAP_CONTENT);
		menuPopup.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.menu_bg));
		// Focusable, so the popup takes key and touch focus while it is shown.
		menuPopup.setFocusable(true);
		menuPopup.update();
		
		
		toolbarGrid = (GridView) this.findViewById(R.id.GridView_toolbar);
		toolbarGrid.setBackgroundResource(R.drawable.bottom_bg);
		toolbarGrid.setNumColumns(5);
		toolbarGrid.setGravity(Gravity.CENTER);
		toolbarGrid.setHorizontalSpacing(5);
		toolbarGrid.setAdapter(createMenuAdapter(toolbarTitles, toolbarIcons));
		toolbarGrid
				.setOnItemClickListener(new DataAnalysisMenuClickListener(this));
		
		// The first request is made last, after catalogList already has its click listener.
		requestData();
	}
	
	 /**
     * 请求显示进度画面
     */
    @Override
    public final void showProgress(){
    	progressDialog=ProgressDialog.show(this,"","正在请求数据...", true, true);
    }
    
    /**
     * Created as a field initializer, so it exists before onCreate runs and before any engine
     * callback can arrive.
     */
    private Handler dataHandler = new DataAnalysisUpdateHandler(this);

    /***
     * 响应异步数据(主要用于处理报价数据)
     */
    @Override
    public final void onDataReceived(int dataType, Object msg){
    	// Any other payload leaves catalogData unchanged, but dataHandler is still posted.
    	if(msg instanceof data.TableHeader)	{
    		catalogData = (data.TableHeader)msg;
    	}
    	Message message = new Message();
		dataHandler.sendMessage(message);
    }

    
    private Handler messageHandler=new DataAnalysisMessageHandler(this);
	/***
	 * 响应系统错误消息
	 */
	@Override
	public final void onError(String message){
		Message msg = new Message();
		// The error text rides in obj for messageHandler to read.
		msg.obj=message;
		messageHandler.sendMessage(msg);
	}
	
	@Override
	public void onItemClick(AdapterView parent, View view, int position,
			long id) {
		// Active item: opens SelectStockModelActivity with its name as title, its code as indexID
		// and the current node as preID. Otherwise the item is treated as a branch: its code
		// becomes currentId and its children are requested, so tapping code 12 from node 3 loads
		// node 12.
		if(catalogData.items[position].isActive()){
			Intent intent = new Intent();
			Bundle b =new Bundle();
			b.putString("title", catalogData.items[position].name);
			b.putShort("indexID", catalogData.items[position].code);
			b.putShort("preID", currentId);
			intent.putExtras(b);
			intent.setClass(this, SelectStockModelActivity.class);
			startActivity(intent);
		}
		else{
			this.currentId = catalogData.items[position].code;
			requestData();
		}
	}
	
    @Override
    protected final void onUiMessage(){
		// Fixed small-screen sizes: a 30-pixel title bar and 50×20 logos with 10-pixel outer
		// margins and 5 on top.
		LinearLayout titleBar = (LinearLayout)findViewById(R.id.MyTitleLayout);
		ViewGroup.LayoutParams p = titleBar.getLayoutParams();
		p.height = 30;
		titleBar.setLayoutParams(p);
		
		//设置LOGO大小
		LinearLayout.LayoutParams params = 
			new LinearLayout.LayoutParams(50,20);
		params.setMargins(10	, 5, 0, 0);
		leftImage.setLayoutParams(params);
		
		params = new LinearLayout.LayoutParams(50,20);
		params.setMargins(0	, 5, 10, 0);
		rightImage.setLayoutParams(params);
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean returnValue = false;

		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			// currentId 0 marks the root. Only there, or while the parent is still unknown, does the
			// back key fall through to the default handling; at deeper levels it reloads the parent.
			if (this.currentId!=0 && this.parentId!=null)
			{
				this.currentId = parentId;
				this.requestData();
			}
			else
				returnValue = super.onKeyDown(keyCode, event);
		} else
			returnValue = super.onKeyDown(keyCode, event);
		return returnValue;
	} 
	
	@Override
	protected void onPause() {
		super.onPause();
		active = false;
	}
	
	@Override
	protected void onRestart() {
		super.onRestart();
		active = true;
	}
}
