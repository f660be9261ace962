/*
 * Shows a paged, sortable table of quote rows for one hot plate, fetched through QuoteDataEngine.
 * onCreate reads the intent extras, builds the title bar, a popup menu and a bottom toolbar, then
 * calls requestData. requestData sends hotplateId, pageIndex, sortField and sortDirection, with
 * this activity as listener. Text replies reach onDataReceived and are posted to dataHandler;
 * parseData turns the JSON into columnTitles, cellTexts, cellColors, actionInfo and pageCount, and
 * rebuildList and fillList lay them into listCtrl. onEvent answers row taps by opening a sub-list,
 * header taps by changing the sort, and page turns by moving pageIndex; each of the last two sends
 * a fresh request.
 */
package meldalix.quoteActivity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ViewFlipper;

import app.AppConfig;
import app.GtActivity;
import app.baseclass.ActionListener;
import app.baseclass.DataListener;

import util.ColorUtil;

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

/**
 * Passed to listCtrl.setListener for table events and to requestQuote as the data listener for
 * replies.
 */
public class HotPlateActivity extends GtActivity implements ActionListener,
		DataListener {

	GridView toolbarGrid;
	PopupWindow menuWindow;
	private ViewFlipper menuFlipper;
	private LinearLayout menuContainer;
	private GridView menuGrid;

	String[] columnTitles;
	/**
	 * cellTexts and cellColors are parallel arrays indexed by body row and then by displayed
	 * column; hidden columns have no slot.
	 */
	String[][] cellTexts;
	int[][] cellColors;
	/**
	 * One entry per body row holding the text of the hidden "动作" column, or null when the row has
	 * none.
	 */
	String[] actionInfo;
	MyListCtrl listCtrl;
	boolean visible = true;
	private Short indexId; // 存放栏目ID
	private Short savedIndexId;
	private final short pageSize = 15;
	private TableHeader tableHeader;

	private String[] tabTitles = { "主页", "自选", "资讯", "交易", "更多" };
	private int[] tabIcons = { R.drawable.home, R.drawable.zixuan,
			R.drawable.info, R.drawable.trade, R.drawable.more };

	/**
	 * One entry per JSON "head" element; index i matches position i in every body row.
	 */
	HotPlateData[] headers = null;
	private long hotplateId = 0;

	/**
	 * 管理线程，处理界面应答
	 */
	private Handler dataHandler = new HotPlateMessageHandler(this);

	/**
	 * Zero-based; the list control shows it as pageIndex + 1.
	 */
	int pageIndex = 0; // 当前页
	int pageCount = 0; // 分页数
	/**
	 * Set to 0x00 or 0x01 by header taps, but starts at 2 in onCreate.
	 */
	private byte sortDirection;
	private short sortField;

	private Handler toastHandler = new HotPlateHandler(this);
	/**
	 * ascending toggles on each tap of column 1 and sortDesc on each tap of column 2, so repeated
	 * taps alternate the direction.
	 */
	private boolean ascending = false;
	private boolean sortDesc = false;

	/**
	 * 用本地数据填充
	 */
	private synchronized void fillList(MyListCtrl listCtrl,
			String[][] cellTexts, int[][] cellColors) {
		// The control's scroll and page position are read before the reset and restored at the
		// end, so a refill keeps the user's view.
		int firstRow = listCtrl.scrollDeltaX();
		int firstColumn = listCtrl.scrollDeltaY();
		int selected = listCtrl.pageOffset();
		if (cellTexts != null || cellColors != null) {
			listCtrl.trimItems();
			listCtrl.clearWidths();
			// Cells are added in row-major order through addItem, one flat sequence for all rows.
			for (int i1 = 0; i1 < cellTexts.length; i1++) {
				try {
					for (int i2 = 0; i2 < cellTexts[i1].length; i2++) {
						{
							// Only the text colour comes from cellColors; the other colours and
							// the line style are the same for every body cell.
							ListCell cell = new ListCell(cellTexts[i1][i2],
									cellColors[i1][i2], 0xFF000000, 0xFF3C3C3C,
									0xFFFFFFFF, listCtrl.paint);
							cell.setLineStyle(0, 0xFF686868);
							// The first column is left-aligned; the others keep the cell's default
							// alignment.
							if (i2 == 0) {
								cell.setAlign(Paint.Align.LEFT);
							}
							listCtrl.addItem(cell);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		// Paging depends on screenWidth, which onConfigurationChanged refreshes before calling
		// rebuildList.
		listCtrl.setPaging(true, screenWidth);
		listCtrl.setColumnOffset(1);
		listCtrl.setScrollOffset(firstRow, firstColumn);
		listCtrl.scrollToPage(selected);
		listCtrl.refresh();
	}

	/**
	 * 解析后台返回的JSON数据并刷新列表
	 * 
	 * @param data
	 *            JSON文本
	 */
	void parseData(String data) {
		try {
			int rateColumn = -1;
			JSONObject json = new JSONObject(data);
			JSONObject result = json.optJSONObject("result");
			// With no "result" object the error is reported and the table is left as it was.
			if (result == null) {
				onError("数据异常!");
				dismissProgress();
				return;
			}
			// Code "2" shows the server message, but parsing still continues.
			if ("2".equals(result.optString("code"))) {
				onError(result.optString("msg"));
			}
			Vector<String> titles = new Vector<String>();
			Vector<Short> columnIds = new Vector<Short>();
			titleView.setText(json.optString("title"));
			JSONArray head = json.optJSONArray("head");
			if (head != null && head.length() > 0) {
				// headers is replaced only when "head" is non-empty; otherwise the previous page's
				// headers stay and are reused below.
				headers = new HotPlateData[head.length()];
				rateColumn = -1;
				for (int i = 0; i < head.length(); i++) {
					headers[i] = new HotPlateData(this);
					JSONObject column = (JSONObject) head.opt(i);
					// The id is parsed as a long and later narrowed to short for columnIds.
					headers[i].id = Long.parseLong(column.optString("id").trim());
					headers[i].label = column.optString("label");
					headers[i].tag = column.optString("tag");
					headers[i].type = column.optString("type");
					// A column is shown and sortable unless its flag is exactly "0"; a missing key
					// gives "" and so counts as true.
					headers[i].display = !column.optString("display").equals("0");
					headers[i].sortable = !column.optString("sort").equals("0");
					// rateColumn only serves as a flag that enables percent formatting below.
					if ("f0310".equals(headers[i].tag)) {
						rateColumn = i;
					} else if ("marketid".equals(headers[i].tag)) {
					}
					if (headers[i].display) {
						titles.add(headers[i].label);
						columnIds.add(Short.valueOf((short) headers[i].id));
					}
				}
			}
			if (headers == null) {
				dismissProgress();
				return;
			}
			try {
				// Page count is totalrow divided by 15, rounded up: 31 rows give 2 with remainder
				// 1, so 3 pages. A parse failure keeps the previous pageCount.
				int totalRow = Integer.parseInt(json.optString("totalrow"));
				pageCount = totalRow / 15;
				if (totalRow % 15 != 0) {
					pageCount++;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			int size = titles.size();
			columnTitles = new String[size];
			titles.copyInto(columnTitles);
			JSONArray body = json.optJSONArray("body");
			cellTexts = new String[body.length()][size];
			cellColors = new int[body.length()][size];
			actionInfo = new String[body.length()];
			for (int row = 0; row < body.length(); row++) {
				JSONArray line = body.optJSONArray(row);
				if (line != null) {
					int col = 0;
					// i walks the header positions while col advances only for displayed columns,
					// so hidden values are skipped in the grid.
					for (int i = 0; i < line.length(); i++) {
						if (headers[i].display) {
							String text = line.opt(i).toString();
							// Yellow is kept for "price" columns and any type not handled below.
							int color = 0xFFFFFF00;
							if (!"price".equals(headers[i].type)) {
								// Sign decides the colour: forCompare(1, 2) for a leading minus,
								// forCompare(2, 1) for non-zero, forCompare(1, 1) for "0" or
								// "0.0".
								if ("roid0%".equals(headers[i].type)) {
									if (text.startsWith("-")) {
										color = ColorUtil.forCompare(1, 2);
									} else if (!text.equals("0")
											&& !text.equals("0.0")) {
										color = ColorUtil.forCompare(2, 1);
									} else {
										color = ColorUtil.forCompare(1, 1);
									}
									try {
										if (rateColumn != -1) {
											// The value is divided by 100 and shown with two
											// decimals, so "1234" becomes "12.34%"; an unparsable
											// value keeps its raw text.
											DecimalFormat format = new DecimalFormat(
													"0.00");
											text = format.format(Float
													.parseFloat(text) / 100.0F)
													+ "%";
										}
									} catch (Exception e) {
										e.printStackTrace();
									}
								} else if ("int".equals(headers[i].type)) {
									if (text.startsWith("-")) {
										color = ColorUtil.forCompare(1, 2);
									} else if (!text.equals("0")
											&& !text.equals("0.0")) {
										color = ColorUtil.forCompare(2, 1);
									} else {
										color = ColorUtil.forCompare(1, 1);
									}
								}
							}
							cellTexts[row][col] = text;
							cellColors[row][col] = color;
							col++;
						} else if ("动作".equals(headers[i].label)) {
							actionInfo[row] = line.opt(i).toString();
						}
					}
				}
			}
			// listCtrl is first assigned here, so rebuildList does nothing before the first
			// successful reply.
			listCtrl = (MyListCtrl) findViewById(R.id.mylistctrl);
			listCtrl.setListener(this);
			rebuildList();
		} catch (Exception e) {
			System.out.println("JSON Exception!");
			e.printStackTrace();
		}
		// Runs even after a parse exception, so the page indicator always reflects pageIndex and
		// pageCount.
		if (listCtrl != null) {
			listCtrl.totalPages = pageCount;
			listCtrl.displayPage = pageIndex + 1;
		}
		// Every path through this method, including the early returns, dismisses the progress
		// dialog.
		dismissProgress();
	}

	/**
	 * 标记提示框已显示
	 */
	void markDialogShown() {
		finishing = true;
	}

	/**
	 * 向后台主动发出请求数据的数据包
	 */
	private void requestData() {
		showProgress();
		// Pending traffic is resent before a new session id is taken for this request.
		QuoteDataEngine.getInstance().resendAll();
		short sessionId = QuoteDataEngine.getInstance().nextSessionId();
		QuoteDataEngine.getInstance().requestQuote(hotplateId, pageIndex,
				sortField, sortDirection, this, sessionId);
	}

	/**
	 * 构建列表表头
	 */
	final void rebuildList() {
		// Needs both listCtrl and columnTitles from a prior parseData; before that, rotation
		// triggers nothing.
		if (listCtrl != null) {
			int top = 0;
			listCtrl.clearWidths();
			Vector<String> header = new Vector<String>();
			for (int i = 0; i < columnTitles.length; i++) {
				header.addElement(columnTitles[i]);
			}
			ListCell[] listCell = new ListCell[header.size()];
			// Header cells are created only while the control is empty; afterwards the existing
			// header is kept and only the body is refilled.
			if (listCtrl.isEmpty()) { // 无数据加载
				for (int i = 0; i < listCell.length; i++) {
					listCell[i] = new ListCell((String) header.elementAt(i),
							0xFFE2E2E2, 0xFF424242, 0xFF3C3C3C, 0xFFFFFFFF,
							listCtrl.paint);
					listCell[i].setLineStyle(2, 0xFF686868);
					// Every header cell except the first is underlined.
					if (i > 0) {
						listCell[i].underlined = true;
					}
				}
				listCtrl.setItems(listCell);
				listCtrl.setColumnOffset(1);
			}
			if (listCtrl != null) {
				listCtrl.setScrollOffset(top, 0);
			}

			fillList(listCtrl, cellTexts, cellColors);

		}
	}

	/**
	 * 显示进度条 重写showProgress方法
	 * 
	 */
	@Override
	public final void showProgress() {
		// The dialog is indeterminate and cancelable, so the user can dismiss it before the reply
		// arrives.
		progressDialog = ProgressDialog.show(HotPlateActivity.this, "",
				"正在请求数据...", true, true);
	}

	/**
	 * 收到后台应答数据包 重写onResult方法
	 * 
	 * @param byHeadMark
	 *            应答类型
	 * @param bytes
	 *            键值结果集
	 */
	@Override
	public final void onDataReceived(int byHeadMark, Object bytes) {
		// A TableHeader is only stored; no redraw happens for it.
		if (bytes instanceof TableHeader) {
			this.tableHeader = (TableHeader) bytes;
			return;
		}
		Message message = new Message();
		// Any other payload is cast to String and handed to dataHandler, so the list is touched on
		// that handler's thread rather than the caller's.
		message.obj = (String) bytes;
		dataHandler.sendMessage(message);
	}

	/**
	 * 发言信息应答 重写showMessage方法
	 * 
	 * @param message
	 *            文本消息
	 */
	@Override
	public final void onError(String message) {
		// Errors are also posted through a handler instead of being shown directly.
		Message msg = new Message();
		msg.obj = message;
		toastHandler.sendMessage(msg);
	}

	/**
	 * 展现界面的微调 重写onUiMessage方法
	 */
	@Override
	protected final void onUiMessage() {
		// 调节标题栏高度
		LinearLayout titleLayout = (LinearLayout) findViewById(R.id.MyTitleLayout);
		ViewGroup.LayoutParams p = titleLayout.getLayoutParams();
		// Sizes here are raw pixel values, not density-scaled.
		p.height = 30;
		titleLayout.setLayoutParams(p);

		// 调节左右返回、确认标志位置
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(50, 20);
		lp.setMargins(10, 5, 0, 0);
		leftImage.setLayoutParams(lp);

		LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(50, 20);
		lp2.setMargins(0, 5, 10, 0);
		rightImage.setLayoutParams(lp2);
	}

	/**
	 * 触发行情点击事件 重写onItemAction方法
	 * 
	 * @param eventId
	 *            事件标志
	 * @param focus
	 *            焦点对象
	 */
	@Override
	public final void onEvent(int eventId, Object focus) {
		// focus carries the tapped row index as an Integer.
		if (eventId == 2) { // 选择到一行
			String[] info = null;
			String I = actionInfo[((Integer) focus).intValue()];
			if (I == null) {
				return;
			}
			int index = -1;
			// The action text is split on ":" into at most four parts: "a:quote:securitylist:42"
			// gives info = {a, quote, securitylist, 42}.
			index = I.indexOf(":");
			if (index != -1) {
				info = new String[4];
				for (int i = 0; i < info.length; i++) {
					if (index == -1) {
						info[i] = I;
						break;
					} else {
						info[i] = I.substring(0, index);
					}
					info[i] = I.substring(0, index);
					I = I.substring(index + 1);
					index = I.indexOf(":");
				}
			}
			// Only "quote" / "securitylist" actions open the sub-list, titled with the row's first
			// cell and keyed by info[3].
			if (info != null && info[1].equals("quote")
					&& info[2].equals("securitylist")) {
				Intent intentSub = new Intent();
				Bundle extras = new Bundle();
				extras.putString("title", cellTexts[((Integer) focus)][0]);
				extras.putLong("hotplateID", Long.parseLong(info[3]));
				intentSub.putExtras(extras);
				intentSub.setClass(this, HotPlateSockListActivity.class);
				startActivity(intentSub);
			}
		} else if (eventId == 3) { // 点击标题
			// focus is the tapped column; columns 1 and 2 flip their own direction flag, any other
			// column uses 0x044E with direction 0.
			int index = ((Integer) focus).intValue();
			boolean reversed = false;
			// Header taps are ignored when the current page has no rows.
			if (cellTexts.length > 0) {
				switch (index) {
				case 1:
					sortField = 0x044F;
					this.ascending = !this.ascending;
					reversed = this.ascending;
					break;
				case 2:
					sortField = 0x0450;
					this.sortDesc = !this.sortDesc;
					reversed = this.sortDesc;
					break;
				default:
					sortField = 0x044E;
					reversed = false;
				}
				listCtrl.setSelected(index, reversed);
				if (reversed) {
					this.sortDirection = 0x01;
				} else {
					this.sortDirection = 0x00;
				}
				requestData();
			}
		} else if (eventId == 4) { // 翻页
			// focus 1 means next page; bounds are checked against pageCount, and scroll is reset
			// before the index moves.
			if (((Integer) focus).intValue() == 1) { // 翻到下一页
				if (this.pageIndex < this.pageCount - 1) {
					listCtrl.resetScroll();
					this.pageIndex++;
					requestData();
				} else {
					showAlert("已经是最后一页！");
				}
			} else { // 翻到上一页
				if (this.pageIndex > 0) {
					listCtrl.resetScroll();
					this.pageIndex--;
					requestData();
				} else {
					showAlert("已经是第一页！");
				}
			}
		}
	}

	/**
	 * 横竖屏转换 重写onConfigurationChanged方法
	 * 
	 * @param config
	 *            画面配置对象
	 */
	@Override
	public void onConfigurationChanged(Configuration config) {
		super.onConfigurationChanged(config);
		// Width is refreshed before rebuildList because fillList pages by screenWidth.
		screenWidth = getWindow().getWindowManager().getDefaultDisplay()
				.getWidth();
		rebuildList();
	}

	/**
	 * Activity创建 重写onCreate方法
	 * 
	 * @param savedInstanceState
	 *            保存的状态
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		visible = true;
		setContentView(R.layout.data_hotplate_layout);

		this.pageIndex = 0;
		// 1102 equals 0x044E, the same field the default header case uses.
		sortField = 1102;
		sortDirection = 2;
		// 初始化参数
		Bundle extras = getIntent().getExtras();
		// Bundle.getShort returns 0 when "indexID" is absent.
		this.indexId = extras.getShort("indexID");
		hotplateId = extras.getLong("hotplateID");

		// On HVGA an empty message goes to uiHandler.
		if (AppConfig.screenProfile.equals("HVGA")) {
			Message message = new Message();
			uiHandler.sendMessage(message);
		}

		if (HomeViewActivity.instance != null) {
			if (HomeViewActivity.instance.largeScreen) { // 放大界面
				// 调节标题栏高度
				LinearLayout L = (LinearLayout) findViewById(R.id.MyTitleLayout);
				// The title bar takes 6% of the width in landscape or 6% of the height in
				// portrait; 800 px gives 48. Any other orientation leaves h at 0.
				final int r = screenWidth * 6 / 100;
				final int s = screenHeight * 6 / 100;
				int h = 0;
				if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
					h = r;
				} else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
					h = s;
				}
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.FILL_PARENT, h);
				L.setLayoutParams(params);
			}
		}

		leftImage = (ImageView) findViewById(R.id.backLogo);
		leftImage.setOnTouchListener(this);

		rightImage = (ImageView) findViewById(R.id.queryLogo);
		rightImage.setOnTouchListener(this);

		this.titleView = (TitleTextView) findViewById(R.id.TitleText);
		String tempTitle = extras.getString("title");
		this.titleView.setText(tempTitle);

		menuFlipper = new ViewFlipper(this);
		menuContainer = new LinearLayout(this);
		menuContainer.setOrientation(LinearLayout.VERTICAL);
		menuGrid = new GridView(this);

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

		String[] titleStrings = new String[] { "账户诊断", "理财中心", "服务中心",
				"综合选股" };
		int[] drawables = new int[] { R.drawable.zhanghuzhenduan,
				R.drawable.licaizhongxin, R.drawable.my_space,
				R.drawable.zonghexuangu };
		menuGrid.setAdapter(createMenuAdapter(titleStrings, drawables));
		menuGrid
				.setOnItemClickListener(new HotPlateMenuClickListener(this));
		menuContainer.addView(menuGrid);
		menuFlipper.addView(menuContainer);
		// The flipper holds a single child, so the interval has only that page to show.
		menuFlipper.setFlipInterval(60000);
		menuWindow = new PopupWindow(menuFlipper,
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		menuWindow.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.menu_bg));
		// Focusable so the popup receives key and touch events while open.
		menuWindow.setFocusable(true);
		menuWindow.update();

		toolbarGrid = (GridView) findViewById(R.id.GridView_toolbar);
		toolbarGrid.setBackgroundResource(R.drawable.bottom_bg);
		toolbarGrid.setNumColumns(5);
		toolbarGrid.setGravity(Gravity.CENTER);
		toolbarGrid.setHorizontalSpacing(5);

		toolbarGrid.setAdapter(createMenuAdapter(tabTitles, tabIcons));
		toolbarGrid
				.setOnItemClickListener(new HotPlateItemClickListener(this));

		// The first request goes out only after all views and listeners are set up.
		requestData();
	}

	/**
	 * 触发退出按键事件
	 * 
	 * @param keyCode
	 *            参数1
	 * @param event
	 *            按键事件
	 * @return 是否处理带参
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean processed;
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			// With a non-zero indexId, Back restores savedIndexId and re-requests; super is not
			// called, so the default Back handling does not run.
			if (indexId != null && indexId != 0) {
				indexId = savedIndexId;
				// 发出实时请求包
				requestData();
				processed = false;
			} else {
				processed = super.onKeyDown(keyCode, event);
			}
		} else {
			processed = super.onKeyDown(keyCode, event);
		}
		return processed;
	}

	/**
	 * 屏幕暂停 重写onPause方法
	 */
	@Override
	protected void onPause() {
		super.onPause();
		// visible is set back to true in onRestart and onCreate, not in onResume.
		visible = false;
	}

	/**
	 * 屏幕重载 重写onRestart方法
	 */
	@Override
	protected void onRestart() {
		super.onRestart();
		visible = true;
	}
}
