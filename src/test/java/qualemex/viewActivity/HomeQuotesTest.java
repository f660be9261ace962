package qualemex.viewActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;
import java.util.function.Supplier;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCanvas;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import app.AppConfig;
import app.prefs.RecordStore;
import app.socket.SocketClient;
import core.QuoteDataEngine;
import standin.QuoteServer;

/**
 * The home screen's index box and watch list show the quotes of the quote server (the stand-in
 * standin.QuoteServer and its market.txt), over HTTP polling and over the quote socket.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeQuotesTest {
    public static final String QUOTE_URL = "http://127.0.0.1:8088/v2cnservice?";

    private QuoteServer server;
    private ActivityController<HomeViewActivity> controller;

    /** Stops the app's quote connection before the server, so the socket client does not reconnect. */
    @After
    public void tearDown() {
        closeHome(controller, server);
    }

    /** Closes the home screen, stops the app's quote connection, then the stand-in (either may be null). */
    public static void closeHome(ActivityController<HomeViewActivity> controller, QuoteServer server) {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        QuoteDataEngine.getInstance().reset();
        QuoteDataEngine.timerEnabled = true;
        SocketClient.reset();
        HomeViewActivity.instance = null;
        AppConfig.dataReady = false;
        if (server != null) {
            server.close();
        }
    }

    @Test
    public void homeShowsQuotesOverHttp() throws Exception {
        homeShowsQuotes(true);
    }

    @Test
    public void homeShowsQuotesOverSocket() throws Exception {
        homeShowsQuotes(false);
    }

    /**
     * What the start-up leaves for the home screen (WaitingActivity: the chosen quote server, the
     * connection type, the session, the data-ready flag) and the user's stored watch list; then the
     * window gets focus, which starts the dictionary update and, once it is answered, the quotes.
     */
    private void homeShowsQuotes(boolean http) throws Exception {
        server = new QuoteServer(8088, 8110);
        AppTestSupport.freshInstall(QUOTE_URL);
        RecordStore.getInstance().saveRecordValue("optionTab", "600000,浦发银行,1|000001,平安银行,2|300750,宁德时代,2|");
        session(http);

        controller = Robolectric.buildActivity(HomeViewActivity.class).setup().windowFocusChanged(true);
        HomeViewActivity home = controller.get();

        List<String> box = waitFor(() -> boxText(home), t -> t.contains("3032.63") && t.contains("9211.79")
                && t.contains("3.71  0.12%") && t.contains("-69.42  -0.75%"));
        assertTrue(box.toString(), box.contains("3.71  0.12%"));
        assertTrue(box.toString(), box.contains("-69.42  -0.75%"));

        waitFor(() -> home.stockListAdapter, a -> a != null && !"".equals(row(home, 3)[0]));
        assertEquals("股票名称 最新价 涨跌  涨跌幅", String.join(" ", row(home, 0)));
        assertEquals("浦发银行 7.16 0.04 0.56%", String.join(" ", row(home, 1)));
        assertEquals("平安银行 10.21 0.09 0.89%", String.join(" ", row(home, 2)));
        assertEquals("宁德时代 190.05 1.65 0.88%", String.join(" ", row(home, 3)));
    }

    /**
     * What the start-up leaves for the home screen (WaitingActivity): the chosen quote server, the
     * connection type (HTTP polling or the quote socket), the session and the data-ready flag.
     */
    public static void session(boolean http) {
        AppConfig.quoteServerUrl = QUOTE_URL;
        AppConfig.connectionType = http ? 1 : 0;
        QuoteDataEngine.timerEnabled = http;
        AppConfig.networkChecked = true;
        AppConfig.wifiConnected = false;
        AppConfig.autoLogin = false;
        AppConfig.qsUserId = "10001";
        AppConfig.qsSessionId = "0123456789abcdef0123456789abcdef";
        AppConfig.dataReady = true;
    }

    /** The texts the index box draws. */
    private static List<String> boxText(HomeViewActivity home) {
        Canvas canvas = new Canvas(Bitmap.createBitmap(480, 120, Bitmap.Config.ARGB_8888));
        home.indexDataBox.draw(canvas);
        ShadowCanvas shadow = shadowOf(canvas);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < shadow.getTextHistoryCount(); i++) {
            texts.add(shadow.getDrawnTextEvent(i).text);
        }
        return texts;
    }

    /** The four cells of row i of the watch list, as the list shows them. */
    private static String[] row(HomeViewActivity home, int i) {
        View view = home.stockListAdapter.getView(i, null, home.stockListView);
        int[] ids = {R.id.textView1, R.id.textView2, R.id.textView3, R.id.textView4};
        String[] cells = new String[4];
        for (int k = 0; k < 4; k++) {
            cells[k] = ((TextView) view.findViewById(ids[k])).getText().toString();
        }
        return cells;
    }

    /** Runs the main looper until the value satisfies done, or fails after 20 s. */
    public static <T> T waitFor(Supplier<T> value, Predicate<T> done) throws InterruptedException {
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
