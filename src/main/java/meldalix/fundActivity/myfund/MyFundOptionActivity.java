/*
 * Keeps the user's saved funds in the static optionList and mirrors them to RecordStore under
 * "fundOptionTab", one "code,name,market|" segment per fund. loadOptions rebuilds the list from
 * that string, while addOption, removeOption and clearOptions change the list and rewrite the
 * whole string. The activity shows the funds as rows in optionItems, filled once in onCreate, with
 * a popup grid and a bottom toolbar for navigation. Deleting one fund needs both removeOption and
 * removeOptionItem with the same index, so that the list, the rows and the stored string stay
 * aligned.
 */
package meldalix.fundActivity.myfund;

import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.view.Gravity;
import android.view.ViewGroup.LayoutParams;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ViewFlipper;

import app.AppConfig;
import app.GtActivity;
import app.baseclass.StockEntry;

import app.prefs.RecordStore;

import meldalix.control.TitleTextView;

import qualemex.viewActivity.HomeViewActivity;
import qualemex.viewActivity.R;

import util.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Vector;

/**
 * 管理基金界面
 */
public class MyFundOptionActivity extends GtActivity {
	
	/**
	 * Raw Vector of StockEntry, static so it outlives any one activity; its order is the saved
	 * order and the row order.
	 */
	public static Vector optionList=new Vector();
	
	FundOptionAdapter optionAdapter;
	
	/**
	 * One map per fund, with keys name_text, code_text and deleteBt, at the same index as its
	 * entry in optionList.
	 */
	ArrayList<HashMap> optionItems=new ArrayList<HashMap>();
	
	PopupWindow popupWindow;
	
	private ListView optionListView;
	
	private ViewFlipper flipper;
	
	private LinearLayout menuContainer;
	
	private GridView menuGrid;
	
	private String[] toolbarTitles = { "主页", "自选", "资讯", "交易", "更多" };

	private int[] toolbarIcons = { R.drawable.home, R.drawable.zixuan,
			R.drawable.info, R.drawable.trade, R.drawable.more };
	
	GridView toolbarGrid;
	
	static void removeOption(int index){
		// Vector.remove throws ArrayIndexOutOfBoundsException for an index outside the list.
		optionList.remove(index);
		// The whole record is rebuilt after the removal: two remaining funds give e.g.
		// "A,Alpha,1|B,Beta,2|", with a trailing separator, and an empty list gives "".
		String record="";
		for(int i=0;i<optionList.size();i++){
			StockEntry fundDetailEntry=(StockEntry)optionList.elementAt(i);
			record+=fundDetailEntry.getStockCode()
			+","
			+fundDetailEntry.getStockName()
			+","
			+fundDetailEntry.getMarketCode()
			+"|";
		}
		RecordStore.getInstance().saveRecordValue("fundOptionTab", record);
	}
	
	static void removeOptionItem(MyFundOptionActivity activity, int index){
		// Guards only against an empty row list, so the index must still be in range; the adapter
		// is then told to redraw.
		if(activity.optionItems.size()>0){
			activity.optionItems.remove(index);
			activity.optionAdapter.notifyDataSetChanged();
		}
	}
	
	public static boolean addOption(StockEntry stockEntry){
		// A fund counts as a duplicate when its trimmed code and its market code both match; then
		// nothing is stored and false is returned.
		for(int i=0;i<optionList.size();i++){
			StockEntry fund=(StockEntry)optionList.elementAt(i);
			if(stockEntry.getStockCode().trim().equals(fund.getStockCode().trim())
					&& stockEntry.getMarketCode()==fund.getMarketCode()){
				return false;
			}
		}
		optionList.add(stockEntry);
		// Same serialisation as removeOption, rewritten in full after each add.
		String record="";
		for(int i=0;i<optionList.size();i++){
			StockEntry fundDetailEntry=(StockEntry)optionList.elementAt(i);
			record+=fundDetailEntry.getStockCode()
			+","
			+fundDetailEntry.getStockName()
			+","
			+fundDetailEntry.getMarketCode()
			+"|";
		}			
		RecordStore.getInstance().saveRecordValue("fundOptionTab", record);
		return true;
	}
	
	public static void loadOptions(){
		// Cleared first so that repeated calls, one per MyFundMainActivity onCreate, don't
		// duplicate entries.
		optionList.removeAllElements();
		String dataString=RecordStore.getInstance().getRecordValue("fundOptionTab");
		String[] fundList=StringUtils.split(dataString, "|");
		if(fundList!=null){
			for(int i=0;i<fundList.length;i++){
				// Skips null, empty and literal "null" segments, such as one after the trailing
				// "|" if the split returns it.
				if(fundList[i]==null || fundList[i].equals("null") || fundList[i].equals("")){
					continue;
				}
				// Each segment needs three fields. A null name is shown as "--", and a market code
				// that is not a byte makes Byte.parseByte throw NumberFormatException.
				String[] fundData=StringUtils.split(fundList[i], ",");
				StockEntry entity=new StockEntry();
				entity.setStockCode(fundData[0]);
				if(fundData[1]==null)
					entity.setStockName("--");
				else
					entity.setStockName(fundData[1]);
				entity.setMarketCode(Byte.parseByte(fundData[2]));
				optionList.add(entity);
			}
		}
	}
	
