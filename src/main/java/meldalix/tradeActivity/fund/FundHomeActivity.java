/*
 * Runs the open-end fund menu screen: a list of nine fund operations, a five-cell bottom toolbar
 * and a four-item popup menu. Tapping item 0 or 1 first asks tradeService for the account's funds
 * behind a progress dialog. onSessionResult then takes the 可用资金 value from the 人民币 row of a 4100
 * reply and hands it to queryHandler; failure messages go to dataHandler. Other items open
 * FundOptActivity, TradeQueryResultActivity or TradeQueryActivity directly with the login details.
 * selectedIndex records the chosen item, and onCreate can preset it from the caller's
 * buysellIndex.
 */
package meldalix.tradeActivity.fund;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SimpleAdapter;
import android.widget.ViewFlipper;

import app.AppConfig;
import meldalix.control.TitleTextView;
import meldalix.tradeActivity.TradeGTActivity;
import meldalix.tradeActivity.TradeHomeActivity;
import meldalix.tradeActivity.TradeQueryActivity;
import meldalix.tradeActivity.TradeQueryResultActivity;

import qualemex.viewActivity.HomeViewActivity;
import qualemex.viewActivity.R;

import trade.ResultData;
import trade.TradeCallback;
import trade.TradeSession;
import util.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;

@SuppressWarnings("unchecked")
public class FundHomeActivity extends TradeGTActivity implements AdapterView.OnItemClickListener, TradeCallback
{
  
  /**
   * Array positions are the list positions that onItemClick switches on, and each entry also
   * becomes the title passed to FundOptActivity. Reordering the array changes which screen each
   * entry opens.
   */
  private final String[] optionNames = new String[] {"基金认购","基金申购","基金赎回",
                                                     "基金撤单","基金转换","基金分红设置",
                                                     "基金份额查询","基金委托查询","基金成交查询"};
  
   private LinearLayout menuContainer;
   private GridView     menuGrid;
   private ListView     menuList;
   
   private ViewFlipper menuFlipper;
   /**
    * menuPopup and toolbarGrid are package-private, so other classes in this package can reach the
    * popup and the toolbar.
    */
   PopupWindow  menuPopup;
   GridView  toolbarGrid;
 
   /**
    * Index into optionNames of the chosen operation, or -1 when none is chosen. openOptionActivity
    * reads it, so it must be set before that call.
    */
   private int selectedIndex = -1;
  
   private String userName = "";
   private String password = "";
   private int    userType = 0;
  
   /**
    * tabNames and tabIcons are parallel arrays with one entry per toolbar column, and they must
    * stay the same length.
    */
   private String[] tabNames ={"主页","自选","资讯","交易","更多"}; 
   private int[]    tabIcons = {R.drawable.home,R.drawable.zixuan,R.drawable.info,R.drawable.trade,R.drawable.more};
   
   
   /**
    * Each string becomes a map under "itemText", which SimpleAdapter binds to R.id.item_text in
    * the item_list_light row layout.
    */
   private SimpleAdapter createAdapter(String[] messages) {
       ArrayList list = new ArrayList();
       for (int i = 0; i < messages.length; i++) {
           HashMap map = new HashMap();
           map.put("itemText", messages[i]);
           list.add(map);
       }
       return new SimpleAdapter
                   (this, list, R.layout.item_list_light , new String[] { "itemText"},
                            new int[] {R.id.item_text});
    }
  
   /**
    * selectedIndex must be between 0 and 8 because it indexes optionNames for the title; -1 would
    * throw. holdMoney is passed through unchanged, and the callers shown here pass an empty
    * string.
    */
   final void openOptionActivity(String holdMoney)
   {
       Intent intent = new Intent();
       Bundle bundle = new Bundle();
       bundle.putInt   ("optIndex", selectedIndex);
       bundle.putInt   ("userType",userType);      
       bundle.putString("userName",userName);
       bundle.putString("password",password);
  	   bundle.putString("titleStr",optionNames[selectedIndex]);
  	   bundle.putString("holdMoney",holdMoney);
  	   intent.putExtras(bundle);
  	 
  	   intent.setClass (this,FundOptActivity.class);
  	   startActivity(intent);
   }
   
   public final void showProgress()
   {
	   // The dialog has no title, is indeterminate and can be cancelled by the user. It is stored
	   // in the inherited progressDialog field.
	   progressDialog = ProgressDialog.show(FundHomeActivity.this, ""
               , "正在请求数据...", true, true);	  
   }
   
    /**
     * Receives the message text of every reply whose code is not 0000.
     */
    private Handler dataHandler = new FundHomeTextHandler(this);

