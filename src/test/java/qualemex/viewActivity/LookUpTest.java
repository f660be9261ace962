/*
 * Tests stock look-up from the home screen, running against StartupServer and QuoteServer. After
 * the launcher opens the home screen, the test waits for the dictionary update's progress dialog
 * to close. It then opens the look-up from the title bar, types on the look-up's own keyboard and
 * picks a row, which opens the stock screen. Last, it uses the watch-list manager's add button to
 * open the look-up in add mode and add a stock to the stored list. The type, key and pick helpers
 * find keys by their labels, poll the results list, and click rows by position.
 */
package qualemex.viewActivity;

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
import org.robolectric.shadows.ShadowDialog;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import app.prefs.RecordStore;
import meldalix.control.keyboard.MyButton;
import meldalix.quoteActivity.ManageMyStocksActivity;
import meldalix.quoteActivity.StockActivity;
import standin.QuoteServer;
import standin.StartupServer;

/**
 * Stock look-up: the home screen's dictionary update (request 0x01 to standin.QuoteServer, whose
 * dictionary is newer than res/raw/quotedic.db), then the look-up from the home title bar, typed
 * on its own keyboard, by code and by initials, and the add mode of the watch-list manager.
 */
@RunWith(RobolectricTestRunner.class)
public class LookUpTest {
    /**
     * All three are closed together in tearDown; any of them may still be null if a test failed
     * early.
     */
    private StartupServer startup;
    private QuoteServer quotes;
    private ActivityController<HomeViewActivity> home;

    @After
    public void tearDown() {
        AppTestSupport.closeHome(home, startup, quotes);
    }

    /** A registered device started from the launcher; returns its home screen, which has the window focus. */
    static ActivityController<HomeViewActivity> startHome() throws Exception {
        // The servers must already be running, since WaitingActivity contacts them during setup.
        DeviceLoginTest.registeredDevice();
        WaitingActivity waiting = Robolectric.buildActivity(WaitingActivity.class).setup().get();
        Intent next = AppTestSupport.nextStarted(waiting);
        assertEquals(HomeViewActivity.class.getName(), next.getComponent().getClassName());
        // Window focus starts the dictionary update, and the test waits for it next.
        return Robolectric.buildActivity(HomeViewActivity.class, next).setup().windowFocusChanged(true);
    }

