package meldalix.quoteActivity;

import static meldalix.quoteActivity.StocksListTest.column;
import static meldalix.quoteActivity.StocksListTest.tap;
import static meldalix.quoteActivity.StocksListTest.tapHeader;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import meldalix.control.newlistctrl.ListCell;
import meldalix.control.newlistctrl.MyListCtrl;
import qualemex.viewActivity.AppTestSupport;
import qualemex.viewActivity.HomeQuotesTest;
import qualemex.viewActivity.HomeViewActivity;
import qualemex.viewActivity.R;
import standin.QuoteServer;

/**
 * Hot sectors and a sector's stocks; the stock-picker catalogue and a model's stocks: opened from
 * the home screen's function grid, with data from the stand-in standin.QuoteServer (market.txt).
 */
@RunWith(RobolectricTestRunner.class)
public class SectorsAndPickersTest {
    private QuoteServer server;
    private ActivityController<HomeViewActivity> home;

    @After
    public void tearDown() {
        // Runs after each test whether it passed or failed.
        HomeQuotesTest.closeHome(home, server);
    }

    /**
     * 热门板块 lists the sectors; a tap on the 涨跌幅 header sorts them; a tap on 银行 opens its
     * stocks. 综合选股 shows the catalogue; a branch opens its models, a model its stocks.
     */
    @Test
    public void sectorsAndStockPickers() throws Exception {
        server = new QuoteServer(8088, 8110);
        AppTestSupport.freshInstall(HomeQuotesTest.QUOTE_URL);
        HomeQuotesTest.session(true);
        home = Robolectric.buildActivity(HomeViewActivity.class).setup();

        home.get().onEvent(1, 9); // 热门板块 on the function grid
        // Robolectric only records the intent that home started, so the next screen is built from
        // that intent by hand.
        HotPlateActivity sectors = Robolectric.buildActivity(HotPlateActivity.class,
                shadowOf(home.get()).getNextStartedActivity()).setup().get();
        MyListCtrl plates = (MyListCtrl) sectors.findViewById(R.id.mylistctrl);
        // Polls until column 0 holds the header plus the six sectors in this order, which is the
        // order before any sort.
        HomeQuotesTest.waitFor(() -> column(plates, 0),
                Arrays.asList("板块名称", "保险", "安防", "房地产", "新能源", "白酒", "银行")::equals);
        assertEquals("热门板块", sectors.titleView.getText().toString());
        tapHeader(plates, 1);
        // The row count stays at 7 after the header tap. The re-sort is taken to have arrived once
        // the first data row is no longer 保险.
        List<String> byChange = HomeQuotesTest.waitFor(() -> column(plates, 1),
                c -> c.size() == 7 && !column(plates, 0).get(1).equals("保险"));
        // Starts at 2 because index 0 is the header text, so each data row is compared with the
        // row above it for a descending change.
        for (int i = 2; i < byChange.size(); i++) {
            assertTrue(byChange.toString(), percent(byChange.get(i - 1)) >= percent(byChange.get(i)));
        }
        // indexOf counts the header as row 0, which matches the row numbering tapRow expects.
        int bank = column(plates, 0).indexOf("银行");
        tapRow(plates, bank);
        tapRow(plates, bank);
        Intent open = shadowOf(sectors).getNextStartedActivity();
        assertEquals("银行", open.getStringExtra("title"));
        // The default of 0 makes a missing extra fail the check.
        assertEquals(2001L, open.getLongExtra("hotplateID", 0));
        HotPlateSockListActivity banks = Robolectric.buildActivity(HotPlateSockListActivity.class, open)
                .setup().get();
        MyListCtrl bankList = (MyListCtrl) banks.findViewById(R.id.mylistctrl);
        // Five rows are the header plus four banks; containsAll does not check their order.
        List<String> names = HomeQuotesTest.waitFor(() -> column(bankList, 0), c -> c.size() == 5);
        assertTrue(names.toString(), names.containsAll(Arrays.asList("浦发银行|600000", "招商银行|600036",
                "工商银行|601398", "平安银行|000001")));
        // The price column is found by its header text rather than by a fixed index.
        int price = row(bankList, 0).indexOf("最新价");
        assertEquals("7.16", bankList.textAt(names.indexOf("浦发银行|600000"), price));
        tapHeader(bankList, price);
        HomeQuotesTest.waitFor(() -> column(bankList, price), Arrays.asList("最新价", "34.48", "10.21", "7.16", "5.81")::equals);
        // After the sort, row 2 holds 10.21, which is 平安银行|000001; that is why the expected code
        // is 000001.
        tapRow(bankList, 2);
        tapRow(bankList, 2);
        Intent stock = shadowOf(banks).getNextStartedActivity();
        assertEquals(StockActivity.class.getName(), stock.getComponent().getClassName());
        assertEquals("000001", stock.getStringExtra("stkCode"));
        assertEquals(2, stock.getByteExtra("stkMarketID", (byte) 0));

        home.get().onEvent(1, 3); // 综合选股
        DataAnalysisActivity catalogue = Robolectric.buildActivity(DataAnalysisActivity.class,
                shadowOf(home.get()).getNextStartedActivity()).setup().get();
        ListView nodes = (ListView) catalogue.findViewById(R.id.ListView_catalog);
        // The catalogue and its branches share one ListView, so clicking a branch replaces the
        // items in place.
        HomeQuotesTest.waitFor(() -> items(nodes), Arrays.asList("技术选股", "基本面选股")::equals);
        shadowOf(nodes).performItemClick(0);
        HomeQuotesTest.waitFor(() -> items(nodes), Arrays.asList("放量上涨", "连续上涨")::equals);
        shadowOf(nodes).performItemClick(0);
        Intent model = shadowOf(catalogue).getNextStartedActivity();
        assertEquals("放量上涨", model.getStringExtra("title"));
        SelectStockModelActivity picked = Robolectric.buildActivity(SelectStockModelActivity.class, model)
                .setup().get();
        MyListCtrl result = (MyListCtrl) picked.findViewById(R.id.mylistctrl);
        // Model 101: the risers (涨跌幅 > 0), by 量比 descending.
        List<String> rows = HomeQuotesTest.waitFor(() -> column(result, 0), c -> c.size() == 12);
        assertTrue(rows.toString(), rows.containsAll(Arrays.asList("隆基绿能|601012", "浦发银行|600000")));
        assertEquals(Arrays.asList("股票名称", "当前价", "涨跌幅", "量比", "成交量", "股票代码"), row(result, 0));
        List<String> pufa = row(result, rows.indexOf("浦发银行|600000"));
        // Reads the cells at indexes 1, 2 and 5, which are 当前价, 涨跌幅 and 股票代码 in the header order
        // checked above.
        assertEquals(Arrays.asList("7.16", "0.56%", "600000"), Arrays.asList(pufa.get(1), pufa.get(2), pufa.get(5)));
        List<String> ratios = column(result, 3);
        for (int i = 2; i < ratios.size(); i++) {
            assertTrue(ratios.toString(), Double.parseDouble(ratios.get(i - 1)) >= Double.parseDouble(ratios.get(i)));
        }
        tapRow(result, 1);
        tapRow(result, 1);
        Intent first = shadowOf(picked).getNextStartedActivity();
        assertEquals(StockActivity.class.getName(), first.getComponent().getClassName());
        // rows.get(1) has the form "name|code", so it is rebuilt from the two extras.
        assertEquals(rows.get(1), first.getStringExtra("stkName") + "|" + first.getStringExtra("stkCode"));
    }

