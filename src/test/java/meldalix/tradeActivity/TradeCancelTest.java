package meldalix.tradeActivity;

import static meldalix.tradeActivity.TradeOrderTest.alertAfter;
import static meldalix.tradeActivity.TradeOrderTest.loginToHome;
import static meldalix.tradeActivity.TradeOrderTest.open;
import static meldalix.tradeActivity.TradeOrderTest.queryRow;
import static meldalix.tradeActivity.TradeOrderTest.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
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
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import meldalix.control.newlistctrl.ListCell;
import meldalix.control.newlistctrl.MyListCtrl;
import qualemex.viewActivity.R;
import standin.TradeServer;

/**
 * 委托撤单 from the trade menu: the cancellable orders of the account (王五, three orders still 已报 in
 * the stand-in's data) are listed; tapping one and 撤单 cancels that order, 全部撤单 the rest, and
 * the list and the cash they froze follow.
 */
@RunWith(RobolectricTestRunner.class)
public class TradeCancelTest {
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
	public void cancelOneThenAll() throws Exception {
		TradeHomeActivity home = loginToHome("310000006", "666666");
		assertEquals("49000.00", queryRow(home, 5, "币种", "人民币").get("可用资金"));

		TradeQueryResultActivity cancel = Robolectric.buildActivity(TradeQueryResultActivity.class, menu(home, "委托撤单")).setup().get();
		MyListCtrl list = cancel.findViewById(R.id.QueryResultList);
		waitForRows(list, 3);
		assertEquals(List.of("2001", "2002", "2003"), column(list, "委托序号"));

		tapRow(list, 2);
		cancel.findViewById(R.id.confirm).performClick();
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(shadowOf(confirm).getMessage().toString().contains("委托编号: 2002"));
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertEquals("撤单已提交，委托序号：2002", alertAfter(confirm));
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitForRows(list, 2);
		assertEquals(List.of("2001", "2003"), column(list, "委托序号"));

		AlertDialog shown = ShadowAlertDialog.getLatestAlertDialog();
		cancel.findViewById(R.id.cancle).performClick();
		AlertDialog all = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(all != shown && shadowOf(all).getMessage().toString().contains("撤销所有的委托单"));
		all.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertEquals("已撤销2笔委托", alertAfter(all));
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitForRows(list, 0);

		assertEquals("50000.00", queryRow(home, 5, "币种", "人民币").get("可用资金"));
	}

	/** Taps the trade menu's item with this title and returns the screen it opens. */
	public static Intent menu(TradeHomeActivity home, String title) throws InterruptedException {
		android.widget.ListView list = home.findViewById(R.id.trademenu_catalog);
		for (int i = 0; i < list.getCount(); i++) {
			if (title.equals(((java.util.Map<?, ?>) list.getItemAtPosition(i)).get("itemText"))) {
				return open(home, i);
			}
		}
		throw new AssertionError("no menu item " + title);
	}

	/** Waits until the list shows exactly rows data rows (after its header) and the reply has settled. */
	public static void waitForRows(MyListCtrl list, int rows) throws InterruptedException {
		Thread.sleep(300);
		waitUntil(rows + " rows", () -> list.columns > 0 && list.items.size == (rows + 1) * list.columns);
		TradeOrderTest.settle(list);
	}

	/** The texts of a column in the list's data rows. */
	public static List<String> column(MyListCtrl list, String name) {
		List<String> texts = new ArrayList<>();
		int c = list.indexOfText(name);
		for (int r = 1; (r + 1) * list.columns <= list.items.size; r++) {
			texts.add(list.textAt(r, c));
		}
		return texts;
	}

	/** Taps data row (1 = first) at its first column, as a finger would: down and up. */
	public static void tapRow(MyListCtrl list, int row) {
		int y = 0;
		for (int r = 0; r < row; r++) {
			y += ((ListCell) list.items.elements[r * list.columns]).cellHeight;
		}
		y += ((ListCell) list.items.elements[row * list.columns]).cellHeight / 2;
		touch(list, MotionEvent.ACTION_DOWN, 5, y);
		touch(list, MotionEvent.ACTION_UP, 5, y);
	}

	public static void touch(MyListCtrl list, int action, int x, int y) {
		long now = SystemClock.uptimeMillis();
		MotionEvent e = MotionEvent.obtain(now, now, action, x, y, 0);
		list.dispatchTouchEvent(e);
		e.recycle();
		shadowOf(Looper.getMainLooper()).idle();
	}
}
