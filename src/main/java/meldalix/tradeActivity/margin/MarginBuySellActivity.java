/*
 * Runs the margin-trading order screen for one of four directions chosen by buySellIndex. onCreate
 * reads the direction, login and an optional stock code from the intent. It then fills the holder
 * spinner from the static marketData table and builds the title, popup menu, toolbar and input
 * limits. queryTradableCount and submitOrder reset the shared tradeService and send a request with
 * this activity as callback. onSessionResult and onError route each reply by the client's current
 * command code and hand any text to handlers rather than changing views directly. awaitingQuery
 * records whether the last request was a count query or an order, so each reply closes only its
 * own progress dialog.
 */
package meldalix.tradeActivity.margin;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ViewFlipper;

import app.AppConfig;
import app.baseclass.ActionListener;
import meldalix.control.TitleTextView;
import meldalix.tradeActivity.TradeGTActivity;

import qualemex.viewActivity.HomeViewActivity;

import trade.TradeClient;
import trade.ResultData;
import trade.TradeCallback;
import trade.TradeSession;
import util.StringUtils;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Acts as its own click listener and trade callback, so confirm and cancel clicks and every
 * session reply reach this one instance.
 */
public class MarginBuySellActivity extends TradeGTActivity implements View.OnClickListener,ActionListener,TradeCallback{
	//交易下单输入框
    EditText priceEditText,countEditText;
    TextView buyCountTextView,nameTextView,countTitleTextView;
    EditText stockCodeEditText;
    private Button selectButton;
    private Button allCountButton; 
    final private int limitPriceType=0,marketPriceType=1,fiveLevelType=2,cancelType=3;
    LinearLayout tradeBuySellLayout;
	/**
	 * Order-type codes paired by index with trustTypeNames, three entries each; code "0" pairs
	 * with the limit order.
	 */
	final String[]trustTypeCodes={"0","4","7",};
	
	final String[]trustTypeNames={"限价委托","五档即时成交剩余撤销","五档即时成交剩余转限"};
	 
    private String[] toolbarTitles={"主页","自选","资讯","交易","更多"};
	/**
	 * Paired by index with toolbarTitles; both feed the five-column bottom grid built in onCreate.
	 */
	private int[] toolbarIcons={qualemex.viewActivity.R.drawable.home,qualemex.viewActivity.R.drawable.zixuan,
			qualemex.viewActivity.R.drawable.info,qualemex.viewActivity.R.drawable.trade,
			qualemex.viewActivity.R.drawable.more}; 
	/**
	 * Static table shared by every instance: row 0 holds column titles and row 1 their values;
	 * onCreate reads both rows from column 1 onward.
	 */
	public static  String[][] marketData;
	final String[]marketCodes={"0","1","2","3","4","5"}; 
	final String[]trustTypeLabels={"限价委托" ,
			"对手方最优价格委托" ,
			"本方最优价格委托"  ,
			"即时成交剩余撤销委托" ,
			"五档即时成交剩余撤销" ,
			"全额成交或撤销委托"   ,
			};
	final String[]limitOnlyLabels={"限价委托"};
	final String[]limitOnlyCodes={"0"};
	Spinner trustTypeSpinner,marketTypeSpinner;
	boolean awaitingQuery = false;
	int buySellIndex=0;//融资买入：0；融券卖出：1；买券还券：2；卖券还款：3
	
	/**
	 * Overwritten by each onCreate, so it points at the most recently created screen.
	 */
	public static MarginBuySellActivity instance10 = null;
	
