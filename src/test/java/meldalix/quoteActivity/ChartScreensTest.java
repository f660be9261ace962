package meldalix.quoteActivity;

import static meldalix.quoteActivity.StockPageTest.drawn;
import static meldalix.quoteActivity.StockPageTest.open;
import static meldalix.quoteActivity.StockPageTest.stockIntent;
import static meldalix.quoteActivity.StockPageTest.tapText;
import static meldalix.quoteActivity.StockPageTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import meldalix.control.KLine;
import meldalix.control.keyboard.MyButton;
import qualemex.viewActivity.AppTestSupport;
import qualemex.viewActivity.R;
import qualemex.viewActivity.StockLookUpActivity;
import standin.QuoteServer;

/**
 * The full-screen chart screens, each opened from its page of the stock page by "更多" → "全屏":
 * minute chart (MinChartActivity), K-line (KLineActivity), 十档报价 (PriceChartActivity) and tick
 * detail (DetailChartActivity); and the two-stock minute chart (TwoMinChartActivity) from "两股同列"
 * and the look-up. Data from the quote stand-in (standin.QuoteServer, market.txt).
 */
@RunWith(RobolectricTestRunner.class)
public class ChartScreensTest {
    private QuoteServer server;
    /**
     * Every screen opened through StockPageTest.open is collected here so tearDown can close it;
     * server is set inside each test.
     */
    private final List<ActivityController<? extends Activity>> controllers = new ArrayList<>();

    @After
    public void tearDown() {
        StockPageTest.closeQuotes(controllers, server);
    }

    @Test
    public void fullScreenChartsFromTheStockPage() throws Exception {
        server = new QuoteServer(8088, 8110);
        StockPageTest.setUpQuotes();

        // Page 0 of the stock page is the minute chart, so its full-screen item must start
        // MinChartActivity.
        Activity min = fullScreen(0, MinChartActivity.class);
        // The totals line and the info panel are polled separately until each one's data is drawn.
        waitFor(() -> drawn(min.findViewById(R.id.myminchart)), t -> t.contains("总量:35.62万  总额:2.54亿"));
        List<String> info = waitFor(() -> drawn(min.findViewById(R.id.myMinInfoAndPrice)), t -> t.contains("7.16"));
        assertTrue(info.toString(), info.contains("浦发银行：2023年度股东大会决议公告"));
        StockPageTest.showsOrderBalance(min.findViewById(R.id.myminchart));

        Activity kline = fullScreen(1, KLineActivity.class);
        View chart = kline.findViewById(R.id.mykline);
        List<String> k = waitFor(() -> drawn(chart), t -> t.contains("2024-06-14"));
        assertTrue(k.toString(), k.contains("M5:7.08"));
        // Tapping the MACD label switches the indicator, after which its DIF value appears among
        // the drawn texts.
        tapText(chart, "MACD");
        assertTrue(drawn(chart).toString(), drawn(chart).contains("DIF:-0.113"));
        StockPageTest.eachIndicatorDraws((KLine) chart);

        Activity price = fullScreen(2, PriceChartActivity.class);
        List<String> p = waitFor(() -> drawn(price.findViewById(R.id.myPrice)), t -> t.contains("卖一"));
        // The ask row is found by its label, with its price and volume as the next two drawn
        // texts; the first three texts are price, change and percent, e.g. 0.04 / (7.16 - 0.04) =
        // 0.04 / 7.12 ≈ 0.56%.
        assertEquals("[卖一, 7.17, 429]", p.subList(p.indexOf("卖一"), p.indexOf("卖一") + 3).toString());
        assertEquals("[7.16, 0.04, 0.56%]", p.subList(0, 3).toString());

        Activity detail = fullScreen(3, DetailChartActivity.class);
        List<String> d = waitFor(() -> drawn(detail.findViewById(R.id.myDetail)), t -> t.contains("14:59:50"));
        // The newest tick's row ends the drawn texts, so its five values are the last five.
        assertEquals("[14:59:50, 7.16, 736, B, 25]", d.subList(d.size() - 5, d.size()).toString());
    }

    @Test
    public void twoStocksFromTheMinuteChartPage() throws Exception {
        server = new QuoteServer(8088, 8110);
        StockPageTest.setUpQuotes();
        Activity stock = open(controllers, stockIntent(StockActivity.class));
        // This menu item starts the look-up screen, whose keyboard picks the second stock.
        menuItem(stock, "两股同列");
        Activity lookUp = open(controllers, AppTestSupport.nextStarted(stock));
        assertTrue(lookUp instanceof StockLookUpActivity);
        key(lookUp.findViewById(R.id.keyboard), 1).performClick(); // the 深证成指 key
        Activity two = open(controllers, AppTestSupport.nextStarted(lookUp));
        assertTrue(two instanceof TwoMinChartActivity);
        // The two charts get their data separately, so each is polled on its own.
        waitFor(() -> drawn(two.findViewById(R.id.myminchart)), t -> t.contains("7.12"));
        waitFor(() -> drawn(two.findViewById(R.id.myminchart2)), t -> t.contains("9281.21"));
    }

    /** Opens the stock page on page screenid, and from its "更多" menu the full-screen screen. */
    private Activity fullScreen(int screenid, Class<?> expected) throws Exception {
        // screenid chooses the page the stock page opens on, and the full-screen item then starts
        // the screen for that page.
        Activity stock = open(controllers, stockIntent(StockActivity.class).putExtra("screenid", screenid));
        menuItem(stock, "全屏");
        Intent next = AppTestSupport.nextStarted(stock);
        assertEquals(expected.getName(), next.getComponent().getClassName());
        return open(controllers, next);
    }

    /** Taps the toolbar's last item ("更多") and then the item of that title in the menu it shows. */
    static void menuItem(Activity a, String title) {
        GridView toolbar = a.findViewById(R.id.GridView_toolbar);
        // The toolbar's last item is 更多.
        click(toolbar, toolbar.getCount() - 1);
        // The popup is reached through the application shadow's latest popup window rather than a
        // field of the screen, so menuItem works on any screen with this toolbar.
        GridView menu = grid(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView());
        for (int i = 0; i < menu.getCount(); i++) {
            // Menu items are maps whose itemText entry holds the title.
            if (title.equals(((Map<?, ?>) menu.getItemAtPosition(i)).get("itemText"))) {
                click(menu, i);
                return;
            }
        }
        // A missing title fails the test rather than returning without a tap.
        throw new AssertionError(title + " is not in the menu");
    }

    static void click(GridView grid, int position) {
        // Passes a freshly built item view for the position, then idles the main looper so a
        // started intent or redraw is done before returning.
        grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Depth-first search for the first GridView in the tree; the instanceof check in the loop
     * condition stops at leaf views, and null means no grid was found.
     */
    private static GridView grid(View v) {
        if (v instanceof GridView) {
            return (GridView) v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            GridView g = grid(((ViewGroup) v).getChildAt(i));
            if (g != null) {
                return g;
            }
        }
        return null;
    }

    private static MyButton key(View v, int id) {
        // Keys are looked up by numeric id; the cast fails when the view with that id is not a
        // MyButton.
        return (MyButton) v.findViewById(id);
    }
}