    public final void onSessionResult(TradeSession session,ResultData data)
	 {
	     // The code of the request just answered selects the branch below; only 4100 is acted on
	     // when the reply succeeds.
	     int requestId = tradeService.getCommandCode();
	     onClose();
		 if(data != null)
		 {
			String code = data.code;
	    	String message = data.message;
		    String[][] rows = data.rows;
		
		    // A reply without a table is split on NUL characters into a one-row table, so the
		    // column searches still have rows to scan. For example, "a\0b" becomes {{"a","b"}}.
		    if (rows == null)
            {
		              String[]cols = StringUtils.split (message,"\0");
		              rows = new String[1][cols.length]; 
		        
	                  for (int i = 0;i < cols.length;i++)
	                 	  rows[0][i] = cols[i];
            }
		
		    // Any code other than 0000 sends the raw message text to dataHandler instead.
		    if (code.equals("0000") || code.equals("0000"))
			{
				  switch (requestId)
				  {
				      case 4100:
					      try
				          {
					             Message msg = new Message();
				             //找出币种列的列索引
				             
				             int currencyIndex = -1;
				             
				             // Every row is scanned and only the inner loop breaks. If several
				             // rows contain 币种, the column found in the last such row wins.
				             for (int i = 0; i < rows.length; i++)
				               {
				                 String[] strs = rows[i];
				                 
				                 for (int j = 0; j < strs.length; j++)
				                 {
				                     if (strs[j].equals("币种"))
				                     {
				                    	 currencyIndex = j;
				                         break;
				                     }    
				                 }
				              }
				             
				             int availableIndex = -1;
				             for (int i = 0; i < rows.length; i++)
				               {
				                 String[] strs = rows[i];
				                 
				                 for (int j = 0; j < strs.length; j++)
				                 {
				                     if (strs[j].equals("可用资金"))
				                     {
				                    	availableIndex = j;
				                         break;
				                     }    
				                 }
				              }
				             
				             
				             int rowIndex = -1;
				             // The search starts at row 1 to skip the header and stops at the
				             // first 人民币 row. Example: {{"币种","可用资金"},{"美元","5"},{"人民币","100"}}
				             // gives currencyIndex 0, availableIndex 1, rowIndex 2 and msg.obj
				             // "100".
				             for (int i = 1; i < rows.length; i++)
				             {
				            	 String[] strs = rows[i];
				            	 if (currencyIndex >= 0 && strs[currencyIndex].equals("人民币"))
				            	{
				            	    rowIndex = i;
				                	break;
				                }
				            	 
				             }
				             
				             // Without a 可用资金 column, msg.obj stays null. Without a 人民币 row,
				             // msg.obj is the Integer 0 rather than a String, so queryHandler
				             // receives either type.
				             if (availableIndex >= 0)
				            	 {
				            	     if (rowIndex > 0) msg.obj = rows[rowIndex][availableIndex];
				            	     else msg.obj = 0;
				            	 }
				             
				             queryHandler.sendMessage(msg);
				          }
				          catch (Exception e)
				          {
				         	 // An index past the end of a shorter row, for instance, throws inside
				         	 // the try and is only logged. In that case no message reaches
				         	 // queryHandler.
				         	 e.printStackTrace();
				         	  
				          }
					       
					      break;
				
				
				  }
			}
			else
			{
				  
				    
			        
			        Message msg = new Message();
					msg.obj = message; 
		            dataHandler.sendMessage(msg);
				    
			}
			 
		 }
		 
		 
	 }
	
    @Override
    protected final void onUiMessage()
  	{
  		 // Shrinks the title bar to 30 px high and gives the back and query images 50x20 px boxes,
  		 // with 10 px outer margins and 5 px top margins.
  		 LinearLayout ll = (LinearLayout) findViewById(R.id.MyTitleLayout);
			  
		       ViewGroup.LayoutParams params = ll.getLayoutParams();
		       params.height = 30;
  	           ll.setLayoutParams(params); 
			 
		       LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(50,20);
		       params2.setMargins(10, 5, 0, 0);
		       leftImage.setLayoutParams(params2);
		  
			   LinearLayout.LayoutParams params3 = new LinearLayout.LayoutParams(50,20);
			   params3.setMargins(0, 5, 10, 0);
			   rightImage.setLayoutParams(params3);
  	}
    
    /**
     * Receives the 人民币 available-funds value picked from a successful 4100 reply.
     */
    private Handler queryHandler = new FundHomeMessageHandler(this);
    
    /**
     * onClose and onError both only dismiss the progress dialog. onSessionResult calls onClose
     * itself before reading the reply.
     */
    public final void onClose()
   	{
      	   dismissProgress();
   	}
       
    public final void onError()
   	{
      	   dismissProgress();
   	}
    
