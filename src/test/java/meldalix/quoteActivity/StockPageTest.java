package meldalix.quoteActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;
import java.util.function.Supplier;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCanvas;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import app.AppConfig;
import app.AppView;
import app.socket.SocketClient;
import core.QuoteDataEngine;
import data.IndexData;
import meldalix.control.GTScrollLayout;
import meldalix.control.KLine;
import qualemex.viewActivity.AppTestSupport;
import qualemex.viewActivity.R;
import standin.QuoteServer;

/**
 * The stock page (StockActivity) of 浦发银行 with the quote stand-in (standin.QuoteServer, market.txt):
 * its four swipe pages (minute chart, K-line with each indicator and period, quote board, tick
 * detail), and the page the "screenid" extra (or an AppView page type) asks for.
 */
@RunWith(RobolectricTestRunner.class)
public class StockPageTest {
    static final String QUOTE_URL = "http://127.0.0.1:8088/v2cnservice?";

    private QuoteServer server;
    private final List<ActivityController<? extends Activity>> controllers = new ArrayList<>();

    @After
    public void tearDown() {
        closeQuotes(controllers, server);
    }

    /** Closes the screens, stops the app's quote connection, then the stand-in (server may be null). */
    public static void closeQuotes(List<ActivityController<? extends Activity>> controllers, QuoteServer server) {
        for (ActivityController<? extends Activity> c : controllers) {
            c.pause().stop().destroy();
        }
        QuoteDataEngine.getInstance().reset();
        QuoteDataEngine.timerEnabled = true;
        SocketClient.reset();
        AppConfig.dataReady = false;
        if (server != null) {
            server.close();
        }
    }

    @Test
    public void stockPageShowsEachPage() throws Exception {
        server = new QuoteServer(8088, 8110);
        setUpQuotes();
        StockActivity act = open(controllers, stockIntent(StockActivity.class));
        GTScrollLayout pager = act.findViewById(R.id.scrollview);

        // Page 0: the minute chart around the previous close, with the day's totals.
        List<String> min = waitFor(() -> drawn(act.findViewById(R.id.myminchart)), t -> t.contains("7.12"));
        assertTrue(min.toString(), min.contains("总量:35.62万  总额:2.54亿"));
        showsOrderBalance(act.findViewById(R.id.myminchart));

        // Page 1: daily bars; each indicator of the button strip and of the ">>" dialog.
        swipe(pager);
        KLine kline = act.findViewById(R.id.mykline);
        List<String> k = waitFor(() -> drawn(kline), t -> t.contains("2024-06-14"));
        assertTrue(k.toString(), k.contains("日K") && k.contains("成交量:"));
        tapText(kline, "MACD");
        List<String> macd = drawn(kline);
        assertEquals(handMacd(kline.getIndexData()), String.join(" ", macd.subList(macd.size() - 3, macd.size())));
        eachIndicatorDraws(kline);
        // The periods of the period button's dialog, each with its own bars.
        String[] periods = {"日K", "1分", "5分", "15分", "30分", "60分", "周K", "月K"};
        String[] lastBar = {"2024-06-14", "06-14 15:00", "06-14 15:00", "06-14 15:00", "06-14 15:00", "06-14 15:00",
            "2024-06-14", "2024-06-14"};
        for (int i = 1; i <= periods.length; i++) {
            int p = i % periods.length;
            IndexData.Bar[] before = kline.getIndexData().items;
            tapText(kline, periods[i - 1]);
            shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(p);
            List<String> t = waitFor(() -> drawn(kline), x -> kline.getIndexData() != null && kline.getIndexData().items != before
                    && x.contains(periods[p]));
            assertTrue(t.toString(), t.contains(lastBar[p]));
        }

        // Page 2: the quote board and the 5-level book.
        swipe(pager);
        waitFor(() -> text(act, R.id.cur_price), t -> t.equals("7.16"));
        assertEquals("0.04", text(act, R.id.price_diff));
        assertEquals("0.56%", text(act, R.id.price_range));
        ListView info = act.findViewById(R.id.priceinfo_list);
        assertEquals("[开盘, 7.11]", row(info, 1).toString());
        assertEquals("[总手, 35.62万]", row(info, 8).toString());
        ListView book = act.findViewById(R.id.price_list);
        assertEquals("[卖一, 7.17, 429]", row(book, 4).toString());
        assertEquals("[买一, 7.16, 50]", row(book, 5).toString());

        // Page 3: the latest trades.
        swipe(pager);
        List<String> ticks = waitFor(() -> drawn(act.findViewById(R.id.myDetail)), t -> t.contains("14:59:50"));
        assertEquals("时间", ticks.get(0));
        assertEquals("[14:59:50, 7.16, 736, B, 25]", ticks.subList(ticks.size() - 5, ticks.size()).toString());
    }