    @Test
    public void findOpenAndAddStocks() throws Exception {
        startup = new StartupServer(8889);
        quotes = new QuoteServer(8088, 8110);
        home = startHome();
        // "正在更新股票信息..." shows while the dictionary is updated and closes when it is done
        long end = System.currentTimeMillis() + 20000;
        Dialog progress;
        do {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
            progress = ShadowDialog.getLatestDialog();
        } while ((!(progress instanceof ProgressDialog) || progress.isShowing()) && System.currentTimeMillis() < end);
        // This also fails when the 20 s run out before the progress dialog closes.
        assertTrue(progress instanceof ProgressDialog && !progress.isShowing());

        // The tap helper sends only a down event, so the logo opens the look-up on the down event
        // alone.
        tap(home.get().queryLogo);
        Intent next = shadowOf(home.get()).getNextStartedActivity();
        assertEquals(StockLookUpActivity.class.getName(), next.getComponent().getClassName());
        StockLookUpActivity lookUp = Robolectric.buildActivity(StockLookUpActivity.class, next).setup().get();
        lookUp.findViewById(R.id.StockInput).performClick();
        // Clicking the input shows the look-up's own keyboard instead of the system keyboard.
        assertEquals(View.VISIBLE, lookUp.keyboardLayout.getVisibility());
        // One key labelled "600" types three digits, so the keys "600", "0" and "3" give "60003".
        List<String> rows = type(lookUp, "600", "0", "3");
        assertEquals("60003", ((TextView) lookUp.findViewById(R.id.StockInput)).getText().toString());
        // Each row shows the code and the name separated by five spaces.
        assertTrue(rows.toString(), rows.contains("600036     招商银行"));
        pick(lookUp, rows.indexOf("600036     招商银行"));
        next = shadowOf(lookUp).getNextStartedActivity();
        assertEquals(StockActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("600036", next.getStringExtra("stkCode"));
        assertEquals(1, next.getByteExtra("stkMarketID", (byte) 0));
        // Picking a row opens the stock screen and finishes the look-up.
        assertTrue(lookUp.isFinishing());

        // the watch-list manager's "+" opens the look-up in add mode; IF2406 came with the update
        ManageMyStocksActivity manager = Robolectric.buildActivity(ManageMyStocksActivity.class).setup().get();
        // The add button opens the look-up in add mode.
        tap(manager.findViewById(R.id.addStock));
        next = shadowOf(manager).getNextStartedActivity();
        lookUp = Robolectric.buildActivity(StockLookUpActivity.class, next).setup().get();
        assertEquals("添加自选", ((TextView) lookUp.findViewById(R.id.TitleText)).getText().toString());
        lookUp.findViewById(R.id.StockInput).performClick();
        rows = type(lookUp, "abc", "I", "F");
        assertTrue(rows.toString(), rows.contains("IF2406     沪深300期货2406"));
        pick(lookUp, rows.indexOf("IF2406     沪深300期货2406"));
        assertTrue(lookUp.isFinishing());
        // The added stock is placed at the front of the stored watch list, in the same
        // code,name,number| format.
        assertTrue(RecordStore.getInstance().getRecordValue("optionTab").startsWith("IF2406,沪深300期货2406,7|"));
    }

    /** Taps the keys of the look-up's keyboard with these labels; returns the rows the list then shows. */
    private static List<String> type(StockLookUpActivity lookUp, String... labels) throws InterruptedException {
        // All keys are clicked first; the results are read only afterwards.
        for (String label : labels) {
            key(lookUp.keyboardLayout, label).performClick();
        }
        List<String> rows = new ArrayList<>();
        long end = System.currentTimeMillis() + 20000;
        // Polls until the list shows at least one row, or for at most 20 s. If nothing appears,
        // the empty list is returned and the caller's assertion prints it.
        while (rows.isEmpty() && System.currentTimeMillis() < end) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            ListView list = lookUp.stockListView;
            // The adapter may still be null while the search runs.
            for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
                View row = list.getAdapter().getView(i, null, list);
                rows.add(((TextView) row.findViewById(R.id.item_text)).getText().toString());
            }
        }
        return rows;
    }

    /** The shown key of the look-up's keyboard with this label. */
    private static MyButton key(ViewGroup group, String label) {
        // Searches depth-first and accepts only keys that are shown, so keys on a hidden keyboard
        // layout never match.
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            // "abc" (switch to letters) is drawn as an image: KeyClickListener knows it as id 4
            if (child instanceof MyButton && child.isShown()
                    && (label.equals(((MyButton) child).getLabel()) || label.equals("abc") && child.getId() == 4)) {
                return (MyButton) child;
            }
            // Descends into nested groups and returns the first match found there.
            MyButton inner = child instanceof ViewGroup ? key((ViewGroup) child, label) : null;
            if (inner != null) {
                return inner;
            }
        }
        // Null means that no visible key carries this label.
        return null;
    }

    private static void pick(StockLookUpActivity lookUp, int row) {
        // Runs pending work so that the list reflects the latest search before the click.
        shadowOf(Looper.getMainLooper()).idle();
        // Clicks the row by its adapter position.
        shadowOf(lookUp.stockListView).performItemClick(row);
        // Lets the click start the next screen and finish the look-up before the caller checks.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void tap(View view) {
        long t = SystemClock.uptimeMillis();
        // Only an ACTION_DOWN at (1,1) is sent, with no up event after it.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }
}
