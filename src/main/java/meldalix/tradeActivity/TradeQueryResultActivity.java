package meldalix.tradeActivity;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ViewFlipper;

import app.AppConfig;
import app.baseclass.ActionListener;
import meldalix.control.DateOperateView;
import meldalix.control.TitleTextView;
import meldalix.control.ToolsBar;
import meldalix.control.newlistctrl.ListCell;
import meldalix.control.newlistctrl.MyListCtrl;
import meldalix.tradeActivity.QuoteTransfer.QuoteTransferBuySellActivity;
import meldalix.tradeActivity.buyback.BuyBackBuyActivity;
import meldalix.tradeActivity.fund.FundOptActivity;

import qualemex.viewActivity.HomeViewActivity;
import qualemex.viewActivity.R;

import trade.ResultData;
import trade.TradeCallback;
import trade.TradeSession;
import util.StringUtils;

import java.util.Calendar;

public class TradeQueryResultActivity extends TradeGTActivity implements
		View.OnClickListener, ActionListener, TradeCallback {
	public static TradeQueryResultActivity instance8;
	int userType;
	String userName;
	String password;
	private String queryFrom;
	private String queryTo;
	private String bankId;
	private String bankCode;
	private String moneyType;
	DateOperateView dateView;
	private ToolsBar toolsBar;
	GridView toolbarGrid;
	PopupWindow menuPopup;
	private ViewFlipper menuFlipper;
	private GridView menuGrid;
	private LinearLayout menuLayout;
	MyListCtrl listCtrl;
	int queryIndex;
	int pageIndex = 1;
	private boolean hasNextPage = true;
	private String[] toolbarTitles = { "主页", "自选", "资讯", "交易", "更多" };
	private int[] toolbarIcons = { R.drawable.home, R.drawable.zixuan,
			R.drawable.info, R.drawable.trade, R.drawable.more };
	int selectedRow = 1;
	boolean loading = false;
	private final int pageSize = 15;
	private String fundCompanyId = "";
	private int fundState = 0;
	String[][] resultRows = null;
	int[] columnIndexes = null;

	void requestData(int requestType) {
		showProgress();
		switch (requestType) {
		case 0x00: // 委托查询
			tradeService.sendRequest(userType, userName, password, queryFrom, queryTo,
					pageIndex, this);
			break;
		case 0x01: // 成交查询
			tradeService.sendTrade(userType, userName, password, queryFrom, queryTo,
					pageIndex, this);
			break;
		case 0x02: // 资金流水
			tradeService.sendRequest(userType, userName, password, queryFrom, queryTo, 1,
					pageIndex, this);
			break;
		case 0x03: // 配号查询
			tradeService.sendQuery(userType, userName, password, queryFrom, queryTo,
					pageIndex, this);
			break;
		case 0x04: // 资金查询
			tradeService.sendRequest(userType, userName, password, this);
			break;
		case 0x05: // 持股查询
			tradeService.sendRequest(userType, userName, password, pageIndex, this);
			break;
		case 0x06: // 委托撤单
			tradeService.sendTrade(userType, userName, password, pageIndex, this);
			break;
		case 0x07: // 银证转帐
			tradeService.sendRequest(userType, userName, password, bankId, bankCode,
					moneyType, queryFrom, queryTo, pageIndex, this);
			break;
		case 0x08: // 意向行情
			tradeService.sendCommand(userType, userName, password, pageIndex, this);
			break;
		case 0x09: // 查询基金列表
			tradeService.sendRequest(userType, userName, password, fundCompanyId,
					fundState, "", pageIndex, this);
			break;
		case 0x0a: // 查询基金份额
		case 0x0b:
		case 0x0d:
		case 0x0e:
			tradeService.sendOrder(userType, userName, password, pageIndex, this);
			break;
		case 0x0c: // 基金撤单
			tradeService.sendRequest(userType, userName, password, 1, null, null,
					pageIndex, this);
			break;
		case 0x0f:
			tradeService.sendRequest(userType, userName, password, 0, queryFrom, queryTo,
					pageIndex, this);
			break;
		case 0x10:
			tradeService.sendOrder(userType, userName, password, queryFrom, queryTo,
					pageIndex, this);
			break;
		case 0x11: // 预约提前终止
			tradeService.sendQuery(userType, userName, password, "", "0", "0", this);
			break;
		case 0x12: // 取消预约提前终止
			tradeService.sendQuery(userType, userName, password, "", "0", "0", this);
			break;
		case 0x13: // 撤销展期
			tradeService.sendQuery(userType, userName, password, "", "0", "0", this);
			break;
		case 0x14: // 提前终止
			tradeService.sendQuery(userType, userName, password, "", "0", "0", this);
			break;
		case 0x15: // 预约展期终止
			tradeService.sendQuery(userType, userName, password, "", "2", "0", this);
			break;
		case 0x16: // 报价回购查询
			tradeService.sendQuery(userType, userName, password, "", "2", "0", this);
			break;
		case 0x17: // 产品选择列表
			tradeService.sendTrade(userType, userName, password, "", "", this);
			break;
		case 0x18: // 基金开户
			String strState = "" + this.toolsBar.highlightIndex;
			tradeService.sendRequest(userType, userName, password, strState, pageIndex,
					this);
			break;
		}
	}

	// 点击行情列表跳转下单界面
	private void openBuySellActivity(int index, String title, String gpdm,
			String gddm, String wtdm) {
		Intent i = new Intent();
		Bundle bundle = new Bundle();
		bundle.putInt("optIndex", index);
		bundle.putInt("userType", TradeHomeActivity.userType);
		bundle.putString("userName", TradeHomeActivity.userName);
		bundle.putString("password", TradeHomeActivity.password);
		bundle.putString("stkID", gpdm);
		bundle.putString("seatNo", gddm);
		bundle.putString("appionNo", wtdm);
		bundle.putString("titleStr", title);
		i.putExtras(bundle);
		i.setClass(this, QuoteTransferBuySellActivity.class);
		startActivity(i);
	}

	// 打开买卖下单界面，股票代码为空时提示错误
	static void openStockBuySell(TradeQueryResultActivity activity, int buySellIndex, String stockCode) {
		if (stockCode == null) {
			Message message = new Message();
			message.what = -1000;
			message.obj = "股票信息错误，无法操作！";
			activity.showErrorDialog(message);
		} else {
			Intent i = new Intent();
			Bundle bundle = new Bundle();
			bundle.putInt("buysellIndex", buySellIndex);
			bundle.putInt("userType", activity.userType);
			bundle.putString("userName", activity.userName);
			bundle.putString("password", activity.password);
			bundle.putString("stockCode", stockCode);
			i.putExtras(bundle);
			i.setClass(activity, TradeBuySellActivity.class);
			activity.startActivity(i);
		}
	}

	private void showConfirmDialog(String title, String msg, boolean isAllCancle) {
		try {
			new AlertDialog.Builder(this).setTitle(title).setMessage(msg)
					.setPositiveButton("确定", new TradeQueryResultConfirmDialogListener(this, isAllCancle))
					.setNegativeButton("取消", new TradeQueryResultCancelListener(this)).show();
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	private void fillResultList(String[][] rows) {
		if (rows != null) {
			if (!listCtrl.isEmpty()) {
				listCtrl.trimItems();
			}
			ListCell[] header = new ListCell[rows[0].length];
			int gainback = -1;
			if (listCtrl.isEmpty()) {
				for (int i = 0; i < rows[0].length; i++) {
					header[i] = new ListCell(rows[0][i], 0xff999898, 0xffE4E4E4,
							0xffF9DDA6, 0xff686868, listCtrl.paint);
					header[i].setLineStyle(2, 0xffc2c2c2);
					if (queryIndex == 5) { // 持股查询
						if ("浮动盈亏".equals(rows[0][i])) {
							gainback = i;
						}
					}
				}
				listCtrl.setItems(header);
				listCtrl.setColumnOffset(1);
			}
			listCtrl.resetScroll();
			int dx = listCtrl.scrollDeltaX();
			int dy = listCtrl.scrollDeltaY();
			for (int i = 1; i < rows.length; i++) {
				int textColor = 0xff686868;
				String[] rc = rows[i];
				if (queryIndex == 5 && gainback >= 0) { // 持股查询
					try {
						float value = Float.parseFloat(rc[gainback]);
						if (value > 0) {
							textColor = 0xffff0000;
						} else if (value < 0) {
							textColor = 0xff0000ff;
						}
					} catch (Exception err) {
						err.printStackTrace();
					}
				}
				for (int j = 0; j < rc.length; j++) {
					ListCell cell = new ListCell(rc[j], textColor, -2,
							0xffF9DDA6, 0xff686868, listCtrl.paint);
					cell.setLineStyle(2, 0xffc2c2c2);
					listCtrl.addItem(cell);
				}
			}
			listCtrl.setColumnOffset(1);
			listCtrl.setScrollOffset(dx, dy);
			listCtrl.scrollToPage(0);
			listCtrl.refresh();
		}
	}

	private void showTip(String msg) {
		Message meg = new Message();
		meg.obj = msg;
		handler6.sendMessage(meg);
	}

	// 提交选中行的回购预约、撤销或终止操作
	static void confirmRepoOperation(TradeQueryResultActivity activity) {
		activity.showProgress();
		String[] row = activity.resultRows[activity.selectedRow];
		String autoFlag;
		if (row[activity.columnIndexes[5]].equals("是")) {
			autoFlag = "1";
		} else {
			autoFlag = "0";
		}
		switch (activity.queryIndex) {
		case 0x11:
			activity.tradeService.sendRequest("" + activity.userType, activity.userName,
					activity.password, row[activity.columnIndexes[1]], "3",
					row[activity.columnIndexes[7]], autoFlag, row[activity.columnIndexes[3]], "",
					row[activity.columnIndexes[4]], activity.dateView.getDateString(), activity);
			break;
		case 0x12:
			activity.tradeService.sendRequest("" + activity.userType, activity.userName,
					activity.password, row[activity.columnIndexes[1]], "5",
					row[activity.columnIndexes[7]], autoFlag, row[activity.columnIndexes[3]], "",
					row[activity.columnIndexes[4]], activity.dateView.getDateString(), activity);
			break;
		case 0x13:
			activity.tradeService.sendRequest(activity.userType, activity.userName,
					activity.password, row[activity.columnIndexes[3]],
					row[activity.columnIndexes[4]], row[activity.columnIndexes[6]], autoFlag,
					row[activity.columnIndexes[1]], activity);
			break;
		case 0x14:
			activity.tradeService.sendRequest("" + activity.userType,
					row[activity.columnIndexes[6]], activity.password,
					row[activity.columnIndexes[1]], "2", row[activity.columnIndexes[7]], autoFlag,
					row[activity.columnIndexes[3]], "", row[activity.columnIndexes[4]],
					activity.dateView.getDateString(), activity);
			break;
		case 0x15:
			activity.tradeService.sendTrade(activity.userType, activity.userName,
					activity.password, row[activity.columnIndexes[6]],
					row[activity.columnIndexes[8]], row[activity.columnIndexes[3]],
					row[activity.columnIndexes[4]], activity.dateView.getDateString(), activity);
			break;
		}
	}

	@Override
	public final void showProgress() {
		progressDialog = ProgressDialog.show(this, "", "正在请求数据...", true,true);
	}

	public final void showErrorDialog(Message message) {
		try {
			dismissProgress();
			new AlertDialog.Builder(this).setTitle("提示")
					.setMessage((message.obj).toString())
					.setPositiveButton("确定", new TradeQueryResultRefreshListener(this)).show();
		} catch (Throwable e) {
			System.out.println("TradeQueryResultActivity showAlertDialog:"
					+ e.toString());
		}
	}

	@Override
	public final void onSessionResult(TradeSession session, ResultData result) {
		int req = tradeService.getCommandCode();
		String code = null;
		String message = null;
		String[][] rows = null;
		if (result != null) {
			code = result.code;
			message = result.message;
			rows = result.rows;
			if (rows == null) {
				rows = new String[1][];
				rows[0] = StringUtils.split(message, "\u0000");
				if (rows[0] != null && rows[0].length < 2) {
					rows = null;
				}
			}
		}
		switch (req) {
		case 0x1002:
		case 0x1003:
		case 0x1004:
		case 0x1005:
		case 0x1006:
		case 0x100a:
		case 0x1011:
		case 0x1013:
		case 0x1016:
		case 0x1017:
		case 0x1018:
		case 0x1020:
		case 0x1029:
		case 0x1042:
		case 0x1044:
		case 0x1045:
		case 0x1049:
			if (!"0000".equals(code)) {
				showTip(message);
				listCtrl.refresh();
				loading = false;
			} else {
				loading = true;
				dismissProgress();
				try {
					if (req == 0x1013) {
						if (columnIndexes == null) {
							columnIndexes = new int[4];
							columnIndexes[0] = -1;
							columnIndexes[1] = -1;
							columnIndexes[2] = -1;
							columnIndexes[3] = -1;
						}
						this.resultRows = rows;
						String[] header = rows[0];
						for (int i = 0; i < header.length; i++) {
							if (header[i].trim().equals("基金代码")) {
								columnIndexes[0] = i;
							} else if (header[i].trim().equals("公司代码")) {
								columnIndexes[1] = i;
							} else if (header[i].trim().equals("基金名称")) {
								columnIndexes[2] = i;
							} else if (header[i].trim().equals("基金净值")) {
								columnIndexes[3] = i;
							}
						}
					} else if (req == 0x1016) {
						this.resultRows = rows;
						if (columnIndexes == null) {
							columnIndexes = new int[5];
							columnIndexes[0] = -1;
							columnIndexes[1] = -1;
							columnIndexes[2] = -1;
							columnIndexes[3] = -1;
							columnIndexes[4] = -1;
						}
						String[] header = rows[0];
						for (int i = 0; i < header.length; i++) {
							if (header[i].trim().equals("基金代码")) {
								columnIndexes[0] = i;
							} else if (header[i].trim().equals("基金公司代码")) {
								columnIndexes[1] = i;
							} else if (header[i].trim().equals("基金名称")) {
								columnIndexes[2] = i;
							} else if (header[i].trim().equals("最新净值")) {
								columnIndexes[3] = i;
							} else if (header[i].trim().equals("可用份额")) {
								columnIndexes[4] = i;
							}
						}
					} else if (req == 0x1017) {
						this.resultRows = rows;
						if (columnIndexes == null) {
							columnIndexes = new int[5];
							columnIndexes[0] = -1;
							columnIndexes[1] = -1;
							columnIndexes[2] = -1;
							columnIndexes[3] = -1;
							columnIndexes[4] = -1;
						}
						String[] header = rows[0];
						for (int i = 0; i < header.length; i++) {
							if (header[i].trim().equals("基金代码")) {
								columnIndexes[0] = i;
							} else if (header[i].trim().equals("基金公司代码")) {
								columnIndexes[1] = i;
							} else if (header[i].trim().equals("基金名称")) {
								columnIndexes[2] = i;
							} else if (header[i].trim().equals("委托编号")) {
								columnIndexes[3] = i;
							} else if (header[i].trim().equals("业务名称")) {
								columnIndexes[4] = i;
							}
						}
					} else if (req == 0x1029) {
						this.resultRows = rows;
						if (columnIndexes == null) {
							columnIndexes = new int[4];
							columnIndexes[0] = -1;
							columnIndexes[1] = -1;
							columnIndexes[2] = -1;
							columnIndexes[3] = -1;
						}
						String[] header = rows[0];
						for (int i = 0; i < header.length; i++) {
							if (header[i].trim().equals("证券代码")) {
								columnIndexes[0] = i;
							} else if (header[i].trim().equals("买卖标志")) {
								columnIndexes[1] = i;
							} else if (header[i].trim().equals("对方席位代码")) {
								columnIndexes[2] = i;
							} else if (header[i].trim().equals("约定序号")) {
								columnIndexes[3] = i;
							}
						}
					} else if (req == 0x1042) {
						this.resultRows = rows;
						if (columnIndexes == null) {
							columnIndexes = new int[6];
							columnIndexes[0] = -1;
							columnIndexes[1] = -1;
							columnIndexes[2] = -1;
							columnIndexes[3] = -1;
							columnIndexes[4] = -1;
							columnIndexes[5] = -1;
						}
						String[] header = rows[0];
						for (int i = 0; i < header.length; i++) {
							if (header[i].trim().equals("产品名称")) {
								columnIndexes[0] = i;
							} else if (header[i].trim().equals("到期利率")) {
								columnIndexes[1] = i;
							} else if (header[i].trim().equals("市场名称")) {
								columnIndexes[2] = i;
							} else if (header[i].trim().equals("自动续做")) {
								columnIndexes[3] = i;
							} else if (header[i].trim().equals("产品代码")) {
								columnIndexes[4] = i;
							} else if (header[i].trim().equals("市场代码")) {
								columnIndexes[5] = i;
							}
						}
					} else if (req == 0x1045) {
						this.resultRows = rows;
						if (columnIndexes == null) {
							columnIndexes = new int[9];
							columnIndexes[0] = -1;
							columnIndexes[1] = -1;
							columnIndexes[2] = -1;
							columnIndexes[3] = -1;
							columnIndexes[4] = -1;
							columnIndexes[5] = -1;
							columnIndexes[6] = -1;
							columnIndexes[7] = -1;
							columnIndexes[8] = -1;
						}
						String[] header = rows[0];
						for (int i = 0; i < header.length; i++) {
							if (header[i].trim().equals("委托编号")) {
								columnIndexes[0] = i;
							} else if (header[i].trim().equals("产品代码")) {
								columnIndexes[1] = i;
							} else if (header[i].trim().equals("产品名称")) {
								columnIndexes[2] = i;
							} else if (header[i].trim().equals("审批单号")) {
								columnIndexes[3] = i;
							} else if (header[i].trim().equals("交易日期")) {
								columnIndexes[4] = i;
							} else if (header[i].trim().equals("自动续做标志")) {
								columnIndexes[5] = i;
							} else if (header[i].trim().equals("股东代码")) {
								columnIndexes[6] = i;
							} else if (header[i].trim().equals("委托数量")) {
								columnIndexes[7] = i;
							} else if (header[i].trim().equals("市场代码")) {
								columnIndexes[8] = i;
							}
						}
					} else if (req == 0x1049) {
						this.resultRows = rows;
						if (columnIndexes == null) {
							columnIndexes = new int[1];
							columnIndexes[0] = -1;
						}
						String[] header = rows[0];
						for (int i = 0; i < header.length; i++) {
							if (header[i].trim().equals("基金公司代码")) {
								columnIndexes[0] = i;
							}
						}
					} else if (req == 0x1044) {
						Message temp = new Message();
						temp.obj = message;
						resultHandler.sendMessage(temp);
						
					}
					fillResultList(rows);
				} catch (Exception e) {
					e.printStackTrace();
				}

				if (session.statusCode.equals("1")) {
					hasNextPage = true;
				} else {
					hasNextPage = false;
				}
				if (pageIndex > 1 || hasNextPage) {
					listCtrl.pagerHidden = true;
				}
			}
			break;
		case 0x100b:
		case 0x1014:
		case 0x1015:
		case 0x103f:
			dismissProgress();
			if (!"0000".equals(code) && !"0000".equals(code)) {
				loading = false;
				showTip(message);
			} else {
				loading = true;
				Message temp = new Message();
				if (rows != null) {
					StringBuffer text = new StringBuffer();
					for (int i = 0; i < rows.length; i++) {
						String[] row = rows[i];
						for (int j = 0; j < row.length; j++) {
							text.append(row[j]);
						}
					}
					temp.obj = text.toString();
				} else if (message != null) {
					temp.obj = message;
				} else {
					temp.obj = "郑重提示：委托已提交，请注意查询委托结果，避免重复操作。";
				}
				temp.what = req;
				resultHandler.sendMessage(temp);
			}
			break;
		}
	}

	public final void showOrderDialog(String title, String ordermessage) {
		new AlertDialog.Builder(this)
				.setTitle(title)
				.setMessage(ordermessage)
				.setPositiveButton("确定", new TradeQueryResultConfirmListener(this))
				.setNegativeButton("取消", new TradeQueryResultDismissListener(this)).show();
	}

	@Override
	protected final void onUiMessage() {
		LinearLayout layout = (LinearLayout) findViewById(R.id.MyTitleLayout);
		ViewGroup.LayoutParams params = layout.getLayoutParams();
		params.height = 30;
		layout.setLayoutParams(params);

		android.widget.LinearLayout.LayoutParams btnpar1 = new android.widget.LinearLayout.LayoutParams(
				50, 20);
		btnpar1.setMargins(10, 5, 0, 0);
		leftImage.setLayoutParams(btnpar1);
		android.widget.LinearLayout.LayoutParams btnpar2 = new android.widget.LinearLayout.LayoutParams(
				50, 20);
		btnpar2.setMargins(0, 5, 10, 0);
		rightImage.setLayoutParams(btnpar2);
	}

	@Override
	public final void onEvent(int what, Object args) {
		if (what == 0x02) {
			selectedRow = (((Integer) args).intValue()) + 1;
			switch (queryIndex) {
			case 0x08:
				try {
					String[] selectedRows = this.resultRows[selectedRow];
					String stkId = selectedRows[columnIndexes[0]];
					String busName = selectedRows[columnIndexes[1]];
					String seatNo = selectedRows[columnIndexes[2]];
					String appoinNo = selectedRows[columnIndexes[3]];
					if (busName != null) {
						if (busName.indexOf("买") != -1) { // 买
							if (busName.indexOf("定价") != -1) {
								openBuySellActivity(5, "成交确认卖出", stkId,seatNo, appoinNo);
							} else if (busName.indexOf("意向") != -1) {
								openBuySellActivity(4, "成交确认买入", stkId,seatNo, appoinNo);
							}
							
						} else if (busName.indexOf("卖") != -1) { // 卖
							if (busName.indexOf("定价") != -1) {
								openBuySellActivity(4, "成交确认买入", stkId,seatNo, appoinNo);
							} else if (busName.indexOf("意向") != -1) {
								openBuySellActivity(5, "成交确认卖出", stkId,seatNo, appoinNo);
							}
						}
					}
				} catch (Exception err) {
					err.printStackTrace();
					showTip("证券信息错误！");
				}
				break;

			case 0x09: // 基金产品、基金转换
				try {
					String[] selectedRows = this.resultRows[selectedRow];
					String FundID = selectedRows[columnIndexes[0]];
					String Fundname = selectedRows[columnIndexes[2]];
					String Fundvalue = selectedRows[columnIndexes[3]];
					FundOptActivity.instance9.setFundFields(FundID, Fundname,Fundvalue);
					finish();
				} catch (Exception err) {
					err.printStackTrace();
				}
				break;
			case 0x0a: // 基金赎回
			case 0x0b: // 基金转换
			case 0x0d: // 基金分红设置
				try {
					String[] selectedRows = this.resultRows[selectedRow];
					String FundID = selectedRows[columnIndexes[0]];
					String companyID = selectedRows[columnIndexes[1]];
					String Fundname = selectedRows[columnIndexes[2]];
					String value = selectedRows[columnIndexes[3]];
					String canBuyValue = selectedRows[columnIndexes[4]];
					FundOptActivity.instance9.setSelectedFund(FundID,companyID, Fundname, value, canBuyValue);
					finish();
				} catch (Exception err) {
					err.printStackTrace();
				}
				break;
			case 0x0c: { // 基金撤单
				String[] selectedRows = this.resultRows[selectedRow];
				String Fundname = selectedRows[columnIndexes[2]];
				String orderId = selectedRows[columnIndexes[3]];
				String business = selectedRows[columnIndexes[4]];
				StringBuffer msg = new StringBuffer();
				msg.append("操作类别:" + "基金撤单" + "\n");
				msg.append("基金名称:" + Fundname + "\n");
				msg.append("业务名称:" + business + "\n");
				msg.append("委托编号: " + orderId + "\n");
				showConfirmDialog("请确认您的撤单操作", msg.toString(), false);
			}
				break;
			case 0x0f:
			case 0x10:
				break;
			case 0x11: // 预约提前终止
			case 0x12: // 取消预约提前终止
			case 0x15: // 预约展期终止
				showDialog(0);
				break;
			case 0x13: // 撤销展期
			case 0x14: // 提前终止
				String actionType = (queryIndex == 0x13) ? "撤销展期" : "提前终止";
				String[] selectedRows = this.resultRows[selectedRow];
				String orderIndex = selectedRows[columnIndexes[0]];
				String productId = selectedRows[columnIndexes[1]];
				String productName = selectedRows[columnIndexes[2]];
				StringBuffer orderMessage = new StringBuffer();
				orderMessage.append("委托序号： " + orderIndex + "\n");
				orderMessage.append("操作类别： " + actionType + "\n");
				orderMessage.append("产品代码： " + productId + "\n");
				orderMessage.append("产品名称： " + productName + "\n");
				showOrderDialog("请确认您的操作", orderMessage.toString());
				break;
			case 0x17: { // 产品选择列表
				selectedRows = this.resultRows[selectedRow];
				String ProName = selectedRows[columnIndexes[0]];
				String ProRate = selectedRows[columnIndexes[1]];
				String marketName = selectedRows[columnIndexes[2]];
				String AutoHandle = selectedRows[columnIndexes[3]];
				String ProCode = selectedRows[columnIndexes[4]];
				String MarketID = selectedRows[columnIndexes[5]];
	     		Intent i = new Intent();
				Bundle bundle = new Bundle();
				bundle.putString("titleStr", "新开回购");
				bundle.putInt("index",0x17);
				bundle.putInt("userType", TradeHomeActivity.userType);
				bundle.putString("userName", TradeHomeActivity.userName);
				bundle.putString("password", TradeHomeActivity.password);
				bundle.putString("ProName", ProName);
				bundle.putString("ProRate", ProRate);
				bundle.putString("AutoDo", AutoHandle);
				bundle.putString("ProCode", ProCode);
				bundle.putString("marketName", marketName);
				bundle.putString("MarketID", MarketID);
				i.putExtras(bundle);
				i.setClass(this, BuyBackBuyActivity.class);
				startActivity(i);
				finish();
				}
				break;
			case 0x18: // 基金开户
				if(this.toolsBar.highlightIndex == 1){
				showConfirmDialog("请确认您的操作", 
						          new StringBuffer()
								  .append("操作类别:基金开户\n")
								  .toString(), false);
			}
				
				break;
			}
		} else if (what == 0x04) {
			if (((Integer) args).intValue() == 1) {

				if (hasNextPage) {
					pageIndex++;
					requestData(queryIndex);
				} else {
					loading = false;
					showTip("已到最后一页！");
				}
			} else if (pageIndex > 1) {
				pageIndex--;
				requestData(queryIndex);
			} else {
				loading = false;
				showTip("已到第一页！");
			}
		} else if (what == 0x01) {
			int index = (Integer) args;
			showProgress();
			listCtrl.trimItems();
			listCtrl.clearAll();
			String type = "";
			switch (index) {
			case 0:
				type = "0";
				toolsBar.highlightIndex = 0;
				break;
			case 1:
				type = "1";
				toolsBar.highlightIndex = 1;
				break;
			}
			tradeService.sendRequest(userType, userName, password, type, pageIndex, this);
		}
	}

	@Override
	public final void onClose() {
		dismissProgress();
	}

	@Override
	public final void onError() {
		dismissProgress();
		int request = tradeService.getCommandCode();
		switch (request) {
		case 0x100b:
		case 0x1015:
		case 0x103f: {
			Message temp = new Message();
			temp.obj = "郑重提示：网络超时，请注意查询委托结果，避免重复操作！";
			handler6.sendMessage(temp);
		}
			break;
		}
	}

	@Override
	public void onClick(View v) {
		if (listCtrl != null && listCtrl.items.size >= 2) {
			selectedRow = listCtrl.pageOffset() + 1;

			if (v.getId() == R.id.confirm) {
				StringBuffer msg = new StringBuffer();
				int column = listCtrl.indexOfText("证券名称");
				String str = listCtrl.textAt(selectedRow, column);
				msg.append("证券名称: " + (str == null ? "***" : str) + "\n");
				int column2 = listCtrl.indexOfText("买卖标志");
				String str2 = listCtrl.textAt(selectedRow, column2);
				msg.append("买卖标志: " + (str2 == null ? "***" : str2) + "\n");
				int column3 = listCtrl.indexOfText("委托价格");
				String str3 = listCtrl.textAt(selectedRow, column3);
				msg.append("委托价格: " + (str3 == null ? "***" : str3) + "\n");
				int column4 = listCtrl.indexOfText("委托数量");
				String str4 = listCtrl.textAt(selectedRow, column4);
				msg.append("委托数量: " + (str4 == null ? "***" : str4) + "\n");
				int column5 = listCtrl.indexOfText("委托序号");
				String str5 = listCtrl.textAt(selectedRow, column5);
				msg.append("委托编号: " + (str5 == null ? "***" : str5) + "\n");
				showConfirmDialog("请确认您的撤单操作", msg.toString(), false);
			} else if (v.getId() == R.id.cancle) {
				showConfirmDialog("请确认您的撤单操作", "您是否撤销所有的委托单？", true);
			}
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		this.screenWidth = getWindow().getWindowManager().getDefaultDisplay().getWidth();
		this.toolsBar.setFixedWidth(this.screenWidth);
		this.toolsBar.refresh();
		if (listCtrl != null) {
			this.listCtrl.setScrollOffset(0, 0);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.trade_queryresult_layout);
		instance8 = this;
		tradeService = AppConfig.normalTradeClient;
		hasNextPage = false;
		loading = false;
		pageIndex = 1;

		if (AppConfig.screenProfile.equals("HVGA")) {
			Message message = new Message();
			uiHandler.sendMessage(message);
		}

		leftImage = (ImageView) findViewById(R.id.backLogo);
		leftImage.setOnTouchListener(this);

		rightImage = (ImageView) findViewById(R.id.queryLogo);
		rightImage.setOnTouchListener(this);

		Intent intent = getIntent();
		Bundle data = intent.getExtras();
		queryIndex = data.getInt("index");
		userType = data.getInt("userType");
		userName = data.getString("userName");
		password = data.getString("password");
		String loginType = data.getString("loginType");
		boolean remote = (loginType != null) && loginType.equals("M");
		if (remote) {
			tradeService = AppConfig.marginTradeClient;
		} else {
			tradeService = AppConfig.normalTradeClient;
		}
		tradeService.setContext((Context) this);
		String title = null;

		toolsBar = (ToolsBar) findViewById(R.id.mytoolsbar);
		if (queryIndex == 0x18) {
			toolsBar.setVisibility(View.VISIBLE);
			this.toolsBar.addItem("已开户");
			this.toolsBar.addItem("未开户");
			this.toolsBar.setListener(this);
			this.toolsBar.highlightIndex = 0;
		} else {
			toolsBar.setVisibility(View.GONE);
		}

		switch (queryIndex) {
		case 0x00: // 委托查询
			title = "委托查询";
			break;
		case 0x01: // 成交查询
			title = "成交查询";
			break;
		case 0x02: // 资金流水
			title = "资金流水";
			break;
		case 0x03: // 配号查询
			title = "配号查询";
			break;
		case 0x04: // 资金查询
			title = "资金查询";
			break;
		case 0x05: // 持股查询
			title = "持股查询";
			findViewById(R.id.btnLinearLayoput).setVisibility(View.VISIBLE);
			Button button2 = (Button) findViewById(R.id.cancle);
			button2.setText("快速卖出");
			button2.setOnClickListener(new TradeQueryResultSellClickListener(this));

			button2 = (Button) findViewById(R.id.confirm);
			button2.setText("快速买入");
			button2.setOnClickListener(new TradeQueryResultBuyClickListener(this));
			break;
		case 0x06: // 委托撤单
			title = "委托撤单";
			findViewById(R.id.btnLinearLayoput).setVisibility(View.VISIBLE);
			button2 = (Button) findViewById(R.id.cancle);
			button2.setText("全部撤单");
			button2.setOnClickListener(this);

			button2 = (Button) findViewById(R.id.confirm);
			button2.setText("撤单");
			button2.setOnClickListener(this);
			break;
		case 0x07: // 银证转帐
			bankId = data.getString("bankID");
			bankCode = data.getString("bankCode");
			moneyType = data.getString("moneyType");
			title = "银证转账查询";
			break;
		case 0x08: { // 意向行情
			title = "意向行情";
			columnIndexes = new int[4];
			findViewById(R.id.btnLinearLayoput).setVisibility(View.VISIBLE);
			findViewById(R.id.cancle).setVisibility(View.GONE);
			button2 = (Button) findViewById(R.id.confirm);
			button2.setText("成交确认");
			button2.setOnClickListener(new TradeQueryResultRefreshClickListener(this));
		}
			break;
		case 0x09: // 基金产品
			fundState = data.getInt("nFundStae");
			title = (fundState == 0x04) ? "基金转换" : "基金产品";
			fundCompanyId = data.getString("sFundCompanyID");
			columnIndexes = new int[4];
			break;
		case 0x0a: // 基金赎回
		case 0x0b: // 基金转换
		case 0x0d: // 基金分红设置
			title = "基金赎回";
			if (queryIndex == 0x0b) {
				title = "基金转换";
			} else if (queryIndex == 0x0d) {
				title = "基金分红设置";
			}
			columnIndexes = new int[5];
			break;
		case 0x0c: // 基金撤单
			columnIndexes = new int[5];
			title = "基金撤单";
			break;
		case 0x0e: // 基金份额查询
			title = "基金份额查询";
			break;
		case 0x0f: // 基金委托查询
			title = "基金委托查询";
			break;
		case 0x10: // 基金成交查询
			title = "基金成交查询";
			break;
		case 0x11: // 预约提前终止
			title = "预约提前终止";
			break;
		case 0x12: // 取消预约提前终止
			title = "取消预约提前终止";
			break;
		case 0x13: // 撤销展期
			title = "撤销展期";
			break;
		case 0x14: // 提前终止
			title = "提前终止";
			break;
		case 0x15: // 预约展期终止
			title = "预约展期终止";
			break;
		case 0x16: // 报价回购查询
			title = "报价回购查询";
			break;
		case 0x17: // 产品选择列表
			title = "产品选择列表";
			break;
		case 0x18: // 基金开户
			title = "基金开户";
			break;
		}
		final String from = data.containsKey("from") ? data.getString("from") : "";
		final String to = data.containsKey("to") ? data.getString("to") : "";
		queryFrom = from;
		queryTo = to;
		this.titleView = (TitleTextView) findViewById(R.id.TitleText);
		titleView.setText(title);
		listCtrl = (MyListCtrl) findViewById(R.id.QueryResultList);
		listCtrl.setListener(this);

		menuFlipper = new ViewFlipper(this);
		menuLayout = new LinearLayout(this);
		menuLayout.setOrientation(LinearLayout.VERTICAL);

		menuGrid = new GridView(this);
		menuGrid.setLayoutParams(new ViewGroup.LayoutParams(-1, -2));
		menuGrid.setSelector(R.drawable.toolbar_menu_item);
		menuGrid.setNumColumns(4);
		menuGrid.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
		menuGrid.setVerticalSpacing(10);
		menuGrid.setHorizontalSpacing(10);
		menuGrid.setPadding(10, 10, 10, 10);
		menuGrid.setGravity(Gravity.CENTER);

		String[] _labels = { "账户诊断", "理财中心", "服务中心", "综合选股" };
		int[] _ids = { R.drawable.zhanghuzhenduan, R.drawable.licaizhongxin,
				R.drawable.my_space, R.drawable.zonghexuangu };
		menuGrid.setAdapter(createMenuAdapter(_labels, _ids));
		menuGrid.setOnItemClickListener(new TradeQueryResultMenuItemListener(this));

		menuLayout.addView(menuGrid);
		menuFlipper.addView(menuLayout);
		menuFlipper.setFlipInterval(1 * 60 * 1000);
		menuPopup = new PopupWindow(menuFlipper, -1, -2);
		Resources resources = this.getResources();
		menuPopup.setBackgroundDrawable(resources.getDrawable(R.drawable.menu_bg));
		menuPopup.setFocusable(true);
		menuPopup.update();

		toolbarGrid = (GridView) findViewById(R.id.GridView_toolbar);
		toolbarGrid.setBackgroundResource(R.drawable.bottom_bg);
		toolbarGrid.setNumColumns(5);
		toolbarGrid.setGravity(Gravity.CENTER);
		toolbarGrid.setHorizontalSpacing(5);
		toolbarGrid.setAdapter(createMenuAdapter(toolbarTitles, toolbarIcons));
		toolbarGrid.setOnItemClickListener(new TradeQueryResultPopupItemListener(this));

		if(queryIndex == 0x10 /*基金  成交*/ || queryIndex == 0x11 /*预约提前终止*/||
				queryIndex == 0x12 /*取消预约提前终止*/ || queryIndex == 0x13 /*撤销展期*/ ||
				queryIndex == 0x14 /*提前终止*/ || queryIndex == 0x15 /*预约展期终止*/){
			dateView = new DateOperateView(this);
			long current = System.currentTimeMillis();
			Calendar cal = Calendar.getInstance();
			cal.setTimeInMillis(current);
			dateView.setDate(cal.get(Calendar.YEAR),
					cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH));
		}

		requestData(queryIndex);
		if (HomeViewActivity.instance != null)// 针对大屏的适配
		{
			if (HomeViewActivity.instance.largeScreen) {
				LinearLayout laty = (LinearLayout) findViewById(R.id.MyTitleLayout);
				int heightmy = 0;
				if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
					heightmy = this.screenWidth * 6 / 100;
				} else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
					heightmy = screenHeight * 6 / 100;
				}
				laty.setLayoutParams(new LinearLayout.LayoutParams(
						android.widget.LinearLayout.LayoutParams.FILL_PARENT,
						heightmy));
			}
		}
	    if(AppConfig.tradeLocked)
	    {
	    	openTradeLock();
	    }
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog temp = null;
		DatePickerDialog sdFromDialog = new DatePickerDialog(this,dateSetListener, dateView.getYear(), dateView
						.getMonth(), dateView.getDay());
		sdFromDialog.setButton("预约",sdFromDialog);
		temp = sdFromDialog;
		return temp;
	}

	private DatePickerDialog.OnDateSetListener dateSetListener = new QueryResultDateSetListener(this);

	@Override
	protected void onDestroy() {
		super.onDestroy();
		this.resultRows = null;
		this.columnIndexes = null;
	}

	private Handler handler6 = new QueryResultHandler(this);

	private Handler resultHandler = new TradeQueryResultHandler(this);
}
