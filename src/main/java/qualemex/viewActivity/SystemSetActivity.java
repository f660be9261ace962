/*
 * Shows the system settings screen and keeps its choices as fields on the activity. onCreate
 * restores four of them from the "systemTab" record in RecordStore, fills the station names from
 * AppConfig.serverList and finds the current station by server URL, then lists the eight
 * menuTitles entries. showOptionDialog opens a single-choice dialog over the matching optionLabels
 * row with selectedOption as the preset choice, and saveSettings writes the fields back in the
 * format onCreate reads.
 */
package qualemex.viewActivity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Message;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ViewFlipper;

import app.AppConfig;
import app.GtActivity;

import meldalix.control.TextListAdapter;
import meldalix.control.TitleTextView;

import util.StringUtils;

import app.prefs.RecordStore;

public class SystemSetActivity extends GtActivity{
    private ListView catalogList;
    GridView toolbarGrid;
    PopupWindow menuPopup;
    private ViewFlipper menuFlipper;
    private GridView menuGrid;
    private LinearLayout menuContainer;
    private String[] stationNames = {"北京站点1"};
    /**
     * Starts from AppConfig.colorMode when the activity is constructed and is overwritten by a
     * stored record in onCreate.
     */
    int upDownColorMode = AppConfig.colorMode;
    int stationIndex = 0;
    int connectionMode = 0;
    int autoSpeedTestMode = 0;
    int lockMinutes = 15;
    
    /**
     * One value per label in optionLabels row 4, in the same order, so both arrays must keep five
     * entries; -1 pairs with the last label.
     */
    int[] lockTimeValues = {15,30,60,120,-1};
    /**
     * Rows follow menuTitles by index, eight each. Row 1 starts as the default stationNames array
     * and is replaced in onCreate when servers are known; rows 5 to 7 hold a single empty label.
     */
    String[][] optionLabels = {
            {"自动尝试", "WEB连接", "Wifi连接"},
            stationNames, //站点选择
            {"开启","关闭"},
            {"涨红跌绿","涨绿跌红"},
            {"十五分钟","三十分钟","一小时","两小时","永不锁定"},
            {""},
            {""},
            {""}};
    
    private final String[] menuTitles = {"网络设置","站点选择","自动测速","涨跌颜色设置","交易锁屏时间设置","帮助","版本信息","免责声明"};
    private String[] toolbarTitles = {"主页","自选","资讯","交易","更多"};
    private int[] toolbarIcons = {R.drawable.home, R.drawable.zixuan, R.drawable.info,R.drawable.trade,R.drawable.more};
    /**
     * The index preselected in the open dialog; showOptionDialog sets it before building the
     * dialog.
     */
    public int selectedOption = 0;

