package meldalix.tradeActivity;

import static meldalix.tradeActivity.TradeCancelTest.column;
import static meldalix.tradeActivity.TradeCancelTest.menu;
import static meldalix.tradeActivity.TradeCancelTest.touch;
import static meldalix.tradeActivity.TradeCancelTest.waitForRows;
import static meldalix.tradeActivity.TradeOrderTest.loginToHome;
import static meldalix.tradeActivity.TradeOrderTest.queryRow;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.ViewGroup;

import meldalix.control.newlistctrl.MyListCtrl;
import qualemex.viewActivity.AppTestSupport;
import qualemex.viewActivity.HomeViewActivity;
import qualemex.viewActivity.R;
import standin.TradeServer;

/**
 * The trade menu's queries for 王五: the orders of February 2024 (17, so two pages of 15) chosen
 * with the date form's pickers and paged with the list's page buttons; the fills of that range;
 * positions and funds with what the open orders froze.
 */
@RunWith(RobolectricTestRunner.class)
public class TradeQueryTest {
	private TradeServer server;

	@Before
	public void setUp() {
		server = TradeOrderTest.startTrade();
		HomeViewActivity.instance = Robolectric.buildActivity(HomeViewActivity.class).get(); // the home screen under the trade screens
	}

	@After
	public void tearDown() {
		HomeViewActivity.instance = null;
		TradeOrderTest.stopTrade(server);
	}

	@Test
	public void historyByDateRangeWithPages() throws Exception {
		TradeHomeActivity home = loginToHome("310000006", "666666");

		MyListCtrl orders = results(dateRange(menu(home, "委托查询"), 2024, 1, 1, 2024, 1, 29));
		waitForRows(orders, 15);
		assertEquals("1101", column(orders, "委托序号").get(0));
		assertEquals("1115", column(orders, "委托序号").get(14));
		pageButton(orders, true);
		waitForRows(orders, 2);
		assertEquals(List.of("1116", "1117"), column(orders, "委托序号"));
		assertEquals(List.of("已撤", "已成"), column(orders, "委托状态"));
		pageButton(orders, false);
		waitForRows(orders, 15);
		assertEquals("1101", column(orders, "委托序号").get(0));

		MyListCtrl fills = results(dateRange(menu(home, "成交查询"), 2024, 1, 10, 2024, 1, 12));
		waitForRows(fills, 2);
		assertEquals(List.of("1110", "1111"), column(fills, "委托序号"));
		assertEquals(List.of("1750.00", "1180.00"), column(fills, "成交金额"));

		assertEquals("800", queryRow(home, 6, "证券代码", "600036").get("可用股数"));
		assertEquals("1000.00", queryRow(home, 5, "币种", "人民币").get("冻结资金"));
	}

	/** Sets the form's two dates with its date pickers (months from 0) and confirms; returns the result screen's intent. */
	private static Intent dateRange(Intent formIntent, int y1, int m1, int d1, int y2, int m2, int d2) throws InterruptedException {
		TradeQueryActivity form = Robolectric.buildActivity(TradeQueryActivity.class, formIntent).setup().get();
		pick(form.findViewById(R.id.dateFrom), y1, m1, d1);
		pick(form.findViewById(R.id.dateTo), y2, m2, d2);
		form.findViewById(R.id.confirm).performClick();
		return AppTestSupport.nextStarted(form);
	}

	/** Taps a DateOperateView's 设置 button, sets the picker and presses its OK. */
	private static void pick(ViewGroup dateView, int year, int month, int day) {
		dateView.getChildAt(2).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		picker.updateDate(year, month, day);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static MyListCtrl results(Intent intent) {
		TradeQueryResultActivity result = Robolectric.buildActivity(TradeQueryResultActivity.class, intent).setup().get();
		return result.findViewById(R.id.QueryResultList);
	}

	/**
	 * Pulls the list down at its top edge, which shows the page buttons (下一页 right of the page
	 * number, 上一页 left) for a while, and taps one. The list is drawn as the screen would draw
	 * its frames.
	 */
	private static void pageButton(MyListCtrl list, boolean next) throws InterruptedException {
		int x = list.getWidth() / 2, y = list.getHeight() / 3;
		touch(list, MotionEvent.ACTION_DOWN, x, y);
		Thread.sleep(20);
		touch(list, MotionEvent.ACTION_MOVE, x, y + 60);
		touch(list, MotionEvent.ACTION_UP, x, y + 60);
		Canvas canvas = new Canvas(Bitmap.createBitmap(list.getWidth(), list.getHeight(), Bitmap.Config.ARGB_8888));
		list.draw(canvas); // starts the pager's show time
		list.draw(canvas); // draws the buttons
		int buttonY = list.getHeight() - 52 + 10;
		int buttonX = next ? x + 20 + 10 : x - 20 - 10;
		touch(list, MotionEvent.ACTION_DOWN, buttonX, buttonY);
		touch(list, MotionEvent.ACTION_UP, buttonX, buttonY);
	}
}