    @Test
    public void screenidOpensThatPage() throws Exception {
        server = new QuoteServer(8088, 8110);
        setUpQuotes();
        Intent quote = stockIntent(StockActivity.class).putExtra("screenid", 2);
        StockActivity act = open(controllers, quote);
        assertEquals(2, ((GTScrollLayout) act.findViewById(R.id.scrollview)).getCurrentPage());
        waitFor(() -> text(act, R.id.cur_price), t -> t.equals("7.16"));

        // The menus' 明细 (AppView page type 4) opens the detail page.
        AppView detail = new AppView();
        detail.putExtras(stockIntent(StockActivity.class));
        detail.navigateTo(act, 4);
        StockActivity act2 = open(controllers, detail);
        assertEquals(3, ((GTScrollLayout) act2.findViewById(R.id.scrollview)).getCurrentPage());
        waitFor(() -> drawn(act2.findViewById(R.id.myDetail)), t -> t.contains("14:59:50"));
    }

    /** Each indicator of a K-line's button strip and of its ">>" dialog draws its values. */
    static void eachIndicatorDraws(KLine kline) {
        String[] buttons = {"KDJ", "RSI"};
        String[] labels = {"K:", "RSI6:"};
        for (int i = 0; i < buttons.length; i++) {
            tapText(kline, buttons[i]);
            assertTrue(drawn(kline).toString(), startsWithOne(drawn(kline), labels[i]));
        }
        String[] more = {"BOLL(26,2)M:", "WR1:", "BIAS1:", "CCI(14):", "DMA(10,50,10) DDD:", "BR:", "PSY(12):"};
        for (int i = 0; i < more.length; i++) {
            tapText(kline, ">>");
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            assertTrue(">> opens no dialog", dialog != null && dialog.isShowing());
            shadowOf(dialog).clickOnItem(i);
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(more[i] + drawn(kline), startsWithOne(drawn(kline), more[i]));
        }
        assertTrue(drawn(kline).contains(handPsy(kline.getIndexData())));
    }

    /** The minute chart's 买卖力道 tab: the latest point's bid and ask totals (the stand-in's 5-level book). */
    static void showsOrderBalance(View minChart) {
        tapText(minChart, "买卖力道");
        List<String> t = drawn(minChart);
        assertEquals("[委买:2117,  委卖:1575,  委差:542,  多空比:1.34]", t.subList(t.size() - 4, t.size()).toString());
    }

    /** "DIF:… DEA:… MACD:…" of the last bar, from the closes of the bars the server sent (EMA from the first close). */
    private static String handMacd(IndexData d) {
        double scale = Math.pow(10, d.stockInfo.decimals);
        double e12 = 0, e26 = 0, dea = 0, dif = 0;
        for (int i = 0; i < d.items.length; i++) {
            double c = d.items[i].close / scale;
            e12 = i == 0 ? c : (2 * c + 11 * e12) / 13;
            e26 = i == 0 ? c : (2 * c + 25 * e26) / 27;
            dif = e12 - e26;
            dea = i == 0 ? dif : (2 * dif + 8 * dea) / 10;
        }
        DecimalFormat f = new DecimalFormat("0.000");
        return "DIF:" + f.format(dif) + "  DEA:" + f.format(dea) + "  MACD:" + f.format(2 * (dif - dea));
    }

    /** "PSY(12):…" of the last bar: rising closes among the last 12 bars, in percent. */
    private static String handPsy(IndexData d) {
        int n = d.items.length, ups = 0;
        for (int j = n - 12; j < n; j++) {
            ups += d.items[j].close > d.items[j - 1].close ? 1 : 0;
        }
        return "PSY(12):" + new DecimalFormat("0.00").format(ups * 100.0 / 12);
    }

    private static boolean startsWithOne(List<String> texts, String prefix) {
        return texts.stream().anyMatch(t -> t.startsWith(prefix));
    }