    /**
     * option picks both the optionLabels row and the value given to SettingChoiceListener, so it
     * must be 0 to 7; selected is the entry of that row to check first.
     */
    static void showOptionDialog(SystemSetActivity activity, int option, int selected) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        activity.selectedOption = selected;
        builder.setSingleChoiceItems(activity.optionLabels[option], activity.selectedOption, new SettingSelectListener(activity));
        builder.setPositiveButton("确定", new SettingChoiceListener(activity, option));
        builder.setNegativeButton("取消", new NoopSettingDialogListener(activity));
        builder.show();
    }

    /**
     * Applies the small-screen title layout: a 30 px bar and 50x20 px side images; onCreate sends
     * uiHandler a message only for the "HVGA" profile.
     */
    @Override
    protected final void onUiMessage() {
        LinearLayout titleLayout = (LinearLayout) this.findViewById(R.id.MyTitleLayout);
        LayoutParams tparams = titleLayout.getLayoutParams();
        tparams.height = 30;
        titleLayout.setLayoutParams(tparams);
        LinearLayout.LayoutParams paramsLeft = new LinearLayout.LayoutParams(50, 20);  
        paramsLeft.setMargins(10, 5, 0, 0);
        leftImage.setLayoutParams(paramsLeft);  

        LinearLayout.LayoutParams paramsRight = new LinearLayout.LayoutParams(50, 20);  
        paramsRight.setMargins(0, 5, 10, 0);
        rightImage.setLayoutParams(paramsRight);  
    }

    
    /**
     * Indeterminate and cancelable, and stored in the inherited progressDialog field.
     */
    @Override
	public final void showProgress() {
		progressDialog = ProgressDialog.show(this, "",
				"正在请求数据...", true, true);
	}
    
    @Override
    protected void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        setContentView(R.layout.system_set_layout);
        if(AppConfig.screenProfile.equals("HVGA")){
            Message msg = new Message();
            uiHandler.sendMessage(msg);
        }
        this.leftImage = (ImageView) findViewById(R.id.backLogo);
        this.leftImage.setOnTouchListener(this); 
        this.rightImage = (ImageView) findViewById(R.id.queryLogo);
        this.rightImage.setOnTouchListener(this); 
        this.titleView = (TitleTextView) this.findViewById(R.id.TitleText);
        this.titleView.setText("系统设置");
        
        this.menuFlipper = new ViewFlipper(this);
        this.menuContainer = new LinearLayout(this);
        this.menuContainer.setOrientation(LinearLayout.VERTICAL);
        menuGrid = new GridView(this);
        menuGrid.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, 
                ViewGroup.LayoutParams.WRAP_CONTENT));
        menuGrid.setSelector(R.drawable.toolbar_menu_item);
        menuGrid.setNumColumns(4);
        menuGrid.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
        menuGrid.setVerticalSpacing(10);
        menuGrid.setHorizontalSpacing(10);
        menuGrid.setPadding(10, 10, 10, 10);
        menuGrid.setGravity(Gravity.CENTER);
        menuGrid.setAdapter(createMenuAdapter(new String[]{"账户诊断", "理财中心", "服务中心", "综合选股"}, new int[] { R.drawable.zhanghuzhenduan, R.drawable.licaizhongxin, R.drawable.my_space, R.drawable.zonghexuangu}));
        menuGrid.setOnItemClickListener(new PopupMenuItemClickListener(this));
        this.menuContainer.addView(menuGrid);
        menuFlipper.addView(this.menuContainer);
        menuFlipper.setFlipInterval(60000);
        this.menuPopup = new PopupWindow(this.menuFlipper, ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        this.menuPopup.setBackgroundDrawable(getResources().getDrawable(R.drawable.menu_bg));
        this.menuPopup.setFocusable(true);
        this.menuPopup.update();

        toolbarGrid = (GridView) findViewById(R.id.GridView_toolbar); 
        toolbarGrid.setBackgroundResource(R.drawable.bottom_bg);
        toolbarGrid.setNumColumns(5);
        toolbarGrid.setGravity(Gravity.CENTER);
        toolbarGrid.setHorizontalSpacing(5);
        toolbarGrid.setAdapter(createMenuAdapter(toolbarTitles, toolbarIcons));
        toolbarGrid.setOnItemClickListener(new SettingsItemClickListener(this));
        //restore the saved system settings
        String mode = RecordStore.getInstance().getRecordValue("systemTab");
        // The stored record is "upDownColor|connection|quoteServerUrl|autoSpeedTest|lock", for example
        // "1|0|<quoteServerUrl>|1|30". A missing, empty or literal "null" record falls back to the field
        // defaults.
        if(mode==null|| mode.equals("null")||mode.equals("")){
              // The defaults are joined into the same five-part form, with the current server URL
              // in slot 2.
              mode = this.upDownColorMode+"|"+this.connectionMode+"|"+AppConfig.quoteServerUrl+"|"+this.autoSpeedTestMode+"|"+this.lockMinutes;
             //up/down colour mode;connection mode;quoteServerUrl;auto speed-test mode;lock time
        }
        else{
              try{
                  // Field 2 (quoteServerUrl) is never read back, only fields 0, 1, 3 and 4. If a part is
                  // missing or not a number, the values parsed before it stay and the rest keep
                  // their defaults.
                  String[] modeArr = StringUtils.split(mode,"|");
                  this.upDownColorMode = Integer.parseInt(modeArr[0]);
                  this.connectionMode = Integer.parseInt(modeArr[1]);
                  this.autoSpeedTestMode = Integer.parseInt(modeArr[3]);
                  this.lockMinutes = Integer.parseInt(modeArr[4]);
              }
              catch(Exception ex){
                  ex.printStackTrace();
              }
       }
        // Each serverList row needs at least three columns: 0 is the name, 1 and 2 are compared
        // with the current server URL.
        if(AppConfig.serverList!=null)
        {
            stationNames = new String[AppConfig.serverList.length];
            boolean found = false;
            for(int ni=0;ni<stationNames.length;ni++)
            {
                stationNames[ni] = AppConfig.serverList[ni][0];
                // The chosen station is the first server whose column 1 or 2 equals
                // AppConfig.quoteServerUrl. With no match, stationIndex stays 0.
                if(!found && (AppConfig.quoteServerUrl.equals(AppConfig.serverList[ni][1])||AppConfig.quoteServerUrl.equals(AppConfig.serverList[ni][2]))){
                    this.stationIndex = ni;
                    found = true;
                }
            }
            // stationNames now refers to a new array, so row 1, which still held the default
            // array, must be pointed at it.
            optionLabels[1] = stationNames;
        }
        // When the shorter screen side is at least 720, the title bar height is 5% of
        // screenHeight; for example 1280 gives 64.
        if(Math.min(screenHeight, this.screenWidth)>=720){
            LinearLayout menuBar = (LinearLayout) findViewById(R.id.MyTitleLayout);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, screenHeight*5/100);
            menuBar.setLayoutParams(params);
        }
        // Rows show menuTitles in order, matching optionLabels row by row; taps go to
        // SettingsMenuItemClickListener.
        catalogList = (ListView) findViewById(R.id.viewSet_catalog);
        TextListAdapter mixtureListAdapter = new TextListAdapter(this, menuTitles);
        catalogList.setAdapter(mixtureListAdapter);  
        catalogList.setDivider(getResources().getDrawable(R.drawable.cutline));
        catalogList.setOnItemClickListener(new SettingsMenuItemClickListener(this));
    }
    /**
     * Writes the same five-part format that onCreate reads, with the current AppConfig.quoteServerUrl in
     * slot 2.
     */
    public final void saveSettings() {
        String mode = this.upDownColorMode+"|"+this.connectionMode+"|"+AppConfig.quoteServerUrl+"|"+this.autoSpeedTestMode+"|"+this.lockMinutes;
        //up/down colour mode;connection mode;quoteServerUrl;auto speed-test mode;lock time
        RecordStore.getInstance().saveRecordValue("systemTab",mode);
    }
}
