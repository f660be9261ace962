/*
 * Drives the 三板 intent buy and intent sell screens under Robolectric against a TradeServer that is
 * started before each test and stopped after it. The test logs in and opens the quote-transfer
 * menu. For each row of a side table, it opens that side's screen, enters code 430001 and waits
 * for the quote. It then checks the filled price, count and selected account, and submits 500
 * shares. Each order's confirm dialog is accepted, and its answer alert is dismissed before the
 * next side starts.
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
import android.widget.Spinner;

import meldalix.tradeActivity.QuoteTransfer.QuoteTransferBuySellActivity;
import meldalix.tradeActivity.QuoteTransfer.QuoteTransferHomeActivity;
import qualemex.viewActivity.R;
import standin.TradeServer;

/** Quote transfer: trade home's 三板交易 menu; an intent buy and an intent sell of a 三板 stock show its quote and are taken. */
@RunWith(RobolectricTestRunner.class)
public class QuoteTransferTest {
	/**
	 * Made in setUp and passed to stopTrade in tearDown, so each test gets its own server.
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
	public void intentBuyAndSell() throws Exception {
		TradeHomeActivity home = loginToHome("310000001", "111111");
		// Items 0 and 1 of the menu opened here are the buy and sell sides that side[0] selects
		// below.
		QuoteTransferHomeActivity menu = start(QuoteTransferHomeActivity.class, open(home, 13)); // 三板交易
		// menu item, title, price shown, 可买数量 / 可用股数 shown
		String[][] sides = { { "0", "意向买入", "1.50", "66600" }, { "1", "意向卖出", "1.49", "1000" } };
		for (String[] side : sides) {
			// side[0] is the menu index as text: "0" opens 意向买入 and "1" opens 意向卖出; the title
			// check expects "股份" followed by that name.
			QuoteTransferBuySellActivity screen = start(QuoteTransferBuySellActivity.class, open(menu, Integer.parseInt(side[0])));
			assertEquals("股份" + side[1], text(screen, R.id.TitleText));
			((EditText) screen.findViewById(R.id.codeEditText)).setText("430001");
			// The quote arrives asynchronously, so the name field is polled; the price and count
			// checks below only hold once 三板示范 is shown.
			waitUntil("quote", () -> "三板示范".equals(text(screen, R.id.nameTextView)));
			// side[1] labels the failure message; buy expects 1.50 and sell expects 1.49 as the
			// filled price.
			assertEquals(side[1], side[2], text(screen, R.id.trustPriceEditText));
			assertEquals(side[1], side[3], text(screen, R.id.buyCountTextView));
			// Only the end of the spinner's text is checked, so any market prefix in front of
			// account 4100000001 passes.
			assertTrue(((Spinner) screen.findViewById(R.id.spinnerMarketType)).getSelectedItem().toString().endsWith("4100000001"));
			((EditText) screen.findViewById(R.id.trustCountEditText)).setText("500");
			screen.findViewById(R.id.confirm).performClick();
			AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
			// The confirm message must name the side, e.g. "买卖方向： 意向买入委托" for row 0.
			assertTrue(shadowOf(confirm).getMessage().toString().contains("买卖方向： " + side[1] + "委托"));
			confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			// Gives the text of the alert that follows the confirm dialog, which is the server's
			// answer here.
			String answer = alertAfter(confirm);
			assertTrue(answer, answer.startsWith("委托已提交"));
			// Dismisses the answer alert so that the next side's confirm dialog is the latest one
			// again.
			ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		}
	}
}
