/*
 * Shows one page of stocks for a hot sector in a horizontally paged list, and lets the user sort,
 * turn pages, open a stock or add it to the watch list. onCreate reads the sector id and title
 * from the intent extras, builds the popup stock menu and the bottom toolbar, then calls
 * requestData. requestData asks QuoteDataEngine for the page chosen by pageIndex, sortField and
 * sortDirection, with this activity as the listener. String replies are posted from onDataReceived
 * to dataHandler, and errors from onError to errorHandler. parseData turns a JSON reply into the
 * parallel per-row arrays stockCodes, marketIds, stockNames and trendColors, which fillList,
 * onEvent and the menu actions all index by row.
 */
package meldalix.quoteActivity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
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

import data.TableHeader;

import meldalix.control.TitleTextView;
import meldalix.control.newlistctrl.ListCell;
import meldalix.control.newlistctrl.MyListCtrl;

import qualemex.viewActivity.HomeViewActivity;
import qualemex.viewActivity.R;

import java.io.IOException;
import java.text.DecimalFormat;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONObject;

import util.ColorUtil;

/**
 * 热点板块股票列表
 */
public class HotPlateSockListActivity extends GtActivity implements ActionListener, DataListener{
	/**
	 * 屏幕显示
	 */
	boolean visible = true;
	// 每页显示的行数
	private final short pageSize = 15;

	/**
	 * Bottom toolbar. tabTitles and tabIcons are passed together to createMenuAdapter, so they
	 * must keep the same length and order.
	 */
	GridView toolbarGrid;
	private String[] tabTitles = new String[] { "主页", "自选", "资讯", "交易", "更多" };
	private int[] tabIcons = new int[] { R.drawable.home, R.drawable.zixuan,
			R.drawable.info, R.drawable.trade, R.drawable.more };

	/**
	 * Popup that wraps menuFlipper, which holds menuContainer, which holds menuGrid; all are built
	 * once in onCreate.
	 */
	PopupWindow menuWindow;
	private ViewFlipper menuFlipper;
	private GridView menuGrid;
	private LinearLayout menuContainer;

	/**
	 * One entry per column of each body row, in the same order, because parseData reads headers[i]
	 * for raw value i. It keeps its previous value when a reply has no head.
	 */
	StockItem[] headers = null;
	// 列表数据：股票代码、市场代码、各列文字和颜色
	String[] stockCodes;
	/**
	 * Per-row market id taken from the hidden column tagged "marketid"; it is read with
	 * Byte.parseByte when a row is opened or added.
	 */
	String[] marketIds;
	/**
	 * Displayed text per row and shown column, excluding the stock code column. Column 0 is used
	 * as the stock name.
	 */
	String[][] stockNames;
	/**
	 * Same shape as stockNames. Cells with no colour rule hold -1.
	 */
	int[][] trendColors ;
	/**
	 * Read from the "hotplateID" extra and sent with every quote request.
	 */
	private long hotplateId = 0;

	/**
	 * Holds the latest TableHeader passed to onDataReceived; such objects are never posted to
	 * dataHandler.
	 */
	private TableHeader lastResult;
	private Short indexId;
	private Short savedIndexId;
	/**
	 * Set to 1 when sortDesc is true and 0 otherwise; sent with each request.
	 */
	private byte sortDirection;
	/**
	 * Sort field id sent to the engine. onCreate starts it at 34, which is also the value for
	 * header column 2.
	 */
	private short sortField;
	private String defaultCode = "600000";
	MyListCtrl listCtrl;
	private Handler dataHandler = new HotPlateUpdateHandler(this);
	/**
	 * Zero-based page number; the list shows it as pageIndex + 1. pageCount is set by parseData
	 * from "totalrow".
	 */
	int pageIndex = 0;
	int pageCount = 0;
	private Handler errorHandler = new HotPlateStockListMessageHandler(this);
	/**
	 * Flipped on every sortable header click, whichever column was clicked.
	 */
	private boolean sortDesc = false;

