/*
 * Lets the user find a stock by code and then open it, add it to the option list, or pick a second
 * stock for a side-by-side chart, depending on the addFlag and twoStockCompFlag extras. Each text
 * change discards the tracked StockSearchTask objects and starts one new one, while empty input
 * shows recent history or clears the list through messageHandler. resultItems holds the StockEntry
 * behind each list row and onItemClick reads it by row position, so it must be filled in row
 * order. In portrait a custom KeyboardView stands in for the system keyboard and reports keys
 * through onEvent.
 */
package qualemex.viewActivity;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.ViewFlipper;

import app.AppConfig;
import app.GtActivity;
import app.baseclass.ActionListener;
import app.baseclass.StockEntry;

import meldalix.control.TitleTextView;
import meldalix.control.keyboard.KeyboardView;
import meldalix.control.splitdraggrid.DragConfig;
import meldalix.infoActivity.GTinformationActivity;
import meldalix.quoteActivity.StockActivity;
import meldalix.quoteActivity.TwoMinChartActivity;
import meldalix.tradeActivity.TradeBuySellActivity;
import meldalix.tradeActivity.TradeLoginActivity;
import meldalix.tradeActivity.margin.MarginBuySellActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

public class StockLookUpActivity extends GtActivity implements TextWatcher,OnItemClickListener, ActionListener {
	
	private GridView menuGrid;
	PopupWindow menuPopup;
	private ViewFlipper menuFlipper;
	private LinearLayout menuContainer;
	private TextView historyBrowserView;
	private TextView historyNoticeView;
	private EditText stockInput;
	private String[] toolbarTitles = { "主页", "自选", "资讯", "交易", "更多" };
	private int[] toolbarIcons = { R.drawable.home, R.drawable.zixuan,
			R.drawable.info, R.drawable.trade, R.drawable.more };
	/**
	 * Set once from the intent extras in onCreate; when both are true, onItemClick follows add
	 * mode and never reaches the two-stock path.
	 */
	private boolean isAddMode = false;
	private boolean isTwoStockMode = false;
	private KeyboardView keyboard = null;
	String inputText = "";
	int pageIndex = 0;
	Vector resultItems = new Vector();
	ListView stockListView;
	GridView toolbarGrid;
	ArrayList itemList;
	SimpleAdapter itemAdapter;
	private ArrayList pendingList = new ArrayList();
    LinearLayout keyboardLayout;

	private SQLiteDatabase database;

	/**
	 * Static wrapper that lets code holding an activity reference reach the private buildAdapter;
	 * the result also replaces this activity's itemList and itemAdapter.
	 */
	static SimpleAdapter buildAdapterFor(StockLookUpActivity activity, String[] descs) {
		return activity.buildAdapter(descs);
	}

	/**
	 * Wraps each description in a map under the key "itemText", bound to R.id.item_text in
	 * R.layout.item_list, giving one row per array element in order; a null element shows as an
	 * empty row.
	 */
	private SimpleAdapter buildAdapter(String[] descs) {
		itemList = new ArrayList();
		for (int i = 0; i < descs.length; i++) {
			HashMap map = new HashMap();
			map.put("itemText", descs[i]);
			itemList.add(map);
		}
		itemAdapter = new SimpleAdapter(this, itemList, R.layout.item_list,
				new String[] { "itemText" }, new int[] { R.id.item_text });
		return itemAdapter;
	}

