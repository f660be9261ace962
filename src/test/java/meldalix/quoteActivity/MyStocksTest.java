package meldalix.quoteActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import app.AppConfig;
import app.baseclass.StockEntry;
import app.prefs.RecordStore;
import app.socket.SocketClient;
import core.QuoteDataEngine;
import meldalix.control.ListViewInterceptor;
import meldalix.control.newlistctrl.MyListCtrl;
import qualemex.viewActivity.AppTestSupport;
import qualemex.viewActivity.HomeQuotesTest;
import qualemex.viewActivity.HomeViewActivity;
import qualemex.viewActivity.R;
import standin.QuoteServer;
import standin.StartupServer;

/**
 * Managing the watch list (ManageMyStocksActivity) and its stock alerts (MyStocksWarningActivity),
 * both opened from the more-menu of the my-stocks list, with the start-up stand-in's
 * {@code <StockAlert>} (standin.StartupServer, startup.txt) and the quote stand-in (market.txt).
 */
@RunWith(RobolectricTestRunner.class)
public class MyStocksTest {
    private QuoteServer quotes;
    private StartupServer startup;
    private ActivityController<HomeViewActivity> home;
    /**
     * The stock list stays alive across each test; open pauses it and save restarts it.
     */
    private ActivityController<StocksListActivity> list;

    /** What the start-up leaves: the session, the broker's user id and the start-up XML's <StockAlert>. */
    @Before
    public void setUp() throws Exception {
        quotes = new QuoteServer(8088, 8110);
        startup = new StartupServer(8889);
        AppTestSupport.freshInstall(HomeQuotesTest.QUOTE_URL);
        // Three entries in code,name,market| form, the market digit matching the byte that
        // setMarketId takes below; the manage and alert rows follow this order.
        RecordStore.getInstance().saveRecordValue("optionTab", "600000,浦发银行,1|000001,平安银行,2|600036,招商银行,1|");
        HomeQuotesTest.session(true);
        AppConfig.qsUserId = "900001";
        AppConfig.stockAlertUrl = "http://127.0.0.1:8889/stockalert";
        home = Robolectric.buildActivity(HomeViewActivity.class).setup();
        home.get().onEvent(1, 2); // the 自选 icon of the function grid
        list = Robolectric.buildActivity(StocksListActivity.class, shadowOf(home.get()).getNextStartedActivity()).setup();
    }

    @After
    public void tearDown() {
        if (list != null) {
            list.pause().stop().destroy();
        }
        if (home != null) {
            home.pause().stop().destroy();
        }
        QuoteDataEngine.getInstance().reset();
        // Restores the engine timer flag and the socket client together with the other static
        // state, so a later test is not affected by what these screens changed.
        QuoteDataEngine.timerEnabled = true;
        SocketClient.reset();
        HomeViewActivity.instance = null;
        AppConfig.dataReady = false;
        startup.close();
        quotes.close();
    }