    /** A tap on the first cell of data row r (1 = the first row under the header). */
    private static void tapRow(MyListCtrl ctrl, int r) {
        // y adds up the heights of rows 0 to r-1, the header included, using each row's first
        // cell. For r = 2 this gives y = h0 + h1, and the tap lands at the centre of row 2's first
        // cell.
        int y = 0;
        for (int k = 0; k < r; k++) {
            y += ((ListCell) ctrl.items.elements[k * ctrl.columns]).cellHeight;
        }
        ListCell cell = (ListCell) ctrl.items.elements[r * ctrl.columns];
        tap(ctrl, cell.cellWidth / 2, y + cell.cellHeight / 2);
    }

    /**
     * r = 0 gives the header texts.
     */
    private static List<String> row(MyListCtrl ctrl, int r) {
        String[] cells = new String[ctrl.columns];
        for (int c = 0; c < cells.length; c++) {
            cells[c] = ctrl.textAt(r, c);
        }
        return Arrays.asList(cells);
    }

    /** The texts of the list's rows, as its adapter shows them. */
    private static List<String> items(ListView list) {
        // A list with no adapter yet yields an empty list, so waitFor keeps polling instead of
        // failing.
        String[] texts = new String[list.getAdapter() == null ? 0 : list.getAdapter().getCount()];
        for (int i = 0; i < texts.length; i++) {
            // Each call builds a fresh row view (convertView is null) and reads its item_text.
            TextView text = (TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.item_text);
            texts[i] = text.getText().toString();
        }
        return Arrays.asList(texts);
    }

    private static double percent(String text) {
        // For example, "0.56%" becomes 0.56. A cell without a percent sign is parsed unchanged.
        return Double.parseDouble(text.replace("%", ""));
    }
}
