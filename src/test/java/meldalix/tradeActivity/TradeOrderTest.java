package meldalix.tradeActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import app.AppConfig;
import meldalix.control.newlistctrl.MyListCtrl;
import qualemex.viewActivity.AppTestSupport;
import qualemex.viewActivity.R;
import standin.TradeServer;
import trade.TradeConfigStore;

/**
 * The trade login screen (as the home screen's 交易 tab opens it) logs in to the trade stand-in with
 * account, password and the check code the server sent; a buy order from the buy screen then shows
 * in the orders query and moves the cash and position that the fund and holdings queries show.
 */
@RunWith(RobolectricTestRunner.class)
public class TradeOrderTest {
	private TradeServer server;

	@Before
	public void setUp() {
		server = startTrade();
	}

	/** A fresh install whose trade URL is the trade stand-in, started here; the broker asks for a check code. */
	public static TradeServer startTrade() {
		AppTestSupport.freshInstall("http://127.0.0.1:8088/v2cnservice?");
		AppConfig.tradeUrl = "http://127.0.0.1:8090/trade"; // <Trade> of the start-up XML
		AppConfig.dataReady = true; // the start-up screen has loaded its data (else screens hand over to it)
		TradeConfigStore.clearInstance();
		TradeConfigStore.getInstance().set(8, "1"); // the chosen broker's logintype: check code on
		return new TradeServer(8090);
	}

	@After
	public void tearDown() {
		stopTrade(server);
	}

	/** Logs out of trade, undoes startTrade's loaded start-up data and stops the stand-in. */
	public static void stopTrade(TradeServer server) {
		TradeHomeActivity.resetSession();
		AppConfig.dataReady = false;
		server.close();
	}

	@Test
	public void orderFromBuyScreenShowsInQueries() throws Exception {
		TradeLoginActivity login = openLogin();
		login("310000001", "111111", login);
		Intent next = AppTestSupport.nextStarted(login);
		assertEquals(TradeHomeActivity.class.getName(), next.getComponent().getClassName());
		TradeHomeActivity home = Robolectric.buildActivity(TradeHomeActivity.class, next).setup().get();

		assertEquals("100000.00", queryRow(home, 5, "币种", "人民币").get("可用资金"));
		assertNull(queryRow(home, 6, "证券代码", "600000"));

		TradeBuySellActivity buy = Robolectric.buildActivity(TradeBuySellActivity.class, open(home, 0)).setup().get();
		((EditText) buy.findViewById(R.id.codeEditText)).setText("600000");
		TextView name = buy.findViewById(R.id.nameTextView);
		waitUntil("quote", () -> "浦发银行".equals(name.getText().toString()));
		assertEquals("10.20", ((EditText) buy.findViewById(R.id.trustPriceEditText)).getText().toString());
		assertEquals("9800", ((TextView) buy.findViewById(R.id.buyCountTextView)).getText().toString());
		((EditText) buy.findViewById(R.id.trustCountEditText)).setText("100");
		buy.findViewById(R.id.confirm).performClick();
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(shadowOf(confirm).getMessage().toString().contains("证券代码： 600000"));
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertTrue(alertAfter(confirm).startsWith("委托已提交"));

		TradeQueryActivity form = Robolectric.buildActivity(TradeQueryActivity.class, open(home, 3)).setup().get();
		form.findViewById(R.id.confirm).performClick();
		Map<String, String> order = listRow(AppTestSupport.nextStarted(form), "证券代码", "600000");
		assertEquals("买入", order.get("买卖标志"));
		assertEquals("100", order.get("委托数量"));
		assertEquals("已成", order.get("委托状态"));

		assertEquals("98980.00", queryRow(home, 5, "币种", "人民币").get("可用资金"));
		assertEquals("100", queryRow(home, 6, "证券代码", "600000").get("股份余额"));
	}

