/*
 * Drives the intraday chart page for one stock. The constructor finds MinChart and MinInfoAndPrice
 * in pageView, registers this page as their listener, and builds the popup menu, bottom toolbar
 * and title; activate then refreshes the add button and starts MinChartRequestThread. requestData
 * sends one multi-request under four session ids, and onDataReceived sorts the replies by type.
 * QuoteData feeds the chart and triggers a follow-up request, QuoteEvent sets the time range and
 * the price panel, TradeDetail goes to the chart, and FundChartData holds news for either the
 * chart marks or the panel. infoMineItems is shared by the chart marks, showInfoMineDialog,
 * onEvent and MenuItemClickListener.
 */
package meldalix.control.chartpage;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.Toast;
import android.widget.ViewFlipper;

import app.AppConfig;
import app.AppView;
import app.GtActivity;
import app.baseclass.StockEntry;
import app.prefs.RecordStore;

import core.QuoteDataEngine;

import data.FundChartData;
import data.QuoteData;
import data.QuoteEvent;
import data.StockInfo;
import data.TradeDetail;

import meldalix.control.GTScrollLayout;
import meldalix.control.MinChart;
import meldalix.control.MinInfoAndPrice;
import meldalix.control.TitleTextView;
import meldalix.quoteActivity.MinChartActivity;

import qualemex.viewActivity.HomeViewActivity;
import qualemex.viewActivity.R;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.Vector;

/**
 * 分时走势页面
 */
public final class MinChartPage extends BasePage {
	
	private static MinChartActivity minChartActivity = null;
	
	private  RelativeLayout totalLayout;
	private MinChart minChart; // 分时图表
	private MinInfoAndPrice minInfoAndPrice; // 信息地雷和最新价
	/**
	 * Flat list of triples. Element 3i is the title shown in the dialog, 3i+1 is the URL opened by
	 * onEvent action 0, and 3i+2 is a 14-character time used for the chart marks.
	 */
	Vector infoMineItems = new Vector(); // 信息地雷

	/**
	 * Set from each QuoteEvent and passed to minChart.setData. requestData resets both to 0, so
	 * QuoteData that arrives before the next QuoteEvent is drawn with 0 and 0.
	 */
	private long rangeStart = 0L; // 开始时间
	private long rangeEnd = 0L; // 结束时间

	private String[] toolbarTitles = { "主页", "自选", "交易", "研究", "更多" };
	private int[] toolbarIcons = { R.drawable.home, R.drawable.zixuan,
			R.drawable.trade, R.drawable.yanjiu, R.drawable.more };

	/**
	 * Seven entries in a six-column grid, so the last entry wraps to a second row.
	 * MenuItemClickListener's case numbers follow this order, and menuIcons must match it.
	 */
	private final String[] menuTitles = { "个股资料", "两股同列", "信息地雷", "买入", "卖出","股价预警", "全屏"};

	private final int[] menuIcons = { R.drawable.stockinfo,
			R.drawable.two_stock_com, R.drawable.infomine, R.drawable.buy,
			R.drawable.sell ,R.drawable.icon_gujiayujing, R.drawable.fenshi};

	/**
	 * The fourth session id from requestData. A FundChartData reply carrying this id is info-mine
	 * news; any other FundChartData goes to the price panel.
	 */
	private short pendingRequestId;

	private LinearLayout menuLayout; // 菜单按钮布局
	private GridView menuGrid; // 菜单按钮
	private ViewFlipper flipper;
	
	PopupWindow popupMenu;
	StockInfo stockInfo;
	GridView toolbarGrid; // 底部工具栏按钮

	private int screenWidth = 0;
	private int screenHeight = 0;

	Handler updateHandler = new UpdateHandler(this);
	private Handler titleHandler = new MessageHandler(this);

