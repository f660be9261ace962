package meldalix.tradeActivity.margin;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.ViewFlipper;

import app.AppConfig;
import app.baseclass.ActionListener;
import meldalix.control.ToolsBar;
import meldalix.control.newlistctrl.ListCell;
import meldalix.control.newlistctrl.MyListCtrl;
import meldalix.tradeActivity.TradeGTActivity;

import qualemex.viewActivity.HomeViewActivity;
import qualemex.viewActivity.R;
import trade.ResultData;
import trade.TradeCallback;
import trade.TradeSession;
import util.StringUtils;

public class MarginQueryResultActivity extends TradeGTActivity implements
		View.OnClickListener, ActionListener, TradeCallback {
	private String fromDate;
	private String toDate;
	GridView toolbarGrid;
	MyListCtrl resultList;
	// 当前页码
	int pageNo;
	String userName;
	String password;
	int userType;
	PopupWindow popupMenu;
	private ImageView backLogo;
	private ImageView queryLogo;
	private TextView titleText;
	private LinearLayout menuLayout;
	private ViewFlipper menuFlipper;
	private GridView menuGrid;
	private int queryType = -1;
	private String[] menuTitles = { "主页", "自选", "资讯", "交易", "更多" };
	private int[] menuIcons = { R.drawable.home, R.drawable.zixuan,
			R.drawable.info, R.drawable.trade, R.drawable.more };
	private final int pageSize = 15;
	// 是否还有下一页数据
	private boolean hasMore = true;

	/**
	 * 展示确认对话框
	 */
	private void showConfirmDialog(String title, String message,
			boolean allOrders) {
		new AlertDialog.Builder(this).setTitle(title).setMessage(message)
				.setPositiveButton("确定",
						new OrderSubmitClickListener(
								MarginQueryResultActivity.this, allOrders))
				.setNegativeButton("取消", new CancelClickListener(this)).show();
	}

	private Handler alertHandler = new QueryResultMessageHandler(this);

	private TextWatcher stockCodeWatcher = new StockCodeTextWatcher(this);

	/**
	 * 关闭进度条并弹出提示框，同一时间只弹出一个
	 */
	void showAlert(Message message) {
		try {
			dismissProgress();
			if (!dialogShowing) {
				new AlertDialog.Builder(this).setTitle("提示")
						.setMessage(message.obj.toString())
						.setPositiveButton("确定", new ConfirmClickListener(this))
						.show();
				dialogShowing = true;
			}
		} catch (Throwable e) {
			System.out.println(e.toString());
		}
	}

	private void showMessage(String message) {
		Message msg = new Message();
		msg.obj = message;
		alertHandler.sendMessage(msg);
	}

	/**
	 * 通讯层数据请求
	 */
	final void queryData() {
		showProgress();
		switch (queryType) {
		case 0:
		case 8:
			boolean queryPosHk = false;
			if (queryType == 0) {
				queryPosHk = true;
			}
			// 标的查询时由工具栏决定查询类型
			if (queryType == 8) {
				ToolsBar toolsbar = (ToolsBar) findViewById(R.id.mytoolsbar);
				if (toolsbar.highlightIndex == 0) {
					queryPosHk = true;
				}
			}
			if (queryPosHk) {
				tradeService
						.sendRequest(userName, password, pageNo, "1", this);
			} else {
				tradeService.sendRequest(userName, password,
						pageNo, this);
			}
			break;
		case 1:
			tradeService.sendRequest(userName, password, pageNo, this);
			break;
		case 3:
		case 4:
		case 5:
		case 16:
			tradeService.sendQuery(userName, password, pageNo,
					"", this);
			break;
		case 6:
			tradeService.sendQuery(userName, password, pageNo,
					"PTGFCX", this);
			break;
		// 担保品
		case 7:
			tradeService.sendTrade(userName, password, pageNo,
					"", this);
			break;
		case 13:// 信用资金
			tradeService.sendTrade(userName, password, this);
			break;
		case 9:
		case 12:
			int cancelFlag = 0;
			if (queryType == 12) {
				cancelFlag = 1;
			}
			tradeService.sendRequest(userName, password,
					fromDate, toDate, cancelFlag, pageNo, this);
			break;
		case 10:
			tradeService.sendTrade(userName, password,
					fromDate, toDate, pageNo, this);
			break;
		case 11:
			tradeService.sendRequest(6, userName, password,
					fromDate, toDate, 0, pageNo, this);
			break;
		case 2:
		case 14:// 未平仓合约查询
		case 15:// 已平仓合约查询
			String isclosed = "1";
			if (queryType == 15) {
				isclosed = "2";
			}
			String positionid = "0";
			if (queryType == 2) {
				positionid = "2";
			}
			tradeService.sendRequest(userName, password, isclosed,positionid,
					pageNo, this);
			break;
		default:
			break;
		}

	}

	@Override
	public final void onSessionResult(TradeSession session, ResultData result) {
		String code = null; // 返回值提示代码
		String content = null; // 返回值提示内容
		String[][] rows = null; // 返回的数据行

		int code1 = tradeService.getCommandCode();

		if (result != null) {
			code = result.code;
			content = result.message;
			rows = result.rows;
			if (rows == null) {
				rows = new String[][] { StringUtils.split(content, "\u0000")};
				if (rows[0] != null && rows[0].length < 2) {
					rows = null;
				}
			}
		}
		switch (code1) {

		case 4101:
		case 4147:
		case 4148:
		case 4149:
		case 4150:
		case 4151:
		case 4152:
		case 4154:
		case 4160:
			dismissProgress();
			if (code.equals("0000")) {
				if (rows != null) {
					ListCell[] ltitles;
					if (!resultList.isEmpty()) {
						resultList.trimItems();
					}
					ltitles = new ListCell[rows[0].length];
					if (resultList.isEmpty()) {
						for (int i = 0; i < rows[0].length; i++) {
							ltitles[i] = new ListCell(rows[0][i],
									-6711144,
									-1776412,
									-402010,
									-9934744,
									resultList.paint);
							ltitles[i].setLineStyle(2, -4013374);
						}
						resultList.setItems(ltitles);
						resultList.setColumnOffset(1);
					}
					resultList.resetScroll();
					int sx = resultList.scrollDeltaX();
					int sy = resultList.scrollDeltaY();
					// 填写回来的数据
					for (int rr = 1; rr < rows.length; rr++) {
						String[] items = rows[rr];
						for (int ii = 0; ii < items.length; ii++) {
							ListCell lstCell = new ListCell(items[ii],
									-9934744, -2,
									-402010,
									-9934744, resultList.paint);
							lstCell.setLineStyle(2, -4013374);
							resultList.addItem(lstCell);
						}
					}
					resultList.setColumnOffset(1);
					resultList.setScrollOffset(sx, sy);
					resultList.scrollToPage(0);
					resultList.refresh();
				}
				String lastRequest = session.statusCode;
				if (lastRequest.equals("1")) {
					hasMore = true;
				} else {
					hasMore = false;
				}
				if (pageNo > 1 || hasMore) {
					resultList.pagerHidden = true;
				}
			} else {
				showMessage(content);
				resultList.refresh();
			}
			break;
		case 4145:
		case 4159:
			if (code.equals("0000")) {
				if (rows != null) {
					StringBuffer sb = new StringBuffer();
					for (int rr = 0; rr < rows.length; rr++) {
						String[] items = rows[rr];
						for (int ii = 0; ii < items.length; ii++) {
							sb.append(items[ii]);
						}
					}
					Message msg = new Message();
					msg.obj = sb.toString();
					noticeHandler.sendMessage(msg);
				} else {
					Message msg = new Message();
					if (content != null && !content.equals("")) {
						msg.obj = content;
					} else {
						msg.obj = "郑重提示：委托已提交，请注意查询委托结果，避免重复操作。";
					}
					noticeHandler.sendMessage(msg);
				}
			} else {
				showMessage(content);
			}
			break;
		}

	}

	private Handler noticeHandler = new QueryResultHandler(this);

	@Override
	protected final void onUiMessage() {
		LinearLayout layout = (LinearLayout) this
				.findViewById(R.id.MyTitleLayout);
		ViewGroup.LayoutParams lp = layout.getLayoutParams();
		lp.height = 30;
		layout.setLayoutParams(lp);

		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				50, 20);
		layoutParams.setMargins(10, 5, 0, 0);
		this.backLogo.setLayoutParams(layoutParams);

		LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(
				50, 20);
		layoutParams2.setMargins(0, 5, 10, 0);
		this.queryLogo.setLayoutParams(layoutParams2);
	}

	@Override
	public final void onEvent(int actionId, Object data) {
		if (actionId == 1) {
			switch (queryType) {
			case 8:// 标的券
				ToolsBar mytoolsbar = ((ToolsBar) findViewById(R.id.mytoolsbar));
				if (mytoolsbar.highlightIndex != (Integer) data) {
					String title = "";
					if ((Integer) data == 0) {
						title = "融资标的查询";
					} else {
						title = "融券标的查询";
					}
					titleText.setText(title);
					mytoolsbar.highlightIndex = (Integer) data;
					pageNo = 1;
					resultList.clearAll();
					queryData();
				}
				break;
			default:
				break;
			}
		} else if (actionId == 2) {
			// 融资融券相关的查询，点击Item不返回结果
			switch (queryType) {
			case 7:
			case 8:
			case 9:
			case 10:
			case 11:
			case 12:
			case 13:
			case 14:
			case 15:
			case 16:
				break;
			default:
				Intent intent = new Intent();
				int row = (Integer) data + 1;
				int clounm = resultList.indexOfText("证券代码");
				String stockCode = resultList.textAt(row, clounm);
				intent.putExtra("stockCode", stockCode);
				setResult(queryType, intent);
				finish();
				break;
			}
		} else if (actionId == 4) {
			if ((Integer) data == 1) {
				if (hasMore) {
					pageNo++;
					queryData();
				} else {
					showMessage("已到最后一页！");
				}
			} else {
				if (pageNo > 1) {
					pageNo--;
					queryData();
				} else {
					showMessage("已到第一页！");
				}
			}
		}
	}

	@Override
	public final void onClose() {

	}

	@Override
	public final void onError() {
		dismissProgress();// 关闭进度条
		int code1 = tradeService.getCommandCode();
		switch (code1) {
		case 4107:
		case 4145:
		case 4159:
			// 超时，提示查询委托结果，避免重复操作
			Message msg = new Message();
			msg.obj = "郑重提示：网络超时，请注意查询委托结果，避免重复操作！";
			alertHandler.sendMessage(msg);
			break;
		}
	}

	@Override
	public void onClick(View v) {
		if (resultList == null || resultList.items.size < 2) {
			return;
		}
		if (v.getId() == R.id.btnTrustCancel) {
			String tips;
			StringBuffer sb = new StringBuffer();
			int row = resultList.pageOffset() + 1;
			int clounm = resultList.indexOfText("证券名称");
			String value = resultList.textAt(row, clounm);
			value = value == null ? "***" : value;
			sb.append("证券名称: " + value + "\n");
			clounm = resultList.indexOfText("买卖标志");
			value = resultList.textAt(row, clounm);
			value = value == null ? "***" : value;
			sb.append("买卖标志: " + value + "\n");
			clounm = resultList.indexOfText("委托价格");
			value = resultList.textAt(row, clounm);
			value = value == null ? "***" : value;
			sb.append("委托价格: " + value + "\n");
			clounm = resultList.indexOfText("委托数量");
			value = resultList.textAt(row, clounm);
			value = value == null ? "***" : value;
			sb.append("委托数量: " + value + "\n");
			clounm = resultList.indexOfText("委托编号");
			value = resultList.textAt(row, clounm);
			value = value == null ? "***" : value;
			sb.append("委托编号: " + value + "\n");
			tips = sb.toString();
			showConfirmDialog("请确认您的撤单操作", tips, false);
		} else if (v.getId() == R.id.btnTrustCancellAll) {
			String tips = "您是否撤销所有的委托单?";
			showConfirmDialog("请确认您的撤单操作", tips, true);

		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		(tradeService = AppConfig.marginTradeClient).setContext((Context) this);

		pageNo = 1;
		hasMore = false;
		if (AppConfig.screenProfile.equals("HVGA")) {// 像素小的手机改变字体
			Message msg = new Message();
			uiHandler.sendMessage(msg);
		}
		Bundle b = getIntent().getExtras();
		queryType = b.getInt("queryType");
		userName = b.getString("userName");
		password = b.getString("password");
		userType = b.getInt("userType");
		fromDate = b.containsKey("from") ? b.getString("from") : "";
		toDate = b.containsKey("to") ? b.getString("to") : "";
		// 初始化控件
		switch (queryType) {
		case 8:
			setContentView(R.layout.margin_query_underlying_result_layout);
			ToolsBar toolsbar = (ToolsBar) findViewById(R.id.mytoolsbar);
			toolsbar.addItem("融资标的查询");
			toolsbar.addItem("融券标的查询");
			toolsbar.setBackgroundColor(Color.WHITE);
			toolsbar.setListener(this);
			break;

		case 7:
			setContentView(R.layout.margin_query_collateral_result_layout);
			Button btnSearch = (Button) findViewById(R.id.buttonSearch);
			btnSearch.setOnClickListener(new StockCodeSearchListener(this));
			((EditText) findViewById(R.id.stockCodeEdt)).addTextChangedListener(stockCodeWatcher);
			break;
		default:
			setContentView(R.layout.margin_queryresult_layout);
			if (queryType == 12) {
				findViewById(R.id.btnLinearLayoput).setVisibility(View.VISIBLE);
				Button btnTrustCancel = (Button) findViewById(R.id.btnTrustCancel);
				btnTrustCancel.setOnClickListener(this);
				Button btnTrustCancellAll = (Button) findViewById(R.id.btnTrustCancellAll);
				btnTrustCancellAll.setOnClickListener(this);
			} else {
				findViewById(R.id.btnLinearLayoput).setVisibility(View.GONE);
			}
			break;
		}

		backLogo = (ImageView) findViewById(R.id.backLogo);
		backLogo.setOnTouchListener(this);
		queryLogo = (ImageView) findViewById(R.id.queryLogo);
		queryLogo.setOnTouchListener(this);
		String title = "";
		switch (queryType) {
		case 0:
		case 1:
		case 2:
		case 3:
		case 4:
			title = "证券查询";
			break;
		case 5:
		case 6:
			title = "持仓查询";
			break;
		case 7:
			title = "担保品查询";
			break;
		case 8:
			title = "融资标的查询";
			break;
		case 9:
			title = "委托查询";
			break;
		case 10:
			title = "成交查询";
			break;
		case 11:
			title = "资金流水查询";
			break;
		case 12:
			title = "委托撤单";
			break;
		case 13:
			title = "信用资金查询";
			break;
		case 14:// 未平仓合约查询
			title = "未平仓合约查询";
			break;
		case 15:// 已平仓合约查询
			title = "已平仓合约查询";
			break;
		case 16:// 信用持仓查询
			title = "信用持仓查询";
			break;
		}
		titleText = (TextView) findViewById(R.id.TitleText);
		titleText.setText(title);

		resultList = ((MyListCtrl) this.findViewById(R.id.QueryResultList));
		resultList.setListener(this);

		menuFlipper = new ViewFlipper(this);
		menuLayout = new LinearLayout(this);
		menuLayout.setOrientation(LinearLayout.VERTICAL);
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

		String[] temp_menuTitles = { "账户诊断", "理财中心", "服务中心", "综合选股" };
		int[] temp_menuIcons = { R.drawable.zhanghuzhenduan,
				R.drawable.licaizhongxin, R.drawable.my_space,
				R.drawable.zonghexuangu };
		menuGrid.setAdapter(createMenuAdapter(temp_menuTitles, temp_menuIcons));
		menuGrid.setOnItemClickListener(new QueryResultPopupListener(this));
		menuLayout.addView(menuGrid);
		menuFlipper.addView(menuLayout);
		menuFlipper.setFlipInterval(60000);

		popupMenu = new PopupWindow(menuFlipper, ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		popupMenu
				.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.menu_bg));
		popupMenu.setFocusable(true);
		popupMenu.update();

		toolbarGrid = (GridView) this.findViewById(R.id.GridView_toolbar);
		toolbarGrid.setBackgroundResource(R.drawable.bottom_bg);
		toolbarGrid.setNumColumns(5);
		toolbarGrid.setGravity(Gravity.CENTER);
		toolbarGrid.setHorizontalSpacing(5);

		toolbarGrid.setAdapter(createMenuAdapter(menuTitles, menuIcons));
		toolbarGrid.setOnItemClickListener(new QueryResultItemClickListener(
				this));

		queryData();

		// 如果是大屏手机修改其样式
		if (HomeViewActivity.instance != null && HomeViewActivity.instance.largeScreen) {
			LinearLayout myTitleLayout = (LinearLayout) findViewById(R.id.MyTitleLayout);
			LinearLayout.LayoutParams param = null;
			int height = 0;
			int orientation = getResources().getConfiguration().orientation;
			if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
				height = screenWidth * 6 / 100;
			} else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
				height = screenHeight * 6 / 100;
			}
			param = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
					height);
			myTitleLayout.setLayoutParams(param);
		}
		if (AppConfig.tradeLocked) {
			openTradeLock();
		}
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
		case 1:
			String[] items1 = { "融资买入", "融券卖出", "买券还券", "卖券还款", "现券还券" };
			AlertDialog.Builder builder1 = new AlertDialog.Builder(this);
			dialog = builder1.setItems(items1, new ActionChoiceClickListener(this)).create();
			break;
		default:
			dialog = null;
		}
		return dialog;
	}
}
