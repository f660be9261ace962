/*
 * Shows one fund's price chart beside a quote panel, with a popup fund menu and a bottom toolbar.
 * onCreate reads the code, market and name from the intent extras and builds the views. onResume
 * then either starts a ChartRequestThread or redraws the cached series. requestChartData sends a
 * binary request with this activity as listener. onData queues a second fund-info request through
 * MyFundChartDataListener, then parses its own reply into chartData for the chart and panel. Both
 * request builders write the static ProtocolState command and channel, so each sets them just
 * before it encodes them.
 */
package meldalix.fundActivity.myfund;

import android.app.ProgressDialog;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ViewFlipper;

import app.AppConfig;
import app.AppView;
import app.GtActivity;
import app.baseclass.ActionListener;

import core.PacketReader;
import core.QuoteDataEngine;

import data.PriceSeries;
import data.ProtocolState;
import data.StockInfo;

import meldalix.control.FundChart;
import meldalix.control.FundInfoAndPrice;
import meldalix.control.TitleTextView;

import qualemex.viewActivity.HomeViewActivity;
import qualemex.viewActivity.R;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;

import app.network.DataListener;
import app.network.LoadManager;
import app.network.Resource;

import util.ByteUtil;
import util.CommonUtil;
import util.StringUtils;

/**
 * Acts as the listener for its own chart request through onData, onClose and onError, and for
 * chart and panel events through onEvent.
 */
public class MyFundChartActivity extends GtActivity implements ActionListener, DataListener {
	
	/**
	 * Last parsed series. onResume redraws from it instead of requesting again after a pause, and
	 * the panel indexes its items array by the chart's selected index.
	 */
	PriceSeries chartData;
	
	FundChart chartView; // 图形分时Control

    FundInfoAndPrice infoView;   // 信息/价格 Control
	
	short stkType;
		
	/**
	 * stkCode falls back to "000001" when the extra is empty. lastCode is set to null in onCreate
	 * and handed to setNewsXml on resume.
	 */
	String stkCode, lastCode;   // 请求的股票代码
	
	/**
	 * Holds the chart request built by requestChartData. onData's fund-info request uses a local
	 * of the same name, so this field keeps the chart request.
	 */
	Resource request;// 网络数据类接口
	
	String stkName;
	
	boolean useConfig;
	
	StockInfo stockInfo;
	
	/* 市场ID */
	byte marketId = 9;
	/* 请求数据的个数 */
	short pageSize = 100; 
	
	/**
	 * stkCode left-padded with spaces to at least six characters by onCreate. Its bytes go
	 * straight into the chart request, and through padCode into the fund-info request.
	 */
	String paddedCode;
	
	PopupWindow menuPopup;
	
	private GridView menuGrid;

	private LinearLayout menuLayout;
	
	private ViewFlipper menuFlipper;
	
	GridView toolbarGrid;
	
	private String toolbarTitles[] = { "主页", "自选", "资讯", "交易", "更多" };
	
	private int toolbarIcons[] = { R.drawable.home, R.drawable.zixuan, R.drawable.info, R.drawable.trade, R.drawable.more };
	
	Handler mainHandler = new MyFundChartHandler(this);
	
	private Handler refreshHandler = new RefreshHandler(this);
	
	private Handler titleHandler = new MyFundChartErrorHandler(this);
	
	/**
	 * Looks up the views of the current layout, so it must run after setContentView.
	 * onConfigurationChanged calls it again, and each call builds a new popup menu and toolbar
	 * adapter.
	 */
	private void initViews(int orientation) {
		leftImage = (ImageView) findViewById(R.id.backLogo);
		leftImage.setOnTouchListener(this);
		rightImage = (ImageView) findViewById(R.id.queryLogo);
		rightImage.setOnTouchListener(this);
		chartView = (FundChart) findViewById(R.id.myminchart);
		chartView.setListener(this);
		
		infoView = (FundInfoAndPrice) findViewById(R.id.myMinInfoAndPrice);//加载个股详细信息
		infoView.setListener(this);
		
		// Landscape marks the panel invalidated. Otherwise the live configuration, not the
		// argument, decides portrait, and any other orientation leaves the flag as it was.
		if (orientation == Configuration.ORIENTATION_LANDSCAPE) { // 横屏
			infoView.setInvalidated(true);
		} else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) { // 竖屏
			infoView.setInvalidated(false);
		}
		
