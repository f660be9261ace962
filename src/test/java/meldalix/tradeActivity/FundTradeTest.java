/*
 * Drives the open-end fund trade screens. fundHome logs in as 310000001 and opens trade home item
 * 15, whose entries open FundOptActivity with a form per operation, or TradeQueryResultActivity
 * for queries. pickRow works the fund picker that a form's select button opens, and confirm
 * submits an amount through the confirmation and reply dialogs. The orders in
 * subscribeRedeemAndConvert share one server, so the redemption and the conversion act on holdings
 * left by the earlier steps. The last test starts the fund pages server instead and reaches the
 * purchase form from the 我的基金 chart before any trade login.
 */
package meldalix.tradeActivity;

import static meldalix.tradeActivity.MarginTest.start;
import static meldalix.tradeActivity.MarginTest.text;
import static meldalix.tradeActivity.TradeOrderTest.alertAfter;
import static meldalix.tradeActivity.TradeOrderTest.loginToHome;
import static meldalix.tradeActivity.TradeOrderTest.open;
import static meldalix.tradeActivity.TradeOrderTest.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;

import app.network.LoadManager;
import app.prefs.RecordStore;
import core.QuoteDataEngine;
import meldalix.control.newlistctrl.MyListCtrl;
import meldalix.fundActivity.FundListsTest;
import meldalix.fundActivity.myfund.MyFundChartActivity;
import meldalix.fundActivity.myfund.MyFundListActivity;
import meldalix.fundActivity.myfund.MyFundMainActivity;
import meldalix.tradeActivity.fund.FundHomeActivity;
import meldalix.tradeActivity.fund.FundOptActivity;
import qualemex.viewActivity.AppTestSupport;
import qualemex.viewActivity.R;
import standin.StartupServer;
import standin.TradeServer;

/**
 * Fund trade: trade home's 开放式基金 menu; each entry opens FundOptActivity with the form of
 * its operation; a subscription picks the company and the fund, a redemption and a conversion
 * pick the held fund (and the target fund), and each order is taken. 申购 on a fund of 我的基金
 * before a trade login opens the 申购 form once logged in.
 */
@RunWith(RobolectricTestRunner.class)
public class FundTradeTest {
	/**
	 * Each test gets its own server, started in setUp and stopped in tearDown.
	 */
	private TradeServer server;

	@Before
	public void setUp() {
		server = TradeOrderTest.startTrade();
	}

	@After
	public void tearDown() {
		TradeOrderTest.stopTrade(server);
	}

	@Test
	public void eachEntryOpensItsForm() throws Exception {
		FundHomeActivity funds = fundHome();
		// menu item, title, label of the amount
		String[][] entries = { { "0", "基金认购", "认购金额:" }, { "1", "基金申购", "申购金额:" }, { "2", "基金赎回", "赎回份额:" },
				{ "4", "基金转换", "转换份额:" } };
		// Item 3 is not among the entries checked. Each listed entry must resolve to
		// FundOptActivity, because start asserts the intent's component class.
		for (String[] e : entries) {
			FundOptActivity form = start(FundOptActivity.class, open(funds, Integer.parseInt(e[0])));
			assertEquals(e[1], text(form, R.id.TitleText));
			// The title is the failure message, so a wrong amount label names the form it was
			// found on.
			assertEquals(e[1], e[2], text(form, R.id.orderMoneyStr));
		}
	}

