package qualemex.viewActivity;

import static org.robolectric.Shadows.shadowOf;

import java.io.File;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import app.AppConfig;
import app.prefs.RecordStore;
import app.socket.SocketClient;
import core.QuoteDataEngine;
import standin.QuoteServer;
import standin.StartupServer;

/**
 * What a device gives the app before it starts: the app's data folder at the path the code uses
 * (/data/data/qualemex.viewActivity), an empty record store, and the permissions the manifest asks
 * for. Also waits for the screen that a background reply opens.
 */
public final class AppTestSupport {
    public static final File DATA_DIR = new File("/data/data/qualemex.viewActivity");

    private AppTestSupport() {
    }

    /** A fresh install whose quote server (and so its start-up server) is this machine. */
    public static void freshInstall(String quoteUrl) {
        DATA_DIR.mkdirs();
        RecordStore.getInstance().close();
        new File(DATA_DIR, "record.db").delete();
        new File(DATA_DIR, "qdic.db").delete(); // the home screen's dictionary update copies res/raw/quotedic.db again
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        RecordStore.getInstance().saveRecordValue("systemTab", "1|1|" + quoteUrl + "|1|5");
    }

    /** Runs the main looper until activity has started another screen, or fails after 20 s. */
    public static Intent nextStarted(Activity activity) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null) {
                return next;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("no screen was started");
    }

    /** Closes the home screen and stops the app's quote connection, then the stand-ins (each may be null). */
    public static void closeHome(ActivityController<HomeViewActivity> home, StartupServer startup, QuoteServer quotes) {
        if (home != null) {
            home.pause().stop().destroy();
        }
        QuoteDataEngine.getInstance().reset();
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
}
