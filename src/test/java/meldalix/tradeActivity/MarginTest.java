/*
 * Drives the margin trading screens against a TradeServer. loginToMarginHome logs in as 610000001
 * with login type 1, accepts the welcome message and returns the margin home. Every test opens its
 * screen from that home by menu position. pick takes a stock from a picker list and hands the
 * picker's result back by hand. query opens a result list and waits for its reply, and row reads
 * one row as a map from header to text. start and text are package-private helpers that the other
 * trade tests also use.
 */
package meldalix.tradeActivity;

import static meldalix.tradeActivity.TradeOrderTest.alertAfter;
import static meldalix.tradeActivity.TradeOrderTest.login;
import static meldalix.tradeActivity.TradeOrderTest.open;
import static meldalix.tradeActivity.TradeOrderTest.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.HashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import app.AppConfig;
import meldalix.control.ToolsBar;
import meldalix.control.newlistctrl.MyListCtrl;
import meldalix.tradeActivity.margin.MarginBuySellActivity;
import meldalix.tradeActivity.margin.MarginCashToCashActivity;
import meldalix.tradeActivity.margin.MarginCollateralTransferActivity;
import meldalix.tradeActivity.margin.MarginHomeActivity;
import meldalix.tradeActivity.margin.MarginLimitSettingActivity;
import meldalix.tradeActivity.margin.MarginQueryActivity;
import meldalix.tradeActivity.margin.MarginQueryResultActivity;
import meldalix.tradeActivity.margin.MarginStockToStockActivity;
import qualemex.viewActivity.AppTestSupport;
import qualemex.viewActivity.R;
import standin.TradeServer;

/**
 * Margin: a credit account logs in to the margin home (信用交易 menu); each order kind of
 * the margin order screen, each credit query, 担保品划转, 额度设置, 现券还券 and 现金还款 run through
 * the screens' own views against the trade stand-in (account 610000001).
 */
@RunWith(RobolectricTestRunner.class)
public class MarginTest {
	private TradeServer server;

	@Before
	public void setUp() {
		server = TradeOrderTest.startTrade();
		AppConfig.dataReady = true; // as after start-up (WaitingActivity), so no screen hands over to it
	}

	@After
	public void tearDown() {
		// Both calls are static, so without them the margin login and the trade session would
		// carry over into the next test.
		MarginHomeActivity.logout();
		TradeHomeActivity.resetSession();
		server.close();
		// Undoes setUp's change, so later test classes see dataReady as false.
		AppConfig.dataReady = false;
	}

	/** Logs in with the margin account (login type 融资融券信用账户), acknowledges the login message and returns the margin home. */
	public static MarginHomeActivity loginToMarginHome() throws InterruptedException {
		TradeLoginActivity login = TradeOrderTest.openLogin();
		((Spinner) login.findViewById(R.id.spinnerLoginType)).setSelection(1); // 融资融券信用账户
		// Idles the main looper so the login type selection is processed before the fields are
		// filled.
		shadowOf(Looper.getMainLooper()).idle();
		login("610000001", "111111", login);
		MarginHomeActivity home = start(MarginHomeActivity.class, AppTestSupport.nextStarted(login));
		// Login must answer with the welcome message, and it has to be accepted before the home is
		// used.
		assertEquals("欢迎使用信用交易", alertAfter(null));
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idles so the dismissal is processed before the home is handed back.
		shadowOf(Looper.getMainLooper()).idle();
		return home;
	}

	@Test
	public void homeShowsTheCreditMenu() throws Exception {
		MarginHomeActivity home = loginToMarginHome();
		assertEquals("委托交易", text(home, R.id.TitleText));
		ListView menu = home.findViewById(R.id.trademenu_catalog);
		// The credit menu has 25 items. Item 2 is 融资买入, and item 11 opens the query date form.
		assertEquals(25, menu.getAdapter().getCount());
		// Each adapter item is a map, so its toString ends that entry with =融资买入}.
		assertTrue(menu.getAdapter().getItem(2).toString().contains("=融资买入}"));
		assertEquals(MarginBuySellActivity.class.getName(), open(home, 2).getComponent().getClassName());
		assertEquals(MarginQueryActivity.class.getName(), open(home, 11).getComponent().getClassName());
	}

