/*
 * Shows a stock list from the server in a scrollable grid control, with the columns set by the
 * column ids in each StockListData reply. onCreate reads the list id and title from the intent,
 * sizes the title bar, and builds a popup action menu and a five-entry bottom toolbar. When a
 * reply reaches onDataReceived, the header row is built once from the column ids through the
 * columnNames table, and fillListRows then rebuilds every body row while keeping the scroll
 * position. onResume asks QuoteDataEngine for the same list again after a pause. The static
 * helpers let the separate click listeners add a row's stock to favorites, open its quote view, or
 * mark the activity as finishing.
 */
package meldalix.quoteActivity;

import android.app.ProgressDialog;
import android.content.Intent;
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
import android.widget.Toast;
import android.widget.ViewFlipper;

import app.AppConfig;
import app.AppView;
import app.GtActivity;
import app.baseclass.ActionListener;
import app.baseclass.DataListener;
import app.baseclass.StockEntry;

import core.QuoteDataEngine;

import data.QuoteItem;
import data.StockListData;

import meldalix.control.TitleTextView;
import meldalix.control.newlistctrl.ListCell;
import meldalix.control.newlistctrl.MyListCtrl;

import qualemex.viewActivity.HomeViewActivity;
import qualemex.viewActivity.R;

import util.ColorUtil;
import util.ValueFormatter;

import java.util.Vector;

/**
 * Passed to the list control through setListener, so row taps arrive in onEvent, and acts as the
 * DataListener whose onDataReceived and onError take quote replies.
 */
public class SelectStockModelActivity extends GtActivity implements ActionListener, DataListener {
	private ViewFlipper menuFlipper;
	private LinearLayout menuLayout;
	private GridView menuGrid; 
	PopupWindow menuPopup;
	StockListData stockList;
	MyListCtrl listCtrl;
	
	private final long refreshInterval = 1110;
	
	/**
	 * indexId is the list id that onResume requests again from QuoteDataEngine; onCreate fills
	 * both ids from the intent extras, and preId is only stored.
	 */
	private short indexId;
	private short preId;
	
	private String[] toolbarTitles = new String[] { "主页", "自选", "资讯", "交易",
			"更多" };
	private int[] toolbarIcons = new int[] { R.drawable.home, R.drawable.zixuan,
			R.drawable.info, R.drawable.trade, R.drawable.more };
	GridView toolbarGrid;
	
	/**
	 * Static reference to the most recently created instance, assigned in onCreate and not cleared
	 * anywhere in this class.
	 */
	private static SelectStockModelActivity instance3 = null;
	private int selectedIndex = 0;
	private long lastTick = 0;
	
	
	/**
	 * Maps each column id to its header label; the ids are boxed Integers, and findColumnName
	 * searches the table in order.
	 */
	private final Object[][] columnNames = new Object[][] { 
			new Object[] { 2, "日期" },
			new Object[] { 3, "时间" },
			new Object[] { 4, "昨收" },
			new Object[] { 5, "今开" },
			new Object[] { 6, "最高" },
			new Object[] { 7, "最低" },
			new Object[] { 8, "当前价" },
			new Object[] { 9, "成交量" },
			new Object[] { 10, "现手" },
			new Object[] { 11, "成交额" },
			new Object[] { 32, "外盘" },
			new Object[] { 33, "量比" },
			new Object[] { 34, "涨跌幅" },
			new Object[] { 35, "涨跌额" },
			new Object[] { 36, "5分钟涨跌幅" },
			new Object[] { 37, "换手率" },
			new Object[] { 38, "委比" },
			new Object[] { 39, "委差" },
			new Object[] { 40, "市盈率" },
			new Object[] { 41, "振幅" },
			new Object[] { 42, "均价" },
			new Object[] { 43, "5日均量" },
			new Object[] { 2000, "周收盘价" },
			new Object[] { 2001, "周涨跌幅" },
			new Object[] { 2002, "周开盘价" },
			new Object[] { 2003, "周 换手率" },
			new Object[] { 2010, "上涨天数" },
			new Object[] { 2011, "下跌天数" },
			new Object[] { 2020, "周增减量" },
			new Object[] { 2021, "周涨跌幅" },
			new Object[] { 2031, "关注度" },
			new Object[] { 2041, "5日涨跌" },
			new Object[] { 2042, "10日涨跌" },
			new Object[] { 2043, "收盘价" },
	};
	
