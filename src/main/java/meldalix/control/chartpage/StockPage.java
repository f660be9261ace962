/*
 * Quote page for a single stock: the constructor builds the toolbar, the six-entry popup menu and
 * the price and info lists, and hides the header until data arrives. Each activate starts a
 * StockPageRequestThread. A "request" message to PriceHandler sends a batch query with this page
 * as listener; onDataReceived then formats the QuoteEvent into parallel text and color arrays, and
 * an "updateData" message to PriceHandler pushes them into the views. Errors pass through onError
 * to MessageHandler, and deactivate clears resumed, so later requests and goto links are dropped.
 */
package meldalix.control.chartpage;

import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import app.AppConfig;
import app.GtActivity;
import app.baseclass.StockEntry;

import core.QuoteDataEngine;

import data.QuoteEvent;
import data.StockInfo;

import meldalix.control.GTScrollLayout;

import qualemex.viewActivity.R;

import java.util.Vector;

import util.ColorUtil;
import util.ValueFormatter;

public final class StockPage extends BasePage
{
    /**
     * Stock of the last QuoteEvent, null until the first one arrives; PriceHandler reads its code
     * and name for the title.
     */
    StockInfo quote;
    /**
     * Session ids of batch queries, added by PriceHandler each time it sends one.
     */
    Vector pendingRequests = new Vector();
    
    /**
     * Title order must match the position cases in ToolbarItemClickListener for the toolbar and in
     * PopupItemClickListener for the popup, and each icon array pairs with its titles by index.
     */
    private String[] toolbarTitles = { "主页", "自选", "交易", "研究", "更多" };
    private int[] toolbarIcons = { R.drawable.home, R.drawable.zixuan, R.drawable.trade, R.drawable.yanjiu, R.drawable.more };
    private String[] popupTitles = { "个股资料", "明细", "分时", "买入", "卖出", "全屏" };
    private int[] popupIcons = { R.drawable.stockinfo, R.drawable.trade_detail, R.drawable.fenshi, R.drawable.buy, R.drawable.sell, R.drawable.baojia };
    
    /**
     * Fifteen labels, one for each infoTexts and infoColors slot filled in onDataReceived, in the
     * same order.
     */
    final String[] columnTitles = { "时间", "开盘", "昨收", "最高", "最低", "均价", "量比", "现手", "总手", "换手", "金额", "委比", "委差", "外盘", "内盘" };

    /**
     * Both handlers are created during construction, so they bind to the looper of the
     * constructing thread, the same thread that builds this page's views.
     */
    Handler updateHandler = new PriceHandler(this);
    private Handler messageHandler = new MessageHandler(this);

    RelativeLayout totalLayout;
    /**
     * Current price, change and change rate in slots 0 to 2, with their colors; read by
     * PriceHandler.
     */
    String[] priceTexts;
    int[] priceColors;
    
    String[] infoTexts;
    int[] infoColors;
    
    /**
     * Five buy levels: prices in rowValues with colors in rowColors, and volumes in detailValues.
     */
    String[] rowValues;
    String[] detailValues;
    int[] rowColors;
    
    /**
     * Five sell levels: prices in sideValues with colors in sideColors, and volumes in
     * extraValues.
     */
    int[] sideColors;
    String[] sideValues;
    String[] extraValues;

    private ViewFlipper flipper;
    private LinearLayout popupLayout;
    private GridView popupGrid;
    /**
     * Shown and hidden by ToolbarItemClickListener position 4, and dismissed by each
     * PopupItemClickListener branch.
     */
    PopupWindow popupWindow;
    
    GridView toolbarGrid;
    
    private ListView priceListView;
    PriceListAdapter priceAdapter;
    
    private ListView infoListView;
    InfoListAdapter infoAdapter;
	