	@Test
	public void orderOfEachKind() throws Exception {
		MarginHomeActivity home = loginToMarginHome();
		// menu item, title, code, name, price shown, 可买数量/可用股数 shown
		String[][] kinds = { { "2", "融资买入", "600000", "浦发银行", "10.20", "5900" }, // (70000 - 9800 owed) / 10.20 in lots
				{ "3", "融券卖出", "600036", "招商银行", "17.79", "1600" }, // 30000 short limit / 17.79
				{ "4", "买券还券", "600036", "招商银行", "17.80", "100" }, // the 100 just sold short
				{ "5", "卖券还款", "600000", "浦发银行", "10.19", "2100" } }; // 2000 held + 100 bought
		// Order matters: each row relies on the position that the row before it opened on the same
		// server.
		for (String[] k : kinds) {
			MarginBuySellActivity screen = start(MarginBuySellActivity.class, open(home, Integer.parseInt(k[0])));
			assertEquals(k[1], text(screen, R.id.TitleText));
			// Menu items 2 to 5 map to picker query types 0 to 3, hence the minus two.
			pick(screen, R.id.selectButton, Integer.parseInt(k[0]) - 2, k[2]); // 选择: 融资标的, 融券标的, open short contracts, holdings
			waitUntil("quote of " + k[2], () -> k[3].equals(text(screen, R.id.nameTextView)));
			// The price field comes prefilled, and a buy and a sell of the same stock show
			// different prices, for example 10.20 against 10.19 for 600000.
			assertEquals(k[1], k[4], text(screen, R.id.trustPriceEditText));
			assertEquals(k[1], k[5], text(screen, R.id.buyCountTextView));
			// A code starting with 6 must select the account ending E600000001, and any other code
			// the one ending 0600000001.
			assertTrue(((Spinner) screen.findViewById(R.id.spinnerMarketType)).getSelectedItem().toString().endsWith(k[2].startsWith("6") ? "E600000001" : "0600000001"));
			((EditText) screen.findViewById(R.id.trustCountEditText)).setText("100");
			screen.findViewById(R.id.confirm).performClick();
			AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
			// The confirmation names the direction after 买卖方向, a full-width colon and a space.
			assertTrue(shadowOf(confirm).getMessage().toString().contains("买卖方向： " + k[1]));
			confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			assertTrue(k[1], alertAfter(confirm).contains("委托已提交"));
			ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		}
		// After the four orders the 600000 credit holding is back to 2000: 100 bought by 融资买入 and
		// 100 sold by 卖券还款.
		Map<String, String> contract = row(query(home, 15, null), "证券代码", "600000"); // 信用持仓
		assertEquals("2000", contract.get("股份余额"));
	}