	/**
	 * Walks columnNames in order and compares each id with the short argument after widening it;
	 * for example, colId 34 returns "涨跌幅", while an id that is not in the table returns null, and
	 * that null becomes the header label.
	 */
	private String findColumnName(short colId) {
		for (int i = 0; i < columnNames.length; i++) {
			Object[] col = columnNames[i];
			int id = (Integer) col[0];
			if (id == colId) {
				return (String) col[1];
			}
		}
		return null;
	}
	
	// 将指定行的股票加入自选股，并提示结果
	static void addToFavorites(SelectStockModelActivity activity, int row) {
		// Rows outside the current stockList are ignored without any message. The market id, code
		// and name are copied into a StockEntry, and the boolean from AppConfig.addOption picks
		// the toast text: true says the stock was added, false says it is already a favorite.
		if (row >= 0 && row < activity.stockList.items.length) {
			String stockName = activity.stockList.items[row].stock.name;
			String stockCode = activity.stockList.items[row].stock.code;
			byte marketId = activity.stockList.items[row].stock.marketId;
			
			StockEntry entry = new StockEntry();
			entry.setMarketId(marketId);
			entry.setCode(stockCode);
			entry.setName(stockName);
			
			String stock = stockName + " " + stockCode;
			String text = AppConfig.addOption(entry)
					? stock + "添加到入自选股！"
					: stock + "是自选股，无需添加！";
			Toast.makeText(activity.getApplicationContext(), text, Toast.LENGTH_SHORT).show();
		}
	}
	
	// 打开指定行股票的行情视图
	static void openStockView(SelectStockModelActivity activity, int viewId, int row, int screenId) {
		// Uses the same bounds guard as addToFavorites. Unlike the row-tap path in onEvent, it
		// also passes the stock type and the caller's screenId, and lets AppView.navigateTo choose
		// the target from viewId before the activity is started.
		if (row >= 0 && row < activity.stockList.items.length) {
			String stockName = activity.stockList.items[row].stock.name;
			String stockCode = activity.stockList.items[row].stock.code;
			byte marketId = activity.stockList.items[row].stock.marketId;
			byte stockType = activity.stockList.items[row].stock.type;
			
			AppView view = new AppView();
			Bundle bundle = new Bundle();
			bundle.putString("stkName", stockName);
			bundle.putString("stkCode", stockCode);
			bundle.putByte("stkMarketID", marketId);
			bundle.putByte("stkType", stockType);
			bundle.putInt("screenid", screenId);
			view.putExtras(bundle);
			view.navigateTo(activity, viewId);
			activity.startActivity(view);
		}
	}
	
	/**
	 * Setting the inherited finishing flag makes the condition in onResume false, so no new
	 * request is sent on later resumes.
	 */
	static void markFinishing(SelectStockModelActivity activity) {
		activity.finishing = true;
	}
	
	/**
	 * Opens an indeterminate, cancelable dialog and keeps it in the inherited progressDialog
	 * field; onDataReceived dismisses it once a StockListData reply has been filled into the list.
	 */
	@Override
	public final void showProgress() {
		progressDialog = ProgressDialog.show(this, "", "正在请求数据...", true, true);
	}
	
	/**
	 * Replies of any other type are ignored and leave the progress dialog showing. Each
	 * StockListData reply replaces stockList, which onEvent and the row-index helpers read.
	 */
	@Override
	public final void onDataReceived(int actionId, Object data) {
		if (data instanceof StockListData) {
			stockList = (StockListData)data;
			listCtrl = (MyListCtrl) findViewById(R.id.mylistctrl);
			listCtrl.setListener(this);
			if (listCtrl != null) {
				// The header order must match fillListRows: the name first, one label per nonzero
				// column id, then the code. For column ids {8, 0, 34} the header is 股票名称, 当前价,
				// 涨跌幅, 股票代码, which is four cells.
				Vector<String> names = new Vector<String>();
				names.add("股票名称");
				for (int i = 0; i < stockList.columnIds.length; i++) {
					if (stockList.columnIds[i] == 0) {
						continue;
					}
					
					names.addElement(findColumnName(stockList.columnIds[i]));
				}
				names.add("股票代码");
				
				ListCell[] row = new ListCell[names.size()];
				// The header is built only while the control holds no items, so later replies keep
				// the existing header and only the body rows are rebuilt.
				if (listCtrl.isEmpty()) {
					for (int i = 0; i < row.length; i++) {
						row[i] = new ListCell(names.elementAt(i), 0xffe2e2e2,
								0xff424242, 0xff3c3c3c, 0xffffffff, this.listCtrl.paint);
						row[i].setLineStyle(2, 0xff686868);
					}
					listCtrl.setItems(row);
					listCtrl.setColumnOffset(1);
				} 
			
				// 填充各行对应列数据
				fillListRows(listCtrl, stockList);
			}
			
			// Runs only after fillListRows returns, so the dialog stays up until the rows are
			// filled.
			dismissProgress();
		}
	}
	