		menuFlipper = new ViewFlipper(this);
		menuLayout = new LinearLayout(this);
		menuLayout.setOrientation(LinearLayout.VERTICAL);
		menuGrid = new GridView(this);
		menuGrid.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		menuGrid.setSelector(R.drawable.toolbar_menu_item);
		menuGrid.setNumColumns(4);
		menuGrid.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
		menuGrid.setVerticalSpacing(10);
		menuGrid.setHorizontalSpacing(10);
		menuGrid.setPadding(10, 10, 10, 10);
		menuGrid.setGravity(Gravity.CENTER);
		menuGrid.setAdapter(createMenuAdapter(new String[]{"认购", "申购", "赎回", "加入基金", "基金行情", "代销基金", "示例理财", "我的基金"}, new int[]{R.drawable.fundbuy, R.drawable.fundorder, R.drawable.fundsell, R.drawable.addfund, R.drawable.fundquote, R.drawable.daixiaojijin, R.drawable.anxinlicai, R.drawable.myfund}));
	    menuGrid.setOnItemClickListener(new MyFundChartActionListener(this));
	    menuLayout.addView(menuGrid);
		menuFlipper.addView(menuLayout);
		// Sets a 60 * 1000 ms flip interval on a flipper that holds one page.
		menuFlipper.setFlipInterval(60 * 1000);

		menuPopup = new PopupWindow(menuFlipper, ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		menuPopup.setBackgroundDrawable(getResources().getDrawable(R.drawable.menu_bg));
		// Focusable, so the popup takes focus while it is shown.
		menuPopup.setFocusable(true);
		menuPopup.update();
		
		toolbarGrid = (GridView) findViewById(R.id.GridView_toolbar);
		toolbarGrid.setBackgroundResource(R.drawable.bottom_bg);
		toolbarGrid.setNumColumns(5);
		toolbarGrid.setGravity(Gravity.CENTER);
		toolbarGrid.setHorizontalSpacing(5);
		toolbarGrid.setAdapter(createMenuAdapter(toolbarTitles, toolbarIcons));
		toolbarGrid.setOnItemClickListener(new MyFundChartPopupListener(this));
		
		titleView = (TitleTextView) findViewById(R.id.TitleText);
		// String concatenation prints "null" for a missing name or code, since both come straight
		// from the extras.
		titleView.setText(stkName + " " + stkCode);
	}

	/**
	 * 按市场选择地址并发送图表数据请求
	 */
	void requestChartData() {
		// The dialog opens before the request is built and is closed by onData, onClose or
		// onError.
		showProgress();
		QuoteDataEngine.getInstance().resendAll();
		try {
			LoadManager.reset();
			// Market 10 uses the QS address. Every other market, including the field default 9 and
			// the extras default 1, uses the general one.
			String urlString = marketId == 10 ? AppConfig.qsOpenNavUrl : AppConfig.openNavUrl; // <QsOpenNav>, <OpenNav>
			// These statics are shared with buildRequestBytes, which overwrites command and
			// channel, so they are set here on every call.
			ProtocolState.command = 57;
			ProtocolState.channel = 1;
			ProtocolState.version = 1;
			// Body is the code bytes, then marketId, then stkType and pageSize as shorts.
			// paddedCode is not passed through padCode here, so its byte length is used as is.
			byte[] body = ByteUtil.concatBytes(
					ByteUtil.concatBytes(ByteUtil.appendByte(StringUtils.toBytes(paddedCode), marketId), ByteUtil.shortToBytes(stkType)),
					ByteUtil.shortToBytes(pageSize));
			byte[] packet = ByteUtil.prependByte(ProtocolState.flags, body);
			// The header is built back to front by prepending, so the final order is prefix,
			// version, channel, reserved, the short 1, the byte 5, command, flags, then
			// the body (code bytes, marketId, stkType, pageSize). Keep this order when adding
			// fields.
			packet = ByteUtil.prependByte((byte) 5, ByteUtil.prependByte(ProtocolState.command, packet));
			packet = ByteUtil.concatBytes(ByteUtil.shortToBytes((short) 1), packet);
			packet = ByteUtil.prependByte(ProtocolState.reserved, packet);
			packet = ByteUtil.prependByte(ProtocolState.channel, packet);
			packet = ByteUtil.prependByte(ProtocolState.version, packet);
			packet = ByteUtil.concatBytes(ProtocolState.prefix, packet);
			// The frame sent is the int of packet length minus one, followed by the packet. The
			// reply comes back to this activity as its DataListener.
			request = new Resource(this, urlString, ByteUtil.concatBytes(ByteUtil.intToBytes(packet.length - 1), packet));
			LoadManager.getInstance().disableReuse();
			LoadManager.getInstance().setResource(request);
		} catch (Exception e) {
			// Failures are only printed, so request keeps whatever it held before.
			e.printStackTrace();
		}
	}
	
