package meldalix.fundActivity.myfund;

import static meldalix.tradeActivity.TradeCancelTest.column;
import static meldalix.tradeActivity.TradeCancelTest.tapRow;
import static meldalix.tradeActivity.TradeCancelTest.waitForRows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.shadows.ShadowToast;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import app.AppConfig;
import app.network.LoadManager;
import app.prefs.RecordStore;
import core.QuoteDataEngine;
import meldalix.control.newlistctrl.MyListCtrl;
import meldalix.fundActivity.FundListsTest;
import meldalix.tradeActivity.TradeHomeActivity;
import meldalix.tradeActivity.TradeOrderTest;
import meldalix.tradeActivity.fund.FundOptActivity;
import qualemex.viewActivity.AppTestSupport;
import qualemex.viewActivity.HomeQuotesTest;
import qualemex.viewActivity.HomeViewActivity;
import qualemex.viewActivity.R;
import standin.StartupServer;
import standin.TradeServer;

/**
 * 理财中心 from the home screen's fund tile: the menu down to the open funds' nav list, 加入基金 and
 * the 申购 button (after a trade login), 我的基金 with the saved funds, a fund's chart and news, and
 * 管理基金 deleting a saved fund; data from standin.FundPages (funds.txt).
 */
@RunWith(RobolectricTestRunner.class)
public class MyFundTest {
	/**
	 * Both servers are started inside the test and closed in tearDown after the home controller is
	 * destroyed.
	 */
	private StartupServer pages;
	private TradeServer trade;
	private ActivityController<HomeViewActivity> home;

	/**
	 * Resets the static state the test leaves behind (home instance, trade session, loader, quote
	 * engine, data-ready flag) so later tests in the same process do not inherit it, then closes
	 * both servers.
	 */
	@After
	public void tearDown() {
		// home stays null when the test fails before the home screen is built.
		if (home != null) {
			home.pause().stop().destroy();
		}
		HomeViewActivity.instance = null;
		TradeHomeActivity.resetSession();
		LoadManager.reset();
		QuoteDataEngine.getInstance().reset();
		AppConfig.dataReady = false;
		pages.close();
		trade.close();
	}

