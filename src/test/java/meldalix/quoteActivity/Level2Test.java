package meldalix.quoteActivity;

import static meldalix.quoteActivity.ChartScreensTest.menuItem;
import static meldalix.quoteActivity.StockPageTest.drawn;
import static meldalix.quoteActivity.StockPageTest.open;
import static meldalix.quoteActivity.StockPageTest.stockIntent;
import static meldalix.quoteActivity.StockPageTest.text;
import static meldalix.quoteActivity.StockPageTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import data.DkpStats;

import qualemex.viewActivity.AppTestSupport;
import qualemex.viewActivity.R;
import standin.QuoteServer;

/**
 * Level-2 screens of a stock, reached from the stock page ("更多" → "全屏", then the full-screen
 * minute chart's "更多" menu): 逐笔成交 (order queue), 成交统计 (big/small order statistics) and 个股撤单
 * (cancelled-order ranking), with the quote stand-in's data (standin.QuoteServer, market.txt).
 */
@RunWith(RobolectricTestRunner.class)
public class Level2Test {
    private QuoteServer server;
    /**
     * Filled by StockPageTest.open and emptied by closeQuotes in tearDown.
     */
    private final List<ActivityController<? extends Activity>> controllers = new ArrayList<>();

    @After
    public void tearDown() {
        StockPageTest.closeQuotes(controllers, server);
    }

    @Test
    public void level2ScreensFromTheStockPage() throws Exception {
        server = new QuoteServer(8088, 8110);
        StockPageTest.setUpQuotes();

        Activity queue = level2("逐笔成交", L2tradeorderqueueActivity.class);
        // The queue header is drawn first, then each row as time, price, volume and side; the row
        // is located by its time.
        List<String> q = waitFor(() -> drawn(queue.findViewById(R.id.myL2tradeorderqueue)), t -> t.contains("14:59:50"));
        assertEquals("浦发银行 600000 逐笔成交", q.get(0));
        assertEquals("[14:59:50, 7.16, 736, B]", q.subList(q.indexOf("14:59:50"), q.indexOf("14:59:50") + 4).toString());
        // Runs pending main-looper work so the title, set from the reply, is updated before it is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("浦发银行 600000", text(queue, R.id.TitleText)); // as the replies' stock header names it

        Activity dkp = level2("成交统计", L2DKPActivity.class);
        List<String> s = waitFor(() -> drawn(dkp.findViewById(R.id.myL2dkpChart)), t -> t.contains("委买单"));
        assertTrue(s.toString(), s.contains("18.51万") && s.contains("17.11万"));
        ((L2DKPActivity) dkp).onDataReceived(0, new DkpStats()); // a later reply without orders clears the shares
        // Polls until the earlier count is gone, after which no drawn text may carry the lot unit
        // 手.
        s = waitFor(() -> drawn(dkp.findViewById(R.id.myL2dkpChart)), t -> !t.contains("18.51万"));
        assertTrue(s.toString(), s.stream().noneMatch(t -> t.contains("手")));

        Activity cancels = level2("个股撤单", L2CancleOrderActivity.class);
        // Each ranking chart draws a four-text header first, so waiting for more than four texts
        // means at least one data text is drawn too.
        List<String> buy = waitFor(() -> drawn(cancels.findViewById(R.id.myL2CancleOrderChart)), t -> t.size() > 4);
        List<String> sell = waitFor(() -> drawn(cancels.findViewById(R.id.myL2CancleOrderChart2)), t -> t.size() > 4);
        assertEquals("[委买撤单, 撤单时间, 委托价格, 撤单量]", buy.subList(0, 4).toString());
        assertEquals("[委卖撤单, 撤单时间, 委托价格, 撤单量]", sell.subList(0, 4).toString());
    }

    /** Stock page → 更多 → 全屏 (minute chart) → 更多 → the level-2 item: the screen it starts. */
    private Activity level2(String item, Class<?> expected) throws Exception {
        // Each call opens a fresh stock page and full-screen chart, so screens from earlier calls
        // stay in controllers until tearDown.
        Activity stock = open(controllers, stockIntent(StockActivity.class));
        menuItem(stock, "全屏");
        Activity min = open(controllers, AppTestSupport.nextStarted(stock));
        menuItem(min, item);
        Intent next = AppTestSupport.nextStarted(min);
        assertEquals(expected.getName(), next.getComponent().getClassName());
        return open(controllers, next);
    }
}