	/**
	 * Returns exactly six bytes: shorter codes get trailing zero bytes, and longer ones are cut to
	 * their first six. Example: a three-byte code gets three zeros appended, and an eight-byte
	 * code keeps bytes 0 to 5.
	 */
	private static byte[] padCode(String code) {
		byte[] b = StringUtils.toBytes(code);
		int d = 6 - b.length;
		if (d >= 0) {
			for (int i = 0; i < d; i++) {
				b = ByteUtil.appendByte(b, (byte) 0);
			}
		} else {
			b = ByteUtil.copyRange(b, 0, 6);
		}
		return b;
	}

	/**
	 * Encodes the fund-info request big-endian through DataOutputStream. The header is prefix,
	 * version, channel, a zero short and the byte 5. The body is command 0x2C, flags, the short
	 * 1000, the six-byte code, marketId and 0x03, followed by an eight-byte zero tail. Returns
	 * null if any write throws.
	 */
	private byte[] buildRequestBytes() {
		byte[] buffer = null;
		try {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			DataOutputStream dos = new DataOutputStream(baos);
			
			// 请求命令
	        ProtocolState.command = 0x2C;

	        // 协议版本号
	        ProtocolState.channel = 1; 

	        /* 消息头 */
	        dos.write(ProtocolState.prefix);
	        dos.writeByte(ProtocolState.version);
	        dos.writeByte(ProtocolState.channel); // 版本号
	        dos.writeShort(0);
	        dos.writeByte(5);

	        /* 消息体 */	        
	        dos.writeByte(ProtocolState.command);         // 主命令
	        dos.writeByte(ProtocolState.flags);      // 子命令
	        dos.writeShort(1000);
	        dos.write(padCode(paddedCode));                  // 股票代码
	        dos.writeByte(marketId);              // 市场代码
	        dos.writeByte(0x03);

	        /* 尾部信息 */
	        dos.writeLong(0);

	        dos.close();

	        byte[] frame = baos.toByteArray();
	        // Prepends the int of frame length minus one, the same length field that
	        // requestChartData uses.
	        buffer = ByteUtil.concatBytes(ByteUtil.intToBytes(frame.length -1),frame);
		}catch(Exception e){
			e.printStackTrace();
		}
		return buffer;
	}

	boolean requestPending;

	void markRequestPending() {
		requestPending = true;
	}
	
	@Override
	public final void showProgress() {
		// Indeterminate and cancelable, so the user can dismiss it before data arrives.
		progressDialog = ProgressDialog.show(MyFundChartActivity.this, "", "正在请求数据...", true, true);
	}

	/**
	 * Handles the chart reply. It first queues the fund-info request, then closes the dialog and
	 * loads a new PriceSeries from the reader's payload, starting at the reader's offset.
	 */
	@Override
	public final void onData(byte[] data) {
		
		QuoteDataEngine.getInstance().resendAll();
		
		try{
		LoadManager.reset();
   		String urlString = AppConfig.endFundInfoUrl;
   		Resource	request = 	new Resource(new MyFundChartDataListener(this),	urlString, buildRequestBytes());
   		LoadManager.getInstance().disableReuse();
		LoadManager.getInstance().setResource(request);
		}catch(Exception e){
			e.printStackTrace();
		}
		dismissProgress();
		PacketReader reader = new PacketReader();
		reader.parseFrame(data, true);
        chartData = new PriceSeries();
	    chartData.load(reader.payload, reader.getOffset());
	    
	    if (chartView != null) {
	    	if (useConfig){
	    		getResources().getConfiguration();
	    	}
			chartView.setData(chartData);
		}
	    
     	// The panel shows the selected item against the one before it. Example: idx 5 pairs
     	// items[5] with items[4], while idx 0 clamps the previous index to 0, so the first item is
     	// paired with itself.
     	if (infoView != null && chartView !=null) {
			int idx = chartView.getSelectedIndex();
			int lastIdx = idx - 1;
			if (lastIdx < 0) {
				lastIdx = 0;
			}
			infoView.setQuote(chartData.items[idx], chartData.items[lastIdx], chartData.info);
	    }
	}