	public StockPage(GtActivity activity, GTScrollLayout scrollLayout, StockEntry dataProvider, int index)
	{
		super(activity, scrollLayout, dataProvider, index);

		// In any orientation other than portrait, totalLayout stays null and no tutorial overlay
		// is set up.
		if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) // 横向
		{
		}
		else if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) // 竖向
		{
            totalLayout = (RelativeLayout)activity.findViewById(R.id.TotalLayout);
            // A tap hides the overlay and records that it was seen.
            totalLayout.setOnClickListener(new TotalLayoutClickListener(this));

            // Any exception from the check is printed and does not stop construction.
            try
            {
 	            // The overlay is shown only when shownTutorials is non-null and lacks "H1|".
 	            // TotalLayoutClickListener adds that marker.
 	            if (AppConfig.shownTutorials != null && AppConfig.shownTutorials.indexOf("H" + 1 + "|") < 0)
                {
                	totalLayout.setVisibility(View.VISIBLE);
                }
            }
            catch (Exception e)
            {
            	e.printStackTrace();
            }
		}
		
        // These sizes match the indices written in onDataReceived: 3 price slots, 15 info slots
        // and 5 levels per side.
        priceTexts = new String[3];
        priceColors = new int[priceTexts.length];
        
        infoTexts = new String[15];
        infoColors = new int[infoTexts.length];
	    
        rowValues = new String[5];
        detailValues = new String[5];
        rowColors = new int[5];
        
	    sideColors = new int[5];
	    sideValues = new String[5];
	    extraValues = new String[5];
		
    	// The popup's content is a ViewFlipper holding one vertical layout with the menu grid;
    	// with six items in five columns, the grid wraps to two rows.
    	flipper = new ViewFlipper(activity);
		popupLayout = new LinearLayout(activity);
	    popupLayout.setOrientation(LinearLayout.VERTICAL);
	    popupGrid = new GridView(activity);
	    popupGrid.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
	    popupGrid.setSelector(R.drawable.toolbar_menu_item);
	    popupGrid.setNumColumns(5);
	    popupGrid.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
	    popupGrid.setVerticalSpacing(10);
	    popupGrid.setHorizontalSpacing(10);
	    popupGrid.setPadding(10, 10, 10, 10);
	    popupGrid.setGravity(Gravity.CENTER);
	    popupGrid.setAdapter(createMenuAdapter(popupTitles, popupIcons));
		popupGrid.setOnItemClickListener(new PopupItemClickListener(this));
	    popupLayout.addView(popupGrid);
	    flipper.addView(popupLayout);
	    flipper.setFlipInterval(60000);
	    // The popup is full width and content height, and it is focusable, so it takes input focus
	    // while shown.
	    popupWindow = new PopupWindow(flipper, ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
	    popupWindow.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.menu_bg));
	    popupWindow.setFocusable(true);
	    popupWindow.update();

	    // 隐藏head
	    pageView.getChildAt(0).setVisibility(View.INVISIBLE);
	    
		toolbarGrid = (GridView)activity.findViewById(R.id.GridView_toolbar);
		toolbarGrid.setBackgroundResource(R.drawable.bottom_bg);
		toolbarGrid.setNumColumns(5);
		
		toolbarGrid.setGravity(Gravity.CENTER);
		toolbarGrid.setHorizontalSpacing(5);
		
		toolbarGrid.setAdapter(createMenuAdapter(toolbarTitles, toolbarIcons)); // 底部按钮的标题和图标
		// priceinfo_list is the anchor view used when the popup is shown above the toolbar.
		toolbarGrid.setOnItemClickListener(new ToolbarItemClickListener(this, popupWindow, toolbarGrid, R.id.priceinfo_list));

		TextView title = (TextView)activity.findViewById(R.id.TitleText);
		// The title shows name then code from the provider until PriceHandler replaces it with the
		// quote's code and name.
		title.setText(this.stockName + " " + this.stockCode);

        priceListView = (ListView)pageView.findViewById(R.id.price_list);
        priceAdapter = new PriceListAdapter(this);
        priceListView.setAdapter(priceAdapter);
        infoListView = (ListView)pageView.findViewById(R.id.priceinfo_list);
        infoAdapter = new InfoListAdapter(this);
        infoListView.setAdapter(infoAdapter);
	}

	/**
	 * Ignores any data that is not a QuoteEvent. For a quote, it dismisses progress, formats every
	 * field with the stock's decimals, and posts "updateData" so the views are updated on
	 * updateHandler's thread rather than here.
	 */
	@Override
	public final void onDataReceived(int eventNo, Object data)
	{
		if (data instanceof QuoteEvent)
		{
			this.activity.dismissProgress();

			QuoteEvent e = (QuoteEvent)data;
			this.quote = e.data.stock;
			byte decimals = e.data.stock.decimals;

			this.priceTexts[0] = ValueFormatter.formatPrice(e.data.price, decimals);
			// All three header colors compare the current price with the previous close.
			this.priceColors[0] = ColorUtil.forCompare(e.data.price, e.data.prevClose);
			this.priceTexts[1] = ValueFormatter.formatPrice(e.data.change, decimals);
			this.priceColors[1] = ColorUtil.forCompare(e.data.price, e.data.prevClose);
			this.priceTexts[2] = ValueFormatter.formatPercent(e.data.changeRate, decimals);
			this.priceColors[2] = ColorUtil.forCompare(e.data.price, e.data.prevClose);
			
			this.infoTexts[0] = ValueFormatter.formatTime(e.data.time); // 时间
			this.infoColors[0] = Color.WHITE;
			this.infoTexts[1] = ValueFormatter.formatPrice(e.data.open, decimals); // 开盘
			this.infoColors[1] = ColorUtil.forCompare(e.data.open, e.data.prevClose);
			this.infoTexts[2] = ValueFormatter.formatPrice(e.data.prevClose, decimals); // 昨收
			this.infoColors[2] = Color.WHITE;
			this.infoTexts[3] = ValueFormatter.formatPrice(e.data.high, decimals); // 最高
			this.infoColors[3] = ColorUtil.forCompare(e.data.high, e.data.prevClose);
			this.infoTexts[4] = ValueFormatter.formatPrice(e.data.low, decimals); // 最低
			this.infoColors[4] = ColorUtil.forCompare(e.data.low, e.data.prevClose);
			this.infoTexts[5] = ValueFormatter.formatPrice(e.data.average, decimals); // 均价
			this.infoColors[5] = ColorUtil.forCompare(e.data.average, e.data.prevClose);
			this.infoTexts[6] = ValueFormatter.formatPrice(e.data.volumeRatio, decimals); // 量比
			this.infoColors[6] = ColorUtil.forCompare(e.data.price, e.data.prevClose);
			// Current volume is plain decimal text, unlike total volume, which goes through
			// formatVolume.
			this.infoTexts[7] = "" + e.data.currentVolume; // 现手
			this.infoColors[7] = Color.YELLOW;
			this.infoTexts[8] = "" + ValueFormatter.formatVolume(e.data.volume); // 总手
			this.infoColors[8] = Color.CYAN;
			this.infoTexts[9] = ValueFormatter.formatPercent(e.data.turnoverRate, decimals); // 换手
			this.infoColors[9] = Color.CYAN;
			this.infoTexts[10] = ValueFormatter.formatVolume(e.data.amount); // 金额
			this.infoColors[10] = Color.RED;
			this.infoTexts[11] = ValueFormatter.formatPercent(e.data.commissionRatio, decimals); // 委比
			// Commission ratio and difference are colored against zero rather than against the
			// previous close.
			this.infoColors[11] = ColorUtil.forCompare(e.data.commissionRatio, 0);
			this.infoTexts[12] = ValueFormatter.formatVolume(e.data.commissionDiff); // 委差
			this.infoColors[12] = ColorUtil.forCompare(e.data.commissionDiff, 0L);
			this.infoTexts[13] = e.data.outerVolume + ""; // 外盘
			this.infoColors[13] = Color.RED;
			// Inner volume is derived as total minus outer, so volume 1000 with outerVolume 600
			// shows 400.
			this.infoTexts[14] = (e.data.volume - e.data.outerVolume) + ""; // 内盘
			this.infoColors[14] = Color.GREEN;

			// Buy levels 1 to 5 land in slots 0 to 4, each colored against the previous close; the
			// sell levels below follow the same pattern.
			this.rowValues[0] = ValueFormatter.formatPrice(e.data.buyPrice1, decimals);
			this.rowColors[0] = ColorUtil.forCompare(e.data.buyPrice1, e.data.prevClose);
			this.rowValues[1] = ValueFormatter.formatPrice(e.data.buyPrice2, decimals);
			this.rowColors[1] = ColorUtil.forCompare(e.data.buyPrice2, e.data.prevClose);
			this.rowValues[2] = ValueFormatter.formatPrice(e.data.buyPrice3, decimals);
			this.rowColors[2] = ColorUtil.forCompare(e.data.buyPrice3, e.data.prevClose);
			this.rowValues[3] = ValueFormatter.formatPrice(e.data.buyPrice4, decimals);
			this.rowColors[3] = ColorUtil.forCompare(e.data.buyPrice4, e.data.prevClose);
			this.rowValues[4] = ValueFormatter.formatPrice(e.data.buyPrice5, decimals);
			this.rowColors[4] = ColorUtil.forCompare(e.data.buyPrice5, e.data.prevClose);

			this.sideValues[0] = ValueFormatter.formatPrice(e.data.sellPrice1, decimals);
			this.sideColors[0] = ColorUtil.forCompare(e.data.sellPrice1, e.data.prevClose);
			this.sideValues[1] = ValueFormatter.formatPrice(e.data.sellPrice2, decimals);
			this.sideColors[1] = ColorUtil.forCompare(e.data.sellPrice2, e.data.prevClose);
			this.sideValues[2] = ValueFormatter.formatPrice(e.data.sellPrice3, decimals);
			this.sideColors[2] = ColorUtil.forCompare(e.data.sellPrice3, e.data.prevClose);
			this.sideValues[3] = ValueFormatter.formatPrice(e.data.sellPrice4, decimals);
			this.sideColors[3] = ColorUtil.forCompare(e.data.sellPrice4, e.data.prevClose);
			this.sideValues[4] = ValueFormatter.formatPrice(e.data.sellPrice5, decimals);
			this.sideColors[4] = ColorUtil.forCompare(e.data.sellPrice5, e.data.prevClose);

			// Level volumes have no color array.
			this.detailValues[0] = ValueFormatter.formatVolume(e.data.buyVolume1);
			this.detailValues[1] = ValueFormatter.formatVolume(e.data.buyVolume2);
			this.detailValues[2] = ValueFormatter.formatVolume(e.data.buyVolume3);
			this.detailValues[3] = ValueFormatter.formatVolume(e.data.buyVolume4);
			this.detailValues[4] = ValueFormatter.formatVolume(e.data.buyVolume5);
			
			this.extraValues[0] = ValueFormatter.formatVolume(e.data.sellVolume1);
			this.extraValues[1] = ValueFormatter.formatVolume(e.data.sellVolume2);
			this.extraValues[2] = ValueFormatter.formatVolume(e.data.sellVolume3);
			this.extraValues[3] = ValueFormatter.formatVolume(e.data.sellVolume4);
			this.extraValues[4] = ValueFormatter.formatVolume(e.data.sellVolume5);

	        // The message is posted only after every array slot has been written.
	        Message message = new Message();
	        message.obj = "updateData";
			this.updateHandler.sendMessage(message);
		}
	}

	@Override
	public final void onError(String message)
	{
        // The raw error text is handed to MessageHandler, which strips or routes the goto
        // prefixes.
        Message msg = new Message();
        msg.obj = message;
        this.messageHandler.sendMessage(msg);
	}

	@Override
	public final void deactivate()
	{
        // resendAll runs first, then the base class clears resumed, which makes PriceHandler skip
        // later "request" messages.
        QuoteDataEngine.getInstance().resendAll();
		super.deactivate();
	}

	@Override
	public final void activate()
	{
		// resumed is set before a new StockPageRequestThread is started, which happens on each
		// activate. PriceHandler and MessageHandler both check resumed.
		super.activate();
        (new StockPageRequestThread(this)).start();
	}
}
