/*
 * Lets the user pick a broker, or an area and then a department, saves the choice and opens
 * TradeLoginActivity. The starting mode comes from the launching intent. Mode 0 loads an XML
 * broker list through LoadManager and parses it in onData. Mode 1 asks the trade service for
 * areas, and both areas and departments come back through onSessionResult. Each answer fills a
 * Vector whose labels are posted through handler5, so list positions match that Vector when
 * onItemClick indexes it. A department answer switches mode from 1 to 2, and back in mode 2
 * returns to mode 1 and reloads the areas.
 */
package meldalix.tradeActivity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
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
import app.baseclass.ActionListener;
import app.network.DataListener;
import app.network.LoadManager;
import app.network.Resource;
import meldalix.control.TitleTextView;

import qualemex.viewActivity.HomeViewActivity;
import qualemex.viewActivity.R;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;

import trade.ResultData;
import trade.TradeCallback;
import trade.TradeConfigStore;
import trade.TradeSession;
import util.StringUtils;

public class TradeBrokerAreaActivity extends TradeGTActivity implements
		AdapterView.OnItemClickListener, ActionListener, DataListener, TradeCallback {

	/**
	 * Broker entries parsed from the XML in mode 0, kept in the same order as the rows shown, so a
	 * clicked position indexes straight into this Vector.
	 */
	private Vector brokers;
	/**
	 * Area entries from command 4129, emptied and refilled on each successful answer.
	 */
	private Vector areas;
	/**
	 * Department entries from command 4130, emptied and refilled on each successful answer.
	 */
	private Vector departments;
	private String[] tabTitles;// 底部菜单标题
	private int[] tabIcons;
	GridView bottomGrid;
	ListView listView;
	private ViewFlipper flipper;
	private GridView menuGrid;
	private LinearLayout menuContainer;
	PopupWindow menuPopup;
	private int mode;// 当前模式：0选择券商，1选择地区，2选择营业部
	private GradientDrawable gradient = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
			new int[] { 0xFF703212, 0xFF4B2311 });
	private Handler handler5 = new BrokerAreaHandler(this);// 在主线程刷新列表
	/**
	 * Values copied from the launching intent's extras in onCreate and passed on to
	 * TradeLoginActivity when a choice is made or back is pressed.
	 */
	private String stockCode;
	private int tradeType;
	private String secomName;
	private String businessTag;
	private String departmentName;
	private String departmentId;
	private String curUserType;
	private String userName;
	private String savedAccount;

	// 以列表显示条目，点击由本页面处理
	static void showList(TradeBrokerAreaActivity activity, String[] items) {

		// Looks the list view up again on each call and replaces its adapter, so the list shows
		// exactly the given items; clicks then reach onItemClick with the row position.
		activity.listView = (ListView) activity.findViewById(R.id.List_Layout);
		ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
		for (int i = 0; i < items.length; i++) {
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("itemText", items[i]);
			list.add(map);
		}
		activity.listView.setAdapter(new SimpleAdapter(activity, list, R.layout.item_list_light,
				new String[] { "itemText" }, new int[] { R.id.item_text }));
		activity.listView.setOnItemClickListener(activity);
	}

	private void postItems(String[] rets) {

		// Hands the labels to handler5 so the list is refreshed on the main thread rather than on
		// the thread that delivered the data.
		Message msg = new Message();
		msg.obj = rets;
		handler5.sendMessage(msg);
	}

	/**
	 * Starts the load for the current mode: mode 0 fetches the broker list from
	 * AppConfig.tradeListUrl and mode 1 asks the trade service for areas; mode 2 and any other
	 * value start nothing, since departments are requested only when an area is clicked.
	 */
	private void requestData() {

		switch (mode) {
		case 0:
			showProgress();
			try {
				LoadManager.reset();
				// The resource is built with this activity, which implements DataListener, so the
				// broker XML is handled in onData while mode is still 0.
				Resource response = new Resource(TradeBrokerAreaActivity.this, AppConfig.tradeListUrl, null);
				LoadManager.getInstance().disableReuse();
				LoadManager.getInstance().setResource(response);
			} catch (Exception e) {
				System.out.println("FundConnection run[" + e.toString() + "]");
			}
			break;
		case 1:
			showProgress();
			// The reply comes back through onSessionResult, where command 4129 fills the area
			// list.
			tradeService.sendRequest(this);
			break;
		default:
			break;
		}
	}

	@Override
	public final void showProgress() {

		// Indeterminate and cancelable; kept in the inherited progressDialog field.
		progressDialog = ProgressDialog.show(TradeBrokerAreaActivity.this, "", "正在请求数据...", true, true);
	}

	@Override
	public final void onSessionResult(TradeSession session, ResultData result) {

		// The kind of answer is read from the service's current command code rather than from the
		// result; only 4129 and 4130 are handled, and any other code is ignored.
		int requestId = tradeService.getCommandCode();

		String errorId = null;
		String message = null;
		String[][] rows = null;
		// With a null result the error id stays null, so both cases below go to showAlert with a
		// null message.
		if (null != result) {
			errorId = result.code;
			message = result.message;
			rows = result.rows;
			// Without rows, the message is split on NUL characters into a single row, and fewer
			// than two fields gives no rows. For example, "a\0b" becomes one row, but the loops
			// below start at row 1, so it yields no entries.
			if (rows == null) {
				String[] tmpRow = StringUtils.split(message, "\0");
				rows = new String[][] { tmpRow };
				if (null == rows[0] || rows[0].length < 2) {
					rows = new String[0][];
				}
			}
		}
		switch (requestId) {
		case 4129:// 地区列表
			if ("0000".equals(errorId)) {
				areas.removeAllElements();
				// Row 0 is skipped. In each later row, field 0 is the label shown and field 1 is
				// the code sent when the area is clicked. Extra fields are ignored, and a
				// one-field row leaves the code unset.
				for (int i = 1; i < rows.length; i++) {
					String[] fields = rows[i];// 每条数据
					BrokerAreaEntry area = new BrokerAreaEntry(this);
					for (int j = 0; j < fields.length; j++) {
						switch (j) {
						case 0:
							area.label = fields[j];
							break;
						case 1:
							area.code = fields[j];
							break;
						}
					}
					areas.addElement(area);

				}
				// The dialog is closed only on success; the labels are posted in the order of
				// areas so click positions match.
				dismissProgress();
				String[] ret = new String[areas.size()];
				for (int i = 0; i < ret.length; i++) {
					ret[i] = ((BrokerAreaEntry) areas.elementAt(i)).label;
				}
				postItems(ret);
			} else {
				showAlert(message);
			}
			break;
		case 4130:// 营业部列表
			if ("0000".equals(errorId)) {
				// Same row layout as the area list: row 0 is skipped, field 0 is the label and
				// field 1 is the code.
				departments.removeAllElements();
				for (int i = 1; i < rows.length; i++) {
					String[] fields = rows[i];// 每条数据
					BrokerAreaInfo brokerAreaInfo = new BrokerAreaInfo(this);
					for (int j = 0; j < fields.length; j++) {
						switch (j) {
						case 0:
							brokerAreaInfo.label = fields[j];
							break;
						case 1:
							brokerAreaInfo.code = fields[j];
							break;
						}
					}
					departments.addElement(brokerAreaInfo);

				}
				// Switching to mode 2 here, and not at the area click, makes the next click on the
				// refreshed list a department choice; on an error the mode stays 1 and the area
				// list remains.
				mode = 2;
				dismissProgress();
				String[] ret = new String[departments.size()];
				for (int i = 0; i < ret.length; i++) {
					ret[i] = ((BrokerAreaInfo) departments.elementAt(i)).label;
				}
				postItems(ret);
			} else {
				showAlert(message);
			}
			break;
		}
	}
	/**
	 * Tag and attribute names for the broker XML; onData uses tag indexes 1 and 3, and the
	 * attribute order decides which field each value lands in.
	 */
	private String[] brokerTags = {"brokers","broker","servers","server"};
	private String[] brokerAttrs = {"code","name","logintype","businesstag"};
	private String[] serverAttrs = {"name","uri","nettype"};
	/**
	 * Handles the broker list loaded in mode 0; data arriving in any other mode is ignored.
	 */
	@Override
	public final void onData(byte[] data) {

		switch (mode) {
		case 0:
			try {
				// The bytes are decoded and re-encoded with the platform default charset before
				// parsing.
				String xmlStr = new String(data);
				ByteArrayInputStream input = new ByteArrayInputStream(xmlStr.getBytes());
				// Comments and ignorable whitespace are dropped, and entity references are not
				// expanded.
				DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
				factory.setIgnoringComments(true);
				factory.setIgnoringElementContentWhitespace(true);
				factory.setExpandEntityReferences(false);
				DocumentBuilder builder = factory.newDocumentBuilder();
				Document doc = builder.parse(input);
				Element rootEle = doc.getDocumentElement();
				// Cleared only after the parse succeeds, so a malformed document leaves the
				// previous brokers in place.
				brokers.removeAllElements();
				//brokers,broker,servers,server
				NodeList brokerList = rootEle.getElementsByTagName(brokerTags[1]);
				if (brokerList != null && brokerList.getLength() > 0) {
					for (int s = 0; s < brokerList.getLength(); s++) {

						Node node = brokerList.item(s);
						if (node instanceof Text) {
							continue;
						}
						TradeBrokerAreaItem tbai = new TradeBrokerAreaItem(this);
						Element e = (Element) brokerList.item(s);
						NamedNodeMap nnp = e.getAttributes();
						// Attributes are read in brokerAttrs order: code goes to areaName, name to
						// areaCode, logintype to areaPhone and businesstag to areaAddress. A
						// missing attribute makes getNamedItem return null and the next call
						// throw. The catch then stops parsing, and brokers keeps only the entries
						// added before that.
						for (int i = 0; i < brokerAttrs.length; i++) {
							Node innode = nnp.getNamedItem(brokerAttrs[i]);
							String value = innode.getNodeValue();
							switch(i){
							case 0:
								tbai.areaName = value;
								break;
							case 1:
								tbai.areaCode = value;
								break;
							case 2:
								tbai.areaPhone = value;
								break;
							case 3:
								tbai.areaAddress = value ;
							}
						}
						// Collects every server element inside this broker. Its name, uri and
						// nettype attributes fill a BrokerServer, and the uri later goes to
						// TradeConfigStore.setServers.
						NodeList serverList = e.getElementsByTagName(brokerTags[3]);
						if (serverList != null && serverList.getLength() > 0) {
							for (int k = 0; k < serverList.getLength(); k++) {

								Node cNode = serverList.item(k);
								if (cNode instanceof Text) {
									continue;
								}
								BrokerServer server = new BrokerServer(this);
								Element ce = (Element) serverList.item(k);
								NamedNodeMap cNnp = ce.getAttributes();
								for (int j = 0; j < serverAttrs.length; j++) {
									Node cInNode = cNnp.getNamedItem(serverAttrs[j]);
									String value = cInNode.getNodeValue();
									switch(j){
									case 0:
										server.name = value;
										break;
									case 1:
										server.uri = value;
										break;
									case 2:
										server.netType = value;
										break;
									}
								}
								tbai.areaEntries.add(server);
							}
						}
						brokers.add(tbai);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Runs after both success and failure, so the dialog closes and the list shows
			// whatever brokers holds; each row is labelled with areaCode, which holds the XML name
			// attribute.
			dismissProgress();
			String[] ret = new String[brokers.size()];
			for (int i = 0; i < ret.length; i++) {
				ret[i] = ((TradeBrokerAreaItem) brokers.elementAt(i)).areaCode;
			}
			postItems(ret);

			break;
		}
	}

	/**
	 * Sets the title bar to 30 px high and the back and query images to 50 by 20 px with 5 px top
	 * margins; onCreate queues the UI message only for the HVGA profile.
	 */
	@Override
	protected final void onUiMessage() {

		LinearLayout titleLayout = (LinearLayout) findViewById(R.id.MyTitleLayout);
		ViewGroup.LayoutParams titleParams = titleLayout.getLayoutParams();
		titleParams.height = 30;
		titleLayout.setLayoutParams(titleParams);

		LinearLayout.LayoutParams leftParams = new LinearLayout.LayoutParams(50, 20);
		leftParams.setMargins(10, 5, 0, 0);
		leftImage.setLayoutParams(leftParams);
		LinearLayout.LayoutParams rightParams = new LinearLayout.LayoutParams(50, 20);
		rightParams.setMargins(0, 5, 10, 0);
		rightImage.setLayoutParams(rightParams);
	}

	/**
	 * Required by ActionListener; no event is handled.
	 */
	@Override
	public final void onEvent(int id, Object data) {

	}

	/**
	 * A closed or failed load only dismisses the progress dialog and leaves the list as it was.
	 */
	@Override
	public final void onClose() {

		dismissProgress();
	}

	@Override
	public final void onError() {

		dismissProgress();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		// The shared trade client gets this activity as its context before requestData sends
		// anything.
		tradeService = AppConfig.normalTradeClient;
		tradeService.setContext(this);

		brokers = new Vector();
		areas = new Vector();
		departments = new Vector();
		setContentView(R.layout.trader_area_department_layout);

		// On the HVGA profile an empty message is queued on the inherited uiHandler.
		if (AppConfig.screenProfile.equals("HVGA")) {

			Message msg = new Message();
			uiHandler.sendMessage(msg);
		}
		tabTitles = new String[] { "主页", "自选", "资讯", "交易", "更多" };
		tabIcons = new int[] { R.drawable.home, R.drawable.zixuan, R.drawable.info, R.drawable.trade, R.drawable.more };

		// getExtras returns null when there are no extras, so the launching intent must supply
		// them; indexID chooses the starting mode.
		Bundle bundle = getIntent().getExtras();
		mode = bundle.getInt("indexID");
		tradeType = bundle.getInt("tradeType");
		stockCode = bundle.getString("stockCode");
		secomName = bundle.getString("secomName");
		businessTag = bundle.getString("businesstag");
		departmentName = bundle.getString("departmentName");
		departmentId = bundle.getString("departmentId");
		curUserType = bundle.getString("curUserType");
		userName = bundle.getString("userName");
		savedAccount = bundle.getString("savaAcc");

		leftImage = (ImageView) findViewById(R.id.backLogo);
		leftImage.setOnTouchListener(this);
		rightImage = (ImageView) findViewById(R.id.queryLogo);
		rightImage.setOnTouchListener(this);
		titleView = (TitleTextView) findViewById(R.id.TitleText);

		// The popup shows a ViewFlipper holding a container with the four-column menu grid; menu
		// clicks go to BrokerAreaMenuListener.
		flipper = new ViewFlipper(this);

		menuContainer = new LinearLayout(this);
		menuContainer.setOrientation(LinearLayout.VERTICAL);
		menuGrid = new GridView(this);
		menuGrid.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
	    menuGrid.setSelector(R.drawable.toolbar_menu_item);
		menuGrid.setNumColumns(4);
		menuGrid.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
		menuGrid.setVerticalSpacing(10);
		menuGrid.setHorizontalSpacing(10);
		menuGrid.setPadding(10, 10, 10, 10);
		menuGrid.setGravity(Gravity.CENTER);
		menuGrid.setAdapter(createMenuAdapter(new String[] { "账户诊断", "理财中心", "服务中心", "综合选股" }, new int[] {
				R.drawable.zhanghuzhenduan, R.drawable.licaizhongxin, R.drawable.my_space, R.drawable.zonghexuangu }));
		menuGrid.setOnItemClickListener(new BrokerAreaMenuListener(this));

		menuContainer.addView(menuGrid);

		flipper.addView(menuContainer);
		flipper.setFlipInterval(60 * 1000);// 1分钟轮动

		menuPopup = new PopupWindow(flipper, ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		menuPopup.setBackgroundDrawable(getResources().getDrawable(R.drawable.menu_bg));
		menuPopup.setFocusable(true);
		menuPopup.update();

		// The five bottom tabs use tabTitles and tabIcons, and clicks go to
		// BrokerAreaPopupListener.
		bottomGrid = (GridView) findViewById(R.id.GridView_toolbar);
		bottomGrid.setBackgroundResource(R.drawable.bottom_bg);
		bottomGrid.setNumColumns(5);
		bottomGrid.setGravity(Gravity.CENTER);
		bottomGrid.setHorizontalSpacing(5);
		bottomGrid.setAdapter(createMenuAdapter(tabTitles, tabIcons));
		bottomGrid.setOnItemClickListener(new BrokerAreaPopupListener(this));

		// Mode 0 titles the screen for choosing a broker, modes 1 and 2 for choosing a department,
		// and any other mode leaves the title empty.
		String areaString = "";
		if (mode == 0) { // brokers
			areaString = "选择券商";
		} else if (mode == 1 || mode == 2) { // areas || departments
			areaString = "选择营业部";
		}
		titleView.setText(areaString);
		requestData();

		// On large screens the title bar takes 6% of the screen size: a 480 px width in landscape
		// gives 480 * 6 / 100 = 28 px after integer division. An undefined orientation gives 0.
		if (HomeViewActivity.instance != null && HomeViewActivity.instance.largeScreen) {
			LinearLayout titleLayout = (LinearLayout) findViewById(R.id.MyTitleLayout);
			int heightPx = 0;
			if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {// 标题栏高度占6%
				heightPx = screenWidth * 6 / 100;
			} else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
				heightPx = screenHeight * 6 / 100;
			}
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, heightPx);
			titleLayout.setLayoutParams(params);
		}
	}

	/**
	 * The position indexes the Vector for the current mode; this works because the posted labels
	 * follow that Vector's order.
	 */
	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {

		switch (mode) {
		case 0:

			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			bundle.putString("stockCode", stockCode);
			bundle.putInt("tradeType", tradeType);
			// secomName and businesstag take the broker's areaCode and areaAddress, which hold the
			// XML name and businesstag attributes.
			bundle.putString("secomName", ((TradeBrokerAreaItem) brokers.elementAt(position)).areaCode);
			bundle.putString("businesstag", ((TradeBrokerAreaItem) brokers.elementAt(position)).areaAddress);
			bundle.putString("curUserType", curUserType);
			bundle.putString("savaAcc", savedAccount);

			
			// 添加券商
			TradeConfigStore.getInstance().set(3,
					((TradeBrokerAreaItem) brokers.elementAt(position)).areaCode);
			TradeConfigStore.getInstance().set(5,
					((TradeBrokerAreaItem) brokers.elementAt(position)).areaAddress);

			// 清营业部
			TradeConfigStore.getInstance().remove(6);
			// Keys 6 and 7 are the ones a department click writes, so removing them drops a
			// department saved under an earlier broker; keys 0 and 2 are removed with them.
			TradeConfigStore.getInstance().remove(7);
			TradeConfigStore.getInstance().remove(0);
			TradeConfigStore.getInstance().remove(2);

			// 添加服务器
			String[] servers = new String[((TradeBrokerAreaItem) brokers.elementAt(position)).areaEntries.size()];
			// Copies each server's uri in XML order; a broker without server elements gives an
			// empty array.
			for (int i = 0; i < servers.length; i++) {//提取服务器地址
				servers[i] = ((BrokerServer) (((TradeBrokerAreaItem) brokers.elementAt(position)).areaEntries
						.elementAt(i))).uri;
			}
			TradeConfigStore.getInstance().setServers(servers);
			TradeConfigStore.getInstance().set(8, ((TradeBrokerAreaItem) brokers.elementAt(position)).areaPhone);
			intent.putExtras(bundle);
			intent.setClass(this, TradeLoginActivity.class);
			startActivity(intent);
			// Finishing removes this screen from the back stack, so back from the login screen
			// does not return here.
			this.finish();

			break;
		case 1:
			// The mode is switched when the department list arrives, so the next click on the
			// refreshed list is handled as a department choice.
			showProgress();
			// The clicked area's code goes to requestKeepAlive with this activity as the callback;
			// the department answer is handled as command 4130.
			String areaId = ((BrokerAreaEntry) areas.elementAt(position)).code;
			tradeService.requestKeepAlive(areaId, this);
			break;
		case 2:
			// Carries the broker values received from the intent, plus the clicked department's
			// label and code, to the login screen.
			Intent intentDepart = new Intent();
			Bundle bundleDepart = new Bundle();
			bundleDepart.putString("stockCode", stockCode);
			bundleDepart.putInt("tradeType", tradeType);
			bundleDepart.putString("secomName", secomName);
			bundleDepart.putString("businesstag", businessTag);
			bundleDepart.putString("departmentName", ((BrokerAreaInfo) departments.elementAt(position)).label); // 营业部名称
			bundleDepart.putString("departmentId", ((BrokerAreaInfo) departments.elementAt(position)).code);
			bundleDepart.putString("curUserType", curUserType);
			bundleDepart.putString("userName", userName);
			bundleDepart.putString("savaAcc", savedAccount);

			// 添加营业部
			TradeConfigStore.getInstance().set(6,
					((BrokerAreaInfo) departments.elementAt(position)).label);// 营业部名称
			// Key 6 holds the department label and key 7 its code, the same keys a broker click
			// clears.
			TradeConfigStore.getInstance().set(7,
					((BrokerAreaInfo) departments.elementAt(position)).code);

			intentDepart.putExtras(bundleDepart);
			intentDepart.setClass(this, TradeLoginActivity.class);
			startActivity(intentDepart);
			this.finish();
			break;
		default:
			break;
		}
	}

	/**
	 * Back in mode 2 sets mode 1 and reloads the area list. Returning false without calling
	 * super.onKeyDown keeps the activity's default back handling from running.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if (mode == 2 && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			mode = 1;
			requestData();
			return false;
		} else if ((mode == 1 || mode == 0) && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			bundle.putString("stockCode", stockCode);
			bundle.putInt("tradeType", tradeType);
			bundle.putString("secomName", secomName);
			bundle.putString("businesstag", businessTag);
			bundle.putString("departmentName", departmentName);
			bundle.putString("departmentId", departmentId);
			intent.putExtras(bundle);
			intent.setClass(this, TradeLoginActivity.class);
			startActivity(intent);
			this.finish();
			return false;
		}
		// Other keys use the default handling.
		return super.onKeyDown(keyCode, event);
	}

}