	/**
	 * 将动态列表填写到表格中显示
	 */
	final synchronized void fillList(MyListCtrl ctrl, String[][] values,
			int[][] valuesColor) {
		// Saves the scroll offsets and the current page before the list is rebuilt, so that they
		// can be restored at the end.
		int tx = ctrl.scrollDeltaX();
		int ty = ctrl.scrollDeltaY();
		int indexColumn = ctrl.pageOffset();
		ctrl.trimItems();
		ListCell cell;
		// Cells are appended row by row: every column of row 0, then every column of row 1, and so
		// on.
		for (int i = 0; i < values.length; i++) {
			// An exception prints its trace and moves on to the next row; cells already added for
			// that row stay in the list.
			try {
				for (int j = 0; j < values[i].length; j++) {
					String text;

					if (j == 0) {
						text = values[i][j]//在股票名称后面加上竖线隔开的股票代码
						+"|"+stockCodes[i];
					} else {
						text = values[i][j];
					}

					cell = new ListCell(text,
							valuesColor[i][j], ctrl.paint);

					cell.setLineStyle(0, 0xFF686868);
					// Only the name column, which also carries the code, is set to two lines.
					if (j == 0) {
						cell.enableTwoLine();
					}
					ctrl.addItem(cell);

				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		// Paging uses the current screenWidth, with one column pinned, matching setColumnOffset(1)
		// in parseData.
		ctrl.setPaging(true, screenWidth);
		ctrl.setColumnOffset(1);
		ctrl.setScrollOffset(tx, ty);
		ctrl.scrollToPage(indexColumn);

		ctrl.refresh();

	}

	/**
	 * 将指定行的股票加入自选股
	 */
	void addToSelfStock(int position) {
		// Positions outside the row range do nothing. The toast wording depends on whether
		// AppConfig.addOption returns true.
		if (position >= 0 && position < stockCodes.length) {
			String stockName = stockNames[position][0];
			String stockCode = stockCodes[position];
			byte marketId = Byte.parseByte(marketIds[position]);
			StockEntry entry = new StockEntry();
			entry.setMarketId(marketId);
			entry.setCode(stockCode);
			entry.setName(stockName);
			String label = stockName + " " + stockCode;
			String text;
			if (AppConfig.addOption(entry)) {
				text = label + "添加到入自选股！";
			} else {
				text = label + "是自选股，无需添加！";
			}
			Toast.makeText(getApplicationContext(), text, Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 打开指定行股票的画面
	 */
	void openStockView(int viewId, int position, int screenId) {
		// Uses the same range guard. The extras carry a fixed stock type of 2 and the given
		// screenId, and navigateTo selects the target view before startActivity.
		if (position >= 0 && position < stockCodes.length) {
			String stockName = stockNames[position][0];
			String stockCode = stockCodes[position];
			byte marketId = Byte.parseByte(marketIds[position]);
			AppView view = new AppView();
			Bundle bundle = new Bundle();
			bundle.putString("stkName", stockName);
			bundle.putString("stkCode", stockCode);
			bundle.putByte("stkMarketID", marketId);
			bundle.putByte("stkType", (byte) 2);
			bundle.putInt("screenid", screenId);
			view.putExtras(bundle);
			view.navigateTo(this, viewId);
			startActivity(view);
		}
	}

	/**
	 * Builds a DecimalFormat pattern with one zero per digit: precision 2 gives "0.00", and
	 * precision 0 gives "0.".
	 */
	private static String decimalPattern(int precision) {
		String pattern = "0.";
		for (int i = 0; i < precision; i++) {
			pattern = pattern + "0";
		}
		return pattern;
	}

	/**
	 * 解析返回的JSON数据并填充列表
	 */
	void parseData(String json) {
		try {
			// -1 means the tag was not found. Body rows are then indexed with these values to read
			// the preclose and precision fields.
			int precloseIndex = -1;
			int changeIndex = -1;
			int precisionIndex = -1;
			JSONObject root = new JSONObject(json);
			JSONObject result = root.optJSONObject("result");
			// A missing result reports an error and stops. Code "2" at 203 reports msg, but
			// parsing still continues.
			if (result == null) {
				onError("数据异常!");
				dismissProgress();
				return;
			}
			if ("2".equals(result.optString("code"))) {
				onError(result.optString("msg"));
			}
			Vector<String> columnTitles = new Vector<String>();
			Vector<Short> columnIds = new Vector<Short>();
			titleView.setText(root.optString("title"));
			JSONArray head = root.optJSONArray("head");
			if (head != null && head.length() > 0) {
				headers = new StockItem[head.length()];
				for (int i = 0; i < head.length(); i++) {
					headers[i] = new StockItem(this);
					JSONObject item = (JSONObject) head.opt(i);
					// A non-numeric id throws, and the outer catch then skips the rest of the
					// parse.
					headers[i].id = Long.parseLong(item.optString("id").trim());
					headers[i].label = item.optString("label");
					headers[i].tag = item.optString("tag");
					headers[i].type = item.optString("type");
					// optString gives "" for a missing key, so a field counts as shown or sortable
					// unless it is exactly "0".
					headers[i].display = !item.optString("display").equals("0");
					headers[i].sortable = !item.optString("sort").equals("0");
					if (!"lastprice".equals(headers[i].tag)) {
						if ("netchangeration".equals(headers[i].tag)) {
							changeIndex = i;
						} else if ("preclose".equals(headers[i].tag)) {
							precloseIndex = i;
						} else if ("precision".equals(headers[i].tag)) {
							precisionIndex = i;
						}
					}
					// 股票代码列不作为标题显示
					if (!"stockcode".equals(headers[i].tag) && headers[i].display) {
						columnTitles.add(headers[i].label);
						columnIds.add(Short.valueOf((short) headers[i].id));
					}
				}
			}
			// headers persists across replies, so this exit happens only when no head has ever
			// been received.
			if (headers == null) {
				dismissProgress();
				return;
			}
			try {
				// Ceiling division: 31 rows give 31/15 = 2 with remainder 1, so 3 pages, while 30
				// rows give 2. An unparseable total leaves pageCount unchanged.
				int totalRow = Integer.parseInt(root.optString("totalrow"));
				pageCount = totalRow / pageSize;
				if (totalRow % pageSize != 0) {
					pageCount++;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			int size = columnTitles.size();
			String[] titles = new String[size];
			columnTitles.copyInto(titles);
			JSONArray body = root.optJSONArray("body");
			stockNames = new String[body.length()][size];
			trendColors = new int[body.length()][size];
			stockCodes = new String[body.length()];
			marketIds = new String[body.length()];
			for (int row = 0; row < body.length(); row++) {
				JSONArray values = body.optJSONArray(row);
				if (values != null) {
					int column = 0;
					// i walks every raw value and column counts only stored grid cells, so the
					// body rows must not be longer than the headers array.
					for (int i = 0; i < values.length(); i++) {
						if (headers[i].display) {
							String text = values.opt(i).toString();
							int color = -1;
							// Colour compares the price with preclose, both truncated to long. The
							// text is divided by 10000 at the row's precision: "123400" with
							// precision 2 becomes "12.34". Without a preclose column, the text
							// stays raw.
							if ("price".equals(headers[i].type)) {
								if (precloseIndex != -1) {
									try {
										color = ColorUtil.forCompare((long) Float.parseFloat(text),
												(long) Float.parseFloat(values.get(precloseIndex).toString()));
										int precision = Integer.parseInt(values.get(precisionIndex).toString());
										text = new DecimalFormat(decimalPattern(precision))
												.format(Float.parseFloat(text) / 10000.0F);
									} catch (Exception e) {
										e.printStackTrace();
									}
								}
							} else if ("roid0%".equals(headers[i].type)) {
								if (text.startsWith("-")) {
									color = ColorUtil.forCompare(1, 2);
								} else if (!text.equals("0") && !text.equals("0.0")) {
									color = ColorUtil.forCompare(2, 1);
								} else {
									color = ColorUtil.forCompare(1, 1);
								}
								try {
									if (changeIndex != -1) {
										int precision = Integer.parseInt(values.get(precisionIndex).toString());
										DecimalFormat format = new DecimalFormat(decimalPattern(precision));
										text = format.format(Float.parseFloat(text) / 100.0F) + "%";
									}
								} catch (Exception e) {
									e.printStackTrace();
								}
							} else if ("roid0".equals(headers[i].type)) {
								if (text.startsWith("-")) {
									color = ColorUtil.forCompare(1, 2);
								} else if (!text.equals("0") && !text.equals("0.0")) {
									color = ColorUtil.forCompare(2, 1);
								} else {
									color = ColorUtil.forCompare(1, 1);
								}
								try {
									if (changeIndex != -1) {
										int precision = Integer.parseInt(values.get(precisionIndex).toString());
										text = new DecimalFormat(decimalPattern(precision))
												.format(Float.parseFloat(text) / 10000.0F);
									}
								} catch (Exception e) {
									e.printStackTrace();
								}
							} else if ("int".equals(headers[i].type)) {
								if (text.startsWith("-")) {
									color = ColorUtil.forCompare(1, 2);
								} else if (!text.equals("0") && !text.equals("0.0")) {
									color = ColorUtil.forCompare(2, 1);
								} else {
									color = ColorUtil.forCompare(1, 1);
								}
							}
							// The code column fills stockCodes and does not advance column, so the
							// grid holds only the other shown columns.
							if ("stockcode".equals(headers[i].tag)) {
								stockCodes[row] = values.opt(i).toString();
							} else {
								stockNames[row][column] = text;
								trendColors[row][column] = color;
								column++;
							}
						} else if ("marketid".equals(headers[i].tag)) {
							marketIds[row] = values.opt(i).toString();
						}
					}
				}
			}
			listCtrl = (MyListCtrl) findViewById(R.id.mylistctrl);
			listCtrl.setListener(this);
			if (listCtrl != null) {
				Vector<String> headerTitles = new Vector<String>();
				for (int i = 0; i < titles.length; i++) {
					headerTitles.addElement(titles[i]);
				}
				ListCell[] headerCells = new ListCell[headerTitles.size()];
				// Header cells are built only while the list is empty, so later pages and sorts
				// keep the first reply's titles.
				if (listCtrl.isEmpty()) {
					for (int i = 0; i < headerCells.length; i++) {
						headerCells[i] = new ListCell(headerTitles.elementAt(i), 0xFFE2E2E2,
								0xFF424242, 0xFF3C3C3C, 0xFFFFFFFF, listCtrl.paint);
						headerCells[i].setLineStyle(2, 0xFF686868);
						// 第一列以外的标题可以排序
						if (i > 0) {
							headerCells[i].underlined = true;
						}
					}
					listCtrl.setItems(headerCells);
					listCtrl.setColumnOffset(1);
				}
				fillList(listCtrl, stockNames, trendColors);
			}
		} catch (Exception e) {
			System.out.println("JSON Exception!");
			e.printStackTrace();
		}
		// Runs even after a parse exception. With pageIndex 2 the list shows page 3 of pageCount.
		if (listCtrl != null) {
			listCtrl.totalPages = pageCount;
			listCtrl.displayPage = pageIndex + 1;
		}
		dismissProgress();
	}

	void markTouchHandled() {
		finishing = true;
	}

	/**
	 * Each call opens a new progress dialog; parseData dismisses it. A fresh session id is taken
	 * for every request.
	 */
	private void requestData() {
		showProgress();
		QuoteDataEngine.getInstance().resendAll();
		short index = QuoteDataEngine.getInstance().nextSessionId();
		QuoteDataEngine
				.getInstance()
				.requestQuote(hotplateId, pageIndex,
						sortField, sortDirection, this, index);
	}

	@Override
	public final void showProgress() {

		// The last two arguments make the dialog indeterminate and cancelable.
		progressDialog = ProgressDialog.show(this, "", "正在请求数据...", true, true);
	}

	@Override
	public final void onDataReceived(int code, Object obj) {

		// Any object that is not a TableHeader is cast to String and forwarded as the JSON reply.
		if (obj instanceof TableHeader) {

			lastResult = (TableHeader) obj;
			return;
		}

		Message message = new Message();

		message.obj = (String) obj;

		dataHandler.sendMessage(message);
	}

	@Override
	public final void onError(String msg) {

		Message message = new Message();

		message.obj = msg;

		errorHandler.sendMessage(message);
	}

	/**
	 * 根据手机的分辨率设置界面元素的大小
	 */
	@Override
	protected final void onUiMessage() {
		// Fixed pixel sizes: a 30 px title bar, and two 50x20 buttons with a 5 px top margin and a
		// 10 px outer side margin.
		LinearLayout titleLinear = (LinearLayout) findViewById(R.id.MyTitleLayout);
		ViewGroup.LayoutParams params = titleLinear.getLayoutParams();

		params.height = 30;
		titleLinear.setLayoutParams(params);

		LinearLayout.LayoutParams backParams = new LinearLayout.LayoutParams(
				50, 20);
		backParams.setMargins(10, 5, 0, 0);
		leftImage.setLayoutParams(backParams);

		LinearLayout.LayoutParams queryParams = new LinearLayout.LayoutParams(
				50, 20);
		queryParams.setMargins(0, 5, 10, 0);
		rightImage.setLayoutParams(queryParams);
	}

	@Override
	public final void onEvent(int action, Object value) {
		// Action 2 is a row click with the row index, 3 is a header click with the column index,
		// and 4 is a page turn.
		switch (action) {
		// click
		case 2:
			// Opens StockActivity directly with stock type 2, without the screenid extra used by
			// openStockView.
			int index = (Integer) value;

			String stockName = stockNames[index][0];

			String stockCode = stockCodes[index];

			byte marketId = Byte.parseByte(marketIds[index]);

			byte stockType = 2;

			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			bundle.putString("stkName", stockName);
			bundle.putString("stkCode", stockCode);
			bundle.putByte("stkMarketID", marketId);
			bundle.putByte("stkType", stockType);
			intent.putExtras(bundle);
			intent.setClass(this, StockActivity.class);

			startActivity(intent);

			break;
		case 3:// sort item column
			int itemIndex = (Integer) value;

			// Sorting is ignored when the current page has no rows.
			if (stockNames.length > 0) {

				sortDesc = !sortDesc;

				// Maps the header column to a sort field id. Column 0, or any column above 13,
				// falls back to field 1 and forces ascending order.
				switch (itemIndex) {

				case 1:
					sortField = 8;
					break;
				case 2:
					sortField = 34;
					break;
				case 3:
					sortField = 35;
					break;
				case 4:
					sortField = 9;
					break;
				case 5:
					sortField = 5;
					break;
				case 6:
					sortField = 10;
					break;
				case 7:
					sortField = 6;
					break;
				case 8:
					sortField = 7;
					break;
				case 9:
					sortField = 40;
					break;
				case 10:
					sortField = 37;
					break;
				case 11:
					sortField = 41;
					break;
				case 12:
					sortField = 33;
					break;
				case 13:
					sortField = 38;
					break;
				default:
					sortField = 1;
					sortDesc = false;
					break;
				}
				// The column is marked with its direction before the request. pageIndex is not
				// reset, so the same page is fetched in the new order.
				this.listCtrl.setSelected(itemIndex, sortDesc);
				if (sortDesc) {
					sortDirection = 1;
				} else {
					sortDirection = 0;
				}

				requestData();
			}

			break;
		case 4:
			// A value of 1 means the next page; any other value means the previous one. With
			// pageCount 3 the pages run from 0 to 2, and pressing next on page 2 only shows an
			// alert.
			int action1 = (Integer) value;
			if (action1 == 1) {
				if (pageIndex < pageCount - 1) {
					listCtrl.resetScroll();
					pageIndex += 1;
					requestData();
				} else {
					this.showAlert("已经是最后一页！");
				}
			} else {
				if (pageIndex > 0) {
					listCtrl.resetScroll();
					pageIndex -= 1;
					requestData();
				} else {
					this.showAlert("已经是第一页！");
				}
			}
			break;
		}

	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		Display display = getWindow().getWindowManager().getDefaultDisplay();
		this.screenWidth = display.getWidth();
		// The scroll reset happens before fillList saves the offsets, so the rebuilt list reopens
		// at the top-left using the new width.
		if (listCtrl != null && stockNames != null) {
			listCtrl.setScrollOffset(0, 0);
			fillList(this.listCtrl, this.stockNames, this.trendColors);
		}
	}

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		visible = true;
		setContentView(R.layout.data_hotplate_layout);

		// sortField 34 is the same value that header column 2 maps to.
		pageIndex = 0;
		sortField = 34;
		sortDirection = 0;
		// 如果是大屏幕，则按屏幕尺寸设置标题高度
		if (HomeViewActivity.instance != null
				&& HomeViewActivity.instance.largeScreen) {
			LinearLayout titleLayout = (LinearLayout) findViewById(R.id.MyTitleLayout);

			int screenPortraitHeight = screenHeight;

			// Title height is 6% of the screen width in landscape (1280 gives 76) and 6% of the
			// height in portrait. Any other orientation gives 0.
			int orientation = getResources().getConfiguration().orientation;
			// 当屏幕是横向的 ，
			if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
				// 使用横屏时的宽度的6%作为标题高度
				screenPortraitHeight = screenWidth * 6 / 100;
			} else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
				// 使用竖屏时的高度的6%作为标题高度
				screenPortraitHeight = screenHeight * 6 / 100;
			} else {
				screenPortraitHeight = 0;
			}

			LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.FILL_PARENT, screenPortraitHeight);

			titleLayout.setLayoutParams(titleParams);
		}

		Bundle bundle = this.getIntent().getExtras();

		indexId = bundle.getShort("indexID");

		hotplateId = bundle.getLong("hotplateID");
		// 标题做特殊处理
		if (AppConfig.screenProfile.equals("HVGA")) {// 320*480屏幕
			Message message = new Message();
			// 运行在UI Message中处理
			uiHandler.sendMessage(message);
		}
		// 初始化左边和右边的按钮
		leftImage = (ImageView) findViewById(R.id.backLogo);
		// Both title-bar buttons send their touches to this activity.
		leftImage.setOnTouchListener(this);

		// 导航栏的菜单按钮
		rightImage = (ImageView) findViewById(R.id.queryLogo);
		rightImage.setOnTouchListener(this);

		titleView = (TitleTextView) findViewById(R.id.TitleText);

		String title = bundle.getString("title");
		titleView.setText(title);
		{
			menuFlipper = new ViewFlipper(this);
			menuContainer = new LinearLayout(this);
			menuContainer.setOrientation(LinearLayout.VERTICAL);
			menuGrid = new GridView(this);
			menuGrid.setLayoutParams(new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			menuGrid.setSelector(R.drawable.toolbar_menu_item);
			// Four columns hold the eight menu entries in two rows. menuTitles and menuIcons must
			// stay parallel.
			menuGrid.setNumColumns(4);
			menuGrid.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
			menuGrid.setVerticalSpacing(10);
			menuGrid.setHorizontalSpacing(10);
			menuGrid.setPadding(10, 10, 10, 10);
			menuGrid.setGravity(Gravity.CENTER);
			String[] menuTitles = new String[] { "分时", "K线", "报价", "买入",
					"研究", "两股同列", "加入自选", "卖出" };
			int[] menuIcons = new int[] { R.drawable.fenshi, R.drawable.kline,
					R.drawable.baojia, R.drawable.buy, R.drawable.yanjiu,
					R.drawable.two_stock_com, R.drawable.jiaruzixuan,
					R.drawable.sell };
			menuGrid.setAdapter(createMenuAdapter(menuTitles, menuIcons));
			menuGrid.setOnItemClickListener(new HotPlateStockListStockMenuListener(this));
			menuContainer.addView(menuGrid);
			menuFlipper.addView(menuContainer);
			menuFlipper.setFlipInterval(60000);
			// -1 and -2 are the framework's MATCH_PARENT width and WRAP_CONTENT height.
			// setFocusable lets the popup take focus.
			menuWindow = new PopupWindow(menuFlipper, -1, -2);
			menuWindow.setBackgroundDrawable(this.getResources().getDrawable(
					R.drawable.menu_bg));
			menuWindow.setFocusable(true);
			menuWindow.update();
		}
		// 设置底部Toolbar的显示
		{
			toolbarGrid = (GridView) findViewById(R.id.GridView_toolbar);
			toolbarGrid.setBackgroundResource(R.drawable.bottom_bg);
			// Five columns, one for each entry in tabTitles.
			toolbarGrid.setNumColumns(5);
			toolbarGrid.setGravity(Gravity.CENTER);
			toolbarGrid.setHorizontalSpacing(5);
			toolbarGrid.setAdapter(createMenuAdapter(tabTitles, tabIcons));
			toolbarGrid.setOnItemClickListener(new HotPlateStockListToolbarListener(this));
		}
		// 填充ListView
		requestData();

	}
	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            // When indexId is not 0, it is replaced with savedIndexId and the data is requested
            // again; the key is then passed on to the default handling.
            if(!indexId.equals(Short.valueOf("0")))
            {
                indexId = savedIndexId;
                requestData();
            }          
            return super.onKeyDown(keyCode, event);
        }
        return super.onKeyDown(keyCode, event);
    }
	@Override
	protected void onPause() {
		super.onPause();
		// visible is false while the activity is paused and is set back to true by onRestart or
		// onCreate.
		visible = false;
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		visible = true;
	}
}