	static void clearOptions(MyFundOptionActivity activity){
		// Empties memory, rows and the stored record together so all three stay in step.
		optionList.removeAllElements();
		activity.optionItems.clear();
		activity.optionAdapter.notifyDataSetChanged();
		RecordStore.getInstance().saveRecordValue("fundOptionTab", "");
	}
	
	@Override
	protected final void onUiMessage() {
		LinearLayout topLayout = (LinearLayout) findViewById(R.id.MyTitleLayout);
		LayoutParams params = topLayout.getLayoutParams();
		params.height = 30;
		topLayout.setLayoutParams(params);

		LinearLayout.LayoutParams backImageParams = new LinearLayout.LayoutParams(
				50, 20);
		backImageParams.setMargins(10, 5, 0, 0);
		leftImage.setLayoutParams(backImageParams);

		LinearLayout.LayoutParams queryImageParams = new LinearLayout.LayoutParams(
				50, 20);
		queryImageParams.setMargins(0, 5, 10, 0);
		rightImage.setLayoutParams(queryImageParams);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.fund_manager_stock_layout);
		
		if (AppConfig.screenProfile.equals("HVGA")) {
			Message msg = new Message();
			uiHandler.sendMessage(msg);
		}

		// On large screens the title bar height becomes 6% of screenWidth in landscape or of
		// screenHeight in portrait; any other orientation gives 0.
		if (HomeViewActivity.instance != null
				&& HomeViewActivity.instance.largeScreen) {
			LinearLayout topLayout = (LinearLayout) findViewById(R.id.MyTitleLayout);
			int height = 0;

			if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
				height = screenWidth * 60 / 1000;
			} else if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
				height = screenHeight * 60 / 1000;
			}

			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					LayoutParams.FILL_PARENT, height);

			topLayout.setLayoutParams(lp);
		}
		
		leftImage = (ImageView) findViewById(R.id.backLogo);
		leftImage.setOnTouchListener(this);

		rightImage = (ImageView) findViewById(R.id.queryLogo);
		rightImage.setOnTouchListener(this);
		
		titleView=(TitleTextView)findViewById(R.id.TitleText);
		titleView.setText("管理基金");
		
		flipper=new ViewFlipper(this);
		
		menuContainer=new LinearLayout(this);
    	menuContainer.setOrientation(LinearLayout.VERTICAL);
    	
    	menuGrid=new GridView(this);
    	menuGrid.setLayoutParams(new LayoutParams(
    			LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
    	menuGrid.setSelector(R.drawable.toolbar_menu_item);
    	menuGrid.setNumColumns(4);
        menuGrid.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
        menuGrid.setVerticalSpacing(10);
        menuGrid.setHorizontalSpacing(10);
        menuGrid.setPadding(10, 10, 10, 10);
        menuGrid.setGravity(Gravity.CENTER);
        // OptionItemClickListener dispatches on these positions 0 to 3, so labels and icons must
        // keep this order.
        menuGrid.setAdapter(this.createMenuAdapter(new String[]{"基金行情","代销基金","恒远理财","全部删除"}, 
				new int[]{R.drawable.fundquote,R.drawable.daixiaojijin,R.drawable.anxinlicai, R.drawable.delete_all}));
		menuGrid.setOnItemClickListener(new OptionItemClickListener(this));
    		
    	menuContainer.addView(menuGrid);
    	flipper.addView(menuContainer);
    	flipper.setFlipInterval(1000 * 60);
    	popupWindow = new PopupWindow(flipper, LayoutParams.FILL_PARENT,
				LayoutParams.WRAP_CONTENT);

    	Drawable bgDrawable = getResources().getDrawable(R.drawable.menu_bg);
		popupWindow.setBackgroundDrawable(bgDrawable);
		popupWindow.update();
		popupWindow.setFocusable(true);
		
		toolbarGrid=(GridView)findViewById(R.id.GridView_toolbar);
    	toolbarGrid.setBackgroundResource(R.drawable.bottom_bg);
    	toolbarGrid.setNumColumns(5);
    	toolbarGrid.setGravity(Gravity.CENTER);
    	toolbarGrid.setHorizontalSpacing(5);
    	toolbarGrid.setAdapter(this.createMenuAdapter(toolbarTitles,toolbarIcons));
    	// Toolbar taps go to MyFundOptionPopupListener, not to the popup grid's listener.
    	toolbarGrid.setOnItemClickListener(new MyFundOptionPopupListener(this));
		
		optionListView=(ListView)findViewById(R.id.ListView_catalog);		
		// optionItems is filled only here, from optionList as it stands when the screen is
		// created.
		for(int i=0;i<MyFundOptionActivity.optionList.size();i++){
			HashMap item=new HashMap();
			item.put("name_text", ((StockEntry)MyFundOptionActivity.optionList.elementAt(i)).getStockName());
			item.put("code_text", ((StockEntry)MyFundOptionActivity.optionList.elementAt(i)).getStockCode());
			item.put("deleteBt", R.drawable.delete_bt);
			this.optionItems.add(item);
		}		
		optionAdapter=new FundOptionAdapter(this, this);
		optionListView.setAdapter(optionAdapter);
	}
}
