/*
 * Drives the exchange-traded fund screens against a TradeServer that setUp starts and tearDown
 * stops. A 310000001 login reaches the trade home, and menu item 16 opens the fund home. Items 0
 * to 4 of that menu each open an operation screen, and they run in order within one test. Each
 * operation enters 510050, checks the limit shown, submits an amount, and accepts both the
 * confirmation and the reply. The server's account state therefore carries over from one operation
 * to the next.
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
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;

import meldalix.tradeActivity.exchangefund.ExchangeFundHomeActivity;
import meldalix.tradeActivity.exchangefund.ExchangeFundOperationActivity;
import qualemex.viewActivity.R;
import standin.TradeServer;

/** Exchange fund: trade home's 场内基金 menu; 认购, 申购, 赎回, 合并 and 分拆 of 50ETF each show their limit and are taken. */
@RunWith(RobolectricTestRunner.class)
public class ExchangeFundTest {
	/**
	 * Started in setUp and stopped in tearDown, so each test runs against its own server.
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
	public void eachOperationOf50Etf() throws Exception {
		TradeHomeActivity home = loginToHome("310000001", "111111");
		ExchangeFundHomeActivity funds = start(ExchangeFundHomeActivity.class, open(home, 16)); // 场内基金
		assertEquals("场内基金", text(funds, R.id.TitleText));
		// operation, 操作类别 of the confirmation, amount, the limit shown before it
		String[][] ops = { { "场内基金认购", "1000", "39682" }, // 100000.00 / 2.52
				{ "场内基金申购", "1000", "97480.00" }, // the cash left
				{ "场内基金赎回", "100", "11396" }, // 10000 held + 1000 + 396
				{ "基金合并", "100", "11296" }, { "基金分拆", "100", "11296" } };
		// The row index is also the fund home menu position, so the rows of ops must stay in menu
		// order. The limits expected in later rows depend on the orders that earlier rows placed.
		for (int i = 0; i < ops.length; i++) {
			String[] op = ops[i];
			ExchangeFundOperationActivity screen = start(ExchangeFundOperationActivity.class, open(funds, i));
			((EditText) screen.findViewById(R.id.codeEditText)).setText("510050");
			waitUntil("quote", () -> "50ETF".equals(text(screen, R.id.nameTextView)));
			// The operation name is the failure message, so a wrong limit names the row it came
			// from.
			assertEquals(op[0], op[2], text(screen, R.id.maxTextView));
			((EditText) screen.findViewById(R.id.orderEditText)).setText(op[1]);
			screen.findViewById(R.id.confirm).performClick();
			AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
			// The confirmation must name the operation, matched together with the full-width colon
			// and the space that follow 操作类别.
			assertTrue(shadowOf(confirm).getMessage().toString(), shadowOf(confirm).getMessage().toString().contains("操作类别： " + op[0]));
			confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			assertTrue(op[0], alertAfter(confirm).startsWith("委托已提交"));
			// Accepts the reply, so no dialog is left open when the next operation screen starts.
			ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		}
	}
}