	@Test
	public void subscribeRedeemAndConvert() throws Exception {
		FundHomeActivity funds = fundHome();

		FundOptActivity subscribe = start(FundOptActivity.class, open(funds, 1)); // 基金申购
		// The available cash is shown before any order has been placed.
		assertEquals("100000.00 元", text(subscribe, R.id.holdMoneyTextView)); // 可用资金
		subscribe.findViewById(R.id.selectFund).performClick();
		// All of these conditions are needed because the latest dialog can be another one at
		// first. A count of exactly two shows that the company list has been filled.
		waitUntil("companies", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
				&& ShadowDialog.getLatestDialog().findViewById(R.id.list) instanceof ListView // not the waiting dialog
				&& ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.list)).getCount() == 2);
		Dialog companies = ShadowDialog.getLatestDialog();
		((ListView) companies.findViewById(R.id.list)).performItemClick(null, 0, 0); // 华夏基金
		pickRow(subscribe, "000021"); // 华夏优势增长
		assertEquals("华夏优势增长", text(subscribe, R.id.nameTextView));
		// The 2102 is an amount of money. confirm returns the reply, which must report the order
		// as taken.
		assertTrue(confirm(subscribe, "2102").contains("委托已经提交"));

		FundOptActivity redeem = start(FundOptActivity.class, open(funds, 2)); // 基金赎回
		redeem.findViewById(R.id.selectFund).performClick();
		// Redeeming 100 of 000011 here leaves the holding that the conversion below moves in full.
		pickRow(redeem, "000011");
		assertEquals("华夏大盘精选", text(redeem, R.id.nameTextView));
		assertTrue(confirm(redeem, "100").contains("委托已经提交"));

		FundOptActivity convert = start(FundOptActivity.class, open(funds, 4)); // 基金转换
		convert.findViewById(R.id.selectFund).performClick();
		pickRow(convert, "000011"); // out of 华夏大盘精选 (900 shares left)
		convert.findViewById(R.id.selectFundIn).performClick();
		pickRow(convert, "000021"); // into 华夏优势增长
		assertEquals("华夏优势增长", text(convert, R.id.nameInTextView));
		// All the remaining shares of 000011 are converted, which is why that code must be gone
		// from the share query afterward.
		assertTrue(confirm(convert, "900").contains("委托已经提交"));

		// the shares: 1000 bought by 2102 yuan at 2.1020, 900 of 000011 at 12.3450 converted = 11110.50 / 2.1020 = 5285.68
		TradeQueryResultActivity shares = start(TradeQueryResultActivity.class, open(funds, 6)); // 基金份额查询
		MyListCtrl list = shares.findViewById(R.id.QueryResultList);
		// The columns check comes first, so the column lookup only runs on a list that has a
		// header.
		waitUntil("shares", () -> list.columns > 0 && TradeCancelTest.column(list, "基金代码").contains("000021"));
		// Rows count from the header at row 0, hence the 1 +. 6285.68 is the 5285.68 converted in
		// plus the 1000 shares bought.
		assertEquals("6285.68", list.textAt(1 + TradeCancelTest.column(list, "基金代码").indexOf("000021"), list.indexOfText("可用份额")));
		assertTrue(!TradeCancelTest.column(list, "基金代码").contains("000011"));
	}

	@Test
	public void purchaseFromMyFundsThroughTheLogin() throws Exception {
		StartupServer pages = FundListsTest.startFundPages();
		try {
			// Seeds the fundOptionTab record with a single fund entry before the fund screens
			// start. The list below is then expected to show one row.
			RecordStore.getInstance().saveRecordValue("fundOptionTab", "000001,华夏成长,2|");
			MyFundMainActivity main = Robolectric.buildActivity(MyFundMainActivity.class, new Intent().putExtra("actionIndex", -1)).setup().get();
			((ListView) main.findViewById(R.id.fundmenu_catalog)).performItemClick(null, 1, 1); // 我的基金
			// nextStarted gives the intent that main started, and start checks that it names
			// MyFundListActivity before building the screen.
			MyFundListActivity list = start(MyFundListActivity.class, AppTestSupport.nextStarted(main));
			MyListCtrl funds = list.findViewById(R.id.fundResultList);
			// Row 1 is the first data row; row 0 holds the header.
			TradeCancelTest.waitForRows(funds, 1);
			TradeCancelTest.tapRow(funds, 1);
			MyFundChartActivity chart = start(MyFundChartActivity.class, AppTestSupport.nextStarted(list));
			((AdapterView<?>) chart.findViewById(R.id.GridView_toolbar)).performItemClick(null, 4, 4); // 更多
			// The overflow menu is held in a field that is not public, so it is read by
			// reflection.
			java.lang.reflect.Field popup = MyFundChartActivity.class.getDeclaredField("menuPopup");
			popup.setAccessible(true);
			// The menu's AdapterView sits as the first child of the first child of the popup's
			// content view. A change to that layout breaks this chain of casts.
			AdapterView<?> menu = (AdapterView<?>) ((ViewGroup) ((ViewGroup) ((PopupWindow) popup.get(chart)).getContentView()).getChildAt(0)).getChildAt(0);
			menu.performItemClick(null, 1, 1); // 申购, before a trade login
			TradeLoginActivity login = start(TradeLoginActivity.class, AppTestSupport.nextStarted(chart));
			// Logging in waits until a four-character check code is shown and the account spinner
			// exists.
			waitUntil("check code", () -> text(login, R.id.checkCodeText).length() == 4 && login.accountSpinner != null);
			TradeOrderTest.login("310000001", "111111", login);
			// The login hands over to the purchase form, which shows that the 申购 chosen before
			// logging in carries through the login.
			FundOptActivity form = start(FundOptActivity.class, AppTestSupport.nextStarted(login));
			assertEquals("申购金额:", text(form, R.id.orderMoneyStr));
			assertEquals("基金申购", text(form, R.id.TitleText));
		} finally {
			// These resets and the close run even when an assertion fails, so the shared
			// singletons and the pages server do not leak into later tests.
			LoadManager.reset();
			QuoteDataEngine.getInstance().reset();
			pages.close();
		}
	}

	/**
	 * Shared start of the first two tests. The title is checked here, so a wrong menu position
	 * fails at once.
	 */
	private static FundHomeActivity fundHome() throws InterruptedException {
		TradeHomeActivity home = loginToHome("310000001", "111111");
		FundHomeActivity funds = start(FundHomeActivity.class, open(home, 15)); // 开放式基金
		assertEquals("开放式基金", text(funds, R.id.TitleText));
		return funds;
	}

	/** Waits for the query list form opened, taps the row of code and checks that it closes. */
	private static void pickRow(FundOptActivity form, String code) throws InterruptedException {
		// The picker is whatever the form started next, and start asserts that it is a
		// TradeQueryResultActivity.
		TradeQueryResultActivity picker = start(TradeQueryResultActivity.class, AppTestSupport.nextStarted(form));
		MyListCtrl list = picker.findViewById(R.id.QueryResultList);
		waitUntil("fund list", () -> list.columns > 0 && TradeCancelTest.column(list, "基金代码").contains(code));
		// indexOf counts data rows from 0 while the list counts from the header at 0, hence the +
		// 1. The wait above has already made sure the code is present.
		int r = TradeCancelTest.column(list, "基金代码").indexOf(code) + 1;
		TradeCancelTest.tapRow(list, r);
		if (!picker.isFinishing()) {
			TradeCancelTest.tapRow(list, r); // the first tap marks another row than the pressed one
		}
		assertTrue(picker.isFinishing());
	}

	/** Enters amount, taps 确定, confirms and returns the message that answers it. */
	private static String confirm(FundOptActivity form, String amount) throws InterruptedException {
		((EditText) form.findViewById(R.id.trustPriceEditText)).setText(amount);
		form.findViewById(R.id.confirm).performClick();
		// The latest dialog is the confirmation raised by 确定, and accepting it sends the order.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The reply text is read before its dialog is accepted, so it can still be returned after
		// that dialog closes.
		String answer = alertAfter(dialog);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		return answer;
	}
}