    @Test
    public void manageReordersDeletesAndSavesWatchList() throws Exception {
        // More-menu item 0 is the manage screen.
        ActivityController<ManageMyStocksActivity> manage = open(ManageMyStocksActivity.class, 0);
        ListViewInterceptor rows = manage.get().findViewById(R.id.ListView_catalog);
        assertEquals(List.of("浦发银行 600000", "平安银行 000001", "招商银行 600036"), texts(rows, R.id.name_text, R.id.code_text));

        // Dragging row 0 onto row 2 moves the first stock to the end and shifts the other two up.
        drag(rows, 0, 2);
        assertEquals(List.of("平安银行 000001", "招商银行 600036", "浦发银行 600000"), texts(rows, R.id.name_text, R.id.code_text));
        // After the drag, the middle row is 600036, which this deletes.
        rows.getChildAt(1).findViewById(R.id.deleteBt).performClick();
        idle();
        assertEquals(List.of("平安银行 000001", "浦发银行 600000"), texts(rows, R.id.name_text, R.id.code_text));

        // A full back press, down then up, after which the screen is finishing.
        manage.get().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        manage.get().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(manage.get().isFinishing());
        // Destroys the manage screen and resumes the list by hand, as returning to it would.
        manage.pause().stop().destroy();
        list.restart().start().resume();
        MyListCtrl table = list.get().listCtrl;
        // Rows are items divided by columns, and the columns > 0 guard avoids a division by zero
        // before the table is built; three rows are a header and the two remaining stocks, read at
        // rows 1 and 2.
        HomeQuotesTest.waitFor(() -> table.columns > 0 ? table.items.size / table.columns : 0, n -> n == 3);
        assertTrue(table.textAt(1, 0).startsWith("平安银行") && table.textAt(2, 0).startsWith("浦发银行"));
        // what the next start's home screen loads (AppConfig.loadOptionList)
        assertEquals("000001,平安银行,2|600000,浦发银行,1|", RecordStore.getInstance().getRecordValue("optionTab"));

        // the deletion dropped the stock's alert on the server: added again, its alert is off
        StockEntry again = new StockEntry();
        // Re-adds the deleted 600036 the way the look-up does; setUp's alert data had it on, so an
        // off row with defaults means its alert was dropped.
        again.setCode("600036");
        again.setName("招商银行");
        again.setMarketId((byte) 1);
        AppConfig.addOption(again);
        assertEquals("招商银行 600036 off % > + 0.00",
                warnings(openWarnings().get().findViewById(R.id.ListView_catalog)).get(0));
    }

    @Test
    public void warningsSetSwitchAndDelete() throws Exception {
        ActivityController<MyStocksWarningActivity> warn = openWarnings();
        ListView rows = warn.get().findViewById(R.id.ListView_catalog);
        assertEquals(List.of("浦发银行 600000 off % > + 0.00", "平安银行 000001 off % > + 0.00",
                "招商银行 600036 on % > + 3.0"), warnings(rows));

        // Switching row 0 on and tapping its unit button turns it to price mode, which fills in
        // the current price 7.16 and hides the sign.
        row(rows, 0, R.id.warn_select).performClick();
        row(rows, 0, R.id.WarnButtonImageView).performClick();
        assertEquals("浦发银行 600000 on 元 > 7.16", warnings(rows).get(0));
        type(row(rows, 0, R.id.WInputEditText), "7.50");
        // Row 1 is switched on through its layout rather than the switch, then its sign and
        // comparison are flipped, giving % < - 2.5.
        row(rows, 1, R.id.warn_selectLayout).performClick();
        row(rows, 1, R.id.WSignImageView).performClick();
        row(rows, 1, R.id.WChangeImageView).performClick();
        type(row(rows, 1, R.id.WInputEditText), "2.5");
        // Tapping row 2's switch turns its alert off while the value 3.0 stays shown until the
        // save.
        row(rows, 2, R.id.warn_select).performClick();
        assertEquals(List.of("浦发银行 600000 on 元 > 7.50", "平安银行 000001 on % < - 2.5",
                "招商银行 600036 off % > + 3.0"), warnings(rows));

        save(warn);
        // Reopened after the save, the off row comes back with its value reset to 0.00, while the
        // two rows that are on keep theirs.
        warn = openWarnings();
        assertEquals(List.of("浦发银行 600000 on 元 > 7.50", "平安银行 000001 on % < - 2.5",
                "招商银行 600036 off % > + 0.00"), warnings(warn.get().findViewById(R.id.ListView_catalog)));

        warn.get().findViewById(R.id.addStock).performClick(); // all off
        save(warn);
        assertEquals(List.of("浦发银行 600000 off % > + 0.00", "平安银行 000001 off % > + 0.00",
                "招商银行 600036 off % > + 0.00"), warnings(openWarnings().get().findViewById(R.id.ListView_catalog)));
    }

