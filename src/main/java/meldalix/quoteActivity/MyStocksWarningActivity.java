/*
 * Lets the user set a price alert for each stock on the watch list. onCreate builds one row map
 * per stock in AppConfig.optionList and sends a "download" JSON request to
 * AppConfig.stockAlertUrl. The reply reaches handleResponse through onData and the handler.
 * handleResponse marks rows that already have server rules, then calls sendStockList to request
 * live quotes, which arrive in onDataReceived as handler message 1. uploadWarnings sends enabled
 * rows as "update" and switched-off server rules as "del", or sends "delall" when no row is
 * enabled; a success reply sets exitRequested and raises a back key so the screen closes.
 */
package meldalix.quoteActivity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ViewFlipper;

import app.AppConfig;
import app.GtActivity;
import app.baseclass.ActionListener;
import app.baseclass.DataListener;
import app.baseclass.StockEntry;
import app.network.LoadManager;
import app.network.Resource;
import core.QuoteDataEngine;
import data.QuoteSet;
import meldalix.control.MarkerInterface;
import meldalix.control.PositionListener;
import meldalix.control.TitleTextView;
import qualemex.viewActivity.HomeViewActivity;
import qualemex.viewActivity.R;
import app.prefs.RecordStore;
import util.ValueFormatter;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//自选股预警
public class MyStocksWarningActivity extends GtActivity implements OnItemClickListener,ActionListener,DataListener,app.network.DataListener{

	/**
	 * Latest quote table from onDataReceived; refreshCurrentValues reads its count and items.
	 */
	QuoteSet warnInfo;
	/**
	 * Before sendStockList takes a new session id, it passes requestId and lastRequestId to
	 * markPending(id, true) if either is nonzero.
	 */
	private short requestId;
	private short lastRequestId;
	private short activeRequestId;
	RelativeLayout totalLayout;
	PopupWindow popupWindow;// 弹出菜单
	private ViewFlipper viewFlipper;// 主菜单Flipper类：管理主菜单切换
	ListView catalogList;
	LinearLayout loadingLayout;
	private GridView gridView;// 四个主菜单容器
	private LinearLayout gridContainer;// 四个主菜单父容器
	LinearLayout warnTitleLayout;
	ImageView toggleAllButton;
	/**
	 * Quote fields requested for each stock. 34 is also the "fieldindex" value that sends a rule
	 * through the signed zhangdie_value_text path.
	 */
	private short[] fieldIndexes={0,8,34};
	/**
	 * Row i of rowList describes stockList element i. onRestart removes and inserts at the same
	 * index in both, and onPause writes this vector back to AppConfig.optionList.
	 */
	Vector<StockEntry> stockList=new Vector<StockEntry>();
	WarnStockAdapter adapter = null;
	private String[] tabNames = { "主页", "自选", "资讯","交易","更多"};
    private int[] tabIcons = { R.drawable.home,R.drawable.zixuan,R.drawable.info,R.drawable.trade,R.drawable.more};
	private MarkerInterface uploadCallback=new WarningItemChangeListener(this);
	
	/**
	 * One HashMap per stock with name_text, code_text, marketid_text, yujing_text ("yes" or "no"),
	 * operation_text, field_text, sign_text ("+" or "-"), zhangdie_value_text (unsigned value for
	 * field 34) and cur_value_text.
	 */
	ArrayList<HashMap> rowList=new ArrayList<HashMap>();
	
	/**
	 * Rows matched to a server rule by the download reply. These are the same map objects held in
	 * rowList, so later edits show here too; uploadWarnings uses them to send "del" for rows
	 * switched off.
	 */
	ArrayList serverRules=new ArrayList();
	boolean fetchDone=false;
	/**
	 * Set by the download reply and copied to every row by applyAllWarnings; it also picks the
	 * toggle button image.
	 */
	boolean allWarningsOn=false;
	
	private PositionListener downloadCallback=new WarningItemMoveListener(MyStocksWarningActivity.this);


	private StockEntry stockInfo=null;
	private Object[][] requestParams=null;
	/**
	 * Reply body kept by onData for handler message 0.
	 */
	byte[] responseBytes=null;
	
    
	Handler handler=new WarningMessageHandler(this);
	
