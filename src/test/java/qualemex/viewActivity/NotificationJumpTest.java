package qualemex.viewActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import android.content.Intent;

import meldalix.infoActivity.GTinformationActivity;
import meldalix.quoteActivity.StockActivity;
import standin.QuoteServer;
import standin.StartupServer;

/**
 * A tapped push notification (dalnotia.AutoStartService's PendingIntent) opens what its actioninfo
 * says: through the start (WaitingActivity, start-up XML, device login) when the app isn't
 * running, straight through the home screen when it is.
 */
@RunWith(RobolectricTestRunner.class)
public class NotificationJumpTest {
    private StartupServer startup;
    private QuoteServer quotes;
    private ActivityController<HomeViewActivity> home;

    @After
    public void tearDown() {
        AppTestSupport.closeHome(home, startup, quotes);
    }

    @Test
    public void notificationOpensItsAction() throws Exception {
        DeviceLoginTest.registeredDevice();
        startup = new StartupServer(8889);
        quotes = new QuoteServer(8088, 8110);

        // the app isn't running: the news item opens after the start
        Intent next = jump("info::101");
        assertEquals(WaitingActivity.class.getName(), next.getComponent().getClassName());
        WaitingActivity waiting = Robolectric.buildActivity(WaitingActivity.class, next).setup().get();
        next = AppTestSupport.nextStarted(waiting);
        assertEquals(HomeViewActivity.class.getName(), next.getComponent().getClassName());
        home = Robolectric.buildActivity(HomeViewActivity.class, next).setup();
        next = AppTestSupport.nextStarted(home.get());
        assertEquals(GTinformationActivity.class.getName(), next.getComponent().getClassName());
        String url = next.getStringExtra("url");
        assertTrue(url, url.startsWith("http://127.0.0.1:8889/page/news?id=101&userid=10001&sessionid="));

        // the home screen is running: the stock alert opens the stock at once
        next = jump("quote::alert,600000,1");
        assertEquals(HomeViewActivity.class.getName(), next.getComponent().getClassName());
        home.newIntent(next);
        next = AppTestSupport.nextStarted(home.get());
        assertEquals(StockActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("600000", next.getStringExtra("stkCode"));
        assertEquals(1, next.getByteExtra("stkMarketID", (byte) 0));
        assertEquals("yes", next.getStringExtra("yujing"));
    }

    /** Taps a notification whose push action is actioninfo; returns the screen it starts. */
    private static Intent jump(String actioninfo) {
        Intent tap = new Intent().putExtra("actioninfo", actioninfo)
                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        NotificationJumpActivity jump = Robolectric.buildActivity(NotificationJumpActivity.class, tap).setup().get();
        assertTrue(jump.isFinishing());
        Intent next = shadowOf(jump).getNextStartedActivity();
        assertEquals(actioninfo, next.getStringExtra("actioninfo"));
        assertEquals(null, shadowOf(jump).getNextStartedActivity());
        return next;
    }
}