	/**
	 * 构造函数
	 * 
	 * @param activity
	 *            当前的Activity
	 * @param parent
	 *            所在的GTScrollLayout
	 * @param entry
	 *            当前的股票代码，名称等属性
	 * @param type
	 *            页面类型
	 */
	public MinChartPage(GtActivity activity, GTScrollLayout parent,
			StockEntry entry, int type) {
		super(activity, parent, entry, type);

		// Only portrait shows the tutorial overlay, so totalLayout stays null when the page is
		// built in landscape.
		if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
			;
		else if ((activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT))
			showTutorialOverlay();

		rangeStart = 0L;
		rangeEnd = 0L;
		
		Window w = activity.getWindow();
		screenWidth = w.getWindowManager().getDefaultDisplay().getWidth();
		screenHeight = w.getWindowManager().getDefaultDisplay().getHeight();

		// 找到分时图
		minChart = (MinChart) pageView.findViewById(R.id.myminchart);
		// 进入分时先设置了市场标志
		minChart.setMarketType(stockType, market);
		// 设置监听器
		minChart.setListener(this);

		// On HVGA screens the horizontal cell layout is fixed at a height of 240.
		if (AppConfig.screenProfile.equals("HVGA")) {
			LinearLayout cellLayout = (LinearLayout) pageView
					.findViewById(R.id.myminHorizontalLayout);
			ViewGroup.LayoutParams params = cellLayout.getLayoutParams();
			params.height = 240;
			cellLayout.setLayoutParams(params);
		}

		// Load MinInfoAndPrice
		minInfoAndPrice = (MinInfoAndPrice) pageView
				.findViewById(R.id.myMinInfoAndPrice);
		minInfoAndPrice.setListener(this);

		// 根据横竖屏设置
		if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
			minInfoAndPrice.setInvalidated(true);
		else if ((activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)) {
			minInfoAndPrice.setInvalidated(false);
		}

		// 准备弹出菜单
		flipper = new ViewFlipper(activity);
		
		menuLayout = new LinearLayout(activity); 
		menuLayout.setOrientation(LinearLayout.VERTICAL);
		
		menuGrid = new GridView(activity);

		menuGrid.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));

		menuGrid.setSelector(R.drawable.toolbar_menu_item);
		menuGrid.setNumColumns(6);

		menuGrid.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
		menuGrid.setVerticalSpacing(5);
		menuGrid.setHorizontalSpacing(5);
		
		menuGrid.setGravity(Gravity.CENTER);
		menuGrid.setAdapter(createMenuAdapter(menuTitles, menuIcons));
		menuGrid.setOnItemClickListener(new MenuItemClickListener(this));
	
		menuLayout.addView(menuGrid);
		flipper.addView(menuLayout);

		flipper.setFlipInterval(60000);

		popupMenu = new PopupWindow(flipper, ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		popupMenu.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.menu_bg));
		popupMenu.setFocusable(true);

		popupMenu.update();
		
		// Set toolbar
		toolbarGrid = (GridView) activity.findViewById(R.id.GridView_toolbar);
		toolbarGrid.setBackgroundResource(R.drawable.bottom_bg);
		toolbarGrid.setNumColumns(5);
		toolbarGrid.setGravity(Gravity.CENTER);
		toolbarGrid.setHorizontalSpacing(5);
		toolbarGrid.setAdapter(createMenuAdapter(toolbarTitles, toolbarIcons));
		// popupMenu must already exist at this point, because ToolbarItemClickListener is handed
		// the instance itself.
		toolbarGrid.setOnItemClickListener(new ToolbarItemClickListener(this, popupMenu, toolbarGrid, R.id.myminchart)); // 底部菜单按钮监听

		// 在界面上设置股票名称及代码
		TitleTextView textView = (TitleTextView) activity
				.findViewById(R.id.TitleText);
		textView.setText(stockName + " " + stockCode);
		textView.setListener(this);

		// 标题文本框触摸监听
		textView.setOnTouchListener(new TitleTouchListener(this));

		// HVGA 屏幕适配
		if (AppConfig.screenProfile.equals("HVGA")) {
			Message message = new Message();
			activity.uiHandler.sendMessage(message);
		}
	}

	/**
	 * Shows progress, which is dismissed when QuoteData arrives, and issues one requestMulti with
	 * four fresh session ids. The indicator list, field list and volume-bar setting depend on the
	 * stock.
	 */
	final void requestData() {
		QuoteDataEngine.getInstance().resendAll();
		activity.showProgress();

		rangeStart = 0L;
		rangeEnd = 0L;

		short nSessionId_1 = QuoteDataEngine.getInstance().nextSessionId();
		short nSessionId_2 = QuoteDataEngine.getInstance().nextSessionId();
		short nSessionId_3 = QuoteDataEngine.getInstance().nextSessionId();
		pendingRequestId = QuoteDataEngine.getInstance().nextSessionId();

		// Stock type 1 with code 399001 or 1A0001 requests seven indicators and shows volume bars.
		// onDataReceived repeats this test, so the setting is reapplied on every QuoteData.
		if (stockType == 1
				&& ("399001".equals(stockCode) || "1A0001".equals(stockCode))) {
			
			byte[] indis = {1, 4, 2, 3, 5, 6, 7};
			// 请求报价数据

			QuoteDataEngine.getInstance().requestMulti(stockCode, market, indis,
					new short[] {0, 4, 5, 6, 7, 8, 33, 34, 37}, this,
					nSessionId_1, nSessionId_2, nSessionId_3,pendingRequestId);
					minChart.setShowVolumeBars(true);

		} else if (market == 7) {
			byte[] indis = {1, 4, 2, 3, 5, 6};
			// 请求报价数据

			QuoteDataEngine.getInstance().requestMulti(stockCode, market, indis,
					new short[] {0, 4, 5, 6, 7, 8, 33, 34, 37, 701}, this,
					nSessionId_1, nSessionId_2, nSessionId_3,pendingRequestId);
					minChart.setShowVolumeBars(false);

		} else {
			// 请求实时数据
			byte[] indis = {1, 4, 2, 3, 5, 6, 9, 10};
			// 请求报价数据
			QuoteDataEngine.getInstance().requestMulti(stockCode, market, indis,
					new short[] {0, 4, 5, 6, 7, 8, 12, 13, 14, 15, 16, 17, 18, 19,
					20, 21, 22, 23, 24, 25, 26, 27, 28, 29, 30, 31,
					33, 34, 37}, this,
					nSessionId_1, nSessionId_2, nSessionId_3,pendingRequestId);
					minChart.setShowVolumeBars(false);
		}
	}

	/**
	 * 显示第一次使用的教程，关闭后不再显示。
	 */

	public final void showTutorialOverlay() {
		totalLayout = (RelativeLayout) activity.findViewById(R.id.TotalLayout);
		totalLayout
				.setOnClickListener(new TotalLayoutClickListener(this));
		try {
			// Uses the same "H1|" marker as DetailChartPage, so dismissing the overlay on either
			// page keeps it hidden on both. This page also sets its own background image.
			if (AppConfig.shownTutorials != null
					&& AppConfig.shownTutorials.indexOf("H" + 1 + "|") < 0) {
				totalLayout.setVisibility(View.VISIBLE);
				totalLayout.setBackgroundResource(R.drawable.tutorial_minchart);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	@Override
	public final void onDataReceived(int id, Object obj) {
		if (obj != null) {
			if (obj instanceof QuoteData) {
					// 最后一点的索引
					QuoteData qd = (QuoteData) obj;
					// For example, pointCount 241 gives lastIndex 240; with 0 points the index is
					// -1.
					short lastIndex = (short) (qd.pointCount - 1);

					// The follow-up requestFull passes the received data and reuses the reply's id
					// as its session.
					QuoteDataEngine.getInstance().requestFull(stockCode, market,
								lastIndex, ((QuoteData) obj).data, (short) id);
					stockInfo = qd.header;
					
					Message message = new Message();
					message.obj = "updateTitle";
					this.updateHandler.sendMessage(message);

					if (minChart != null) {
						if (stockType == 1
								&& ("399001".equals(stockCode) || "1A0001".equals(stockCode))) {
							minChart.setShowVolumeBars(true);
						} else {
							minChart.setShowVolumeBars(false);
						}

						// 将接到的数据传给图表
						minChart.setData((QuoteData) obj, rangeStart,rangeEnd);
					}
					// Within this class, this is the only place the progress shown by requestData
					// is dismissed.
					activity.dismissProgress();
			} else if (obj instanceof QuoteEvent) {
				QuoteEvent quote = (QuoteEvent) obj;
				// The range is only stored here for the next setData call; the chart already on
				// screen is not redrawn.
				rangeStart = quote.data.startTime;
				rangeEnd = quote.data.endTime;
				minInfoAndPrice.setStockData(quote);
			} 
			else if (obj instanceof TradeDetail) {
				minChart.setTradeData((TradeDetail) obj);
			}
			else if (obj instanceof FundChartData) {
				FundChartData report = (FundChartData) obj;

				// The id is narrowed to a short to compare it with the session id from
				// nextSessionId.
				if ((short) id == pendingRequestId) {
					InputStream stream = new ByteArrayInputStream(
							report.newsXml.getBytes());
					infoMineItems = MinInfoAndPrice.parseNews(stream);
					int size = infoMineItems.size();
					// More than two items means at least one full triple. Each mark is
					// hours*60+minutes taken from characters 8–11 of the time; for example, 0930
					// gives 570.
					if (size > 2) { // 存在信息地雷
						int[] times = new int[infoMineItems.size() / 3];
						for (int i = 0; i < size / 3; i++) {
							String time = (String) infoMineItems.elementAt(i * 3
									+ 2);
							// A time that is not 14 characters long, or whose digits fail to
							// parse, leaves that mark at 0.
							if (time.length() == 14) {
								try {
									// 把时分转换成分钟数
									times[i] = Integer.parseInt(time.substring(8,
											10)) * 60
											+ Integer.parseInt(time.substring(10,
													12));
								} catch (Exception em) {
								}
							}
						}

						if (minChart != null)
							minChart.setMarks(times); // 给图标控件传递信息地雷时间
					} else { // 没有信息地雷
						if (minChart != null)
							minChart.setMarks(null);
					}
				} else {
					// Other FundChartData replies are handed to the price panel as raw news XML.
					minInfoAndPrice.setNewsXml(report.newsXml);
				}
				// Both FundChartData paths end by asking the engine to remove stale sessions.
				QuoteDataEngine.getInstance().removeStaleSessions();
			}
		}
	}

	@Override
	public final void onError(String str) {
		Message message = new Message();
		message.obj = str;
		titleHandler.sendMessage(message);
	}

	/**
	 * Builds one dialog row per full triple, titled from element 3i. A tap reaches onEvent action
	 * 0 through InfoMineClickListener with the row index.
	 */
	protected final Dialog showInfoMineDialog() {
		String[] values = new String[infoMineItems.size() / 3];
		for (int i = 0; i < values.length; i++)
			values[i] = (String) infoMineItems.elementAt(i * 3);

		return new AlertDialog.Builder(activity).setTitle("信息地雷")
				.setItems(values, new InfoMineClickListener(this)).create();
	}

	/**
	 * 隐藏教程，并记录已显示过，以后不再显示。
	 */
	public final void hideTutorialOverlay() {

		// totalLayout is unassigned when the page was built in landscape. The empty catch keeps
		// that case from stopping the marker from being saved.
		try {
			totalLayout.setVisibility(View.GONE);

		} catch (Exception ex) {

		}

		int temp = AppConfig.shownTutorials.indexOf("H" + 1 + "|");
		if (temp < 0) {
			AppConfig.shownTutorials += "H" + 1 + "|";
			RecordStore.getInstance().saveJiaoCheng(AppConfig.shownTutorials);
		}

	}
	
	
	@Override
	public final void onEvent(int nAction, Object param) {
		// Action 0 opens the URL at row*3+1 with the session suffix appended; for example, row 2
		// reads element 7. Rows past the end of the list are ignored.
		if(nAction == 0){
					int nIndex = ((Integer) param).intValue() * 3 + 1;
					if ((infoMineItems != null) && (nIndex < infoMineItems.size()))
					{
						AppView appView = new AppView();
						appView.navigateTo(activity, 1);

						Bundle extras = new Bundle();
						extras.putString("title", "信息地雷");
						extras.putString("url", (String) infoMineItems.elementAt(nIndex)
								+ AppConfig.appendSession("&"));
						appView.putExtras(extras);
						activity.startActivity(appView);
					}
		}else if(nAction == 1){
					// Action 1 treats param as a URL and opens it with the session suffix.
					String url = param.toString();

					String strUrl = url + AppConfig.appendSession("&");
					AppView appView = new AppView();

					appView.navigateTo(activity, 1);
					Bundle extras = new Bundle();
					extras.putString("title", "个股资讯");
					extras.putString("url", strUrl);

					appView.putExtras(extras);
					activity.startActivity(appView);
		}else if (nAction == 100){
					// Action 100 fetches trade detail under a new session; the reply arrives as
					// TradeDetail in onDataReceived.
					QuoteDataEngine.getInstance().requestTradeDetail(stockCode, market, this,
							QuoteDataEngine.getInstance().nextSessionId());
		}else if (nAction == 1000){
					// Action 1000 reloads everything through requestData.
					this.requestData();
		}else if(nAction == 3){
					// Action 3 adds dataProvider to the watch list and repaints pageView. Other
					// action numbers are ignored.
					AppConfig.addOption(dataProvider);
					
					Toast.makeText(activity, stockName
							+ " " + stockCode + "添加到入自选股！",
							Toast.LENGTH_SHORT).show();
					pageView.invalidate();
		}
	}

	@Override
	public final void deactivate() {
		// Unlike DetailChartPage, this page keeps its views, so activate reuses the same chart.
		QuoteDataEngine.getInstance().resendAll();
		super.deactivate();
	}

	@Override
	public final void activate() {
		// 切换到当前页面时调用
		super.activate();

		// 已在自选股中则不显示+号
		minChart.setAddHidden(false);
		// The add button is hidden when an entry with the same code and the same market is already
		// in AppConfig.optionList. A match on only one of the two is not enough.
		for (int i = 0; i < AppConfig.optionList.size(); i++) {
			StockEntry entry = (StockEntry) AppConfig.optionList.elementAt(i);
			if (stockCode.equals(entry.getStockCode())
					&& (market == entry.getMarketCode())) {
				minChart.setAddHidden(true);
				break;
			}
		}
		// 开启线程请求数据

		MinChartRequestThread requestThread = new MinChartRequestThread(this);
		requestThread.start();
	}

}
