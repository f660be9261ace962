package meldalix.tradeActivity;

import static meldalix.tradeActivity.TradeOrderTest.alertAfter;
import static meldalix.tradeActivity.TradeOrderTest.login;
import static meldalix.tradeActivity.TradeOrderTest.loginToHome;
import static meldalix.tradeActivity.TradeOrderTest.open;
import static meldalix.tradeActivity.TradeOrderTest.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.Closeable;
import java.io.IOException;
import java.io.UncheckedIOException;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import app.AppConfig;
import app.socket.SocketClient;
import core.QuoteDataEngine;
import meldalix.control.splitdraggrid.DragGrid;
import meldalix.tradeActivity.margin.MarginHomeActivity;
import qualemex.viewActivity.AppTestSupport;
import qualemex.viewActivity.DeviceLoginTest;
import qualemex.viewActivity.HomeViewActivity;
import qualemex.viewActivity.R;
import qualemex.viewActivity.WaitingActivity;
import standin.QuoteServer;
import standin.StartupServer;
import standin.TradeServer;
import trade.TradeConfigStore;

/**
 * Job 1: from the home screen's 交易 tile, choose the broker (the trade server's broker XML), then
 * the area and branch (codes 98/99), log in with the check code, and get the idle lock screen and
 * unlock it; a margin account logs in to the margin home; a session the server no longer knows
 * ("6005") sends the user back to the login screen.
 */
@RunWith(RobolectricTestRunner.class)
public class TradeLoginTest {
	/**
	 * Only the first test sets all three servers and home; the others set only trade, so tearDown
	 * skips the null ones.
	 */
	private StartupServer startup;
	private QuoteServer quotes;
	private TradeServer trade;
	private ActivityController<HomeViewActivity> home;

	@After
	public void tearDown() {
		TradeHomeActivity.resetSession();
		if (home != null) {
			home.pause().stop().destroy();
		}
		// These are static, so without the reset they would carry into the next test.
		QuoteDataEngine.getInstance().reset();
		SocketClient.reset();
		HomeViewActivity.instance = null;
		AppConfig.dataReady = false;
		AppConfig.tradeLocked = false;
		// Closed as Closeable in the order trade, quotes, startup; close through that type
		// declares IOException, which tearDown cannot throw, so it is rethrown unchecked.
		for (Closeable c : new Closeable[] { trade, quotes, startup }) {
			try {
				if (c != null) {
					c.close();
				}
			} catch (IOException e) {
				throw new UncheckedIOException(e);
			}
		}
	}

	@Test
	public void brokerBranchLoginAndIdleLockFromTheTradeTile() throws Exception {
		// Fresh install with the records and device id of a registered device, so the startup flow
		// reaches the home screen.
		DeviceLoginTest.registeredDevice();
		// Unlike startTrade, nothing is set afterwards: the broker comes from the choice made on
		// the screens.
		TradeConfigStore.clearInstance();
		// Ports match the URLs the app is given: startup 8889, quotes 8088, trade 8090.
		startup = new StartupServer(8889);
		quotes = new QuoteServer(8088, 8110);
		trade = new TradeServer(8090);
		WaitingActivity waiting = Robolectric.buildActivity(WaitingActivity.class).setup().get();
		// The waiting screen hands over to the home screen; that intent builds the home activity,
		// which is then given window focus.
		home = Robolectric.buildActivity(HomeViewActivity.class, AppTestSupport.nextStarted(waiting)).setup().windowFocusChanged(true);
		shadowOf(Looper.getMainLooper()).idle();

		// The tile with id 1; tapTile subtracts the grid's first visible position to find its
		// cell.
		tapTile(home.get(), 1); // 交易
		TradeLoginActivity login = start(TradeLoginActivity.class, AppTestSupport.nextStarted(home.get()));
		login.findViewById(R.id.brokerText).performClick();
		TradeBrokerAreaActivity brokers = start(TradeBrokerAreaActivity.class, AppTestSupport.nextStarted(login));
		// The broker screen, once the choice is made, starts the login screen again, so a fresh
		// login activity is built each time.
		pick(brokers, "本地模拟证券");
		login = start(TradeLoginActivity.class, AppTestSupport.nextStarted(brokers));
		assertEquals("本地模拟证券", text(login, R.id.brokerText));

		login.findViewById(R.id.departmentText).performClick();
		TradeBrokerAreaActivity areas = start(TradeBrokerAreaActivity.class, AppTestSupport.nextStarted(login));
		// Area and branch are picked on the same screen, the area list first and then its
		// branches.
		pick(areas, "上海");
		pick(areas, "上海徐家汇营业部");
		login = start(TradeLoginActivity.class, AppTestSupport.nextStarted(areas));
		assertEquals("本地模拟证券", text(login, R.id.brokerText));
		assertEquals("上海徐家汇营业部", text(login, R.id.departmentText));
		// An effectively final copy, because login is reassigned and the lambda below needs a
		// fixed reference.
		TradeLoginActivity shown = login;
		waitUntil("check code", () -> text(shown, R.id.checkCodeText).length() == 4 && shown.accountSpinner != null);
		login("310000001", "111111", login);
		TradeHomeActivity tradeHome = start(TradeHomeActivity.class, AppTestSupport.nextStarted(login));

		// no touch for longer than the lock interval: the next minute's check locks the screen
		TradeGTActivity.lastTouchTime = System.currentTimeMillis() - (AppConfig.tradeLockMinutes + 1) * 60000L;
		// Running the task directly stands in for waiting on its timer.
		new LockCheckTask(tradeHome).run();
		TradeSuoActivity lock = start(TradeSuoActivity.class, AppTestSupport.nextStarted(tradeHome));
		((EditText) lock.findViewById(R.id.pwdEditText)).setText("000000");
		lock.findViewById(R.id.confirm).performClick();
		// alertAfter(null) accepts any alert that is not a progress dialog.
		assertEquals("交易密码错误", alertAfter(null));
		((EditText) lock.findViewById(R.id.pwdEditText)).setText("111111");
		lock.findViewById(R.id.confirm).performClick();
		// Only the right password finishes the lock screen and clears the locked flag.
		assertTrue(lock.isFinishing());
		assertTrue(!AppConfig.tradeLocked);
	}