	private Handler handler = new SelectStockModelHandler(this);
	
	/**
	 * Wraps the error text in a Message as its obj and passes it to handler, the
	 * SelectStockModelHandler built with this activity, instead of handling the error inline.
	 */
	@Override
	public final void onError(String obj){
	    Message msg = new Message();
	    msg.obj = obj;
	    handler.sendMessage(msg);
	}

	/**
	 * Sets the title bar to 30 px high and both side images to 50 by 20 px, with a 10 px outer
	 * margin and a 5 px top margin on each.
	 */
	@Override
	protected final void onUiMessage() {
		LinearLayout layout = (LinearLayout) findViewById(R.id.MyTitleLayout);
		ViewGroup.LayoutParams params = layout.getLayoutParams();
		params.height = 30;
		layout.setLayoutParams(params);
		LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(50, 20);
		param.setMargins(10, 5, 0, 0);
		this.leftImage.setLayoutParams(param);
		LinearLayout.LayoutParams param1 = new LinearLayout.LayoutParams(50, 20);
		param1.setMargins(0, 5, 10, 0);
		this.rightImage.setLayoutParams(param1);
	}
	
	// 此处根据不同的操作（主要取决于actionId）来判断具体的动作
	@Override
	public final void onEvent(int actionId, Object data) {
		// Only action 2 is handled, and for it data is the tapped row index as an Integer. A wrong
		// type, or an index outside stockList.items, throws inside the try and is printed, so a
		// bad event leaves the screen as it was. StockActivity gets only the name, code and market
		// id.
		if (actionId == 2) {
			try {
				int row = (Integer) data;
				String stockName = stockList.items[row].stock.name;
				String stockCode = stockList.items[row].stock.code;
				byte marketId = stockList.items[row].stock.marketId;
				
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				bundle.putString("stkName", stockName);
				bundle.putString("stkCode", stockCode);
				bundle.putByte("stkMarketID", marketId);
				intent.putExtras(bundle);
				intent.setClass(this, StockActivity.class);
				startActivity(intent);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * On a configuration change only the scroll position goes back to the origin; the header and
	 * rows stay as they are, and nothing is done while listCtrl is null.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if (this.listCtrl != null) {
			listCtrl.setScrollOffset(0, 0);
		}
		
		
	}
	
	/**
	 * Rebuilds all body rows from data while holding this activity's monitor, so two fills on the
	 * same activity cannot mix their addItem calls.
	 */
	private void fillListRows(MyListCtrl listCtrl, StockListData data) {
		synchronized (this) {
			// The scroll deltas and page offset are read before trimItems and put back after the
			// rows are added again, so a refresh leaves the user at the same place in the list.
			int left = listCtrl.scrollDeltaX();
			int top = listCtrl.scrollDeltaY();
			int selected = listCtrl.pageOffset();
			listCtrl.trimItems();
			

			ListCell[] cells = null;
			QuoteItem[] items = data.items;
			// Each row adds its cells in a fixed order: name, then one cell per column id that has
			// a case below, then the code. The header counts every nonzero id, so ids without
			// their own case get an empty cell to keep rows and header lined up.
			for (int i = 0; i < items.length; i++) {
					// The array is sized for every column id, but slots for zero ids
					// stay null and are never added. Only the last slot is written
					// unconditionally.
					cells = new ListCell[data.columnIds.length + 2]; // +1 for 股票代码
							// +1 for 股票名称
					cells[0] = new ListCell(items[i].stock.name+"|"+items[i].stock.code, 0xffffff00, listCtrl.paint);
					listCtrl.addItem(cells[0]);
					cells[0].setLineStyle(0,0xff686868);
				// The name cell's text is the name and the code joined by a bar, and it is the
				// only cell switched to two-line mode.
				cells[0].enableTwoLine();
				for (int j = 0; j < data.columnIds.length; j++) {
					if (data.columnIds[j] == 0) {
						continue;
					}

					QuoteItem item = items[i];
					// Price cells get their colour from ColorUtil.forCompare against the previous
					// close, so open, high, low and price each show their own direction, while the
					// change-rate and change columns reuse the colour of price against previous
					// close. Weekly open and weekly change compare week close with week open, and
					// the five-minute change is compared with zero.
					switch (data.columnIds[j]) {
					case 4:
						cells[j + 1] = new ListCell("" + ValueFormatter
								.formatPrice(item.prevClose, item.stock.decimals),
								0xffffffff,
								listCtrl.paint);
						listCtrl.addItem(cells[j + 1]);
						cells[j + 1].setLineStyle(0,0xff686868);
						break;
					case 5:
						String jk = ValueFormatter
								.formatPrice(item.open, item.stock.decimals);
						cells[j + 1] = new ListCell(jk,
								ColorUtil
										.forCompare(item.open, item.prevClose),
								listCtrl.paint);
						listCtrl.addItem(cells[j + 1]);
						cells[j + 1].setLineStyle(0,0xff686868);
						break;
					case 6:
						cells[j + 1] = new ListCell(""
								+ ValueFormatter.formatPrice(item.high,
										item.stock.decimals),
								ColorUtil
										.forCompare(item.high, item.prevClose),
								listCtrl.paint);
						listCtrl.addItem(cells[j + 1]);
						cells[j + 1].setLineStyle(0,0xff686868);
						break;
					case 7:
						cells[j + 1] = new ListCell(""
								+ ValueFormatter.formatPrice(item.low,
										item.stock.decimals),
								ColorUtil
										.forCompare(item.low, item.prevClose),
								listCtrl.paint);
						listCtrl.addItem(cells[j + 1]);
						cells[j + 1].setLineStyle(0,0xff686868);
						break;
					case 8:
						cells[j + 1] = new ListCell(ValueFormatter
								.formatPrice(item.price, item.stock.decimals),
								ColorUtil
										.forCompare(item.price, item.prevClose),
								listCtrl.paint);
						listCtrl.addItem(cells[j + 1]);
						cells[j + 1].setLineStyle(0,0xff686868);
						break;
					case 10:

						cells[j + 1] = new ListCell(""
								+ item.currentVolume, 0xffffffff,
								listCtrl.paint);
						listCtrl.addItem(cells[j + 1]);
						cells[j + 1].setLineStyle(0,0xff686868);
						break;
					case 9:
						String bg = ValueFormatter.formatVolume(item.volume);
						cells[j + 1] = new ListCell(bg,
								0xffffffff, listCtrl.paint);
						listCtrl.addItem(cells[j + 1]);
						cells[j + 1].setLineStyle(0,0xff686868);
						break;
					case 11:
						String gf = ValueFormatter.formatVolume(item.amount);
						cells[j + 1] = new ListCell(gf,
								0xffffffff, listCtrl.paint);
						listCtrl.addItem(cells[j + 1]);
						cells[j + 1].setLineStyle(0,0xff686868);
						break;
					case 34:
						String st3 = ValueFormatter
								.formatPercent(item.changeRate, item.stock.decimals);
						cells[j + 1] = new ListCell(st3,
								ColorUtil
										.forCompare(item.price, item.prevClose),
								listCtrl.paint);
						listCtrl.addItem(cells[j + 1]);
						cells[j + 1].setLineStyle(0,0xff686868);
						break;
					case 35:
						String st4 = ValueFormatter.formatPrice(item.change,
								item.stock.decimals);
						cells[j + 1] = new ListCell(st4,
								ColorUtil
										.forCompare(item.price, item.prevClose),
								listCtrl.paint);
						listCtrl.addItem(cells[j + 1]);
						cells[j + 1].setLineStyle(0,0xff686868);
						break;
					case 2001:
						String st9 = ValueFormatter
								.formatPrice(item.weekChangePercent, item.stock.decimals);
						cells[j + 1] = new ListCell(st9,
								ColorUtil
										.forCompare(item.weekClose, item.weekOpen),
								listCtrl.paint);
						listCtrl.addItem(cells[j + 1]);
						cells[j + 1].setLineStyle(0,0xff686868);
						break;
					case 2002:
						String st10 = ValueFormatter.formatPrice(
								item.weekOpen, item.stock.decimals);
						cells[j + 1] = new ListCell(st10,
								ColorUtil
										.forCompare(item.weekClose, item.weekOpen),
								listCtrl.paint);
						listCtrl.addItem(cells[j + 1]);
						
						cells[j + 1].setLineStyle(0,0xff686868);
						break;
					case 2000:
						String st11 = ""
								+ ValueFormatter.formatPrice(item.weekClose,
										item.stock.decimals);
						cells[j + 1] = new ListCell(st11,
								0xffffffff, listCtrl.paint);
						listCtrl.addItem(cells[j + 1]);
						
						cells[j + 1].setLineStyle(0,0xff686868);
						break;
					case 2003:
						String st12 = ValueFormatter
								.formatPercent(item.weekTurnoverRate, item.stock.decimals);
						cells[j + 1] = new ListCell(st12,
								0xffffffff, listCtrl.paint);
						listCtrl.addItem(cells[j + 1]);
						
						cells[j + 1].setLineStyle(0,0xff686868);
						break;
					case 33:
						String st5 = ValueFormatter.formatPrice(item.volumeRatio,
								item.stock.decimals);
						cells[j + 1] = new ListCell(st5,
								0xffffffff, listCtrl.paint);
						listCtrl.addItem(cells[j + 1]);
						cells[j + 1].setLineStyle(0,0xff686868);
						break;
					case 2010:
						String st13 = "" + (int) item.upDays;
						cells[j + 1] = new ListCell(st13,
								0xffffffff, listCtrl.paint);
						listCtrl.addItem(cells[j + 1]);
						
						cells[j + 1].setLineStyle(0,0xff686868);
						break;
					case 2011:
						String st14 = "" + (int) item.downDays;
						cells[j + 1] = new ListCell(st14,
								0xffffffff, listCtrl.paint);
						listCtrl.addItem(cells[j + 1]);
						
						cells[j + 1].setLineStyle(0,0xff686868);
						break;
					case 2031:
						String st15 = item.attention + "";
						cells[j + 1] = new ListCell(st15,
								0xffffffff, listCtrl.paint);
						listCtrl.addItem(cells[j + 1]);
						
						cells[j + 1].setLineStyle(0,0xff686868);
						break;
					case 2020:
						cells[j + 1] = new ListCell("" + item.weekVolumeChange,
								0xffffffff, listCtrl.paint);
						listCtrl.addItem(cells[j + 1]);
						
						cells[j + 1].setLineStyle(0,0xff686868);
						break;
					case 2021:
						String st16 = ValueFormatter.formatPrice(
								item.weekPriceChangePercent, item.stock.decimals);
						cells[j + 1] = new ListCell(st16,
								0xffffffff, listCtrl.paint);
						listCtrl.addItem(cells[j + 1]);
						
						cells[j + 1].setLineStyle(0,0xff686868);
						break;
					case 41:
						String st17 = ValueFormatter
								.formatPercent(item.amplitude, item.stock.decimals);
						cells[j + 1] = new ListCell(st17,
								0xffffffff, listCtrl.paint);
						listCtrl.addItem(cells[j + 1]);
						
						cells[j + 1].setLineStyle(0,0xff686868);
						break;
					case 2041:
						String st18 = ValueFormatter.formatPercent(
								item.fiveDayChange, item.stock.decimals);
						cells[j + 1] = new ListCell(st18,
								0xffffffff, listCtrl.paint);
						listCtrl.addItem(cells[j + 1]);
						
						cells[j + 1].setLineStyle(0,0xff686868);
						break;
					case 2042:
						String st19 = ValueFormatter
								.formatPercent(item.tenDayChange, item.stock.decimals);
						cells[j + 1] = new ListCell(st19,
								0xffffffff, listCtrl.paint);
						listCtrl.addItem(cells[j + 1]);
						
						cells[j + 1].setLineStyle(0,0xff686868);
						break;
					case 2043:
						String st20 = ValueFormatter.formatPrice(
								item.closePrice, item.stock.decimals);
						cells[j + 1] = new ListCell(st20,
								0xffffffff, listCtrl.paint);
						listCtrl.addItem(cells[j + 1]);
						
						cells[j + 1].setLineStyle(0,0xff686868);
						break;
					case 39:
						String st6 = ValueFormatter.formatPrice(
								item.commissionDiff, item.stock.decimals);
						cells[j + 1] = new ListCell(st6,
								0xffffffff, listCtrl.paint);
						listCtrl.addItem(cells[j + 1]);
						
						cells[j + 1].setLineStyle(0,0xff686868);
						break;
					case 40:
						cells[j + 1] = new ListCell(String.valueOf(ValueFormatter
								.formatPrice(item.peRatio, item.stock.decimals)), 0xffffffff,
								listCtrl.paint);
						listCtrl.addItem(cells[j + 1]);
						
						cells[j + 1].setLineStyle(0,0xff686868);
						break;
					case 43:
						cells[j + 1] = new ListCell("" + item.fiveDayAvgVolume,
								0xffffffff, listCtrl.paint);
						listCtrl.addItem(cells[j + 1]);
						
						cells[j + 1].setLineStyle(0,0xff686868);
						break;
					case 37:
						String st8 = ValueFormatter
								.formatPercent(item.turnoverRate, item.stock.decimals);
						cells[j + 1] = new ListCell(st8,
								0xffffffff, listCtrl.paint);
						listCtrl.addItem(cells[j + 1]);
						
						cells[j + 1].setLineStyle(0,0xff686868);
						break;
					case 36:
						String st21 = ValueFormatter
								.formatPercent(item.fiveMinChangePercent, item.stock.decimals);
						cells[j + 1] = new ListCell(st21,
								ColorUtil
										.forCompare(item.fiveMinChangePercent, 0),
								listCtrl.paint);
						listCtrl.addItem(cells[j + 1]);
						
						cells[j + 1].setLineStyle(0,0xff686868);
						break;
					case 38:
						String st22 = ValueFormatter
								.formatPercent(item.commissionRatio, item.stock.decimals);
						cells[j + 1] = new ListCell(st22,
								0xffffffff, listCtrl.paint);
						listCtrl.addItem(cells[j + 1]);
						
						cells[j + 1].setLineStyle(0,0xff686868);
						break;
					default:
						cells[j + 1] = new ListCell("",
								0xffffffff, listCtrl.paint);
						listCtrl.addItem(cells[j + 1]);
						cells[j + 1].setLineStyle(0,0xff686868);
						break;
					}
				}
				
				// The code cell always goes in slot columnIds.length + 1, whichever ids were
				// skipped; with three column ids it lands in slot 4, even if slot 2 stayed null.
				String stockCode = items[i].stock.code;
				cells[cells.length - 1] = new ListCell(stockCode, 0xffffff00,
						listCtrl.paint);
				listCtrl.addItem(cells[cells.length - 1]);
				
				cells[cells.length - 1].setLineStyle(0,0xff686868);
				// The first column is as wide as the measured header label 股票名称 plus 20 px, so it
				// does not depend on row content and comes out the same on every pass.
				int colWidth = (int) (listCtrl.paint.measureText("股票名称") + 20);
				listCtrl.setFirstColumnWidth(colWidth);
			}
			
			// Column offset 1 is applied again after the rebuild, the same value onDataReceived
			// sets along with the header.
			listCtrl.setColumnOffset(1);

			// The saved scroll offset is restored before scrollToPage, and refresh is called only
			// once all rows and offsets are in place.
			listCtrl.setScrollOffset(left, top);
			listCtrl.scrollToPage(selected);
			listCtrl.refresh();
		}
	}
	
	/**
	 * Reads indexID, preID and title from the intent extras, then sets up the title bar, the list
	 * control, the popup menu and the toolbar; no data is requested here.
	 */
	@Override
	protected void onCreate(Bundle rep){
		super.onCreate(rep);
		setContentView(R.layout.selectstockmodel_layout);
		
		Bundle bundle = this.getIntent().getExtras();
		indexId = bundle.getShort("indexID");
		preId = bundle.getShort("preID");
		String title = bundle.getString("title");
		
		// For the HVGA screen profile, an empty message is posted to the inherited uiHandler.
		if(AppConfig.screenProfile.equals("HVGA")) {
			Message msg = new Message();			
			uiHandler.sendMessage(msg);
		}
		
		// On large screens the title bar height is 6 percent of the screen width in landscape or
		// of the screen height in portrait, so an 800 px wide landscape screen gives 48 px. Any
		// other orientation value leaves the height at 0.
		if ((HomeViewActivity.instance != null) && (HomeViewActivity.instance.largeScreen == true)) {
			LinearLayout layout = (LinearLayout) findViewById(R.id.MyTitleLayout);
			
			int dpos1 = 0;

			if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
				dpos1 = screenWidth * 6 / 100;
			} else if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
				dpos1 = screenHeight * 6 / 100;
			}

			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
					dpos1);
			layout.setLayoutParams(params);
		}
		