	@Test
	public void menuListsChartOptionsAndTrade() throws Exception {
		trade = TradeOrderTest.startTrade();
		pages = FundListsTest.startFundPages();
		// Seeds one saved fund in the record's code,name,digit| form, so the saved list later
		// shows two rows: this one and the fund added below.
		RecordStore.getInstance().saveRecordValue("fundOptionTab", "000001,华夏成长,2|");
		home = Robolectric.buildActivity(HomeViewActivity.class).setup();
		home.get().onEvent(1, 5); // the 理财中心 tile
		// Robolectric does not launch started activities by itself, so the next screen is built
		// from the intent the tile started.
		MyFundMainActivity main = Robolectric.buildActivity(MyFundMainActivity.class,
				AppTestSupport.nextStarted(home.get())).setup().get();
		ListView menu = main.findViewById(R.id.fundmenu_catalog);
		assertEquals("我的基金", text(menu, 1));
		assertEquals("代销基金", text(menu, 3));
		// The tap replaces the same ListView's contents with a sub-catalog, so position 0 is read
		// again after each step down.
		menu.performItemClick(null, 3, 3);
		assertEquals("基金净值", text(menu, 0));
		menu.performItemClick(null, 0, 0);
		assertEquals("开放基金", text(menu, 0));
		// This last tap leaves the menu and starts the fund list screen built below.
		menu.performItemClick(null, 0, 0);

		// 开放基金: select 易方达中小盘 and add it to my funds; 申购 opens the fund-trade form at 申购
		MyFundListActivity list = Robolectric.buildActivity(MyFundListActivity.class,
				AppTestSupport.nextStarted(main)).setup().get();
		MyListCtrl ctrl = list.findViewById(R.id.fundResultList);
		// Rows arrive from the fund-page server asynchronously, so this waits for all five before
		// reading the name column.
		waitForRows(ctrl, 5);
		assertEquals("开放基金", list.titleView.getText().toString());
		assertEquals(List.of("华夏成长", "华夏大盘", "易方达中小盘", "易方达消费", "南方稳健"), column(ctrl, "基金名称"));
		// Row index 3 is the third name of the column list checked above, the fund the toast below
		// names.
		tapRow(ctrl, 3);
		menu(list, list.menuPopup, 3);
		assertEquals("易方达中小盘 110011添加到我的基金！", ShadowToast.getTextOfLatestToast());
		TradeOrderTest.loginToHome("310000001", "111111");
		menu(list, list.menuPopup, 1);
		Intent form = AppTestSupport.nextStarted(list);
		assertEquals(FundOptActivity.class.getName(), form.getComponent().getClassName());
		// optIndex 1 is the purchase mode of the form, as the two labels read below confirm.
		assertEquals(1, form.getIntExtra("optIndex", -1));
		FundOptActivity purchase = Robolectric.buildActivity(FundOptActivity.class, form).setup().get();
		assertEquals("基金申购:", ((TextView) purchase.findViewById(R.id.fundOptStr)).getText().toString());
		assertEquals("申购金额:", ((TextView) purchase.findViewById(R.id.orderMoneyStr)).getText().toString());

		// 我的基金: the two saved funds; a row opens its chart
		menu(list, list.menuPopup, 7);
		// The same list control reloads with the saved funds: the seeded one first and the one
		// added above second.
		waitForRows(ctrl, 2);
		assertEquals(List.of("华夏成长", "易方达中小盘"), column(ctrl, "基金名称"));
		// The first tap selects row 1 and the second tap on the selected row starts the chart of
		// the first saved fund.
		tapRow(ctrl, 1);
		tapRow(ctrl, 1);
		Intent chartIntent = AppTestSupport.nextStarted(list);
		MyFundChartActivity chart = Robolectric.buildActivity(MyFundChartActivity.class, chartIntent).setup().get();
		assertEquals("华夏成长 000001", ((TextView) chart.findViewById(R.id.TitleText)).getText().toString());
		View info = chart.findViewById(R.id.myMinInfoAndPrice);
		// The info panel draws its texts only after the fund's news and values arrive, so the
		// drawn texts are polled until the news title is among them.
		HomeQuotesTest.waitFor(() -> drawn(info), t -> t.contains("华夏成长发布2024年一季度报告"));
		assertTrue(drawn(info).toString(), drawn(info).contains("值：1.0230"));
		assertTrue(drawn(info).toString(), drawn(info).contains("昨：1.0150"));
		// The chart's drawn texts include the first and last dates of its axis.
		List<String> axis = drawn(chart.findViewById(R.id.myminchart));
		assertTrue(axis.toString(), axis.contains("20240603") && axis.contains("20240607"));
		assertTrue(axis.toString(), axis.contains("1.023") && axis.contains("1.001")); // highest and lowest nav

		// 管理基金: delete 华夏成长
		menu(list, list.menuPopup, 3);
		MyFundOptionActivity options = Robolectric.buildActivity(MyFundOptionActivity.class,
				AppTestSupport.nextStarted(list)).setup().get();
		ListView saved = options.findViewById(R.id.ListView_catalog);
		// Row 0 is built through the adapter rather than taken from a laid-out child.
		View row = saved.getAdapter().getView(0, null, saved);
		assertEquals("华夏成长", ((TextView) row.findViewById(R.id.name_text)).getText().toString());
		assertEquals(2, saved.getAdapter().getCount());
		row.findViewById(0).performClick(); // the row's delete button (its id is the row position)
		assertEquals(1, saved.getAdapter().getCount());
		// After the delete the record holds only the fund added earlier, in the same format the
		// test seeded.
		assertEquals("110011,易方达中小盘,2|", RecordStore.getInstance().getRecordValue("fundOptionTab"));
	}

	/**
	 * Reads a menu row's label from a fresh row view the adapter builds, which works whether or
	 * not the ListView has laid out its children.
	 */
	private static String text(ListView list, int position) {
		View row = list.getAdapter().getView(position, null, list);
		return ((TextView) row.findViewById(R.id.item_text)).getText().toString();
	}

	/** Opens the screen's menu with the bottom bar's 更多 and taps item position of it. */
	private static void menu(MyFundListActivity list, PopupWindow popup, int position) {
		AdapterView<?> bar = list.findViewById(R.id.GridView_toolbar);
		bar.performItemClick(null, 4, 4);
		// The popup's content view holds a container whose first child is the item grid; this
		// reaches into that nesting directly.
		AdapterView<?> grid = (AdapterView<?>) ((ViewGroup) ((ViewGroup) popup.getContentView()).getChildAt(0)).getChildAt(0);
		grid.performItemClick(null, position, position);
		// Runs queued main-looper work so the item's effects (started intents, toasts, list
		// reloads) are done before the caller checks them.
		shadowOf(android.os.Looper.getMainLooper()).idle();
	}

	/** The texts a view draws. */
	private static List<String> drawn(View view) {
		// Bitmap.createBitmap rejects a zero width or height, which a view that was never laid out
		// has, so each side is at least 1.
		Canvas canvas = new Canvas(Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()),
				Bitmap.Config.ARGB_8888));
		view.draw(canvas);
		ShadowCanvas shadow = shadowOf(canvas);
		List<String> texts = new ArrayList<>();
		// ShadowCanvas records each drawText call; reading them in order gives the texts the view
		// painted.
		for (int i = 0; i < shadow.getTextHistoryCount(); i++) {
			texts.add(shadow.getDrawnTextEvent(i).text);
		}
		return texts;
	}
}
