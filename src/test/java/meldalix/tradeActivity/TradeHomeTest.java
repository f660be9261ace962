package meldalix.tradeActivity;

import static meldalix.tradeActivity.TradeOrderTest.loginToHome;
import static meldalix.tradeActivity.TradeOrderTest.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import android.content.DialogInterface;
import android.widget.ListView;

import meldalix.tradeActivity.QuoteTransfer.QuoteTransferHomeActivity;
import meldalix.tradeActivity.buyback.BuybackHomeActivity;
import meldalix.tradeActivity.exchangefund.ExchangeFundHomeActivity;
import meldalix.tradeActivity.fund.FundHomeActivity;
import qualemex.viewActivity.AppTestSupport;
import qualemex.viewActivity.HomeViewActivity;
import qualemex.viewActivity.R;
import standin.TradeServer;

/** Job 2: each entry of the trade home menu opens its screen (报价回购 included); 退出交易 logs out to the home screen. */
@RunWith(RobolectricTestRunner.class)
public class TradeHomeTest {
	private TradeServer server;

	@Before
	public void setUp() {
		server = TradeOrderTest.startTrade();
	}

	@After
	public void tearDown() {
		// Reset the session before the server goes away so the next test begins without this
		// login.
		TradeHomeActivity.resetSession();
		server.close();
	}

	@Test
	public void menuEntriesOpenTheirScreens() throws Exception {
		// Opens the login screen, waits for the four-character check code, logs in and builds the
		// trade home screen from the intent it started.
		TradeHomeActivity home = loginToHome("310000001", "111111");
		// Label and expected screen class, in menu order: row i is the entry that open(home, i)
		// taps.
		Object[][] menu = { { "买入委托", TradeBuySellActivity.class }, { "卖出委托", TradeBuySellActivity.class },
				{ "委托撤单", TradeQueryResultActivity.class }, { "委托查询", TradeQueryActivity.class }, { "成交查询", TradeQueryActivity.class },
				{ "资金查询", TradeQueryResultActivity.class }, { "持股查询", TradeQueryResultActivity.class },
				{ "配号查询", TradeQueryActivity.class }, { "资金流水", TradeQueryActivity.class }, { "银证转账", Trade2BankActivity.class },
				{ "资金管理", TradeMoreBankActivity.class }, { "权证行权", TradeWarrantActivity.class },
				{ "基金开户", TradeQueryResultActivity.class }, { "三板交易", QuoteTransferHomeActivity.class },
				{ "报价回购", BuybackHomeActivity.class }, { "开放式基金", FundHomeActivity.class },
				{ "场内基金", ExchangeFundHomeActivity.class }, { "修改密码", TradeModifyPwdActivity.class },
				{ "其他功能", TradeOtherOptActivity.class }, { "信用交易入口", TradeLoginActivity.class } };
		ListView list = home.findViewById(R.id.trademenu_catalog);
		// The adapter holds one more item than the table, the 退出交易 entry at the end.
		assertEquals(menu.length + 1, list.getAdapter().getCount());
		for (int i = 0; i < menu.length; i++) {
			// The item's string must contain "=label}", so the label is the value that closes the
			// item's printed form.
			assertTrue(list.getAdapter().getItem(i).toString().contains("=" + menu[i][0] + "}"));
			// The label is the assertion message, so a failure names the entry whose screen was
			// wrong.
			assertEquals(menu[i][0].toString(), ((Class<?>) menu[i][1]).getName(), open(home, i).getComponent().getClassName());
		}
		assertTrue(list.getAdapter().getItem(menu.length).toString().contains("=退出交易}"));
		// Position and id are both the index of the last item.
		list.performItemClick(null, menu.length, menu.length);
		// Confirming the dialog is what carries out the logout.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertEquals(HomeViewActivity.class.getName(), AppTestSupport.nextStarted(home).getComponent().getClassName());
		// After the logout the session no longer counts as a normal user.
		assertTrue(!TradeLoginActivity.isNormalUser());
	}
}