   /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        
		  // The shared trade client is given this activity as its context before any request is
		  // sent from here.
		  tradeService = AppConfig.normalTradeClient;
		  tradeService.setContext((Context) this);
		   
		  selectedIndex = -1;
		  initialized = true;
	   
	      setContentView(R.layout.tradehome_menu_layout);
		 
		  Bundle bundle = getIntent().getExtras();
		  if (bundle != null)
		  {
			   userType = bundle.getInt("userType");
		       // A missing userName or password key yields null, which replaces the empty-string
		       // defaults.
		       userName = bundle.getString("userName");
		       password = bundle.getString("password");
		       
		       // Maps the incoming buysellIndex to a list position: 2→0, 3→1, 4→2. Anything else,
		       // including a missing key (which reads 0), gives -1.
		       selectedIndex = bundle.getInt("buysellIndex");
		       if (selectedIndex == 2)
		    	       selectedIndex = 0;
		       else 
		    	   if (selectedIndex == 3)
		    		   selectedIndex = 1;
		    	   else 
		    		   if (selectedIndex == 4)
		    			   selectedIndex = 2;
		    		   else 
		    			   selectedIndex = -1;
		  }
		  
		  
		  
		  if(AppConfig.screenProfile.equals("HVGA")) 
	      {
	    	   
			  Message msg = new Message();
			  this.uiHandler.sendMessage(msg);
	    		
	      }
		 
	      leftImage = (ImageView) findViewById(R.id.backLogo);
		  leftImage.setOnTouchListener(this);
		          
		  rightImage = (ImageView) findViewById(R.id.queryLogo);
		  rightImage.setOnTouchListener(this);
		  
		  titleView = (TitleTextView) findViewById(R.id.TitleText);
		  titleView.setText("开放式基金");
		  
		  
		  // The popup content is a ViewFlipper holding one vertical LinearLayout. That layout
		  // contains a four-column grid of four icons, so all the items fit in one row.
		  menuFlipper = new ViewFlipper(this);
			 
	    	   menuContainer = new LinearLayout(this);
	    	   menuContainer.setOrientation(LinearLayout.VERTICAL);
	     