	// Reads the cursor rows into stock entries; below 1000 entries, duplicates
	// (same market and code) are skipped.
	static void readStocks(Cursor cursor, Vector stocks) {
		// On an empty cursor moveToFirst leaves it after the last row, so the loop adds nothing.
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			StockEntry entry = new StockEntry();
			// Each column is read only when getColumnIndex returns above 0; a missing column gives
			// -1 and the entry keeps its default for that field.
			int marketIndex = cursor.getColumnIndex("marketId");
			if (marketIndex > 0) {
				entry.setMarketId((byte) cursor.getInt(marketIndex));
			}
			int codeIndex = cursor.getColumnIndex("stockCode");
			if (codeIndex > 0) {
				entry.setStockCode(cursor.getString(codeIndex));
			}
			int nameIndex = cursor.getColumnIndex("stockName");
			if (nameIndex > 0) {
				entry.setStockName(cursor.getString(nameIndex));
			}
			int typeIndex = cursor.getColumnIndex("stockType");
			if (typeIndex > 0) {
				entry.setStockType((byte) cursor.getInt(typeIndex));
			}
			int pyIndex = cursor.getColumnIndex("StockPY");
			if (pyIndex > 0) {
				entry.setStockPY(cursor.getString(pyIndex));
			}
			// The duplicate scan compares market and code against every stored entry. Example:
			// with 999 stored, the new row is checked against all 999; once 1000 are stored, every
			// further row is appended without a check.
			int size = stocks.size();
			byte marketId = entry.getMarketId();
			String stockCode = entry.getStockCode();
			if (size < 1000) {
				boolean isNew = true;
				for (int i = 0; i < size; i++) {
					StockEntry existing = (StockEntry) stocks.get(i);
					if (marketId == existing.getMarketId()
							&& existing.getStockCode().equals(stockCode)) {
						isNew = false;
						break;
					}
				}
				if (isNew) {
					stocks.addElement(entry);
				}
			} else {
				stocks.addElement(entry);
			}
			cursor.moveToNext();
		}
	}

	static void resetPageIndex(StockLookUpActivity activity) {
		activity.pageIndex = 0;
	}

	/**
	 * Tracked search tasks; onTextChanged empties this before adding the new task, so at most one
	 * remains after each text change.
	 */
	private Vector searchTasks = new Vector();

	@Override
	public void afterTextChanged(Editable s) {

	}

	/**
	 * Shrinks the title bar to 30 px and sets both side images to 50x20 px with a 5 px top and 10
	 * px outer margin; onCreate sends uiHandler a message only on the "HVGA" screen profile.
	 */
	@Override
	protected final  void onUiMessage() {
		LinearLayout titleLayout = (LinearLayout) this
				.findViewById(R.id.MyTitleLayout);
		LayoutParams tparams = titleLayout.getLayoutParams();
		tparams.height = 30;
		titleLayout.setLayoutParams(tparams);
		LinearLayout.LayoutParams paramsLeft = new LinearLayout.LayoutParams(
				50, 20);
		paramsLeft.setMargins(10, 5, 0, 0);
		this.leftImage.setLayoutParams(paramsLeft);

		LinearLayout.LayoutParams paramsRight = new LinearLayout.LayoutParams(
				50, 20);
		paramsRight.setMargins(0, 5, 10, 0);
		this.rightImage.setLayoutParams(paramsRight);
	}

	/**
	 * Records the chosen stock in AppConfig history, then starts StockActivity with it, or
	 * TwoMinChartActivity with the AppConfig.stockInfo stock plus this one, and finishes this
	 * screen.
	 */
	private final void openStock(String stockName, String stockCode,
			byte markID, byte stockType) {
		StockEntry entry = new StockEntry();
		entry.setMarketId(markID);
		entry.setStockName(stockName);
		entry.setStockCode(stockCode);
		entry.setStockType(stockType);
		// History is updated before the mode check, so the stock is recorded even when the
		// two-stock branch returns without starting anything and this screen stays open.
		AppConfig.addToHistory(entry);
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		// In two-stock mode, the first stock comes from AppConfig.stockInfo and the chosen one
		// becomes the second. The second stock carries no name.
		if (this.isTwoStockMode) {
			if (AppConfig.stockInfo != null) {
				bundle.putString("stkName", AppConfig.stockInfo.name);
				bundle.putString("stkCode", AppConfig.stockInfo.code);
				bundle.putByte("stkMarketID", AppConfig.stockInfo.marketId);
				bundle.putByte("stkType", AppConfig.stockInfo.type);
				bundle.putString("stkCode2", stockCode);
				bundle.putByte("stkMarketID2", markID);
				bundle.putByte("stkType2", stockType);
				intent.putExtras(bundle);
				intent.setClass(this, TwoMinChartActivity.class);
			} else {
				return;
			}
		} else {
			bundle.putString("stkName", stockName);
			bundle.putString("stkCode", stockCode);
			bundle.putByte("stkMarketID", markID);
			bundle.putByte("stkType", stockType);
			intent.putExtras(bundle);
			intent.setClass(this, StockActivity.class);
		}
		startActivity(intent);
		finish();
	}

	/**
	 * The notice view appears only when the history heading is shown and the history is empty.
	 */
	private final void setHistoryVisible(boolean beVisible) {
		if (beVisible) {
			this.historyBrowserView.setVisibility(View.VISIBLE);
			if(AppConfig.recentHistory.size()==0){
				this.historyNoticeView.setVisibility(View.VISIBLE);
			}
			else{
				this.historyNoticeView.setVisibility(View.GONE);
			}
		} else {
			this.historyBrowserView.setVisibility(View.GONE);
			this.historyNoticeView.setVisibility(View.GONE);
		}
	}

	/**
	 * Rebuilds resultItems from AppConfig.recentHistory in order, each row showing code and name
	 * separated by five spaces; with no history it sends an empty message to messageHandler
	 * instead.
	 */
	private final void loadHistoryList() {
		if (AppConfig.recentHistory.size() > 0) {
			String[] descs = new String[AppConfig.recentHistory.size()];
			resultItems.removeAllElements();
			for (int i = 0; i < descs.length; i++) {
				StockEntry stockEntry = (StockEntry) AppConfig.recentHistory
						.elementAt(i);
				// In add mode an entry with market 6 is left out of resultItems and its descs slot
				// stays null.
				if (isAddMode && stockEntry.getMarketId() == 6) {
					continue;
				}
				resultItems.add(stockEntry);
				descs[i] = stockEntry.getStockCode() + "     "
						+ stockEntry.getStockName();
			}
			this.stockListView.setAdapter(buildAdapter(descs));
		} else {
			Message msg = new Message();
			messageHandler.sendMessage(msg);
		}
	}

	/**
	 * Keyboard reports arrive with keyEvent 999 and an Integer code; any other keyEvent, and any
	 * code other than 0, 1, 2, 5 or 999, is ignored.
	 */
	@Override
	public final void onEvent(int keyEvent, Object event) {
		switch (keyEvent) {
		case 999:
			switch (((Integer) event).intValue()) {
			case 2:
			case 999:
				// Codes 2 and 999 copy the keyboard's text into stockInput and put the cursor at
				// the end; setText fires onTextChanged, which starts the search.
				String updatedInput = keyboard.getInput();
				stockInput.setText(updatedInput);
				stockInput.setSelection(updatedInput.length());
				return;
			case 0:
				// Codes 0 and 1 open fixed stocks (1A0001 on market 1, 399001 on market 2) without
				// a search.
				openStock("上证指数", "1A0001", (byte) 1, (byte) 1);
				break;
			case 1:
				openStock("深证成指", "399001", (byte) 2, (byte) 1);
				break;
			case 5:
				if(keyboardLayout!=null){
					keyboardLayout.setVisibility(View.GONE);
					toolbarGrid.setVisibility(View.VISIBLE);
				}
				break;
			default:
				break;
			}
			break;
		default:
			break;
		}
	}

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }
    
    /**
     * Hides an open keyboard, looks stockInput up again and sets its input handling for the new
     * orientation; keyboardLayout must already be set, as onCreate does.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if(keyboardLayout.isShown()){
            keyboardLayout.setVisibility(View.GONE);
            toolbarGrid.setVisibility(View.VISIBLE);
        }
        stockInput = (EditText) findViewById(R.id.StockInput);
        stockInput.addTextChangedListener(this);
        // Screen metrics are refreshed first so the new keyboard uses the rotated size. Example:
        // screenWidth 480 and screenHeight 800 give a 480x320 panel, with 16 passed as the next
        // size.
        meldalix.control.splitdraggrid.DragConfig.initScreenMetrics(this);
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
              keyboard = new KeyboardView(this, DragConfig.screenWidth, DragConfig.screenHeight*40/100, DragConfig.screenHeight*2/100, AppConfig.mediumTextSize, AppConfig.mediumTextSize);
              keyboardLayout = (LinearLayout) findViewById(R.id.keyboard);
              keyboard.setKeyListener(this);
              keyboard.setContainer(keyboardLayout);
              keyboard.switchPanel(true);
              keyboardLayout.setVisibility(View.GONE);
              stockInput.setOnClickListener(new ShowResultViewListener(this));
              // The system soft keyboard is hidden and TYPE_NULL set so taps on stockInput go only
              // to the custom keyboard, which starts from the field's current text.
              InputMethodManager systemInputManager = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
              systemInputManager.hideSoftInputFromWindow(stockInput.getWindowToken(),0);
              stockInput.setInputType(InputType.TYPE_NULL);
              keyboard.setInput(""+stockInput.getText());
          }
          else{
              stockInput.setOnClickListener(new NoopLookUpClickListener(this));
              stockInput.setInputType(15);
          }
    }

	/**
	 * Reads the mode flags, wires the views and the custom keyboard, then picks the title by mode;
	 * only plain lookup mode shows the history list at start.
	 */
	@Override
	protected void onCreate(android.os.Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = this.getIntent();
		Bundle bundle = intent.getExtras();
		if (bundle != null) {
			this.isAddMode = bundle.getBoolean("addFlag", false);
			this.isTwoStockMode = bundle.getBoolean("twoStockCompFlag", false);
		}
		setContentView(R.layout.option_stock_input_layout);
		if(AppConfig.screenProfile.equals("HVGA")){
			Message msg = new Message();
            uiHandler.sendMessage(msg);
		}
		this.leftImage = (ImageView) findViewById(R.id.backLogo);
		this.leftImage.setOnTouchListener(this);
		this.rightImage = (ImageView) findViewById(R.id.queryLogo);

		this.historyBrowserView = (TextView) findViewById(R.id.historyBroser);
		this.historyNoticeView = (TextView) findViewById(R.id.historyNotice);

		stockInput = (EditText) findViewById(R.id.StockInput);
		stockInput.addTextChangedListener(this);
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			 stockInput.setOnClickListener(new ToggleLookUpViewListener(this));
			 stockInput.setInputType(InputType.TYPE_NULL);
		}
		stockListView = (ListView) findViewById(R.id.ListView_Stock_LookUp);
		stockListView.setOnItemClickListener(this);

		this.menuFlipper = new ViewFlipper(this);
		this.menuContainer = new LinearLayout(this);
		this.menuContainer.setOrientation(LinearLayout.VERTICAL);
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
		menuGrid.setAdapter(createMenuAdapter(new String[] { "账户诊断",
				"理财中心", "服务中心", "综合选股" }, new int[] {
				R.drawable.zhanghuzhenduan, R.drawable.licaizhongxin,
				R.drawable.my_space, R.drawable.zonghexuangu }));
		menuGrid.setOnItemClickListener(new LookUpMenuItemClickListener(this));
		this.menuContainer.addView(menuGrid);
		menuFlipper.addView(this.menuContainer);
		menuFlipper.setFlipInterval(60000);
		this.menuPopup = new PopupWindow(this.menuFlipper,
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		this.menuPopup.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.menu_bg));
		this.menuPopup.setFocusable(true);
		this.menuPopup.update();

		toolbarGrid = (GridView) findViewById(R.id.GridView_toolbar);
		toolbarGrid.setBackgroundResource(R.drawable.bottom_bg);
		toolbarGrid.setNumColumns(5);
		toolbarGrid.setGravity(Gravity.CENTER);
		toolbarGrid.setHorizontalSpacing(5);
		toolbarGrid.setAdapter(createMenuAdapter(toolbarTitles, toolbarIcons));
		toolbarGrid.setOnItemClickListener(new LookUpToolbarItemClickListener(
				this));

		this.titleView = (TitleTextView) this.findViewById(R.id.TitleText);

		if (keyboard == null) {
			keyboard = new KeyboardView(this, DragConfig.screenWidth,
					DragConfig.screenHeight*40/100, DragConfig.screenHeight*2/100, AppConfig.mediumTextSize,
					AppConfig.mediumTextSize);
		}
		keyboardLayout = (LinearLayout) findViewById(R.id.keyboard);
		keyboard.setKeyListener(this);
		keyboard.setContainer(keyboardLayout);
		keyboard.switchPanel(true);
		keyboardLayout.setVisibility(View.GONE);

		if (isAddMode) {
			this.titleView.setText("添加自选");
		} else if (isTwoStockMode) {
			this.titleView.setText("两股同列");
		} else {
			loadHistoryList();
			setHistoryVisible(true);
			this.titleView.setText("个股查询");
		}
		// On large screens the title bar height becomes 6% of screenWidth in landscape or of
		// screenHeight in portrait, with integer division: 1280 gives 1280*6/100 = 76. In any
		// other orientation h stays 0.
		if (HomeViewActivity.instance != null
				&& HomeViewActivity.instance.largeScreen) {
			LinearLayout menuBar = (LinearLayout) findViewById(R.id.MyTitleLayout);
			int currentOrientation = this.getResources().getConfiguration().orientation;
			int h = 0;
			if (currentOrientation == Configuration.ORIENTATION_LANDSCAPE) {
				h = (screenWidth) * 6 / 100;
			} else if (currentOrientation == Configuration.ORIENTATION_PORTRAIT) {
				h = (screenHeight) * 6 / 100;
			}
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LayoutParams.FILL_PARENT, h);
			menuBar.setLayoutParams(params);
		}
	}

	@Override
	protected void onDestroy() {
		if (this.database != null) {
			this.database.close();
		}
		super.onDestroy();
	}

	/**
	 * position indexes resultItems directly. Outside add mode, the trade, margin and login screens
	 * held in static fields are finished before the stock opens, and the information screen after
	 * it.
	 */
	@Override
	public void onItemClick(AdapterView parent, View view, int position,
			long id) {
		if (this.resultItems != null) {
			StockEntry stockEntry = (StockEntry) resultItems.elementAt(position);
			if (this.isAddMode) {
				AppConfig.addOption(stockEntry);
				this.finish();
			} else {
				if (TradeBuySellActivity.instance5 != null) {
					TradeBuySellActivity.instance5.finish();
				}
				if (MarginBuySellActivity.instance10 != null) {
					MarginBuySellActivity.instance10.finish();
				}
				if (TradeLoginActivity.instance7 != null) {
					TradeLoginActivity.instance7.finish();
				}
				openStock(stockEntry.getStockName(), stockEntry.getStockCode(),
						stockEntry.getMarketId(), stockEntry.getStockType());
				if (GTinformationActivity.current != null) {
					GTinformationActivity.current.finish();
				}
			}
		}
	}
	
	/**
	 * A first back press while the custom keyboard shows only hides it and restores the toolbar,
	 * returning false; repeated back events and other keys go to the superclass.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean res=false;
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			if(keyboardLayout!=null && keyboardLayout.isShown()){
				keyboardLayout.setVisibility(View.GONE);
				toolbarGrid.setVisibility(View.VISIBLE);
			}
			else{
				res = super.onKeyDown(keyCode, event);
			}
		} else {
			res = super.onKeyDown(keyCode, event);
		}
		return res;
	}


	/**
	 * Every text change first empties searchTasks, passing each tracked task to
	 * StockSearchTask.access$000, so only the search for the newest text is started and kept.
	 */
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		try {
			// '*' is replaced with '_' before the length test and the search.
			String str = s.toString().replace('*', '_');
			if (searchTasks.size() > 0) {
				Iterator it = searchTasks.iterator();
				while (it.hasNext()) {
					StockSearchTask task = (StockSearchTask) it.next();
					StockSearchTask.access$000(task);
				}
				searchTasks.removeAllElements();
			}
			// Empty text in add or two-stock mode clears the list through messageHandler, as those
			// modes show no history; plain mode reloads the history instead.
			if (str.length() == 0) {
				if (this.isAddMode || this.isTwoStockMode) {
					Message msg = new Message();
					messageHandler.sendMessage(msg);
					setHistoryVisible(false);
				} else {
					loadHistoryList();
					setHistoryVisible(true);
				}
			} else {
				setHistoryVisible(false);
				if (str.length() > 0) {
					StockSearchTask task = new StockSearchTask(this);
					task.execute(new String[] { str });
					searchTasks.add(task);
				}
			}
		} catch (Exception e) {
			String errorStr = e.toString();
			System.out.println("Check Code Error:[" + errorStr + "]");
			e.printStackTrace();
		}
	}

	/**
	 * Created with the field initializers, so it exists before onCreate; it receives empty
	 * messages from loadHistoryList and onTextChanged.
	 */
	private Handler messageHandler = new ClearListHandler(this);

}