    /** A stock added to the watch list while the alerts are left (as the look-up's 加入自选 adds it) gets a working row on return. */
    @Test
    public void warningsRowAddedOnRestart() throws Exception {
        ActivityController<MyStocksWarningActivity> warn = openWarnings();
        // The alert screen is only stopped, so the new stock reaches it through its restart, not
        // through a new screen.
        warn.pause().stop();
        StockEntry added = new StockEntry();
        added.setCode("300750");
        added.setName("宁德时代");
        added.setMarketId((byte) 2);
        AppConfig.addOption(added);
        warn.restart().start().resume();
        ListView rows = warn.get().findViewById(R.id.ListView_catalog);
        // The added stock is the first row, ahead of the three seeded ones.
        assertEquals("宁德时代 300750 off % > + 0.00", warnings(rows).get(0));
        row(rows, 0, R.id.warn_select).performClick();
        type(row(rows, 0, R.id.WInputEditText), "5");
        save(warn);
        // A percent value typed as 5 reads 5.0 after the save and reopen.
        assertEquals("宁德时代 300750 on % > + 5.0", warnings(openWarnings().get().findViewById(R.id.ListView_catalog)).get(0));
    }

    /** A stock deleted from the watch list while the alerts are left (as the manage screen deletes it) stays deleted on return. */
    @Test
    public void warningsRowDroppedOnRestart() throws Exception {
        ActivityController<MyStocksWarningActivity> warn = openWarnings();
        warn.pause().stop();
        // Removes 000001 from the in-memory list and saves it, as the manage screen does, while
        // the alert screen is stopped.
        AppConfig.optionList.removeElementAt(1);
        AppConfig.saveOptionList();
        warn.restart().start().resume();
        assertEquals(List.of("浦发银行 600000 off % > + 0.00", "招商银行 600036 on % > + 3.0"),
                warnings(warn.get().findViewById(R.id.ListView_catalog)));
        // The record is read after a pause, so any write the alert screen makes on pausing would
        // show up here; it still lacks 000001.
        warn.pause();
        assertEquals("600000,浦发银行,1|600036,招商银行,1|", RecordStore.getInstance().getRecordValue("optionTab"));
    }

    /** Taps the title's back image, which saves the alerts; once the server has them the screen closes. */
    private void save(ActivityController<MyStocksWarningActivity> warn) throws Exception {
        // The back image starts the save, and the screen finishes only once the server has the
        // alerts, so isFinishing is polled.
        warn.get().findViewById(R.id.backLogo).performClick();
        HomeQuotesTest.waitFor(() -> warn.get().isFinishing(), f -> f);
        // Destroys the alert screen and restarts the list that open paused and stopped.
        warn.pause().stop().destroy();
        list.restart().start().resume();
    }

    /** Opens the alerts from the more-menu; once the tutorial is tapped away and the alerts and quotes are in, returns it. */
    private ActivityController<MyStocksWarningActivity> openWarnings() throws Exception {
        // More-menu item 9 is the alert screen.
        ActivityController<MyStocksWarningActivity> warn = open(MyStocksWarningActivity.class, 9);
        View tutorial = warn.get().findViewById(R.id.TotalLayout);
        // The tutorial overlay is tapped away only when it is showing, and must then be gone.
        if (tutorial.getVisibility() == View.VISIBLE) {
            tutorial.performClick();
            assertEquals(View.GONE, tutorial.getVisibility());
        }
        View loading = warn.get().findViewById(R.id.LoadingLayout);
        View rows = warn.get().findViewById(R.id.ListView_catalog);
        // The rows show and the loading layout hides once both the alerts and the quotes have
        // arrived.
        HomeQuotesTest.waitFor(() -> rows.getVisibility() == View.VISIBLE && loading.getVisibility() == View.GONE, v -> v);
        idle();
        return warn;
    }

