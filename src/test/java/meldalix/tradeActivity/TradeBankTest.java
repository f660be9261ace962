/*
 * Tests the bank-securities transfer screen against a per-test TradeServer, switching its modes
 * through the tabs of its ToolsBar. transfersBothWaysAndQuery runs in order. First it makes a
 * bank-to-securities transfer that is refused and one that is accepted. Then it makes a
 * securities-to-bank transfer for each of the two banks, reading the fund balance through query
 * item 5 after each. Last, it runs the transfer query for the first bank. tapTab synthesizes a
 * touch on the bar; transfer fills the form, walks the confirm and reply dialogs and returns the
 * reply text.
 */
package meldalix.tradeActivity;

import static meldalix.tradeActivity.TradeCancelTest.column;
import static meldalix.tradeActivity.TradeCancelTest.menu;
import static meldalix.tradeActivity.TradeCancelTest.waitForRows;
import static meldalix.tradeActivity.TradeOrderTest.alertAfter;
import static meldalix.tradeActivity.TradeOrderTest.loginToHome;
import static meldalix.tradeActivity.TradeOrderTest.queryRow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import meldalix.control.ToolsBar;
import meldalix.control.newlistctrl.MyListCtrl;
import qualemex.viewActivity.AppTestSupport;
import qualemex.viewActivity.R;
import standin.TradeServer;

/**
 * 银证转账 for 张三, who has two banks (工商银行 人民币, 建设银行 美元): bank to securities and back
 * moves the fund balance, more than the bank holds is refused, and 转账查询 lists the transfers of
 * the chosen bank.
 */
@RunWith(RobolectricTestRunner.class)
public class TradeBankTest {
	/**
	 * Made in setUp and handed to stopTrade in tearDown, so balances start fresh in each test.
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
	public void transfersBothWaysAndQuery() throws Exception {
		TradeHomeActivity home = loginToHome("310000001", "111111");
		Trade2BankActivity bank = Robolectric.buildActivity(Trade2BankActivity.class, menu(home, "银证转账")).setup().get();
		Spinner banks = bank.findViewById(R.id.spinnerBankName);
		// 张三 has two banks; the first, 工商银行, is preselected and sets the currency to 人民币.
		assertEquals(2, banks.getCount());
		assertEquals("工商银行", banks.getSelectedItem());
		assertEquals("货币类型：人民币", ((TextView) bank.findViewById(R.id.moneyType)).getText().toString());
		// On the bank-to-securities tab only the bank password line shows, so transfer below is
		// given an empty fund password.
		assertEquals(View.VISIBLE, bank.findViewById(R.id.bankPasswordLine).getVisibility());
		assertEquals(View.GONE, bank.findViewById(R.id.passwordLine).getVisibility());

		// 60000 exceeds what the bank holds, so the server refuses it; the 5000 that follows goes
		// through.
		assertTrue(transfer(bank, "60000", "", "888888").contains("银行可用余额不足"));
		assertTrue(transfer(bank, "5000", "", "888888").startsWith("转账请求已提交"));

		ToolsBar tabs = bank.findViewById(R.id.mytoolsbar);
		// Tab 1 is securities to bank: the fund password line appears, and the bank password is
		// left empty.
		tapTab(tabs, 1);
		assertEquals("证券转银行", ((TextView) bank.findViewById(R.id.TitleText)).getText().toString());
		assertEquals(View.VISIBLE, bank.findViewById(R.id.passwordLine).getVisibility());
		assertTrue(transfer(bank, "2000", "111111", "").startsWith("转账请求已提交"));
		// 103000.00 is the RMB balance after 5000 in and 2000 out; the refused 60000 does not
		// count.
		assertEquals("103000.00", queryRow(home, 5, "币种", "人民币").get("资金余额"));

		banks.setSelection(1);
		// Idling the main looper lets the spinner's selection be handled, which switches the
		// currency text to 美金.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("货币类型：美金", ((TextView) bank.findViewById(R.id.moneyType)).getText().toString());
		assertTrue(transfer(bank, "500", "111111", "").startsWith("转账请求已提交"));
		// The 500 is read from the 美元 row, apart from the RMB balance checked above.
		assertEquals("1500.00", queryRow(home, 5, "币种", "美元").get("资金余额"));

		// Tab 2 is the transfer query; the first bank is reselected before 确定 so that its
		// transfers are the ones listed.
		tapTab(tabs, 2);
		banks.setSelection(0);
		shadowOf(Looper.getMainLooper()).idle();
		bank.findViewById(R.id.confirm).performClick();
		// 确定 on this tab starts the result screen; its intent comes from nextStarted.
		TradeQueryResultActivity query = Robolectric.buildActivity(TradeQueryResultActivity.class, AppTestSupport.nextStarted(bank)).setup().get();
		MyListCtrl list = query.findViewById(R.id.QueryResultList);
		waitForRows(list, 2);
		// The later 2000 out is listed before the earlier 5000 in, and neither the refused 60000
		// nor the USD 500 appears.
		assertEquals(List.of("证券转银行", "银行转证券"), column(list, "业务名称"));
		assertEquals(List.of("2000.00", "5000.00"), column(list, "转账金额"));
	}

	@Test
	public void accountWithoutBankOpensTransferScreen() throws Exception {
		TradeHomeActivity home = loginToHome("310000009", "999999");
		Trade2BankActivity bank = Robolectric.buildActivity(Trade2BankActivity.class, menu(home, "银证转账")).setup().get();
		// Account 310000009 has no bank, yet the screen opens with an empty bank spinner.
		assertEquals(0, ((Spinner) bank.findViewById(R.id.spinnerBankName)).getCount());
	}

	/** Taps a tab of a ToolsBar (its buttons are 120 px wide until drawn). */
	public static void tapTab(ToolsBar bar, int index) {
		// Buttons are taken as 120 px wide from x 0, so tab i is hit at its centre 120 * i + 60
		// (tab 2 at 300); y is the bar's vertical middle.
		int x = 120 * index + 60, y = bar.getHeight() / 2;
		long now = android.os.SystemClock.uptimeMillis();
		// A down and then an up at the same point, with the same timestamp, make one tap.
		for (int action : new int[] { android.view.MotionEvent.ACTION_DOWN, android.view.MotionEvent.ACTION_UP }) {
			android.view.MotionEvent e = android.view.MotionEvent.obtain(now, now, action, x, y, 0);
			bar.dispatchTouchEvent(e);
			// Each obtained event is recycled once it has been dispatched.
			e.recycle();
		}
		// Idling runs what the tap posted, such as the tab switch, before the caller reads the
		// views.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Fills amount and passwords, confirms, and returns the message shown after the request (then closes it). */
	private static String transfer(Trade2BankActivity bank, String amount, String fundPassword, String bankPassword) throws InterruptedException {
		((EditText) bank.findViewById(R.id.priceEditText)).setText(amount);
		((EditText) bank.findViewById(R.id.passwordEditText)).setText(fundPassword);
		((EditText) bank.findViewById(R.id.bankPasswordEditText)).setText(bankPassword);
		bank.findViewById(R.id.confirm).performClick();
		// The idle lets the click's work run, so the confirm dialog exists before it is fetched.
		shadowOf(Looper.getMainLooper()).idle();
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		// The confirm must repeat the typed amount; the dialog text doubles as the failure
		// message.
		assertTrue(shadowOf(confirm).getMessage().toString(), shadowOf(confirm).getMessage().toString().contains("金额： " + amount));
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		String shown = alertAfter(confirm);
		// The reply alert is closed after its text has been captured, so the next transfer's
		// confirm becomes the latest dialog.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		return shown;
	}
}
