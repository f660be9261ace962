package meldalix.tradeActivity;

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

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import qualemex.viewActivity.R;
import standin.TradeServer;

/**
 * Job 3 (the buy with the price and 可买数量 from the quote is in TradeOrderTest): a sell takes the
 * bid price and, with 全部, the whole holding; a risk-warning stock is bought after the agreement
 * is fetched and signed; a buy beyond the cash is refused with the server's message.
 */
@RunWith(RobolectricTestRunner.class)
public class TradeBuySellTest {
	private TradeServer server;

	@Before
	public void setUp() {
		server = TradeOrderTest.startTrade();
	}

	@After
	public void tearDown() {
		TradeHomeActivity.resetSession();
		server.close();
	}

	@Test
	public void sellAllAtTheBidAndBuyAfterSigningTheRiskAgreement() throws Exception {
		TradeHomeActivity home = loginToHome("310000001", "111111");
		TradeBuySellActivity sell = screen(home, 1, "600036", "招商银行"); // 卖出委托
		assertEquals("17.79", text(sell, R.id.trustPriceEditText)); // 买1价
		assertEquals("500", text(sell, R.id.buyCountTextView)); // 可用股数
		sell.findViewById(R.id.allCount).performClick();
		assertEquals("500", text(sell, R.id.trustCountEditText));
		assertTrue(confirm(sell).startsWith("委托已提交"));

		TradeBuySellActivity buy = Robolectric.buildActivity(TradeBuySellActivity.class, open(home, 0)).setup().get();
		((EditText) buy.findViewById(R.id.codeEditText)).setText("600001"); // ST邯钢, a risk-warning stock
		assertEquals("该证券为风险警示股票，请确认您已了解相关风险。", alertAfter(null));
		AlertDialog warning = ShadowAlertDialog.getLatestAlertDialog();
		warning.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitUntil("agreement", () -> ShadowAlertDialog.getLatestAlertDialog() != warning
				&& ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.notice) != null);
		AlertDialog agreement = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("本人已阅读并理解风险警示股票交易的各项风险，自愿承担投资损失。", text(agreement, R.id.notice));
		assertTrue(!agreement.findViewById(R.id.confirm).isEnabled());
		((CheckBox) agreement.findViewById(R.id.checkbox)).setChecked(true);
		agreement.findViewById(R.id.confirm).performClick();
		assertEquals("风险揭示书已签署", alertAfter(agreement));
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitUntil("quote", () -> "ST邯钢".equals(text(buy, R.id.nameTextView)));
		assertEquals("3.05", text(buy, R.id.trustPriceEditText));
		((EditText) buy.findViewById(R.id.trustCountEditText)).setText("100");
		assertTrue(confirm(buy).startsWith("委托已提交"));
	}

	@Test
	public void buyBeyondTheCashIsRefused() throws Exception {
		TradeHomeActivity home = loginToHome("310000009", "999999"); // 300.00 yuan
		TradeBuySellActivity buy = screen(home, 0, "600000", "浦发银行");
		assertEquals("0", text(buy, R.id.buyCountTextView)); // 可买数量
		((EditText) buy.findViewById(R.id.trustCountEditText)).setText("100");
		assertEquals("可用资金不足", confirm(buy));
	}

	/** Opens the buy (0) or sell (1) screen from the trade menu and enters code until the quote shows name. */
	static TradeBuySellActivity screen(TradeHomeActivity home, int item, String code, String name) throws InterruptedException {
		TradeBuySellActivity s = Robolectric.buildActivity(TradeBuySellActivity.class, open(home, item)).setup().get();
		((EditText) s.findViewById(R.id.codeEditText)).setText(code);
		waitUntil("quote", () -> name.equals(text(s, R.id.nameTextView)));
		return s;
	}

	/** Taps 确定, confirms the order and returns the message that answers it. */
	static String confirm(TradeBuySellActivity screen) throws InterruptedException {
		screen.findViewById(R.id.confirm).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("请确认您的操作", shadowOf(dialog).getTitle().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		return alertAfter(dialog);
	}

	private static String text(android.app.Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static String text(AlertDialog d, int id) {
		return ((TextView) d.findViewById(id)).getText().toString();
	}
}