	/**
	 * warningsLoaded turns true once the download reply is handled. It picks the error text and
	 * lets the back key first close the loading layer.
	 */
	boolean warningsLoaded=false;
	/**
	 * Ensures the leave-confirmation dialog is built at most once.
	 */
	boolean unsavedAlertShown=false;
	/**
	 * Once true, onKeyDown passes the back key to super, which is how the synthetic back key after
	 * a save closes the screen.
	 */
	boolean exitRequested=false;

	/**
	 * 处理预警服务器返回的数据
	 */
	void handleResponse(Object response) {
		// The reply is decoded with the platform default charset. A parse or cast failure,
		// including a missing "method" or "result", is printed and the reply is dropped.
		try {
			// The layer is hidden first; the download branch shows it again while quotes load.
			loadingLayout.setVisibility(RelativeLayout.GONE);
			byte[] data = (byte[]) response;
			JSONObject jsonRes = new JSONObject(new String(data));
			String method = jsonRes.getString("method");
			// Each method gets its own timeout text. Message 2 is the same message onError(String)
			// sends, but this path does not check initialized.
			if (jsonRes.getString("result").equals("failure")) {
				if (!warningsLoaded)
					catalogList.setVisibility(View.GONE);
				Message message = new Message();
				if (method.equals("delall"))
					message.obj = "当前网络连接超时，请稍候重新提交";
				else if (method.equals("download"))
					message.obj = "当前网络连接超时，无法获取预警信息，请稍候重新进入";
				else if (method.equals("upload"))
					message.obj = "当前网络连接超时，请稍候重新提交";
				message.what = 2;
				handler.sendMessage(message);
			} else if (method.equals("delall")) {
				jsonRes.getString("result");
				dismissProgress();
				// Setting exitRequested before the synthetic back key makes onKeyDown skip the
				// unsaved-changes dialog and fall through to super.onKeyDown.
				exitRequested = true;
				onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
			} else if (method.equals("download")) {
				JSONArray stocks = jsonRes.optJSONArray("stocks");
				if (stocks.length() > 0) {
					for (int i = 0; i < stocks.length(); i++) {
						JSONObject stockObj = (JSONObject) stocks.opt(i);
						int rowCount = rowList.size();
						// Server stocks are matched to rows by code alone, and only the first
						// matching row takes the rule.
						for (int row = 0; row < rowCount; row++) {
							HashMap rowMap = (HashMap) rowList.get(row);
							if (!((String) rowMap.get("code_text")).equals(stockObj.get("stockcode")))
								continue;
							rowMap.put("yujing_text", "yes");
							// Only the first rule of a stock is read, matching the single rule
							// uploadWarnings sends per stock.
							JSONObject rule = (JSONObject) ((JSONArray) stockObj.get("rules")).get(0);
							rowMap.put("operation_text", rule.get("operation"));
							String fieldIndex = rule.get("fieldindex").toString();
							if (fieldIndex.equals("34")) {
								String value = rule.get("value").toString();
								// Example: fieldindex 34 with value "-2.5" sets sign_text "-" and
								// zhangdie_value_text "2.5". Any other fieldindex puts the value
								// into cur_value_text as sent.
								if (value.startsWith("-")) {
									rowMap.put("sign_text", "-");
									value = value.substring(1);
								}
								rowMap.put("zhangdie_value_text", value);
							} else {
								rowMap.put("cur_value_text", rule.get("value"));
							}
							rowMap.put("field_text", fieldIndex);
							serverRules.add(rowMap);
							break;
						}
					}
					// The close-all image is chosen whenever the server returned at least one
					// stock, even if no row code matched.
					toggleAllButton.setBackgroundResource(R.drawable.nav_close_all);
					allWarningsOn = true;
				} else {
					toggleAllButton.setBackgroundResource(R.drawable.nav_open_all);
					allWarningsOn = false;
				}
				loadingLayout.setVisibility(RelativeLayout.VISIBLE);
				catalogList.setVisibility(View.VISIBLE);
				warningsLoaded = true;
				// Quotes are requested only after the server rules are merged into the rows.
				sendStockList();
			} else if (method.equals("upload")) {
				// A successful upload leaves the same way as "delall"; any other result shows the
				// resubmit message.
				if (jsonRes.getString("result").equals("success")) {
					dismissProgress();
					exitRequested = true;
					onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
				} else {
					onError("当前网络连接超时，请稍候重新提交");
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Rejects a leading "-" and a leading or trailing "." before Float.parseFloat. "2.5" passes;
	 * "-1", ".5" and "3." fail. The sign is kept in sign_text, so values here are unsigned.
	 * Strings Float accepts, such as "1e3", also pass.
	 */
	static boolean isValidNumber(String str) {
		boolean result=false;
		try {
			if(str.endsWith(".")||str.startsWith("-")||str.startsWith(".")) 
			  result=false;
			else {
				Float.parseFloat(str);
				result=true;
			}
		} catch (NumberFormatException e) {
			result=false;
		}
		return result;
	}
	
	/**
	 * Builds [code, Byte marketId] pairs from stockList and asks the quote engine for fieldIndexes
	 * under a new session id, with this activity as listener. Results come back through
	 * onDataReceived. With an empty watch list no request is sent, but a new id is still taken.
	 */
	final void sendStockList()
	{
		
		if(requestId>0)
		{
			QuoteDataEngine.getInstance().markPending(requestId, true);
		}
		
		if(lastRequestId>0)
		{
			QuoteDataEngine.getInstance().markPending(lastRequestId, true);
		}
				
		requestId=QuoteDataEngine.getInstance().nextSessionId();
		int codeLength=AppConfig.optionList.size();
		requestParams=null;
		////取代码列表
		if(codeLength>0)
		{
			// The same as new Object[codeLength][2].
			requestParams = (Object[][]) Array.newInstance(Object.class,new int[]{codeLength,2});			
			for(int i=0;i<rowList.size();i++)
			{
				requestParams[i][0] =  ((StockEntry)stockList.elementAt(i)).getCode();
				requestParams[i][1] =  new Byte(((StockEntry)stockList.elementAt(i)).getMarketId());
			}
		}
		
		if(requestParams!=null&&requestParams.length>0&&requestParams[0].length>0)
		{
			// activeRequestId changes only when a request is actually sent.
			activeRequestId=requestId;
			QuoteDataEngine.getInstance().requestTableByIds(requestParams, fieldIndexes, this, requestId);
		}
	}


	final void showTotalLayout()	{
		try {
			int webStockType=4;
			// The overlay appears only until "H4|" has been recorded in shownTutorials. A null
			// shownTutorials keeps it hidden.
			if(AppConfig.shownTutorials!=null&&AppConfig.shownTutorials.indexOf("H"+webStockType+"|")<0)				     
				totalLayout.setVisibility(RelativeLayout.VISIBLE);						
		
		} catch (Exception e) {
			e.printStackTrace();
		}		
	}

	/**
	 * 隐藏totalLayout，并在shownTutorials中记录H4标记
	 */
	void hideTotalLayout() {
		// In landscape, onCreate never assigns totalLayout; the resulting exception is swallowed
		// so the token below is still recorded.
		try {
			totalLayout.setVisibility(RelativeLayout.GONE);
		} catch (Exception e) {
		}
		int webStockType=4;
		// The "H4|" token is appended once and then persisted through saveJiaoCheng.
		if(AppConfig.shownTutorials.indexOf("H"+webStockType+"|")<0)
		{
			AppConfig.shownTutorials=AppConfig.shownTutorials+"H"+webStockType+"|";
			RecordStore.getInstance().saveJiaoCheng(AppConfig.shownTutorials);
		}
	}

	/**
	 * 用行情数据更新列表中的当前值
	 */
	void refreshCurrentValues() {
		// For each quote item i, the formatted price goes into row i's cur_value_text when some
		// row carries that item's code. An enabled row whose field is not 34 keeps its typed
		// target value.
		short count=warnInfo.count;
		if(count>0)
		{
			for(int i=0;i<count;i++)
			{
				String warnFlag=(String)((HashMap)rowList.get(i)).get("yujing_text");
				String code=warnInfo.items[i].stock.code;
				for(int row=0;row<rowList.size();row++)
				{
					if(code.equals((String)((HashMap)rowList.get(row)).get("code_text")))
					{
						if(warnFlag.equals("yes"))
						{
							if(((HashMap)rowList.get(i)).get("field_text").toString().equals("34"))
							{
								// The price is formatted with the stock's own decimal count.
								String value=ValueFormatter.formatPrice(warnInfo.items[i].price, warnInfo.items[i].stock.decimals);
								((HashMap)rowList.get(i)).put("cur_value_text", value);
							}
						}
						else
						{
							String value=ValueFormatter.formatPrice(warnInfo.items[i].price, warnInfo.items[i].stock.decimals);
							((HashMap)rowList.get(i)).put("cur_value_text", value);
						}
					}
				}
			}
		}
	}

	/**
	 * 是否所有股票都未开启预警
	 */
	boolean noWarningSelected() {
		// An empty list counts as nothing selected and returns true.
		int size=rowList.size();
		for(int i=0;i<size;i++)
		{
			if(((String)((HashMap)rowList.get(i)).get("yujing_text")).equals("yes"))
				return false;
		}
		return true;
	}

	/**
	 * 上传预警设置；没有开启的预警时删除全部预警
	 */
	void uploadWarnings() {
		// Splits rows into enabled and other rows, then builds one request. Enabled rows become
		// "update" entries and matched server rules become "del" entries; with no enabled row it
		// sends "delall" instead.
		try {
			Vector warnRows=new Vector();
			Vector plainRows=new Vector();
			int size=rowList.size();
			if(size>0)
			{
				for(int i=0;i<size;i++)
				{
					if(((String)((HashMap)rowList.get(i)).get("yujing_text")).equals("yes"))
						warnRows.add(rowList.get(i));
					else
						plainRows.add(rowList.get(i));
				}
			}
			// The progress dialog appears before validation, so a bad value aborts only after it
			// is shown.
			showProgress();
			if(warnRows.size()>0)
			{
				JSONObject jsonReq = new JSONObject();
				jsonReq.put("userid", AppConfig.qsUserId );	
				jsonReq.put("method", "upload" );
				JSONArray stocks=new JSONArray();
				for(int i=0;i<warnRows.size();i++)
				{
					JSONObject stockObj=new JSONObject();
					HashMap rowMap=(HashMap)warnRows.get(i);
					stockObj.put("stockcode", rowMap.get("code_text"));
					stockObj.put("marketid", rowMap.get("marketid_text"));
					stockObj.put("method", "update");
					JSONArray rules=new JSONArray();
					JSONObject rule=new JSONObject();
					rule.put("ruletype", "1");
					rule.put("fieldindex", rowMap.get("field_text"));
					// For field 34 the value goes through Float and back, then takes the sign.
					// Example: "2.50" with sign "-" becomes "-2.5"; "5" becomes "5.0".
					if(rule.get("fieldindex").toString().equals("34"))
					{
						String input=rowMap.get("zhangdie_value_text").toString();
						// One invalid row stops the whole upload before anything is sent.
						if(!isValidNumber(input))
						{
							onError("您输入的数据格式有误，请检查输入的报警时机是否正确");
							return;
						}
						String value=""+Float.parseFloat(input);
						if(rowMap.get("sign_text").toString().equals("-"))
							value="-"+value;
						rule.put("value", value);
					}
					else
					{
						String input=rowMap.get("cur_value_text").toString();
						if(!isValidNumber(input))
						{
							onError("您输入的数据格式有误，请检查输入的报警时机是否正确");
							return;
						}
						rule.put("value", input);
					}
					rule.put("operation", rowMap.get("operation_text"));
					// Each stock carries exactly one rule at index 0.
					rules.put(0, rule);
					stockObj.put("rules", rules);
					stocks.put(i, stockObj);
				}
				//服务器上已有预警但本地已关闭的股票，删除其预警
				int ruleCount=serverRules.size();
				for(int i=0;i<plainRows.size();i++)
				{
					HashMap rowMap=(HashMap)plainRows.get(i);
					if(ruleCount>0)
					{
						for(int j=0;j<ruleCount;j++)
						{
							HashMap ruleMap=(HashMap)serverRules.get(j);
							if(rowMap.get("code_text").equals(ruleMap.get("code_text"))&&rowMap.get("marketid_text").equals(ruleMap.get("marketid_text")))
							{
								JSONObject stockObj=new JSONObject();
								stockObj.put("stockcode", rowMap.get("code_text"));
								stockObj.put("marketid", rowMap.get("marketid_text"));
								stockObj.put("method", "del");
								stocks.put(stockObj);
								break;
							}
						}
					}
				}
				jsonReq.put("stocks", stocks);
				// Encoded with the platform default charset.
				byte outBytes[] = jsonReq.toString().getBytes();
				Resource res=new Resource(this, AppConfig.stockAlertUrl, outBytes);
				LoadManager.getInstance().disableReuse();
				LoadManager.getInstance().setResource(res);
				// Returning here keeps the "delall" branch below for the case with no enabled row,
				// including an empty list.
				return;
			}
			try {
				JSONObject jsonReq = new JSONObject();
				jsonReq.put("userid", AppConfig.qsUserId );	
				jsonReq.put("method", "delall" );
				byte outBytes[] = jsonReq.toString().getBytes();
				LoadManager.reset();
				Resource res=new Resource(this, AppConfig.stockAlertUrl, outBytes);
				LoadManager.getInstance().disableReuse();
				LoadManager.getInstance().setResource(res);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 按allWarningsOn开启或关闭全部预警
	 */
	void applyAllWarnings() {
		// Only yujing_text changes, so each row's operation, field and values stay and come back
		// when alerts are switched on again.
		int size=rowList.size();
		for(int i=0;i<size;i++)
		{
			if(allWarningsOn)
				((HashMap)rowList.get(i)).put("yujing_text", "yes");
			else
				((HashMap)rowList.get(i)).put("yujing_text", "no");
		}
		adapter.notifyDataSetChanged();
	}

	@Override
	public final void showProgress() 
	{
		{
		// The last argument makes the dialog cancelable, so the back key can close it.
		progressDialog = ProgressDialog.show(MyStocksWarningActivity.this, "",
				"正在请求数据...", true,true);
		}
	}
	
	@Override
	public final void onDataReceived(int eventType, Object obj) {
		// Only QuoteSet payloads are used and eventType is ignored. Views are not touched here;
		// the table goes to the handler as message 1.
		if (obj instanceof QuoteSet) {						
	           warnInfo = ((QuoteSet) obj);
	           Message message = new Message();
	           message.what = 1;
	           handler.sendMessage(message);
		}
	}

	/**
	 * 请求失败
	 * @param messageInfo
	 */
	@Override
	public final void onError(String messageInfo) {
		// Errors reported before the inherited initialized flag is set are dropped.
		if(!initialized) return;
		
		Message message = new Message();
		message.obj = messageInfo;
		message.what = 2;
		handler.sendMessage(message);
	}

	/**
	 * 接收返回数据
	 * @param input
	 */
	@Override
	public final void onData(byte[] input) {	
		// The bytes wait in responseBytes until the handler handles the empty message 0.
		responseBytes=input;
		handler.sendEmptyMessage(0);
	}		
	 
	@Override
	protected final void onUiMessage()
	{	
		// Sets the title bar to a fixed 30 pixels high. onCreate posts to uiHandler for the "HVGA"
		// screen profile.
		LinearLayout MyTitleLayout;
		MyTitleLayout=(LinearLayout)findViewById(R.id.MyTitleLayout);
		ViewGroup.LayoutParams layoutParams = MyTitleLayout.getLayoutParams();
		layoutParams.height = 30;			
		MyTitleLayout.setLayoutParams(layoutParams);
		
	}
	@Override
	public final void onEvent(int column, Object param) {
	}
	
	 
	/**
     * 手动显示alertDialog，代替GtActivity中的showAlertDialog
     */
	public final void showAlert2(String msg)
    {
    	
			try {
				dismissProgress();
				// While dialogShowing is true, a further message is dropped instead of stacking
				// dialogs.
				if(!dialogShowing)
				{		
						new AlertDialog.Builder(this).setCancelable(false).setTitle("提示").
						setMessage(msg).
					    setPositiveButton("确定",new 
					    		MyStocksWarningOkListener(this)).show();
					
					    dialogShowing=true;
				}
			} catch (Throwable e) {
				System.out.println("GtActivity showAlertDialog:"+e.toString());
			}
    }
	 
	
	@Override
	public final void onClose() {
		
	}
	@Override
	public final void onError() {
		// The text depends on warningsLoaded: before the download reply it says alerts could not
		// be fetched, after it asks the user to resubmit.
		dismissProgress();
		try {
			loadingLayout.setVisibility(RelativeLayout.GONE);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if(warningsLoaded)
			onError("当前网络连接超时，请稍候重新提交");
		else
			onError("当前网络连接超时，无法获取预警信息，请稍候重新进入");
		
	}
	
   @Override
	public void onConfigurationChanged(Configuration newConfig) 
   {
		Message message = new Message();
	   // Orientation is read from the current resources, not from newConfig. It is posted as arg1,
	   // 1 for landscape and 0 otherwise, with what=3.
	   if(this.getResources().getConfiguration().orientation==Configuration.ORIENTATION_LANDSCAPE)
			message.arg1 = 1;
		else
			message.arg1 = 0;
		message.what = 3;
		handler.sendMessage(message);
		super.onConfigurationChanged(newConfig);
   }		
   @Override
	protected void onCreate(Bundle savedInstanceState) 
	{	    	    	
	   super.onCreate(savedInstanceState);	

       setContentView(R.layout.warn_stock_layout);

       if(this.getResources().getConfiguration().orientation==Configuration.ORIENTATION_PORTRAIT)
       { 	       	   	  
    	   // The overlay exists only in portrait. A tap on it hides it and records "H4|", so it
    	   // does not come back.
    	   totalLayout = (RelativeLayout)findViewById(R.id.TotalLayout);
    	   totalLayout.setOnClickListener(new WarningContentClickListener(this));
    		
    	   showTotalLayout();
    	 		
	   }
       
       if(AppConfig.screenProfile.equals("HVGA"))
       {
    	   Message message = new Message();
    	   uiHandler.sendMessage(message);
       }

		// An empty or missing stkCode falls back to "000001"; market id defaults to 1 and type to
		// 2. The stock is added to the watch list so it gets a row below.
		Bundle b = getIntent().getExtras();
		if (b != null) {
			stockInfo=new StockEntry();
			stockInfo.setCode(b.getString("stkCode"));
			if(stockInfo.getCode()==null||stockInfo.getCode().length()==0)
				stockInfo.setCode("000001");
			stockInfo.setMarketId(b.getByte("stkMarketID", (byte)1));
			stockInfo.setName(b.getString("stkName"));
			stockInfo.setType(b.getByte("stkType", (byte)2));
		} else {
			stockInfo=null;
		}
		
		if(stockInfo!=null)
          AppConfig.addOption(stockInfo);
		
       warnTitleLayout=(LinearLayout)findViewById(R.id.WarnTitle);
       LayoutInflater layoutInflater = this.getLayoutInflater();
       LayoutParams layoutParms=new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
       warnTitleLayout.removeAllViews();
       View warnTitle=null;
       // The wide title layout is used whenever the screen is wider than tall.
       if (screenWidth > screenHeight)
       {
    	    warnTitle = layoutInflater.inflate(R.layout.warntitle_w,null,false);      
       }
       else
       {
           warnTitle = layoutInflater.inflate(R.layout.warntitle,null,false);      	  	   
       }
      
       warnTitleLayout.addView(warnTitle,layoutParms);
       leftImage = (ImageView) findViewById(R.id.backLogo);
	   leftImage.setOnClickListener(new WarningButtonClickListener(this));
	   
	   toggleAllButton = (ImageView) findViewById(R.id.addStock);
	   toggleAllButton.setOnClickListener(new WarningToggleAllListener(this));
	   titleView = (TitleTextView) findViewById(R.id.TitleText);
	   titleView.setText("股价预警");
	   
	   //  创建自选股预览四个 块 筛选页面
		this.viewFlipper = new ViewFlipper(this);	
		gridContainer = new LinearLayout(this);
		gridContainer.setOrientation(LinearLayout.VERTICAL);	
		gridView = new GridView(this);
		gridView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT));
		gridView.setSelector(R.drawable.toolbar_menu_item);// 设置选中项颜色
		gridView.setNumColumns(4);// 列数
		gridView.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);// 设置拉伸模式
		gridView.setVerticalSpacing(10);
		gridView.setHorizontalSpacing(10);
		gridView.setPadding(10, 10, 10, 10);
		gridView.setGravity(Gravity.CENTER);
		final String[] autoPopviewNames = { "账户诊断", "理财中心", "服务中心",
				"综合选股" };
		final int[] autoPopviewIcons = { R.drawable.zhanghuzhenduan,
				R.drawable.licaizhongxin, R.drawable.my_space,
				R.drawable.zonghexuangu };
		gridView.setAdapter(createMenuAdapter(autoPopviewNames, autoPopviewIcons));
		gridView.setOnItemClickListener(new WarningMenuItemListener(this));

		gridContainer.addView(gridView);
		viewFlipper.addView(gridContainer);
	
		viewFlipper.setFlipInterval(60 * 1000);// 设置主菜单筛选图片播放间隔
		// 创建主窗口popupWindow
		popupWindow = new PopupWindow(viewFlipper,ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		popupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.menu_bg));
		popupWindow.setFocusable(true);
		popupWindow.update();
		
		

	
	    catalogList=(ListView)findViewById(R.id.ListView_catalog);	
	    catalogList.setVisibility(View.GONE);//初始化时设置为不可见
	    
	    loadingLayout=(LinearLayout)findViewById(R.id.LoadingLayout);
	    // The loading layer consumes every touch, so rows beneath it cannot be edited while data
	    // loads.
	    loadingLayout.setOnTouchListener( new 			   
		OnTouchListener() {


			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});
		
	   
	    int currentItemIndex=-1;
	    // A clone, so edits to stockList reach AppConfig.optionList only when onPause writes them
	    // back.
	    stockList=(Vector)AppConfig.optionList.clone();
	    
        for(int itemNum=0;itemNum<stockList.size();itemNum++)
		{
	    	HashMap catalogMap = new HashMap();								 
			catalogMap.put("name_text", ((StockEntry)stockList.elementAt(itemNum)).getName());
			catalogMap.put("code_text", ((StockEntry)stockList.elementAt(itemNum)).getCode());
			catalogMap.put("marketid_text", ((StockEntry)stockList.elementAt(itemNum)).getMarketId());
			// A row is switched on when its code or its name matches the launching stock. Every
			// match gets "yes", and currentItemIndex ends on the last one.
			if(stockInfo!=null)
				if(stockInfo.getCode().equals(((StockEntry)stockList.elementAt(itemNum)).getCode())||stockInfo.getName().equals(((StockEntry)stockList.elementAt(itemNum)).getName()))
				{	
					catalogMap.put("yujing_text", "yes");
					currentItemIndex=itemNum;
				}
				else
			
				  catalogMap.put("yujing_text", "no");
			else
			  catalogMap.put("yujing_text", "no");
			// New rows start as field 34, operation "4", sign "+" and value "0.00".
			catalogMap.put("operation_text", new String("4"));
			catalogMap.put("zhangdie_value_text", new String("0.00"));
			catalogMap.put("cur_value_text", new String("0.00"));
			catalogMap.put("field_text", new String("34"));
			catalogMap.put("sign_text", new String("+"));
			
			rowList.add(catalogMap);   

		}
        
        adapter = new WarnStockAdapter(this);	
    	catalogList.setAdapter(adapter);
    	// Scrolls to the launching stock's row.
    	if(currentItemIndex>=0)
    		catalogList.setSelection(currentItemIndex);
    	allWarningsOn=false;
    	exitRequested=false;
    	
    	// The download is sent only for a non-empty watch list; otherwise the list stays hidden as
    	// set above.
    	if(AppConfig.optionList.size()>0)
        {
    		loadingLayout.setVisibility(RelativeLayout.VISIBLE);
        	try {
        	    warningsLoaded=false;
        		JSONObject jsonReq = new JSONObject();
				jsonReq.put("userid", AppConfig.qsUserId );	
				jsonReq.put("method", "download" );
				
        		byte outBytes[] = jsonReq.toString().getBytes();
				LoadManager.reset();
				Resource res=new Resource(this, AppConfig.stockAlertUrl, outBytes);
				LoadManager.getInstance().disableReuse();//不复用之前请求数据
				LoadManager.getInstance().setResource(res);
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
        }
    	
	   if(HomeViewActivity.instance!=null&&HomeViewActivity.instance.largeScreen)
	   {
		   LinearLayout MyTitleLayout;
			MyTitleLayout=(LinearLayout)findViewById(R.id.MyTitleLayout);
			int layoutHeight=0;
			// Uses 6% of the longer side, with integer division. Example: a portrait height of 800
			// gives 800*6/100 = 48 pixels.
			if(this.getResources().getConfiguration().orientation==Configuration.ORIENTATION_LANDSCAPE)
			{
				layoutHeight=screenWidth*6/100;
			}
			else	if(this.getResources().getConfiguration().orientation==Configuration.ORIENTATION_PORTRAIT)
			{
				layoutHeight=screenHeight*6/100;
			}
			MyTitleLayout.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, layoutHeight));
			 
	   }
		
	 

		
	}


	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		
	}

	/**
     * 按键监测事件 
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
	    	// Once the download reply is in, a back press while the loading layer shows only hides
	    	// that layer.
	    	if(keyCode==KeyEvent.KEYCODE_BACK)
			{
	    		if(warningsLoaded)
	    		{
		    		if(loadingLayout.isShown())	    			
		    		{
		    			loadingLayout.setVisibility(RelativeLayout.GONE);
		    			return true;
		    		}
	    		}
	    		
	    		// The first remaining back press sets exitRequested and asks for confirmation,
	    		// consuming the key. exitRequested stays true even if the dialog is not shown
	    		// again, so the next back press reaches super.
	    		if(!exitRequested)
	    		{
	    			exitRequested=true;
	    			try {
	    				dismissProgress();
						if(!unsavedAlertShown)
						{		
							{
								new AlertDialog.Builder(this).setCancelable(false).setTitle("提示").
								setMessage("您所设置的自选股预警内容未保存，是否确认离开？").
							    setPositiveButton("确定",new 
							    		MyStocksWarningExitListener(this)).
							    setNegativeButton("取消",new 
							    		MyStocksWarningCancelListener(this)).
							    show();
							    unsavedAlertShown=true;
				            }
						}
					} catch (Throwable e) {
						System.out.println("GtActivity showAlertDialog:"+e.toString());
					}
	    			
	    			return true;
	    		}
			}
			return super.onKeyDown(keyCode,event);
   }
	@Override
	protected void onPause() {
		// Writes the edited order back to the shared watch list and saves it.
		AppConfig.optionList=(Vector) stockList.clone();
		AppConfig.saveOptionList();
        super.onPause();
		
         	
        
	}
	@Override
	protected void onRestart() {
		super.onRestart();
		
	    // Reconciles only when the count differs, so a swap that keeps the count leaves the lists
	    // unchanged. Matching uses StockEntry.equals through contains.
	    int optionSize=AppConfig.optionList.size();
	    if(optionSize!=stockList.size())
	    {
		    // Walking backward keeps the remaining indexes valid while entries are removed from
		    // both lists at the same position.
		    for(int i=stockList.size()-1;i>=0;i--)
		    {
		    	if(!AppConfig.optionList.contains(stockList.elementAt(i)))
		    	{
		    		stockList.remove(i);
		    		rowList.remove(i);
		    	}
		    }
		    for(int i=0;i<optionSize;i++)
		    {
		    	if(!stockList.contains(AppConfig.optionList.elementAt(i)))
		    	{
		    		// New stocks are inserted at the top of both lists, so each index still pairs
		    		// a stock with its row.
		    		stockList.add(0,((StockEntry)AppConfig.optionList.elementAt(i)));
	                HashMap catalogMap = new HashMap();
	                catalogMap.put("name_text", ((StockEntry)AppConfig.optionList.elementAt(i)).getName());
					catalogMap.put("code_text", ((StockEntry)AppConfig.optionList.elementAt(i)).getCode());
					// The keys and defaults of onCreate's rows: alert off, field 34, operation "4", "+0.00".
					catalogMap.put("marketid_text", ((StockEntry)AppConfig.optionList.elementAt(i)).getMarketId());
					catalogMap.put("yujing_text", "no");
					catalogMap.put("operation_text", "4");
					catalogMap.put("zhangdie_value_text", "0.00");
					catalogMap.put("cur_value_text", "0.00");
					catalogMap.put("field_text", "34");
					catalogMap.put("sign_text", "+");
					rowList.add(0,catalogMap);  					
		    	}
		    }
		    // Redraws the list after the rows change.
		    adapter.notifyDataSetChanged();
	    }

		
		
	}
	
}