	@Test
	public void eachQueryShowsItsRows() throws Exception {
		MarginHomeActivity home = loginToMarginHome();
		// The open financing contract of 600000 owes 9800.00.
		assertEquals("9800.00", row(query(home, 16, "未平仓合约查询"), "证券代码", "600000").get("未还金额"));
		// There is no closed 600000 contract before any repayment; repayCashWithCash checks that
		// one appears after.
		assertEquals(null, row(query(home, 17, "已平仓合约查询"), "证券代码", "600000"));
		assertEquals("48300.00", row(query(home, 14, "信用资金查询"), "币种", "人民币").get("可用资金")); // 1700 frozen by the open order
		assertEquals("2000", row(query(home, 15, "信用持仓查询"), "证券代码", "600000").get("股份余额"));
		assertEquals("0.70", row(query(home, 19, "担保品查询"), "证券代码", "000001").get("折算率"));
		MarginQueryResultActivity targets = query(home, 18, "融资标的查询");
		assertTrue(row(targets, "证券代码", "000001") != null); // 融资标的 (R)
		ToolsBar tabs = targets.findViewById(R.id.mytoolsbar);
		java.lang.reflect.Field itemWidth = ToolsBar.class.getDeclaredField("itemWidth");
		itemWidth.setAccessible(true);
		// itemWidth is a private field of ToolsBar. A point 1.5 widths from the left edge is the
		// middle of the second tab, and half the height is its vertical middle.
		tap(tabs, itemWidth.getInt(tabs) * 1.5f, tabs.getHeight() / 2f); // the second tab, 融券标的查询
		// After the tap, the list must hold the 融券 targets: 000001 is gone and 600036 is present.
		waitUntil("融券标的", () -> "融券标的查询".equals(text(targets, R.id.TitleText)) && row(targets, "证券代码", "000001") == null
				&& row(targets, "证券代码", "600036") != null);

		// 委托查询 / 成交查询 / 资金流水 go through the date form; an order placed today shows in each
		placeFinancingBuy(home);
		// Each pair is a menu item and the queryType its date form must pass on: items 11, 12 and
		// 13 map to types 9, 10 and 11.
		for (int[] q : new int[][] { { 11, 9 }, { 12, 10 }, { 13, 11 } }) {
			MarginQueryActivity form = start(MarginQueryActivity.class, open(home, q[0]));
			// The form is confirmed as it opened, with no date entered.
			form.findViewById(R.id.confirm).performClick();
			Intent next = AppTestSupport.nextStarted(form);
			assertEquals(q[1], next.getIntExtra("queryType", -1));
			MarginQueryResultActivity list = start(MarginQueryResultActivity.class, next);
			assertTrue("query " + q[1], row(list, "证券代码", "600000") != null);
		}

		// 委托撤单: the order of an earlier day that is still open (trade.txt) is cancelled
		MarginQueryResultActivity cancel = query(home, 10, "委托撤单");
		// The 600036 order must still be in state 已报 before the cancel is tapped.
		assertEquals("已报", row(cancel, "证券代码", "600036").get("委托状态"));
		cancel.findViewById(R.id.btnTrustCancel).performClick();
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		// This confirmation writes 证券名称 with an ASCII colon, unlike the full-width colon of the
		// order confirmations.
		assertTrue(shadowOf(confirm).getMessage().toString().contains("证券名称: 招商银行"));
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertTrue(alertAfter(confirm).startsWith("撤单已提交"));
	}

	@Test
	public void collateralTransferIn() throws Exception {
		MarginHomeActivity home = loginToMarginHome();
		MarginCollateralTransferActivity screen = start(MarginCollateralTransferActivity.class, open(home, 8));
		// The 500 shares of 600036 moved here are the whole holding shown, so the credit holding
		// query afterward shows 500.
		pick(screen, R.id.selectButton, 6, "600036"); // 担保品划入: the normal account's holdings
		waitUntil("quote", () -> "招商银行".equals(text(screen, R.id.textViewStockName)));
		assertEquals("500", text(screen, R.id.textViewMaxAmount));
		// allcount fills the transfer amount with the maximum shown above.
		screen.findViewById(R.id.allcount).performClick();
		assertEquals("500", text(screen, R.id.transferAmount));
		screen.findViewById(R.id.confirm).performClick();
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertTrue(alertAfter(confirm).startsWith("委托已提交"));
		// A null title skips the title check.
		assertEquals("500", row(query(home, 15, null), "证券代码", "600036").get("股份余额"));
	}

	@Test
	public void limitSetting() throws Exception {
		MarginHomeActivity home = loginToMarginHome();
		MarginLimitSettingActivity screen = start(MarginLimitSettingActivity.class, open(home, 20));
		// The total of 100000 is split: 70000 for cash leaves 30000 for stock, and the new 60000
		// and 40000 still add up to 100000.
		waitUntil("limits", () -> text(screen, R.id.totalLimit).contains("100000"));
		assertEquals("70000.00", text(screen, R.id.editCashLimit));
		((EditText) screen.findViewById(R.id.editCashLimit)).setText("60000");
		((EditText) screen.findViewById(R.id.editStockLimit)).setText("40000");
		screen.findViewById(R.id.order).performClick();
		assertEquals("额度调整成功", alertAfter(null));
	}

	@Test
	public void limitSettingTakesALoneDecimalPoint() throws Exception {
		MarginHomeActivity home = loginToMarginHome();
		MarginLimitSettingActivity screen = start(MarginLimitSettingActivity.class, open(home, 20));
		waitUntil("limits", () -> text(screen, R.id.totalLimit).contains("100000"));
		EditText cash = screen.findViewById(R.id.editCashLimit);
		cash.requestFocus();
		cash.setText("."); // the first key of ".5"
		// The lone point counts as a cash limit of nothing, so the stock field holds all of
		// 100000, written as 100000.0.
		assertEquals("100000.0", text(screen, R.id.editStockLimit));
		// Taken before the tap, so the message the tap brings up can be told apart from earlier
		// dialogs.
		AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		screen.findViewById(R.id.order).performClick();
		// Submitting the lone point must be refused with a message rather than placed as an order.
		assertEquals("请输入正确的拟调整的额度", alertAfter(before));
	}

