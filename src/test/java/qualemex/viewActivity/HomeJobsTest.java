/*
 * Drives the home screen end to end under Robolectric, from the launcher onward. Each test calls
 * startHome, which marks the device registered, stores a five-stock watch list and opens
 * StartupServer on 8889 and QuoteServer on 8088/8110, then launch runs WaitingActivity and builds
 * HomeViewActivity from the intent it starts. The tests act only through key, touch and web-view
 * events, using the tap, tapChild, swipe and drag helpers, which dispatch MotionEvents and then
 * advance the main looper. They read results from started intents, dialogs, stored records and the
 * list adapter. tearDown resets the static state the app shares across tests and closes both
 * servers.
 */
package qualemex.viewActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static qualemex.viewActivity.HomeQuotesTest.waitFor;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

import app.AppConfig;
import app.prefs.RecordStore;
import app.socket.SocketClient;
import core.QuoteDataEngine;
import meldalix.infoActivity.GTLoginAuthActivity;
import meldalix.control.dargupdatelistview.PullToRefreshListView;
import standin.QuoteServer;
import standin.StartupServer;

/**
 * The jobs of the home screen, each from the launcher: a registered device with a stored watch list
 * starts through WaitingActivity (start-up XML and device login from standin.StartupServer), and the
 * home screen it opens is used through its own views, with quotes from standin.QuoteServer.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeJobsTest {
    /**
     * Created by startHome only when still null, so a test may assign its own configured server
     * before calling startHome.
     */
    private StartupServer startup;
    private QuoteServer quotes;
    /**
     * Reassigned by every launch, so tearDown only handles the most recent home screen; a test
     * that relaunches must destroy the earlier one itself.
     */
    private ActivityController<HomeViewActivity> controller;

    @After
    public void tearDown() {
        // Skips the lifecycle calls when the screen is already finishing, as it is after exit or a
        // refused forced update.
        if (controller != null && !controller.get().isFinishing()) {
            controller.pause().stop().destroy();
        }
        // The quote engine and the socket client are reset before the servers close, the same
        // order HomeQuotesTest.closeHome keeps.
        QuoteDataEngine.getInstance().reset();
        QuoteDataEngine.timerEnabled = true;
        SocketClient.reset();
        HomeViewActivity.instance = null;
        AppConfig.dataReady = false;
        if (startup != null) {
            startup.close();
        }
        if (quotes != null) {
            quotes.close();
        }
    }

    /** Starts the app from the launcher as a registered device with a five-stock watch list; returns the home screen. */
    private HomeViewActivity startHome() throws Exception {
        // Each stored watch-list entry is code,name,number and ends in a '|'. The five entries are
        // enough for a second page: the first page shows three stocks, and the second shows the
        // remaining two followed by a blank row.
        DeviceLoginTest.registeredDevice();
        RecordStore.getInstance().saveRecordValue("optionTab",
                "600000,浦发银行,1|000001,平安银行,2|300750,宁德时代,2|600036,招商银行,1|000002,万科A,2|");
        // A server the test created already, such as one with a changed setting, is kept as it is.
        if (startup == null) {
            startup = new StartupServer(8889);
        }
        quotes = new QuoteServer(8088, 8110);
        return launch();
    }

    /** The user taps the app's icon: the launcher screen, then the home screen it opens. */
    private HomeViewActivity launch() throws Exception {
        // setup() runs create, start and resume, so WaitingActivity has already done its start-up
        // work and requested the next screen when nextStarted reads it.
        WaitingActivity waiting = Robolectric.buildActivity(WaitingActivity.class).setup().get();
        Intent next = AppTestSupport.nextStarted(waiting);
        assertEquals(HomeViewActivity.class.getName(), next.getComponent().getClassName());
        // The home screen is built from WaitingActivity's own intent so that any extras it set
        // arrive. Giving it window focus is what starts the dictionary update and then the quotes,
        // as HomeQuotesTest describes.
        controller = Robolectric.buildActivity(HomeViewActivity.class, next).setup().windowFocusChanged(true);
        // Runs the work posted during setup, so the returned screen has handled its first
        // messages.
        shadowOf(Looper.getMainLooper()).idle();
        return controller.get();
    }

    /** Back, and yes to the question: the app ends. */
    private static void exit(HomeViewActivity home) {
        // Only the key-down is sent. It is enough to bring up the exit question, whose positive
        // button is clicked on the next line.
        home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Lets the finish and the clean-up that the click queues actually run before the caller
        // checks isFinishing or HomeViewActivity.instance.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A tap (down and up) on a view at (x, y) of the view. */
    static void tap(View view, float x, float y) {
        // Both events share one down time t, so the view sees them as a single gesture; the
        // coordinates are relative to the view.
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // The up comes 50 ms after the down, well short of a long press, so the gesture counts as
        // a plain tap.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        // Advancing the clock by 300 ms runs click work that the view posts with a delay after the
        // up event.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }

    @Test
    public void newsTabsLoadTheirPagesWithTheSession() throws Exception {
        HomeViewActivity home = startHome();
        // The session query that each news page URL must end with; AppConfig.sessionId is the
        // value set during start-up.
        String session = "userid=10001&sessionid=" + AppConfig.sessionId
                + "&clientversion=ax_android_ax01_1.0.0.1_010";
        // The headline page is loaded as soon as the screen opens, before any tab is tapped.
        assertEquals("http://127.0.0.1:8889/page/headline?gtinf=&" + session,
                shadowOf(home.webView).getLastLoadedUrl());
        // Point (5,5) lies inside the tab, and each tab tap replaces the web view's page.
        tap(home.findViewById(R.id.table2), 5, 5);
        assertEquals("http://127.0.0.1:8889/page/myfeed?gtinf=&" + session, shadowOf(home.webView).getLastLoadedUrl());
        tap(home.findViewById(R.id.table3), 5, 5);
        assertEquals("http://127.0.0.1:8889/page/myselinfo?gtinf=&" + session,
                shadowOf(home.webView).getLastLoadedUrl());
        tap(home.findViewById(R.id.table1), 5, 5);
        assertEquals("http://127.0.0.1:8889/page/headline?gtinf=&" + session,
                shadowOf(home.webView).getLastLoadedUrl());
        // The session id taken from start-up is a 32-character value.
        assertTrue(AppConfig.sessionId.length() == 32);
    }

    /** A re-login (the quote server refused the session) of a user the server no longer knows opens its login page, without the page's action. */
    @Test
    public void reloginOfAnUnknownUserOpensTheLoginPage() throws Exception {
        HomeViewActivity home = startHome();
        // The stored user id is replaced by one that the StartupServer does not accept, so the
        // re-login fails.
        RecordStore.getInstance().saveRecordValue("useridTab", "77777");
        home.sendReloginMessage();
        Intent next;
        // Skips any other screens started before the login page; the loop stops at the first
        // GTLoginAuthActivity intent.
        do {
            next = AppTestSupport.nextStarted(home);
        } while (!GTLoginAuthActivity.class.getName().equals(next.getComponent().getClassName()));
        assertEquals("http://127.0.0.1:8889/register?clientversion=ax_android_ax01_1.0.0.1_010", next.getStringExtra("url"));
    }

    @Test
    public void watchListPagesThroughTheStoredList() throws Exception {
        HomeViewActivity home = startHome();
        // Row 3 holds the third stock, so once its quote shows, the rows above it have been filled
        // as well.
        waitFor(() -> row(home, 3), r -> r.equals("宁德时代 190.05 1.65 0.88%"));
        assertEquals("浦发银行 7.16 0.04 0.56%", row(home, 1));
        PullToRefreshListView list = home.stockListView;
        // Dragging from 80% to 20% of the list's height moves the finger upward, which turns to
        // the next page of the watch list.
        drag(list, 0.8f, 0.2f);
        waitFor(() -> row(home, 1), r -> r.startsWith("招商银行"));
        assertEquals("招商银行 34.48 0.43 1.26%", row(home, 1));
        assertEquals("万科A 7.14 -0.21 -2.86%", row(home, 2));
        // The second page has only two stocks, so row 3 is empty: four empty cells joined by
        // single blanks give three spaces.
        assertEquals("   ", row(home, 3));
        // The opposite drag, downward, brings back the first page.
        drag(list, 0.2f, 0.8f);
        waitFor(() -> row(home, 1), r -> r.startsWith("浦发银行"));
    }

    @Test
    public void aRowAndTheIndexBoxOpenTheirStock() throws Exception {
        HomeViewActivity home = startHome();
        // Waits until the quotes have filled the rows before touching them.
        waitFor(() -> row(home, 2), r -> r.startsWith("平安银行"));
        PullToRefreshListView list = home.stockListView;
        // Converts list position 3 to the index of the child now on screen. The assertion shows
        // that this tap opens 平安银行, the second stock in the stored list.
        tapChild(list, list.getChildAt(3 - list.getFirstVisiblePosition()));
        // The string holds the screen, name, code, market id and type; a missing byte extra would
        // read as -1.
        assertEquals("StockActivity 平安银行 000001 2 2", stock(shadowOf(home).getNextStartedActivity()));

        View box = home.findViewById(R.id.myIndexDataBox);
        // The left quarter of the index box opens the first index, and the right quarter, on the
        // next tap, opens the second.
        tap(box, box.getWidth() / 4f, box.getHeight() / 2f);
        assertEquals("StockActivity 上证指数 1A0001 1 1", stock(shadowOf(home).getNextStartedActivity()));
        tap(box, box.getWidth() * 3 / 4f, box.getHeight() / 2f);
        assertEquals("StockActivity 深证成指 399001 2 1", stock(shadowOf(home).getNextStartedActivity()));
    }

    @Test
    public void aLeftSwipeOverTheIndexBoxOpensNoStock() throws Exception {
        HomeViewActivity home = startHome();
        View box = home.findViewById(R.id.myIndexDataBox);
        long t = SystemClock.uptimeMillis();
        float y = box.getHeight() / 2f;
        // The finger goes down 5 px left of the centre and comes up at x = 5 with no moves in
        // between, so the gesture is a leftward swipe and not a tap.
        box.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, box.getWidth() / 2f - 5, y, 0));
        box.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, 5, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        // No screen is started, so the swipe is not taken as a tap on either index.
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    /** The screen an intent opens and its title. */
    static String screen(Intent intent) {
        // The greedy pattern strips everything up to the last dot, so
        // ".viewActivity.GTinformationActivity" becomes "GTinformationActivity". A missing title
        // is appended as "null", which is why the expected strings contain it.
        return intent.getComponent().getShortClassName().replaceAll(".*\\.", "") + " " + intent.getStringExtra("title");
    }

    /** The screen and the stock an intent opens. */
    static String stock(Intent intent) {
        // Both byte extras default to -1, so an intent that lacks them shows up plainly in the
        // assertion.
        return intent.getComponent().getShortClassName().replaceAll(".*\\.", "") + " " + intent.getStringExtra("stkName")
                + " " + intent.getStringExtra("stkCode") + " " + intent.getByteExtra("stkMarketID", (byte) -1) + " "
                + intent.getByteExtra("stkType", (byte) -1);
    }

    @Test
    public void theNoticeBadgeShowsTheUsersNotices() throws Exception {
        HomeViewActivity home = startHome();
        View badge = home.findViewById(R.id.infoLogo);
        // The badge stays hidden until the notices have been fetched.
        assertEquals(View.GONE, badge.getVisibility());
        // the news page has loaded: the web view tells its client, which asks for the notices
        shadowOf(home.webView).getWebViewClient().onPageFinished(home.webView, shadowOf(home.webView).getLastLoadedUrl());
        waitFor(() -> badge.getVisibility(), v -> v == View.VISIBLE);
        // The tap only opens the notices after the badge has become visible.
        tap(badge, 5, 5);
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals("GTinformationActivity 用户提示", screen(next));
        // The notices URL carries the session of this user.
        assertEquals("http://127.0.0.1:8889/notices?qsuserid=900001&userid=10001&sessionid=" + AppConfig.sessionId
                + "&clientversion=ax_android_ax01_1.0.0.1_010", next.getStringExtra("url"));
    }

    @Test
    public void aForcedUpdateIsPromptedAndRefusingItExits() throws Exception {
        // The server is created with the Update setting before startHome, so startHome keeps it
        // instead of making a default one.
        startup = new StartupServer(8889).setting("Update", "3");
        HomeViewActivity home = startHome();
        // the first dialog of the screen (the dictionary update's progress may follow it)
        AlertDialog prompt = (AlertDialog) ShadowDialog.getShownDialogs().get(0);
        assertEquals("升级提示", shadowOf(prompt).getTitle().toString());
        assertEquals("新版本 1.0.0.2 已发布", shadowOf(prompt).getMessage().toString());
        assertEquals("退出", prompt.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        // Refusing the forced update should close the home screen, which the test then checks.
        prompt.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(home.isFinishing());
    }

    @Test
    public void backAsksBeforeTheAppExits() throws Exception {
        HomeViewActivity home = startHome();
        home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("你确定要退出吗?", shadowOf(dialog).getMessage().toString());
        // The negative answer dismisses the question and leaves the app running.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(!home.isFinishing());

        // exit repeats the back key and this time answers yes.
        exit(home);
        assertTrue(home.isFinishing());
        // Closing the app also clears the static reference to the screen.
        assertEquals(null, HomeViewActivity.instance);
    }

    @Test
    public void eachTileOfTheFunctionGridOpensItsScreen() throws Exception {
        HomeViewActivity home = startHome();
        // The fourteen tiles in grid order. Tiles without a title appear as "null", and the ones
        // that open GTinformationActivity carry a page URL.
        String[] expected = {"GTinformationActivity 资讯中心", "TradeLoginActivity null", "StocksListActivity null",
                "DataAnalysisActivity null", "GTinformationActivity 账户诊断", "MyFundMainActivity null",
                "GTinformationActivity 服务中心", "StocksListActivity null", "HotPlateActivity 热门板块",
                "GTinformationActivity 专家在线", "GTinformationActivity 在线反馈", "GTinformationActivity 视频播报",
                "GTinformationActivity 预约开户", "SystemSetActivity null"};
        // The draggable grid view is the first child of mySplitDragGrid, and touches are sent to
        // it.
        ViewGroup grid = (ViewGroup) ((ViewGroup) home.findViewById(R.id.mySplitDragGrid)).getChildAt(0);
        ViewGroup pages = home.findViewById(R.id.views);
        for (int i = 0; i < expected.length; i++) {
            // Tiles 0 to 7 are on the first page. Before tile 8, the grid is swiped left to reach
            // the second page.
            if (i == 8) {
                swipe(grid, 0.8f, 0.2f);
                // After the swipe the second page's indicator shows point1, and the pager has
                // scrolled exactly one page width.
                assertEquals(R.drawable.point1, shadowOf(home.findViewById(R.id.homePoint2).getBackground()).getCreatedFromResId());
                assertEquals(pages.getWidth(), pages.getScrollX());
            }
            // There are eight tiles to a page. For example, i = 10 is page 10 / 8 = 1 and tile 10
            // % 8 = 2 on that page.
            ViewGroup page = (ViewGroup) ((ViewGroup) pages.getChildAt(i / 8)).getChildAt(0);
            tapChild(grid, page.getChildAt(i % 8));
            Intent next = shadowOf(home).getNextStartedActivity();
            String url = next.getStringExtra("url");
            assertEquals(expected[i], screen(next));
            // Tiles that open a web page must point under the StartupServer's /page/ path; tiles
            // for native screens carry no URL.
            assertTrue(url, url == null || url.startsWith("http://127.0.0.1:8889/page/"));
            if (i == 10) { // the feedback page, for this user
                // Tile 10 is the feedback page. The test fetches it over HTTP and checks that it
                // was built for user 10001.
                try (InputStream in = new URL(url).openStream()) {
                    assertTrue(url, new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("用户 10001，手机 13800000001"));
                }
            }
        }
    }

    @Test
    public void draggingATileReordersTheGridAndTheOrderIsKept() throws Exception {
        HomeViewActivity home = startHome();
        // The path is pager "views", then its first page, then that page's tile container.
        ViewGroup page = (ViewGroup) ((ViewGroup) ((ViewGroup) home.findViewById(R.id.views)).getChildAt(0)).getChildAt(0);
        // Before the drag, tiles 0 and 2 show image0 and image2.
        assertEquals(R.drawable.image0, icon(page.getChildAt(0)));
        assertEquals(R.drawable.image2, icon(page.getChildAt(2)));
        long t = SystemClock.uptimeMillis();
        float[] from = centre(page, page.getChildAt(0));
        float[] to = centre(page, page.getChildAt(2));
        // The finger goes down on tile 0 and is held for 800 ms, longer than the platform's
        // default long-press timeout, to pick up the tile.
        page.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, from[0], from[1], 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(800));
        // Moves the tile to tile 2's centre in five equal steps, letting the grid react after each
        // one.
        for (int i = 1; i <= 5; i++) {
            page.dispatchTouchEvent(MotionEvent.obtain(t, t + 800 + 50 * i, MotionEvent.ACTION_MOVE,
                    from[0] + (to[0] - from[0]) * i / 5, from[1] + (to[1] - from[1]) * i / 5, 0));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        }
        page.dispatchTouchEvent(MotionEvent.obtain(t, t + 2500, MotionEvent.ACTION_UP, to[0], to[1], 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        // Dropping tile 0 on slot 2 shifts tiles 1 and 2 one place left, giving the order image1,
        // image2, image0.
        assertEquals(R.drawable.image1, icon(page.getChildAt(0)));
        assertEquals(R.drawable.image2, icon(page.getChildAt(1)));
        assertEquals(R.drawable.image0, icon(page.getChildAt(2)));
        // The new order is stored as a '|'-separated list of ids, and its first three ids, 1, 2
        // and 0, match the icons now shown.
        assertEquals("1|2|0|3|4|5|6|8|9|10|11|13|14|7|", RecordStore.getInstance().getRecordValue("homeFunction"));

        // Exits and destroys the screen, then relaunches it with the same servers, so the order
        // below can only come from the stored record.
        exit(home);
        controller.pause().stop().destroy();
        home = launch();
        page = (ViewGroup) ((ViewGroup) ((ViewGroup) home.findViewById(R.id.views)).getChildAt(0)).getChildAt(0);
        assertEquals(R.drawable.image1, icon(page.getChildAt(0)));
        assertEquals(R.drawable.image2, icon(page.getChildAt(1)));
        assertEquals(R.drawable.image0, icon(page.getChildAt(2)));
    }

    @Test
    public void aCancelledTileDragEndsTheDrag() throws Exception {
        HomeViewActivity home = startHome();
        ViewGroup page = (ViewGroup) ((ViewGroup) ((ViewGroup) home.findViewById(R.id.views)).getChildAt(0)).getChildAt(0);
        long t = SystemClock.uptimeMillis();
        float[] from = centre(page, page.getChildAt(0));
        // A long press starts a drag, just as in the reorder test.
        page.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, from[0], from[1], 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(800));
        page.dispatchTouchEvent(MotionEvent.obtain(t, t + 850, MotionEvent.ACTION_MOVE, from[0] + 10, from[1], 0));
        // While a tile is being dragged, the screen is held in portrait.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, home.getRequestedOrientation());
        // A cancel, not an up, ends the gesture; the grid still has to end the drag.
        page.dispatchTouchEvent(MotionEvent.obtain(t, t + 900, MotionEvent.ACTION_CANCEL, from[0] + 10, from[1], 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        // Ending the drag releases the orientation lock again.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED, home.getRequestedOrientation());
    }

    /** The icon a grid tile shows. */
    static int icon(View tile) {
        // Reads the resource id that the first child's background was created from; this works
        // only for drawables loaded from resources.
        return shadowOf(((ViewGroup) tile).getChildAt(0).getBackground()).getCreatedFromResId();
    }

    /** The centre of a descendant in the coordinates of root. */
    static float[] centre(ViewGroup root, View child) {
        // Starts from the child's bounds in its own coordinates and shifts them into root's
        // coordinates, so the centre is correct at any depth.
        Rect r = new Rect(0, 0, child.getWidth(), child.getHeight());
        root.offsetDescendantRectToMyCoords(child, r);
        return new float[] {r.exactCenterX(), r.exactCenterY()};
    }

    /** A tap on a descendant of root, sent to root. */
    static void tapChild(ViewGroup root, View child) {
        // The tap is sent to root instead of the child so that root's own touch handling, such as
        // the grid's drag or the list's item click, receives it.
        float[] c = centre(root, child);
        tap(root, c[0], c[1]);
    }

    /** A horizontal finger swipe over the view from fromX to toX (fractions of its width). */
    static void swipe(View view, float fromX, float toX) {
        long t = SystemClock.uptimeMillis();
        // The swipe runs along the middle of the view's height.
        float y = view.getHeight() / 2f;
        float x0 = view.getWidth() * fromX;
        float x1 = view.getWidth() * toX;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y, 0));
        // Ten moves, 10 ms apart, make a quick swipe, with the up following at 110 ms.
        for (int i = 1; i <= 10; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE, x0 + (x1 - x0) * i / 10, y, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 110, MotionEvent.ACTION_UP, x1, y, 0));
        // the screen's frames for one second: each draw lets the pager's scroller move on
        Canvas canvas = new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888));
        // Sixty frames of 16 ms cover about 960 ms, enough for the page scroll to finish.
        for (int i = 0; i < 60; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            view.draw(canvas);
        }
    }

    /** A finger drag over the view from fromY to toY (fractions of its height), in steps. */
    static void drag(View view, float fromY, float toY) {
        long t = SystemClock.uptimeMillis();
        // The drag runs down the middle of the view's width.
        float x = view.getWidth() / 2f;
        float y0 = view.getHeight() * fromY;
        float y1 = view.getHeight() * toY;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y0, 0));
        // Ten moves, 20 ms apart, with the looper idled after each one so the list can react step
        // by step.
        for (int i = 1; i <= 10; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * i, MotionEvent.ACTION_MOVE, x, y0 + (y1 - y0) * i / 10, 0));
            shadowOf(Looper.getMainLooper()).idle();
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 300, MotionEvent.ACTION_UP, x, y1, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Row i of the watch list as shown: its four cells joined by blanks. */
    static String row(HomeViewActivity home, int i) {
        // Returns an empty string while the adapter does not yet exist, so waitFor can poll this
        // before the list is created.
        if (home.stockListAdapter == null) {
            return "";
        }
        // Passing null as convertView asks the adapter for a fresh row view instead of a recycled
        // one.
        View view = home.stockListAdapter.getView(i, null, home.stockListView);
        int[] ids = {R.id.textView1, R.id.textView2, R.id.textView3, R.id.textView4};
        StringBuilder cells = new StringBuilder();
        for (int k = 0; k < 4; k++) {
            // The cells are joined by single blanks, so a row of four empty cells reads as three
            // spaces.
            cells.append(k > 0 ? " " : "").append(((TextView) view.findViewById(ids[k])).getText());
        }
        return cells.toString();
    }
}