		leftImage = (ImageView) this.findViewById(R.id.backLogo);
		leftImage.setOnTouchListener(this);

		rightImage = (ImageView) this.findViewById(R.id.queryLogo);
		rightImage.setOnTouchListener(this);
		
	
	
	instance3 = this;
	selectedIndex = 0;
	titleView = (TitleTextView) findViewById(R.id.TitleText);
	titleView.setText(title);
	
		// The list control gets this activity as its listener here too, so row taps reach onEvent
		// even before the first reply has arrived.
		listCtrl = (MyListCtrl) findViewById(R.id.mylistctrl);
		listCtrl.setListener(this);
		
		// The popup menu is a ViewFlipper with one page: a vertical layout holding a four-column
		// grid, where eight titles and eight images fill two rows.
		menuFlipper = new ViewFlipper(this);
		
		menuLayout = new LinearLayout(this);
		menuLayout.setOrientation(LinearLayout.VERTICAL);

		menuGrid = new GridView(this); 
		ViewGroup.LayoutParams layoutParam = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		menuGrid.setLayoutParams(layoutParam);
		menuGrid.setSelector(R.drawable.toolbar_menu_item);
		menuGrid.setNumColumns(4);
		menuGrid.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
		menuGrid.setVerticalSpacing(10);
		menuGrid.setHorizontalSpacing(10);
		menuGrid.setPadding(10, 10, 10, 10);
		menuGrid.setGravity(Gravity.CENTER);
		