	@Test
	public void newPasswordKeepsTrading() throws Exception {
		MarginHomeActivity home = loginToMarginHome();
		TradeModifyPwdActivity pwd = start(TradeModifyPwdActivity.class, open(home, 22)); // 修改密码
		AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		// The password changes from 111111 to 123456 while logged in, and the order after it must
		// still be taken, so the session survives the change.
		TradeAccountTest.setPasswords(pwd, "111111", "123456", "123456");
		assertEquals("密码修改成功", alertAfter(before));
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertTrue(placeFinancingBuy(home).contains("委托已提交"));
	}

	@Test
	public void repayStockWithStock() throws Exception {
		MarginHomeActivity home = loginToMarginHome();
		// The short sale of 300 is what the repayment covers.
		shortSell(home, "600000", "浦发银行", "300");
		MarginStockToStockActivity screen = start(MarginStockToStockActivity.class, open(home, 6));
		pick(screen, R.id.selectButton, 4, "600000"); // the credit holdings
		waitUntil("quote", () -> "浦发银行".equals(text(screen, R.id.nameTextView)));
		// The limit shown equals the 300 sold short, not the larger credit holding of 600000.
		assertEquals("300", text(screen, R.id.maxStockCount));
		((EditText) screen.findViewById(R.id.tradeSizeEditText)).setText("300");
		screen.findViewById(R.id.confirm).performClick();
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertTrue(alertAfter(confirm).startsWith("委托已提交"));
		assertEquals("融券", row(query(home, 17, null), "证券代码", "600000").get("合约类型")); // the short contract is closed
	}

	@Test
	public void repayCashWithCash() throws Exception {
		MarginHomeActivity home = loginToMarginHome();
		MarginCashToCashActivity screen = start(MarginCashToCashActivity.class, open(home, 7));
		// 48300.00 is the same available cash that the 信用资金 query reports.
		waitUntil("amounts", () -> "48300.00".equals(text(screen, R.id.maxAvailableFund)));
		assertEquals("9800.00", text(screen, R.id.shouldPaymentFund));
		((Spinner) screen.findViewById(R.id.spinnerPayBackType)).setSelection(1); // 仅还本金
		((EditText) screen.findViewById(R.id.paymentFund)).setText("9800");
		screen.findViewById(R.id.confirm).performClick();
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(shadowOf(confirm).getMessage().toString().contains("还款方式： 仅还本金"));
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Repaying the whole 9800 of principal closes the contract, which the closed-contract
		// query then shows as 已平仓.
		assertEquals("还款成功，归还金额：9800.00", alertAfter(confirm));
		assertEquals("已平仓", row(query(home, 17, null), "证券代码", "600000").get("合约状态"));
	}

	/** Places a 融资买入 of 100 浦发银行 and returns the message that answers it. */
	private static String placeFinancingBuy(MarginHomeActivity home) throws InterruptedException {
		MarginBuySellActivity buy = start(MarginBuySellActivity.class, open(home, 2));
		((EditText) buy.findViewById(R.id.codeEditText)).setText("600000");
		waitUntil("quote", () -> "浦发银行".equals(text(buy, R.id.nameTextView)));
		((EditText) buy.findViewById(R.id.trustCountEditText)).setText("100");
		buy.findViewById(R.id.confirm).performClick();
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The reply is read before it is accepted, and the caller checks its text.
		String answer = alertAfter(confirm);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		return answer;
	}

	/**
	 * Works like placeFinancingBuy but on menu item 3, with the given stock and count; the reply
	 * is accepted unread.
	 */
	private static void shortSell(MarginHomeActivity home, String code, String name, String count) throws InterruptedException {
		MarginBuySellActivity sell = start(MarginBuySellActivity.class, open(home, 3));
		((EditText) sell.findViewById(R.id.codeEditText)).setText(code);
		waitUntil("quote", () -> name.equals(text(sell, R.id.nameTextView)));
		((EditText) sell.findViewById(R.id.trustCountEditText)).setText(count);
		sell.findViewById(R.id.confirm).performClick();
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		alertAfter(confirm);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
	}