    // ---------------------------------------------------------------- shared with the other quote-screen tests

    /** What the start-up leaves for the quote screens (as HomeQuotesTest): the quote server over HTTP polling. */
    static void setUpQuotes() {
        AppTestSupport.freshInstall(QUOTE_URL);
        AppConfig.quoteServerUrl = QUOTE_URL;
        AppConfig.connectionType = 1;
        QuoteDataEngine.timerEnabled = true;
        AppConfig.qsUserId = "10001";
        AppConfig.qsSessionId = "0123456789abcdef0123456789abcdef";
        AppConfig.dataReady = true;
    }

    /** The extras Home and the look-up open a stock with: 浦发银行 600000, Shanghai, a stock. */
    static Intent stockIntent(Class<?> screen) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen);
        intent.putExtra("stkName", "浦发银行");
        intent.putExtra("stkCode", "600000");
        intent.putExtra("stkMarketID", (byte) 1);
        intent.putExtra("stkType", (byte) 2);
        return intent;
    }

    /** Starts the screen an intent names (as the system would), kept for tearDown. */
    @SuppressWarnings("unchecked")
    static <A extends Activity> A open(List<ActivityController<? extends Activity>> controllers, Intent intent)
            throws ClassNotFoundException {
        Class<A> screen = (Class<A>) Class.forName(intent.getComponent().getClassName());
        ActivityController<A> c = Robolectric.buildActivity(screen, intent).setup();
        controllers.add(c);
        return c.get();
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The texts of row i of a list, as its adapter shows it. */
    static List<String> row(ListView list, int i) {
        return texts(list.getAdapter().getView(i, null, list));
    }

    static List<String> texts(View v) {
        List<String> out = new ArrayList<>();
        if (v instanceof TextView) {
            out.add(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) v).getChildAt(i)));
            }
        }
        return out;
    }

    /** The texts a view draws at its own size. */
    static List<String> drawn(View v) {
        List<String> texts = new ArrayList<>();
        ShadowCanvas shadow = draw(v);
        for (int i = 0; i < shadow.getTextHistoryCount(); i++) {
            texts.add(shadow.getDrawnTextEvent(i).text);
        }
        return texts;
    }

    private static ShadowCanvas draw(View v) {
        Canvas canvas = new Canvas(Bitmap.createBitmap(Math.max(1, v.getWidth()), Math.max(1, v.getHeight()),
            Bitmap.Config.ARGB_8888));
        v.draw(canvas);
        return shadowOf(canvas);
    }

    /** A tap on the text a custom view draws (its buttons are drawn, not views). */
    static void tapText(View v, String text) {
        ShadowCanvas shadow = draw(v);
        for (int i = 0; i < shadow.getTextHistoryCount(); i++) {
            ShadowCanvas.TextHistoryEvent e = shadow.getDrawnTextEvent(i);
            if (e.text.equals(text)) {
                long t0 = SystemClock.uptimeMillis();
                v.dispatchTouchEvent(MotionEvent.obtain(t0, t0, MotionEvent.ACTION_DOWN, e.x, e.y - 2, 0));
                v.dispatchTouchEvent(MotionEvent.obtain(t0, t0 + 50, MotionEvent.ACTION_UP, e.x, e.y - 2, 0));
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError(text + " is not drawn");
    }

    /** A fling from right to left across the pager: the next page. */
    static void swipe(View pager) {
        long t0 = SystemClock.uptimeMillis();
        float y = pager.getHeight() / 2f, from = pager.getWidth() * 0.8f, to = pager.getWidth() * 0.2f;
        pager.dispatchTouchEvent(MotionEvent.obtain(t0, t0, MotionEvent.ACTION_DOWN, from, y, 0));
        pager.dispatchTouchEvent(MotionEvent.obtain(t0, t0 + 20, MotionEvent.ACTION_MOVE, (from + to) / 2, y, 0));
        pager.dispatchTouchEvent(MotionEvent.obtain(t0, t0 + 40, MotionEvent.ACTION_UP, to, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the value satisfies done, or fails after 20 s. */
    static <T> T waitFor(Supplier<T> value, Predicate<T> done) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        T v = null;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            v = value.get();
            if (done.test(v)) {
                return v;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("not shown in time: " + v);
    }
}