		String[] menuTitles = new String[] {
	            "分时", "K线", "报价",
	            "买入", "研究", "两股同列",
	            "加入自选", "卖出"
	    };	
		
		int[] menuImages = new int[] {
				R.drawable.fenshi, R.drawable.kline, R.drawable.baojia, 
				R.drawable.buy, R.drawable.yanjiu, R.drawable.two_stock_com,
				R.drawable.jiaruzixuan, R.drawable.sell
		};
		
		menuGrid.setAdapter(createMenuAdapter(menuTitles, menuImages));
		menuGrid.setOnItemClickListener(new SelectStockModelMenuClickListener(this));
		menuLayout.addView(menuGrid);

		menuFlipper.addView(menuLayout);
		menuFlipper.setFlipInterval(60*1000);

		// The popup spans the full width and wraps its content height; setFocusable lets it take
		// focus while it is shown.
		menuPopup = new PopupWindow(menuFlipper, ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		menuPopup.setBackgroundDrawable(getResources().getDrawable(R.drawable.menu_bg));
		menuPopup.setFocusable(true);
		menuPopup.update();
		
		// The bottom toolbar uses five columns, one for each entry in toolbarTitles and
		// toolbarIcons, so all five fit on one row.
		toolbarGrid = (GridView) findViewById(R.id.GridView_toolbar);
		toolbarGrid.setBackgroundResource(R.drawable.bottom_bg);
		toolbarGrid.setNumColumns(5);
		toolbarGrid.setGravity(Gravity.CENTER);
		toolbarGrid.setHorizontalSpacing(5);

		toolbarGrid.setAdapter(createMenuAdapter(toolbarTitles, toolbarIcons));
		toolbarGrid.setOnItemClickListener(new SelectStockModelItemClickListener(this));

		
	
	}
	
	/**
	 * initialized is cleared here on pause and set again at the start of onResume.
	 */
	@Override
	protected void onPause()
	{
		initialized = false;
		super.onPause();
	}
	/**
	 * Fetches again only when the inherited paused flag is set and markFinishing has not run. It
	 * clears paused first, so one resume sends one request, then shows the progress dialog, asks
	 * QuoteDataEngine to resend, takes a new session id, and requests indexId with this activity
	 * as the receiver.
	 */
	@Override
	protected void onResume() {
		initialized = true;
		if (paused && initialized && !finishing) {
			paused = false;
			showProgress();
			QuoteDataEngine.getInstance().resendAll();
			short sessionId = QuoteDataEngine.getInstance().nextSessionId();
				QuoteDataEngine.getInstance().requestById(indexId, this,sessionId);
			
			
		}
		super.onResume();
	}
	
	
	
	
}