	    	   menuGrid = new GridView(this);
	    	   menuGrid.setLayoutParams(new ViewGroup.LayoutParams
	    	                                (ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
	    	   menuGrid.setSelector(R.drawable.toolbar_menu_item);
	    	    
	    	   menuGrid.setNumColumns  (4);
	    	   menuGrid.setStretchMode (GridView.STRETCH_COLUMN_WIDTH);
	    	
	    	   menuGrid.setVerticalSpacing  (10);
	    	   menuGrid.setHorizontalSpacing(10);
	    	   menuGrid.setPadding          (10, 10, 10, 10);
	    	   menuGrid.setGravity          (Gravity.CENTER);
	    	    
	    	   String[] menuNames = new String[] {"账户诊断","理财中心","服务中心","综合选股"};
	    	   int[]    iconIds     = new int[]
	    	                    {R.drawable.zhanghuzhenduan,R.drawable.licaizhongxin,R.drawable.my_space,R.drawable.zonghexuangu};
	    	      
	    	 
	    	   SimpleAdapter listAdapter = createMenuAdapter(menuNames,iconIds); 
	    	     
	    	   menuGrid.setAdapter (listAdapter);
	    	   
	    	   menuGrid.setOnItemClickListener  (new FundHomeMenuDismissListener(this));
	    	    
	    	   menuContainer.addView(menuGrid);
	    	   menuFlipper.addView(menuContainer);
	    	   menuFlipper.setFlipInterval (60000);  
	    	   
	    	   // -1 and -2 are MATCH_PARENT width and WRAP_CONTENT height. Being focusable lets
	    	   // the popup take key input while it is shown.
	    	   menuPopup = new PopupWindow(menuFlipper, -1, -2);
	    	   menuPopup.setBackgroundDrawable(getResources().getDrawable(R.drawable.menu_bg));
            	          
	    	   menuPopup.setFocusable     (true);
	    	   menuPopup.update();
		 
			  
		   
		  toolbarGrid = (GridView) this.findViewById(R.id.GridView_toolbar);
	      toolbarGrid.setBackgroundResource(R.drawable.bottom_bg);
	      
	      toolbarGrid.setNumColumns   (5);
	      toolbarGrid.setGravity      (Gravity.CENTER);
	      toolbarGrid.setHorizontalSpacing (5);
	      toolbarGrid.setAdapter      (createMenuAdapter(tabNames,tabIcons));
	      toolbarGrid.setOnItemClickListener  (new FundHomeMenuItemListener(this));
	      
		  menuList = (ListView) findViewById(R.id.trademenu_catalog);
		  menuList.setAdapter (createAdapter(optionNames));
		  menuList.setOnItemClickListener(this);
		  
		    
		  // The preset from buysellIndex acts at once. Items 0 and 1 start the funds request, item
		  // 2 opens FundOptActivity with no holding amount, and -1 just shows the list.
		  if (selectedIndex == 0 || selectedIndex == 1)	
		  {
			  showProgress();
			  tradeService.sendRequest(userType,userName,password,this);
		     
		  }
		  else if (selectedIndex == 2)
		  {
			  openOptionActivity("");
		  }
		 
		  
			 
		
		  if (HomeViewActivity.instance != null && HomeViewActivity.instance.largeScreen)
		  {
			  LinearLayout linearLayout = (LinearLayout) findViewById(R.id.MyTitleLayout);
			  LinearLayout.LayoutParams linearParams;
			  
			  int height = 0;
			  // Orientation 2 is landscape and 1 is portrait. The title takes 6% of screenWidth or
			  // of screenHeight respectively; for example, an 800 px portrait height gives 48 px.
			  // Any other orientation value leaves the height at 0, because linearParams is built
			  // in every case.
			  if (getResources().getConfiguration().orientation == 2)
				   height = screenWidth * 6 / 100;
			  else if (getResources().getConfiguration().orientation == 1)
				   height = screenHeight * 6 / 100;
			       linearParams = new LinearLayout.LayoutParams(-1, height);
			  
			  linearLayout.setLayoutParams(linearParams);
		  }
		  
    }
    
 
    
    public void onItemClick(AdapterView parent,View view,int position,long id) {
    	 
    	// selectedIndex is stored first because openOptionActivity reads it for both the optIndex
    	// extra and the title.
    	selectedIndex = position;
    	  
    	switch(position)
    	{
    	
	    	case 0:
	    	case 1:
	    		
	    		// Items 0 and 1 only start the funds request; this method opens no screen for
	    		// them.
	    		if (position == 0 || position == 1)
	        	{
	        	    
	        		showProgress();
	        		tradeService.sendRequest(userType,userName,password,this);
	    
	        	}
	    		break;
	    	
    	
  	        case 2:
  	        case 4:
  	        case 5:
	    	
	    		openOptionActivity("");
	    		break;
	    	case 3:
	    	case 6:
	    		
	    		
	    		// Items 3 and 6 open TradeQueryResultActivity with index 12 or 14. Their
	    		// credentials come from TradeHomeActivity's static fields, not from this
	    		// activity's own userName and password.
	    		int index = 0;
	    		if (position == 3)  //撤单
		    	  {
		    	       index = 12;
		    	  }
		    	  if (position == 6)  //份额查询
		    	  {
		    		   index = 14;
		    		   
		    	  } 
	    		
	    		 Intent intent = new Intent();
	             Bundle bundle = new Bundle();
	  	         bundle.putInt   ("index",index);
	  	         bundle.putInt   ("userType",TradeHomeActivity.userType);
	  	         bundle.putString("userName",TradeHomeActivity.userName);
	  	         bundle.putString("password",TradeHomeActivity.password);
	    	     intent.putExtras(bundle);
	  	       
	             intent.setClass (this,TradeQueryResultActivity.class);
	             startActivity(intent);
	    		
	    		break;
	    	case 7:
	    	case 8:
	    		
	    		
	    		// Items 7 and 8 open TradeQueryActivity with index 15 or 16, using this activity's
	    		// own credentials.
	    		int  index2 = 0;
	    		 if (position == 7)
		    	  {
	    			  index2 = 15;
		    	  }
	    		 else if (position == 8)
		    	  {
		    		  index2 = 16;
		    	  }
	    			  
	    		 
	    		 
	    		  Intent intent2 = new Intent();
		          Bundle bundle2 = new Bundle();
		  	      bundle2.putInt   ("index",index2);
		  	      bundle2.putInt   ("userType",userType);
		  	      bundle2.putString("userName",userName);
		  	      bundle2.putString("password",password);
	
		  	      intent2.putExtras(bundle2);
		  	 
	    	      intent2.setClass(this,TradeQueryActivity.class);
	    	      startActivity(intent2);
	    		
	    		
	    		break;
	    	
    	}    		
    	 
    }
    
    @Override
    protected void onPause()
    {
    	   super.onPause();
    	  
    	   // initialized is cleared on pause and set again only in onRestart. Android calls
    	   // onRestart after the activity has been stopped, not after a pause alone.
    	   initialized = false;
     }
     
     @Override
     protected void onRestart()
     {
    	   super.onRestart();
    	   initialized = true;
     }
    
    
    
}
