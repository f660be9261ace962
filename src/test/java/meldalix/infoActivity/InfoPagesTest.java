package meldalix.infoActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.TextView;

import app.AppConfig;
import app.prefs.RecordStore;
import core.QuoteDataEngine;
import meldalix.quoteActivity.StockActivity;
import qualemex.viewActivity.AppTestSupport;
import qualemex.viewActivity.HomeQuotesTest;
import qualemex.viewActivity.HomeViewActivity;
import qualemex.viewActivity.R;
import qualemex.viewActivity.SystemSetActivity;
import qualemex.viewActivity.TutorialActivity;
import qualemex.viewActivity.WaitingActivity;
import qualemex.viewActivity.WebViewActivity;
import standin.StartupServer;

/**
 * The web screens, driven with the goto:: links of the pages the start-up server serves: the
 * login/registration page of a new device (activation, login, back to home), the info center (a quote
 * link, the toolbar's "more" menu), and from the settings the tutorial and the disclaimer.
 */
@RunWith(RobolectricTestRunner.class)
public class InfoPagesTest {

    private ActivityController<HomeViewActivity> home;

    @After
    public void tearDown() {
        if (home != null) {
            home.pause().stop().destroy();
        }
        QuoteDataEngine.getInstance().reset();
        HomeViewActivity.instance = null;
        AppConfig.dataReady = false;
    }

    @Test
    public void loginPageInfoCenterTutorialAndDisclaimer() throws Exception {
        AppTestSupport.freshInstall(HomeQuotesTest.QUOTE_URL);
        AppConfig.userId = ""; // a new process on a new device
        try (StartupServer server = new StartupServer(8889)) {
            // a new device starts on the login page; the user activates a mobile number there
            WaitingActivity waiting = Robolectric.buildActivity(WaitingActivity.class).setup().get();
            Intent loginPage = AppTestSupport.nextStarted(waiting);
            GTLoginAuthActivity login = Robolectric.buildActivity(GTLoginAuthActivity.class, loginPage).setup().get();
            String page = fetch(login.webView);
            follow(login.webView, link(page, "goto::active::") + "13800000009");
            Intent next = AppTestSupport.nextStarted(login);
            assertEquals(HomeViewActivity.class.getName(), next.getComponent().getClassName());
            assertEquals("注册激活成功!", next.getStringExtra("noticeInfo"));
            assertEquals("13800000009", RecordStore.getInstance().getRecordValue("mobileTab"));
            assertEquals("CERT13800000009", RecordStore.getInstance().getRecordValue("certificateTab"));

            // then logs in with the activated number and comes back to the home screen
            login = Robolectric.buildActivity(GTLoginAuthActivity.class, loginPage).setup().get();
            follow(login.webView, link(page, "goto::xml::"));
            next = AppTestSupport.nextStarted(login);
            assertEquals(HomeViewActivity.class.getName(), next.getComponent().getClassName());
            String userid = RecordStore.getInstance().getRecordValue("useridTab");
            assertTrue(userid.length() > 0);
            assertEquals(userid, AppConfig.userId);

            // the info center tile: the page of the session's user, a quote link, "more" -> account check
            home = Robolectric.buildActivity(HomeViewActivity.class, next).setup();
            home.get().onEvent(1, 0);
            GTinformationActivity info = Robolectric.buildActivity(GTinformationActivity.class,
                    AppTestSupport.nextStarted(home.get())).setup().get();
            page = fetch(info.webView);
            assertTrue(page, page.contains("用户 " + userid));
            follow(info.webView, link(page, "goto::quote::min"));
            next = shadowOf(info).getNextStartedActivity();
            assertEquals(StockActivity.class.getName(), next.getComponent().getClassName());
            assertEquals("600000", next.getStringExtra("stkCode"));
            assertEquals(1, next.getByteExtra("stkMarketID", (byte) 0));
            click((AdapterView<?>) info.findViewById(R.id.GridView_toolbar), 4);
            assertTrue(info.menuPopup.isShowing());
            click((AdapterView<?>) ((ViewGroup) ((ViewGroup) info.menuPopup.getContentView()).getChildAt(0))
                    .getChildAt(0), 1);
            assertTrue(info.isFinishing());
            next = AppTestSupport.nextStarted(home.get());
            assertEquals("账户诊断", next.getStringExtra("title"));
            assertTrue(fetch(next.getStringExtra("url")).contains("持仓诊断"));

            // settings: the tutorial pages swipe with their dots, the disclaimer shows the server's page
            home.get().onEvent(1, 7);
            SystemSetActivity settings = Robolectric.buildActivity(SystemSetActivity.class,
                    AppTestSupport.nextStarted(home.get())).setup().get();
            AdapterView<?> catalog = (AdapterView<?>) settings.findViewById(R.id.viewSet_catalog);
            click(catalog, 5);
            TutorialActivity tutorial = Robolectric.buildActivity(TutorialActivity.class,
                    AppTestSupport.nextStarted(settings)).setup().get();
            assertEquals(R.drawable.point1, dot(tutorial, R.id.infoPoint1));
            swipeLeft(tutorial.findViewById(R.id.InfoScrollLayout));
            assertEquals(R.drawable.point2, dot(tutorial, R.id.infoPoint1));
            assertEquals(R.drawable.point1, dot(tutorial, R.id.infoPoint2));
            click(catalog, 7);
            WebViewActivity disclaimer = Robolectric.buildActivity(WebViewActivity.class,
                    AppTestSupport.nextStarted(settings)).setup().get();
            assertEquals("免责声明", ((TextView) disclaimer.findViewById(R.id.TitleText)).getText().toString());
            assertTrue(fetch((WebView) disclaimer.findViewById(R.id.ContentWebView)).contains("不构成投资建议"));
        }
    }

    /** The page the WebView was told to load, read from the server as the WebView would. */
    private static String fetch(WebView view) throws Exception {
        shadowOf(Looper.getMainLooper()).idle();
        return fetch(shadowOf(view).getLastLoadedUrl());
    }

    private static String fetch(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** The first link of page starting with prefix (up to the quote that ends it). */
    private static String link(String page, String prefix) {
        Matcher m = Pattern.compile(Pattern.quote(prefix) + "[^\"'<]*").matcher(page);
        assertTrue(prefix + " in " + page, m.find());
        return m.group();
    }

    /** A tap on a link: the WebView hands its URL to the screen's WebViewClient. */
    private static void follow(WebView view, String url) {
        assertTrue(shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, url));
    }

    private static void click(AdapterView<?> list, int position) {
        list.performItemClick(list.getChildAt(position), position, position);
    }

    private static int dot(Activity activity, int id) {
        return shadowOf(activity.findViewById(id).getBackground()).getCreatedFromResId();
    }

    /** A quick finger move from right to left. */
    private static void swipeLeft(View view) {
        long t = SystemClock.uptimeMillis();
        int y = view.getHeight() / 2;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 300, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 200, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 100, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }
}