	/**
	 * HVGA 屏幕下调整标题栏及信息区布局
	 */
	@Override
	protected final void onUiMessage() {
		// Only HVGA screens get fixed sizes: a 30 px title bar, 50 by 20 logos, a 120 px wide
		// panel in landscape or a 120 px tall chart row in portrait, and the compact panel.
		if (AppConfig.screenProfile.equals("HVGA")) {
				LinearLayout my_title = (LinearLayout)findViewById(R.id.MyTitleLayout);
				ViewGroup.LayoutParams p1 = my_title.getLayoutParams();
				p1.height = 30;
				my_title.setLayoutParams(p1);
				LinearLayout.LayoutParams backlayout = new LinearLayout.LayoutParams(50, 20);
				backlayout.setMargins(10, 5, 0, 0);
				leftImage.setLayoutParams(backlayout);
				LinearLayout.LayoutParams querylayout = new LinearLayout.LayoutParams(50, 20);
				querylayout.setMargins(0, 5, 10, 0);
				rightImage.setLayoutParams(querylayout);
				if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) { // 横屏
					ViewGroup.LayoutParams p4 = infoView.getLayoutParams();
					p4.width = 120;
					infoView.setLayoutParams(p4);
				} else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) { // 竖屏
					LinearLayout my_main = (LinearLayout) findViewById(R.id.myminHorizontalLayout);
					ViewGroup.LayoutParams p = my_main.getLayoutParams();
					p.height = 120;
					my_main.setLayoutParams(p);
				}
    			if(infoView!=null){
        				infoView.setCompact();
    			}
		}
		// The empty message goes to refreshHandler whether or not the screen is HVGA.
		Message msg = new Message();
		refreshHandler.sendMessage(msg);
	}
	
	@Override
	public final void onEvent(int what, Object data) {
		// Event 0 re-syncs the panel with the chart's new selection, using the same previous-index
		// clamp as onData. chartData must already be loaded.
		if (what == 0) {
			if (infoView != null&&chartView !=null) {

				int idx = chartView.getSelectedIndex();
				int lastIdx = idx - 1;
				if (lastIdx < 0) {
					lastIdx = 0;
				}
				infoView.setQuote(chartData.items[idx], chartData.items[lastIdx], chartData.info);
			}
		} else if (what == 1) {
			// Event 1 opens an AppView titled 个股资讯, whose url is data's text followed by what
			// AppConfig.appendSession returns for "&". data must be non-null, or toString throws.
			AppView av = new AppView();
			av.navigateTo(this, 1);
			Bundle e = new Bundle();
			e.putString("title", "个股资讯");
			e.putString("url", data.toString()+AppConfig.appendSession("&"));
			av.putExtras(e);
			startActivity(av);
		}
	}
	
	/**
	 * titleHandler was created with the activity on the main thread, so the text is handled on
	 * that thread's looper.
	 */
	public final void sendTitleMessage(String msg){
			Message message = new Message();
			message.obj = msg;
			titleHandler.sendMessage(message);
	}
	
	/**
	 * Closing or failing the request only dismisses the dialog; chartData keeps whatever it held.
	 */
	@Override
	public final void onClose() {
		dismissProgress();
	}

	@Override
	public final void onError() {
		dismissProgress();
	}
	
	/**
	 * 屏幕方向发生改变时
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// Reloads the layout for the new orientation and rebinds the views through initViews.
		// Unlike onCreate, it posts to uiHandler on every screen profile.
		super.onConfigurationChanged(newConfig);
		int orientation = getResources().getConfiguration().orientation;
		if (orientation == Configuration.ORIENTATION_LANDSCAPE) { // 横屏
			setContentView(R.layout.fundchart_layout_land);
		} else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) { // 竖屏
			setContentView(R.layout.fundchart_layout);
		}
		initViews(orientation);
		Message msg = new Message();
		uiHandler.sendMessage(msg);
		
		LinearLayout layout;
		// On large screens the title height is 6% of screenWidth in landscape or of screenHeight
		// in portrait, by integer division: 1280 gives 7680 / 100 = 76. Any other orientation
		// leaves it at 0.
		if(HomeViewActivity.instance!=null&&HomeViewActivity.instance.largeScreen){
			layout = (LinearLayout)findViewById(R.id.MyTitleLayout);
			int height = 0;
			if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) { // 横屏
				height = (screenWidth*6/100);
			} else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT){
				height = (screenHeight*6/100);
			}
			layout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, height));
			if(infoView!=null){
	    		int flatWidth = CommonUtil.rowHeightPx(this);
	    		infoView.setPanelWidth(flatWidth);
			}
		}
	}

	@Override     
    protected void onCreate(Bundle savedInstanceState) {     
        super.onCreate(savedInstanceState);
        int orientation = getResources().getConfiguration().orientation;
		if (orientation == Configuration.ORIENTATION_LANDSCAPE) { // 横屏
			setContentView(R.layout.fundchart_layout_land);
		} else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) { // 竖屏
			setContentView(R.layout.fundchart_layout);
		}
        
      //获取从上个界面传过来的参数
        Bundle b = getIntent().getExtras();

        // Without extras, stkCode and paddedCode stay null and marketId keeps 9.
        if (b != null) {
            stkCode = b.getString("stkCode");
            if (stkCode == null || stkCode.length() == 0) {
                stkCode = "000001";
            }
            // Example: "123" becomes "   123". The loop bound reads stkCode, whose length does not
            // change, so exactly 6 minus its length spaces are added.
            if(stkCode.length() < 6) {
            	paddedCode = stkCode;
            	for(int i = 0; i < (6-stkCode.length()); i++) {
            		paddedCode = " " + paddedCode;
            	}
            }else {
            	paddedCode = stkCode;
            }
            
            // A missing market extra gives 1, which selects the general address in
            // requestChartData.
            marketId = b.getByte("stkMarketID", (byte) 1);
            stkName = b.getString("stkName");
        }
        
        // Starting with no data makes onResume start a request.
        chartData = null;
        lastCode = null;
    	initViews(orientation);
    	// Here, unlike onConfigurationChanged, the uiHandler message is posted only on HVGA.
    	if (AppConfig.screenProfile.equals("HVGA")) {
    		    Message msg = new Message();
				uiHandler.sendMessage(msg);
    	}
    	
    	LinearLayout layout;
		if(HomeViewActivity.instance!=null&&HomeViewActivity.instance.largeScreen){
			layout = (LinearLayout)findViewById(R.id.MyTitleLayout);
			int height = 0;
			if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) { // 横屏
				height = (screenWidth*6/100);
			} else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT){
				height = (screenHeight*6/100);
			}
			layout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, height));
			
			if(infoView!=null){
	    		int flatWidth = CommonUtil.rowHeightPx(this);
	    		infoView.setPanelWidth(flatWidth);
			}
		}
		
    }

	@Override
	protected void onPause() {
		// Cleared before the superclass pause, and set again in onResume.
		initialized = false;
		super.onPause();
	}

	@Override
	protected void onResume() {
		initialized = true;
		// A ChartRequestThread starts unless the activity was paused and already has data. In that
		// case paused is reset and the cached series is redrawn without a new request.
		if (!paused||chartData == null) {
			new ChartRequestThread(this).start();	 
	    } else {
	    	paused = false;
	    	if (chartView != null) {
	    		if (useConfig){
		    		getResources().getConfiguration();
		    	}
				chartView.setData(chartData);
			}
	    	if (infoView != null) {
	    		if (chartView != null) {
	    			int idx = chartView.getSelectedIndex();
					int lastIdx = idx - 1;
					if (lastIdx < 0) {
						lastIdx = 0;
					}
					infoView.setQuote(chartData.items[idx], chartData.items[lastIdx], chartData.info);
	    		}
	    		// Runs even when chartView is null, passing lastCode to the panel.
	    		infoView.setNewsXml(lastCode);
			}
	    }
		// The superclass resume runs last, after the flag is set and the redraw or request start
		// is done.
		super.onResume();
	}

}
