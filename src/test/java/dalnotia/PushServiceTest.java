package dalnotia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.List;
import java.util.function.BooleanSupplier;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.os.Looper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowNotificationManager;

import app.AppConfig;
import core.QuoteDataEngine;
import qualemex.viewActivity.AppTestSupport;
import qualemex.viewActivity.DeviceLoginTest;
import qualemex.viewActivity.HomeViewActivity;
import qualemex.viewActivity.WaitingActivity;
import standin.PushServer;
import standin.StartupServer;

/**
 * The push service that the home screen starts: it logs in to the push server, shows each message, keeps
 * the time of the last one, and logs in again after the server dropped the connection.
 */
@RunWith(RobolectricTestRunner.class)
public class PushServiceTest {

    private ActivityController<HomeViewActivity> home;

    /** Closes the home screen and the push connection, so that no later test meets them. */
    @After
    public void tearDown() {
        if (home != null) {
            home.pause().stop().destroy();
        }
        QuoteDataEngine.getInstance().reset();
        AppConfig.dataReady = false;
        SocketClient client = SocketClient.instance;
        if (client != null) {
            client.stopHeartbeat();
            client.closeSocket();
            client.shutdown();
        }
        HomeViewActivity.instance = null;
    }

    /** Runs the main looper until done holds, or fails after 20 s. */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    @Test
    public void pushedMessageShowsNotification() throws Exception {
        DeviceLoginTest.registeredDevice();
        Application app = RuntimeEnvironment.getApplication();
        try (StartupServer startup = new StartupServer(8889); PushServer push = new PushServer(1920)) {
            WaitingActivity waiting = Robolectric.buildActivity(WaitingActivity.class).setup().get();
            home = Robolectric.buildActivity(HomeViewActivity.class, AppTestSupport.nextStarted(waiting)).setup();
            Intent start = shadowOf(app).getNextStartedService();
            assertEquals(AutoStartService.class.getName(), start.getAction());
            ServiceController<AutoStartService> service =
                    Robolectric.buildService(AutoStartService.class, start).create().startCommand(0, 1);

            ShadowNotificationManager notifications =
                    shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
            long end = System.currentTimeMillis() + 20000;
            while (notifications.size() < 2 && System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
            }
            List<Notification> shown = notifications.getAllNotifications();
            assertEquals(2, shown.size());
            assertEquals("自选股提醒", shown.get(0).tickerText.toString());
            assertEquals("收盘播报", shown.get(1).tickerText.toString());
            assertEquals("info::101", shadowOf(shown.get(0).contentIntent).getSavedIntent().getStringExtra("actioninfo"));

            // the push database keeps the user and the time of the last message for the next login
            try (Cursor row = new PushDbHelper(app, "PushInfo.db").getReadableDatabase()
                    .query("UserPushInfos", new String[] { "userid", "time" }, null, null, null, null, null)) {
                assertTrue(row.moveToFirst());
                assertEquals("900001", row.getString(0));
                assertEquals("20240102150500", row.getString(1));
            }

            // the server drops the connection; when the screen comes on the service connects and logs in again
            int logins = push.logins().size();
            push.dropClients();
            waitFor(() -> SocketClient.instance == null);
            app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
            shadowOf(Looper.getMainLooper()).idle();
            service.withIntent(shadowOf(app).getNextStartedService()).startCommand(0, 2);
            waitFor(() -> push.logins().stream().skip(logins).anyMatch("900001,20240102150500"::equals));
            assertTrue(SocketClient.instance.isConnected());

            // a later start that carries no user id, only the push address, keeps the user and the connection
            service.withIntent(new Intent().putExtra("pushURL", AutoStartService.pushUrl)).startCommand(0, 3);
            assertTrue(SocketClient.instance.isConnected());
        }
    }

    /** On a device without a mobile radio (a wifi-only tablet) the push service starts as well. */
    @Test
    public void serviceStartsWithoutAMobileRadio() {
        ConnectivityManager network = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(network).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        Robolectric.buildService(AutoStartService.class).create(); // throws if the service fails
    }
}
