/*
 * Two Robolectric tests of the 报价回购 screens, each against a fresh TradeServer from startTrade that
 * is stopped in tearDown. The first opens 新开回购 from the repo menu by position, fills product
 * 205001 with a count of 10 and accepts the confirm dialog. It then reads the order back from the
 * 报价回购查询 list by product code. The second opens 回购产品报价, taps the second product row and follows
 * the started intent to the 新开回购 form. That form must come up filled for 205014 with the Shanghai
 * account preselected.
 */
package meldalix.tradeActivity;

import static meldalix.tradeActivity.MarginTest.start;
import static meldalix.tradeActivity.MarginTest.text;
import static meldalix.tradeActivity.TradeOrderTest.alertAfter;
import static meldalix.tradeActivity.TradeOrderTest.listRow;
import static meldalix.tradeActivity.TradeOrderTest.loginToHome;
import static meldalix.tradeActivity.TradeOrderTest.open;
import static meldalix.tradeActivity.TradeOrderTest.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import meldalix.control.newlistctrl.MyListCtrl;
import meldalix.tradeActivity.buyback.BuyBackBuyActivity;
import meldalix.tradeActivity.buyback.BuybackHomeActivity;
import qualemex.viewActivity.AppTestSupport;
import qualemex.viewActivity.R;
import standin.TradeServer;

/**
 * Repo: trade home's 报价回购 opens the repo menu; 新开回购 of a product shows its rate and the
 * buyable count, and the order is taken. A Shanghai product's order goes with the 沪A
 * account, and 回购产品报价 lists the products, a row opening 新开回购 for it.
 */
@RunWith(RobolectricTestRunner.class)
public class RepoTest {
	/**
	 * Made in setUp and handed to stopTrade in tearDown; each test gets its own server.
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
	public void newRepoFromTheRepoMenu() throws Exception {
		TradeHomeActivity home = loginToHome("310000001", "111111");
		// Positions 0, 6 and 7 used on repo below index its trademenu_catalog list.
		BuybackHomeActivity repo = start(BuybackHomeActivity.class, open(home, 14)); // 报价回购
		ListView menu = repo.findViewById(R.id.trademenu_catalog);
		// The item's toString holds "=新开回购}", the map form of an entry whose value is 新开回购, so
		// position 0 is that entry before it is opened.
		assertTrue(menu.getAdapter().getItem(0).toString().contains("=新开回购}"));
		BuyBackBuyActivity buy = start(BuyBackBuyActivity.class, open(repo, 0));
		((EditText) buy.findViewById(R.id.codeEditText)).setText("205001");
		// Waiting on both the name and a non-empty max-buy text keeps the checks below from
		// reading an empty count.
		waitUntil("product", () -> "报价回购7天".equals(text(buy, R.id.NameTextView)) && text(buy, R.id.MaxBuyTextView).length() > 0);
		assertTrue(text(buy, R.id.RateTextView).contains("3.50"));
		assertEquals("1000张", text(buy, R.id.MaxBuyTextView)); // 100000.00 yuan / 100 a 张
		((EditText) buy.findViewById(R.id.buyCountEditText)).setText("10");
		buy.findViewById(R.id.confirm).performClick();
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(shadowOf(confirm).getMessage().toString().contains("产品名称： 报价回购7天"));
		assertTrue(shadowOf(confirm).getMessage().toString().contains("股东代码： 沪A:A100000001")); // a Shanghai product
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertTrue(alertAfter(confirm).startsWith("回购委托已提交"));
		// listRow picks the 报价回购查询 row whose 产品代码 is 205001; its 股东代码 must be the Shanghai
		// account's code without the 沪A: prefix shown in the confirm dialog.
		assertEquals("A100000001", listRow(open(repo, 6), "产品代码", "205001").get("股东代码")); // 报价回购查询
	}

	@Test
	public void productQuotesOpenTheNewRepoForm() throws Exception {
		TradeHomeActivity home = loginToHome("310000001", "111111");
		BuybackHomeActivity repo = start(BuybackHomeActivity.class, open(home, 14)); // 报价回购
		TradeQueryResultActivity products = start(TradeQueryResultActivity.class, open(repo, 7)); // 回购产品报价
		MyListCtrl list = products.findViewById(R.id.QueryResultList);
		// Waits for exactly two product rows; column returns them in list order, so 205014 is data
		// row 2.
		TradeCancelTest.waitForRows(list, 2);
		assertEquals(List.of("205001", "205014"), TradeCancelTest.column(list, "产品代码"));
		// tapRow counts data rows from 1, so 2 is the 205014 row.
		TradeCancelTest.tapRow(list, 2);
		// A finishing screen means the first tap already started the form, so the second tap is
		// made only when it did not.
		if (!products.isFinishing()) {
			TradeCancelTest.tapRow(list, 2); // the first tap marks another row than the pressed one
		}
		// Builds the form from the intent the products screen started; the form then shows 205014
		// although no code was typed.
		BuyBackBuyActivity buy = start(BuyBackBuyActivity.class, AppTestSupport.nextStarted(products));
		waitUntil("product", () -> "报价回购14天".equals(text(buy, R.id.NameTextView)) && text(buy, R.id.MaxBuyTextView).length() > 0);
		assertTrue(text(buy, R.id.RateTextView).contains("3.80"));
		// The account spinner must preselect 沪A for this Shanghai product, the same account the
		// first test's order went with.
		assertEquals("沪A:A100000001", ((Spinner) buy.findViewById(R.id.spinnerMarketType)).getSelectedItem());
	}
}