	@Test
	public void marginAccountLogsInToMarginHome() throws Exception {
		trade = TradeOrderTest.startTrade();
		TradeLoginActivity login = TradeOrderTest.openLogin();
		((Spinner) login.findViewById(R.id.spinnerLoginType)).setSelection(1); // 融资融券信用账户
		// Idling lets the spinner's selection handler run before the fields are filled.
		shadowOf(Looper.getMainLooper()).idle();
		login("610000001", "111111", login);
		assertEquals(MarginHomeActivity.class.getName(), AppTestSupport.nextStarted(login).getComponent().getClassName());
		assertTrue(TradeLoginActivity.isMarginUser());
	}

	@Test
	public void expiredSessionReturnsToLogin() throws Exception {
		trade = TradeOrderTest.startTrade();
		TradeHomeActivity tradeHome = loginToHome("310000001", "111111");
		trade.close(); // the server forgets every session
		trade = new TradeServer(8090);
		// Item 5 is 资金查询, so its result screen makes the first request under the stale session.
		TradeQueryResultActivity funds = start(TradeQueryResultActivity.class, open(tradeHome, 5)); // 资金查询
		assertEquals("当前网络连接异常，请重新登陆交易重试！", alertAfter(null));
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertEquals(TradeLoginActivity.class.getName(), AppTestSupport.nextStarted(funds).getComponent().getClassName());
		// The failed session also leaves the user logged out.
		assertTrue(!TradeLoginActivity.isNormalUser());
	}

	/**
	 * Checks the intent's target before building, so a wrong screen fails here rather than as a
	 * misbuilt activity.
	 */
	private static <T extends Activity> T start(Class<T> type, Intent intent) {
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Waits for the list of the broker/area screen to show label, then taps it. */
	private static void pick(TradeBrokerAreaActivity screen, String label) throws InterruptedException {
		// A one-element array lets the lambda record the found index; it holds -1 until a match is
		// seen.
		int[] at = { -1 };
		waitUntil(label, () -> {
			ListView list = screen.findViewById(R.id.List_Layout);
			// The adapter can be null until the reply fills the list, so each poll checks it
			// first.
			for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
				if (list.getAdapter().getItem(i).toString().contains("=" + label + "}")) {
					at[0] = i;
					return true;
				}
			}
			return false;
		});
		// Looked up again outside the lambda; the tap uses the index recorded by the wait.
		ListView list = screen.findViewById(R.id.List_Layout);
		list.performItemClick(null, at[0], at[0]);
	}

	/** Taps the home screen's function tile with this id (a down and an up on its cell). */
	private static void tapTile(HomeViewActivity home, int id) {
		DragGrid grid = find(home.findViewById(R.id.mySplitDragGrid));
		// Children exist only for visible cells: tile 1 with first visible position 0 is child 1.
		View cell = grid.getChildAt(id - grid.getFirstVisiblePosition());
		float x = cell.getLeft() + cell.getWidth() / 2f, y = cell.getTop() + cell.getHeight() / 2f;
		long t = SystemClock.uptimeMillis();
		// Down and up share one down time and the cell's centre, 50 ms apart, so the grid sees a
		// tap, not a drag.
		grid.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		grid.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Depth-first search; the view itself is checked first, and null is returned when no
	 * descendant is a DragGrid.
	 */
	private static DragGrid find(View v) {
		if (v instanceof DragGrid) {
			return (DragGrid) v;
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			DragGrid g = find(((ViewGroup) v).getChildAt(i));
			if (g != null) {
				return g;
			}
		}
		return null;
	}
}