	/**
	 * Taps the 选择 button of screen, checks the picker list it opens (MarginQueryResultActivity of
	 * queryType), taps the row of code and hands the picker's result back to screen.
	 */
	private static void pick(Activity screen, int button, int queryType, String code) throws InterruptedException {
		screen.findViewById(button).performClick();
		// The intent that the button started carries the queryType the picker lists by.
		Intent request = AppTestSupport.nextStarted(screen);
		assertEquals(queryType, request.getIntExtra("queryType", -1));
		MarginQueryResultActivity picker = start(MarginQueryResultActivity.class, request);
		MyListCtrl list = picker.findViewById(R.id.QueryResultList);
		// row idles the main looper on each call, which lets the picker's reply arrive during the
		// wait.
		waitUntil("picker rows", () -> row(picker, "证券代码", code) != null);
		int r = TradeCancelTest.column(list, "证券代码").indexOf(code) + 1;
		TradeCancelTest.tapRow(list, r);
		if (!picker.isFinishing()) {
			TradeCancelTest.tapRow(list, r); // the first tap marks another row than the pressed one
		}
		assertTrue(picker.isFinishing());
		// Separately built activities do not pass results between each other. The picker's result
		// code and intent are therefore fed to screen by hand; without this, screen never receives
		// the chosen code.
		shadowOf(screen).receiveResult(request, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
	}

	/** Opens the query of a margin menu item, checks its title (when given) and waits for its reply. */
	private static MarginQueryResultActivity query(MarginHomeActivity home, int item, String title) throws InterruptedException {
		MarginQueryResultActivity q = start(MarginQueryResultActivity.class, open(home, item));
		if (title != null) {
			assertEquals(title, text(q, R.id.TitleText));
		}
		MyListCtrl list = q.findViewById(R.id.QueryResultList);
		// A list with no columns has no header yet, so reading it waits until columns is above
		// zero.
		waitUntil("query reply", () -> list.columns > 0);
		TradeOrderTest.settle(list);
		return q;
	}

	/** The row of the result list whose keyColumn is key (column name to text), or null. */
	private static Map<String, String> row(MarginQueryResultActivity q, String keyColumn, String key) {
		// Idling first shows any pending reply before the rows are read, which also lets row be
		// used as a waitUntil condition.
		shadowOf(Looper.getMainLooper()).idle();
		MyListCtrl list = q.findViewById(R.id.QueryResultList);
		int k = list.indexOfText(keyColumn);
		// items holds columns cells per row, header first, so row r exists while (r + 1) * columns
		// <= size. With 3 columns and 9 cells, rows 1 and 2 are read. With 0 columns that bound
		// would never stop the loop, hence the first check.
		for (int r = 1; list.columns > 0 && (r + 1) * list.columns <= list.items.size; r++) {
			if (key.equals(list.textAt(r, k))) {
				Map<String, String> row = new HashMap<>();
				for (int c = 0; c < list.columns; c++) {
					// Keys come from the header row, so a repeated header keeps the text of its
					// last column.
					row.put(list.textAt(0, c), list.textAt(r, c));
				}
				return row;
			}
		}
		// Returns null when no data row matches, which the tests use to assert that a row is
		// absent.
		return null;
	}

	private static void tap(android.view.View v, float x, float y) {
		long t = android.os.SystemClock.uptimeMillis();
		// A down and an up at the same point, 50 ms apart, reach the view as a real touch rather
		// than a click call.
		v.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
		v.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 50, android.view.MotionEvent.ACTION_UP, x, y, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	static <T extends Activity> T start(Class<T> type, Intent intent) {
		// Fails at once if the tap started a different screen than expected.
		assertEquals(type.getName(), intent.getComponent().getClassName());
		// setup runs the activity through create, start and resume, so its views are ready on
		// return.
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	static String text(Activity a, int id) {
		// Works for any TextView, EditText included; another view type fails on the cast.
		return ((TextView) a.findViewById(id)).getText().toString();
	}
}