	String[][]queryResult =null;//查询结果
	/**
	 * Cleared in onPause; within this class only onCreate sets it back to true.
	 */
	boolean active=true;
	private TextWatcher stockCodeWatcher=new StockCodeWatcher(this);
	String userName,password;
	PopupWindow toolbarPopup;
	private ViewFlipper toolbarFlipper;
	GridView toolbarGrid;
	private GridView menuGrid;
	private LinearLayout menuLayout;
	public MarginBuySellActivity(){
		super();
	}
	//根据参数切换委托价格的输入过滤
	static void setPriceFilter(MarginBuySellActivity activity, boolean alternate){
		// setFilters replaces the whole filter array, so either branch also drops the
		// nine-character LengthFilter that onCreate installed on the price field.
		if(alternate){
			activity.priceEditText.setFilters(new InputFilter[]{new AcceptAllInputFilter(activity)});
		}else{
			activity.priceEditText.setFilters(new InputFilter[]{new EmptyInputFilter(activity)});
		}
	}
	//查询可买或可卖数量
	static void queryTradableCount(MarginBuySellActivity activity, String stockCode){
		activity.showProgress();
		// Marks the pending request as a count query; onSessionResult then closes the progress on
		// 4108/4109 replies and leaves it open for order replies.
		activity.awaitingQuery = true;
		tradeService.reset();
		// Directions 0 and 2 go through sendRequest with query types R3 and R7; directions 1 and 3
		// go through sendTrade with R6 and R4.
		if(activity.buySellIndex!=0&&activity.buySellIndex!=2){
			if(activity.buySellIndex==3||activity.buySellIndex==1){
				String queryType=activity.buySellIndex==1?"R6":"R4";
				tradeService.sendTrade(6, activity.userName, activity.password, stockCode, "", "", queryType, "", true, activity);
			}
		}else{
			String queryType=activity.buySellIndex==0?"R3":"R7";
			tradeService.sendRequest(6, activity.userName, activity.password, stockCode, "", "", queryType, "", true, activity);
		}
	}
	//提交委托
	static void submitOrder(MarginBuySellActivity activity){
		activity.showProgress();
		// Marks the pending request as an order, so only order replies (4110/4146) close this
		// progress.
		activity.awaitingQuery = false;
		tradeService.reset();
		try{
			// With no trust codes loaded the order goes out as code "0"; otherwise the spinner
			// position indexes trustTypeValues, so both must list entries in the same order.
			String priceType=activity.trustTypeValues!=null?activity.trustTypeValues[activity.trustTypeSpinner.getSelectedItemPosition()]:"0";
			// Maps direction to business code: 0→"10", 1→"21", 2→"22", 3→"11", anything else "0";
			// e.g. a short sell (index 1) sends "21".
			String bsType=activity.buySellIndex==0?"10"
					:activity.buySellIndex==1?"21":activity.buySellIndex==2?"22":activity.buySellIndex==3?"11":"0";
			TradeClient service=tradeService;
			String marketCode=(String) activity.stockInfo.get("市场代码");
			// A missing or blank market code becomes market 0; a non-numeric one throws, and the
			// catch below drops the whole submission, closes the progress and tells the user.
			int market=marketCode!=null&&marketCode.trim().length()>0?Integer.parseInt(marketCode):0;
			// Spinner entries read "title:value", and only the text after the first colon is sent,
			// e.g. "X:A123" sends "A123". Without a colon indexOf gives -1 and the whole entry is
			// sent; a null selection throws into the catch.
			String account=activity.marketTypeSpinner.getSelectedItem().toString();
			service.sendTrade(market, account!=null&&account.trim().length()>1?account.substring(account.indexOf(":")+1):"", activity.password,
					activity.stockCodeEditText.getText().toString(), bsType, activity.countEditText.getText().toString(),
					activity.priceEditText.getText().toString(), priceType, "", "", activity);
		}catch(Exception e){
			e.printStackTrace();
			activity.dismissProgress();
			activity.showAlert("委托提交失败");
		}
	}
	@Override
	public final void showProgress() {
		// Indeterminate and cancelable; stored in the inherited progressDialog field that
		// dismissProgress closes.
		progressDialog = ProgressDialog.show(this, "", "正在请求数据...", true, true);
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance10 = this;
		// Binds the shared margin client that the static helpers and all callbacks reach through
		// tradeService.
		tradeService = AppConfig.marginTradeClient;
		tradeService.setContext(this);
		active = true;		
		setContentView(qualemex.viewActivity.R.layout.margin_buysell_layout);
		
		if(AppConfig.screenProfile.equals("HVGA")){
			android.os.Message message=new android.os.Message();
			uiHandler.sendMessage(message);
			
		}
		tradeBuySellLayout=(LinearLayout) findViewById(qualemex.viewActivity.R.id.TradeBuySell);
		// Extras may be absent, leaving direction 0, null credentials and an empty stock code.
		Bundle params=this.getIntent().getExtras();
		String stockCode="";
		if(params!=null){
			buySellIndex=params.getInt("buysellIndex");
			userName = params.getString("userName");
			password = params.getString("password");
			if(params.containsKey("stockCode"))stockCode=params.getString("stockCode");
		}
		
		Button confirmButton=(Button) findViewById(qualemex.viewActivity.R.id.confirm);
		confirmButton.setOnClickListener(this);
		Button cancleButton=(Button) findViewById(qualemex.viewActivity.R.id.cancle);
		cancleButton.setOnClickListener(this);
		
		nameTextView=(TextView) findViewById(qualemex.viewActivity.R.id.nameTextView);
		
		priceEditText=(EditText) findViewById(qualemex.viewActivity.R.id.trustPriceEditText);
		countEditText=(EditText) findViewById(qualemex.viewActivity.R.id.trustCountEditText);
		buyCountTextView =(TextView) findViewById(qualemex.viewActivity.R.id.buyCountTextView);
		stockCodeEditText=(EditText) findViewById(qualemex.viewActivity.R.id.codeEditText);
		// Codes are capped at six characters; the watcher sees every change from here on.
		stockCodeEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(6)});
		stockCodeEditText.addTextChangedListener(stockCodeWatcher);
		countTitleTextView =(TextView) findViewById(qualemex.viewActivity.R.id.countTitleTextView);
		
		allCountButton=(Button) findViewById(qualemex.viewActivity.R.id.allCount); //最大可买,可卖数量
		allCountButton.setOnClickListener(new FillAmountClickListener(this));
	   selectButton=(Button)findViewById(qualemex.viewActivity.R.id.selectButton);//选择股票
		 selectButton.setOnClickListener(new QueryClickListener(this));
	 
		//限制输入长度
		priceEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(9)});
		countEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(9)});
		trustTypeSpinner  =(Spinner) findViewById(qualemex.viewActivity.R.id.spinnerTrustType);
		marketTypeSpinner =(Spinner) findViewById(qualemex.viewActivity.R.id.spinnerMarketType);
		//处理选择事件
		marketTypeSpinner.setOnItemSelectedListener(marketTypeListener);
		trustTypeSpinner.setOnItemSelectedListener(trustTypeListener);
		
		//可委托的市场
		 ArrayList<String> dataList=new ArrayList<String>();
		 
		 if(marketData!=null){
			marketItems.removeAllElements();
			try{
			String[][]mkdata=marketData;
				// Column 0 and the listed non-account titles are skipped. Each remaining column
				// adds "title:value" to the spinner and the bare title to marketItems, keeping
				// both in the same order. If the value row is shorter, the loop throws mid-way and
				// the entries already added stay.
				for(int i=0;i<mkdata[0].length;i++){
						  if(i>0){
								   String title=mkdata[0][i];
								   if(title!=null&&
								   		  !title.trim().equals("牛卡号")
								   		  &&  !title.trim().equals("资金账号")
								   		   && !title.trim().equals("股东身份证")
								   		&& !title.trim().equals("股东名称")
								   		&& !title.trim().equals("信用资金账号")
								   		&& !title.trim().equals("弹出公告")
								   		&& !title.trim().equals("功能入口")
								   		&& !title.trim().equals("客户号")
								   		&& !title.trim().equals("营业部内码")
								   		&& !title.trim().equals("普通深A")
								   		&& !title.trim().equals("普通深B")
								   		&&  !title.trim().equals("普通沪A") 
								   		&& !title.trim().equals("普通沪B") 
								   		&& !title.trim().equals("风险提示")
								   		&& title !=null){
								  dataList.add(title+":"+mkdata[1][i]);
								  marketItems.add(title);
							 		}
						  		}
					  }
			  }catch(Exception e){e.printStackTrace();}
		}
		 
	 //将可选项目放在下拉框中
	 	
	 	ArrayAdapter<String> adapter =new ArrayAdapter<String>(this, qualemex.viewActivity.R.layout.my_simple_spinner_item,dataList);
	    adapter.setDropDownViewResource(qualemex.viewActivity.R.layout.my_simple_spinner_dropdown_item);
	    marketTypeSpinner .setAdapter(adapter);
	    
	    //添加两个可点击事件
		leftImage=(ImageView) findViewById(qualemex.viewActivity.R.id.backLogo);
		leftImage.setOnTouchListener(this);
		rightImage=(ImageView)findViewById(qualemex.viewActivity.R.id.queryLogo);
		rightImage.setOnTouchListener(this);
		titleView=(TitleTextView) findViewById(qualemex.viewActivity.R.id.TitleText);
		// Sets title and count label per direction; an index outside 0–3 leaves both as the layout
		// defines them.
		if(this.buySellIndex==0){
			titleView.setText("融资买入");
			countTitleTextView.setText("可买数量:");
		}else if(this.buySellIndex==1){
			titleView.setText("融券卖出");
			countTitleTextView.setText("可卖数量:");
		}else if (this.buySellIndex==2){
			titleView.setText("买券还券");
			countTitleTextView.setText("可买数量:");
		}else if(this.buySellIndex==3){
			titleView.setText("卖券还款");
			countTitleTextView.setText("可卖数量:");
		}
		// Builds a focusable popup holding a single-page flipper with a four-column grid of four
		// items.
		toolbarFlipper=new ViewFlipper(this);
		menuLayout=new LinearLayout(this);
		menuLayout.setOrientation(LinearLayout.VERTICAL);
		menuGrid=new GridView(this);
		ViewGroup.LayoutParams params5=new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		menuGrid.setLayoutParams(params5);
		menuGrid.setSelector(qualemex.viewActivity.R.drawable.toolbar_menu_item);
		menuGrid.setNumColumns(4);
		menuGrid.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
		menuGrid.setVerticalSpacing(10);
		menuGrid.setHorizontalSpacing(10);
		menuGrid.setPadding(10, 10, 10, 10);
		menuGrid.setGravity(Gravity.CENTER);
		String[]titles={"账户诊断","理财中心","服务中心","综合选股"};
		int[]icons={qualemex.viewActivity.R.drawable.zhanghuzhenduan,qualemex.viewActivity.R.drawable.licaizhongxin,qualemex.viewActivity.R.drawable.my_space,qualemex.viewActivity.R.drawable.zonghexuangu};
		menuGrid.setAdapter(createMenuAdapter(titles,icons));
		menuGrid.setOnItemClickListener(new MarginBuySellPopupListener(this));
		menuLayout.addView(menuGrid);
		toolbarFlipper.addView(menuLayout);
		toolbarFlipper.setFlipInterval(60000);
		toolbarPopup=new PopupWindow(toolbarFlipper,ViewGroup.LayoutParams.FILL_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
		toolbarPopup.setBackgroundDrawable(this.getResources().getDrawable(qualemex.viewActivity.R.drawable.menu_bg));
		toolbarPopup.setFocusable(true);
		toolbarPopup.update();
		//底部工具栏
		toolbarGrid =(GridView) findViewById(qualemex.viewActivity.R.id.GridView_toolbar);
		toolbarGrid.setBackgroundResource(qualemex.viewActivity.R.drawable.bottom_bg);
		toolbarGrid.setNumColumns(5);
		toolbarGrid.setGravity(android.view.Gravity.CENTER);
		this.toolbarGrid.setHorizontalSpacing(5);
	
		toolbarGrid.setAdapter(createMenuAdapter(toolbarTitles,toolbarIcons));
		toolbarGrid.setOnItemClickListener(new MarginBuySellMenuListener(this));
		// Set after the watcher is attached, so a code passed in the intent goes through
		// StockCodeWatcher just like typed input.
		if(!stockCode.equals(""))stockCodeEditText.setText(stockCode);
		
		// Orientation 2 is landscape and 1 portrait; the header takes 6% of width or height, e.g.
		// 800 × 6 / 100 = 48 pixels. Any other orientation gives height 0.
		if(HomeViewActivity.instance!=null&&HomeViewActivity.instance.largeScreen){
			LinearLayout head=(LinearLayout) this.findViewById(qualemex.viewActivity.R.id.MyTitleLayout);
			int width=0;
			if(this.getResources().getConfiguration().orientation==2)width=this.screenWidth*6/100;
			else if(this.getResources().getConfiguration().orientation ==1)width=this.screenHeight*6/100;
			LinearLayout.LayoutParams params3=new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT,width);
			head.setLayoutParams(params3);
		}
		if(AppConfig.tradeLocked)openTradeLock();	
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// requestCode is not checked; result codes 0 to 3 all carry a stockCode extra, and writing
		// it into the field triggers the watcher as typing would.
		if(data!=null){
			switch(resultCode){
			case 0:
			case 1:
			case 2:
			case 3:
				String stockCode=data.getStringExtra("stockCode");
				stockCodeEditText.setText(stockCode);
				break;
			default:
				break;
			}
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	@Override
	protected void onPause() {
		super.onPause();
		this.active=false;
	}		
	
	Vector marketItems=new Vector();
	String selectedStockName="";
	/**
	 * Null means no trust codes: submitOrder sends "0" and the confirmation leaves out the price
	 * line.
	 */
	String [] trustTypeValues=null;
	/**
	 * Keyed by field title; the market code, stock code and stock name entries are read for
	 * confirmation and submission. Initial capacity 225.
	 */
	Hashtable stockInfo=new Hashtable(15*15);
	Vector pendingItems = new Vector();
	//委托类型改变
	private AdapterView.OnItemSelectedListener trustTypeListener=new MarginBuySellAccountListener(this);
		//市场类别改变
		private AdapterView.OnItemSelectedListener marketTypeListener =new MarginBuySellSpinnerListener(this);
			private Handler queryHandler = new RefreshHandler(this);
		private Handler messageHandler=new MessageHandler(this);
		private Handler clearHandler=new MarginBuySellUpdateHandler(this);
		/**
		 * Drops the last count result and posts "clean"; clearHandler also gets an empty message
		 * after a successful query, so msg.obj is what tells the two apart.
		 */
		private void clearTrustState(){
			queryResult = null;
			Message msg = new Message();
			msg.obj = "clean";
			clearHandler.sendMessage(msg);
		}
		public  void onClick(View arg0) {
			// Checks run in the order holder, stock code, trust type, count, and stop at the first
			// failure with an alert; price is not checked. The code comes from stockInfo, not the
			// text field, so a typed code not yet in stockInfo is rejected.
			if (arg0.getId()==qualemex.viewActivity.R.id.confirm)
 			{
				//弹出交易确认对话框，此对话框详细显示了交易信息，并要求客户进行确认
				StringBuffer sb = new StringBuffer();
				Object holderItem=this.marketTypeSpinner.getSelectedItem();
				if(holderItem==null){
					showAlert("请选择股东代码");
					return ;
				}
				sb.append("股东代码： "+holderItem.toString()+"\n");
				sb.append("买卖方向： "+this.titleView.getText()+"\n");
				
				String stockCode=(String) stockInfo.get("股票代码");
				if(stockCode==null||stockCode.trim().length()<=0){
					showAlert("请输入正确的证券代码");
					return ;
				}
				String price =priceEditText.getText().toString();
				String count =countEditText.getText().toString();
				Object trustItem =trustTypeSpinner.getSelectedItem();
				if(trustItem==null){
					showAlert("请选择委托类型");
					return ;
				}
				String trustType =trustItem.toString();
				if(count==null||count.trim().length()<=0){
					showAlert("请输入正确的交易数量");
					return ;
				}
				String name=(String) stockInfo.get("股票名称");
				if(name==null)name="";
			
    		sb.append("证券代码： "+stockCode+"\n");
    		sb.append("证券名称： "+name+"\n");
    		    // The price line appears only for code "0", the limit order; other types trade
    		    // without a user price.
    		    if(trustTypeValues !=null){
    		    	int currentTrustType=trustTypeSpinner.getSelectedItemPosition();
    		    	if("0".equals(trustTypeValues[currentTrustType]))
    		    		sb.append("委托价格： "+price+"\n");
    		    }
    		    
    		    sb.append("委托数量： "+count+"\n");
    		    sb.append("委托类型： "+trustType+"\n");
    		    String value=sb.toString(); 
				// onClick itself sends nothing; the dialog's two listeners decide what follows.
				new AlertDialog.Builder(MarginBuySellActivity.this)
				.setTitle("请确认您的操作")
				.setMessage(value)
						.setPositiveButton("确定", new BuySellConfirmListener(this))
				.setNegativeButton("取消", new BuySellCancelListener(this))
					.show();
 			}
			
			if (arg0.getId()==qualemex.viewActivity.R.id.cancle)
 			{
				// Cancel resets the client and clears the stored count result.
				tradeService.reset();
				clearTrustState();
 			}
		}

		@Override
		public final void onClose() {
			
		}

		@Override
		public final void onError() {
			// Progress closes for every failed command, but only the two order commands warn the
			// user to check results before resubmitting; failed queries stay silent.
			dismissProgress();
			switch(tradeService.getCommandCode()){
			case 4110://下单操作
			case 4146://融资融券的委托				
				Message msg = new Message();
				msg.obj="郑重提示：网络超时，请注意查询委托结果，避免重复操作！";
				messageHandler.sendMessage(msg);
				break;
			}
		}

		@Override
		public final void onEvent(int type, Object param) {
			
		}
		
		@Override
		protected final void onUiMessage() {
			//强行将title变小
				LinearLayout head=(LinearLayout) this.findViewById(qualemex.viewActivity.R.id.MyTitleLayout);
				
				ViewGroup.LayoutParams params3=head.getLayoutParams();
				
				// Fixed sizes for small screens: a 30-pixel header and 50×20 side images with
				// 5-pixel top margins.
				params3.height=30;
				head.setLayoutParams(params3);
				
				LinearLayout.LayoutParams backParams=new LinearLayout.LayoutParams(50,20);
				backParams.setMargins(10, 5, 0, 0);
				leftImage.setLayoutParams(backParams);
				
				LinearLayout.LayoutParams queryParams=new LinearLayout.LayoutParams(50,20);
				
				queryParams.setMargins(0, 5, 10, 0);
				rightImage.setLayoutParams(queryParams);
		}

		@Override
		public final void onSessionResult(TradeSession session, ResultData record) {
			try{
			// Read from the client, not the record, so it reflects the last command sent.
			int commandCode=tradeService.getCommandCode();
			// A null record changes nothing and leaves any progress dialog open.
			if(record!=null){
				String code = record.code;          //返回码
				String message = record.message;
				String[][]rows = record.rows;
				// Without rows the message is split on NUL characters into one row, so rows is
				// non-null in every branch below.
				if(rows==null)rows = new String[][]{StringUtils.split(message, "\0")};

				switch(commandCode){
				
				case 4108:
				case 4109:
					// Closes only for a pending query, so a late query reply does not close the
					// dialog of an order sent since.
					if(awaitingQuery)dismissProgress();
					// Any code other than "0000" is a failure: the client is reset and the server
					// message is shown.
					if(!code.equals("0000")&&!code.equals("0000"))  {
						tradeService.reset();
						Message msg = new Message();
						msg.obj=message;
						messageHandler.sendMessage(msg);
						return;
					}
					
					if(rows!=null)	{
						// Stores the rows and posts an empty message to clearHandler, distinct
						// from the "clean" message of clearTrustState.
						queryResult = rows;
						Message msg = new Message();
						clearHandler.sendMessage(msg);
					}
					break;
				case 4110://下单操作
					if(!awaitingQuery)dismissProgress();
					if(!code.equals("0000")&&!code.equals("0000"))  {
						Message msg = new Message();
						msg.obj=message;
						messageHandler.sendMessage(msg);
						return;
					}
					clearTrustState();

					Message msg = new Message();
					// Shows the first cell of the reply, or the fixed reminder when that cell is
					// missing.
					msg.obj=rows!=null&&rows[0]!=null&&rows[0][0]!=null?rows[0][0]:"郑重提示：委托已提交，请注意查询委托结果，避免重复操作。";
					messageHandler.sendMessage(msg);
					break;
				case 4146://融资融券的委托
					if(!awaitingQuery)dismissProgress();
					
					if(!code.equals("0000")&&!code.equals("0000"))  {
						Message msg2 = new Message();
						msg2.obj=message;
						messageHandler.sendMessage(msg2);
						return;
					}
					clearTrustState();
					clearTrustState();
						Message msgx = new Message();
						// Needs at least two rows: rows {{"A"},{"B"}} shows "A: B", while a reply
						// split from the message has a single row and falls back to the reminder.
						msgx.obj=(rows!=null&&rows.length>1&&rows[0][0]!=null)?rows[0][0]+": "+rows[1][0]:"郑重提示：委托已提交，请注意查询委托结果，避免重复操作。";
						messageHandler.sendMessage(msgx);
					break;
				
					default:
						break;
				}
			}
			}catch(Exception e){
				// Any exception here, for example a null code, is printed and swallowed, leaving
				// progress and state as they were.
				e.printStackTrace();
			}

		}

}