	@Test
	public void wrongPasswordIsShown() throws Exception {
		TradeLoginActivity login = openLogin();
		login("310000001", "000000", login);
		assertEquals("密码错误", alertAfter(null));
		assertTrue(!TradeLoginActivity.isNormalUser());
	}

	/** The login screen as HomeViewActivity's 交易 tab starts it (no extras); it asks for a check code at once. */
	public static TradeLoginActivity openLogin() throws InterruptedException {
		TradeLoginActivity login = Robolectric.buildActivity(TradeLoginActivity.class, new Intent()).setup().get();
		TextView code = login.findViewById(R.id.checkCodeText);
		waitUntil("check code", () -> code.getText().length() == 4 && login.accountSpinner != null);
		return login;
	}

	public static void login(String account, String password, TradeLoginActivity login) {
		((EditText) login.findViewById(R.id.accEditText)).setText(account);
		((EditText) login.findViewById(R.id.pwdEditText)).setText(password);
		((EditText) login.findViewById(R.id.checkEditText)).setText(((TextView) login.findViewById(R.id.checkCodeText)).getText());
		login.findViewById(R.id.confirm).performClick();
	}

	/** Logs in from the login screen as the 交易 tab opens it and returns the trade home screen that follows. */
	public static TradeHomeActivity loginToHome(String account, String password) throws InterruptedException {
		TradeLoginActivity login = openLogin();
		login(account, password, login);
		Intent next = AppTestSupport.nextStarted(login);
		assertEquals(TradeHomeActivity.class.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(TradeHomeActivity.class, next).setup().get();
	}

	/** Taps an item of the trade menu and returns the screen it opens. */
	public static Intent open(android.app.Activity home, int item) throws InterruptedException {
		ListView menu = home.findViewById(R.id.trademenu_catalog);
		menu.performItemClick(null, item, item);
		return AppTestSupport.nextStarted(home);
	}

	/** The message of the next alert (not a progress dialog) shown after previous. */
	public static String alertAfter(AlertDialog previous) throws InterruptedException {
		waitUntil("alert", () -> {
			AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
			return d != null && d != previous && !(d instanceof ProgressDialog);
		});
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	/** Opens the query of a trade menu item (5 资金查询, 6 持股查询) and returns the row whose keyColumn is key. */
	public static Map<String, String> queryRow(TradeHomeActivity home, int item, String keyColumn, String key) throws InterruptedException {
		return listRow(open(home, item), keyColumn, key);
	}

	/** Waits until the list keeps its item count for 300 ms: the reply fills it row by row on the network thread. */
	public static void settle(MyListCtrl list) throws InterruptedException {
		int last;
		do {
			last = list.items.size;
			Thread.sleep(300);
			shadowOf(Looper.getMainLooper()).idle();
		} while (list.items.size != last);
	}

	/**
	 * Shows TradeQueryResultActivity for intent and returns its row whose keyColumn is key (column
	 * name to text), or null when there is none. The list is read once it has a data row and the
	 * reply has had time to fill it.
	 */
	public static Map<String, String> listRow(Intent intent, String keyColumn, String key) throws InterruptedException {
		TradeQueryResultActivity result = Robolectric.buildActivity(TradeQueryResultActivity.class, intent).setup().get();
		MyListCtrl list = result.findViewById(R.id.QueryResultList);
		waitUntil("query reply", () -> list.columns > 0 && list.items.size >= 2 * list.columns);
		settle(list);
		int k = list.indexOfText(keyColumn);
		for (int r = 1; (r + 1) * list.columns <= list.items.size; r++) {
			if (key.equals(list.textAt(r, k))) {
				Map<String, String> row = new HashMap<>();
				for (int c = 0; c < list.columns; c++) {
					row.put(list.textAt(0, c), list.textAt(r, c));
				}
				return row;
			}
		}
		return null;
	}

	public static void waitUntil(String what, BooleanSupplier condition) throws InterruptedException {
		long end = System.currentTimeMillis() + 20000;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			Thread.sleep(20);
		}
		throw new AssertionError("timed out waiting for the " + what);
	}
}