    /** Each alert row as shown: name, code, switch, unit, operator, sign (when shown), value. */
    private static List<String> warnings(ListView rows) {
        // Idles first so the adapter's latest changes are laid out before the children are read.
        idle();
        List<String> all = new ArrayList<>();
        for (int i = 0; i < rows.getChildCount(); i++) {
            View r = rows.getChildAt(i);
            View sign = r.findViewById(R.id.WSignImageView);
            // on when HideLayout is gone, < when the comparison image is the lessthan drawable,
            // and the sign is appended only while its image is visible, which gives the two shapes
            // % > + 0.00 and 元 > 7.16.
            all.add(String.join(" ", ((TextView) r.findViewById(R.id.WStockNameTextView)).getText(),
                    ((TextView) r.findViewById(R.id.WStockCodeTextView)).getText(),
                    r.findViewById(R.id.HideLayout).getVisibility() == View.GONE ? "on" : "off",
                    ((TextView) r.findViewById(R.id.WShowTextView)).getText().toString().trim(),
                    resource(r.findViewById(R.id.WChangeImageView).getBackground()) == R.drawable.lessthan ? "<" : ">")
                    + (sign.getVisibility() == View.VISIBLE
                            ? resource(((ImageView) sign).getDrawable()) == R.drawable.minus ? " -" : " +" : "")
                    + " " + ((TextView) r.findViewById(R.id.WInputEditText)).getText());
        }
        return all;
    }

    /**
     * The resource id the drawable was created from, read through its Robolectric shadow.
     */
    private static int resource(Drawable d) {
        return shadowOf(d).getCreatedFromResId();
    }

    private static View row(ListView rows, int i, int id) {
        // Idles so the child read next reflects the latest click or text change.
        idle();
        return rows.getChildAt(i).findViewById(id);
    }

    /** Taps into the value field and types text. */
    private static void type(View field, String text) {
        EditText edit = (EditText) field;
        // The field is focused before its text is set, as a real tap would do.
        edit.requestFocus();
        edit.setText(text);
    }

    /** Taps the more-menu (toolbar item 4) of the stock list, then its item, and shows the screen it starts. */
    private <T extends android.app.Activity> ActivityController<T> open(Class<T> screen, int item) throws Exception {
        // Toolbar item 4 shows the more-menu popup, whose grid is the first child of its content's
        // first child.
        list.get().toolbarGrid.performItemClick(null, 4, 4);
        GridView menu = (GridView) ((ViewGroup) ((ViewGroup) list.get().menuPopup.getContentView()).getChildAt(0)).getChildAt(0);
        menu.performItemClick(null, item, item);
        Intent next = AppTestSupport.nextStarted(list.get());
        assertEquals(screen.getName(), next.getComponent().getClassName());
        // The list is paused and stopped as if the new screen covered it; save restarts it.
        list.pause().stop();
        ActivityController<T> c = Robolectric.buildActivity(screen, next).setup();
        idle();
        return c;
    }

    /** Holds row from still for the long-press time, moves it onto row to and lets go. */
    private static void drag(ListView rows, int from, int to) {
        View a = rows.getChildAt(from);
        View b = rows.getChildAt(to);
        // Touches a quarter of the way across the list, at the vertical centres of the two rows.
        float x = rows.getWidth() / 4f;
        touch(rows, MotionEvent.ACTION_DOWN, x, a.getTop() + a.getHeight() / 2f);
        // Holding still for 800 ms lets the main looper pass the platform's long-press timeout, so
        // the list starts dragging before the move.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(800));
        touch(rows, MotionEvent.ACTION_MOVE, x, b.getTop() + b.getHeight() / 2f);
        touch(rows, MotionEvent.ACTION_UP, x, b.getTop() + b.getHeight() / 2f);
        idle();
    }

    /**
     * Builds a single-pointer event at (x, y), with the current time as both down and event time,
     * dispatches it and recycles it.
     */
    private static void touch(View v, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent e = MotionEvent.obtain(now, now, action, x, y, 0);
        v.dispatchTouchEvent(e);
        e.recycle();
    }

    /** The rows the list shows: the texts of the given views of each row, joined by a blank. */
    private static List<String> texts(ListView rows, int... ids) {
        List<String> all = new ArrayList<>();
        for (int i = 0; i < rows.getChildCount(); i++) {
            List<String> row = new ArrayList<>();
            for (int id : ids) {
                row.add(((TextView) rows.getChildAt(i).findViewById(id)).getText().toString());
            }
            all.add(String.join(" ", row));
        }
        return all;
    }

    /**
     * Runs all tasks queued on the main looper.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
