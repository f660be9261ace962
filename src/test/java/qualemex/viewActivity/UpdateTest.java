/*
 * Two paths through the upgrade are checked. In the first, the home screen's prompt leads to
 * UpdateAppActivity, whose download ends in an installer intent. In the second, the download URL
 * is not served, and the activity stays open with a retry dialog. In both tests StartupServer runs
 * on 8889 inside try-with-resources, so the port is released even when an assertion fails.
 */
package qualemex.viewActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.TextView;

import app.AppConfig;
import standin.StartupServer;

/**
 * The upgrade: the home screen's prompt (extras flag 2, updateUrl, updatenoticeInfo, as
 * WaitingActivity passes them on goto::reinit) leads to UpdateAppActivity, whose confirm downloads
 * the package from standin.StartupServer into /sdcard/anxin/update.apk and opens the installer.
 */
@RunWith(RobolectricTestRunner.class)
public class UpdateTest {
    /**
     * Kept so tearDown can close the home screen; it stays null in failedDownloadOffersRetry,
     * which never builds one, and tearDown passes null for the servers because each test closes
     * its own.
     */
    private ActivityController<HomeViewActivity> home;

    @After
    public void tearDown() {
        AppTestSupport.closeHome(home, null, null);
    }

    @Test
    public void promptDownloadsTheNewPackage() throws Exception {
        DeviceLoginTest.registeredDevice();
        // Creates /sdcard in Robolectric's file system so the download can be written under
        // /sdcard/anxin; if the directory already exists, mkdirs just returns false.
        new File("/sdcard").mkdirs(); // a device's external storage
        AppConfig.quoteServerUrl = "http://127.0.0.1:8088/v2cnservice?";
        // Sets directly the configuration a completed start leaves, so HomeViewActivity can be
        // built without running WaitingActivity.
        AppConfig.dataReady = true;
        try (StartupServer server = new StartupServer(8889)) {
            // flag is passed as the string "2", and only updatenoticeInfo is shown in the prompt,
            // as the assertion below checks.
            Intent start = new Intent().putExtra("flag", "2").putExtra("updatenoticeInfo", "新版本 1.0.0.2 已发布")
                    .putExtra("updateUrl", "http://127.0.0.1:8889/update/app.apk");
            home = Robolectric.buildActivity(HomeViewActivity.class, start).setup();
            AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals("新版本 1.0.0.2 已发布",
                    ((TextView) prompt.findViewById(android.R.id.message)).getText().toString());
            prompt.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            Intent next = AppTestSupport.nextStarted(home.get());
            assertEquals(UpdateAppActivity.class.getName(), next.getComponent().getClassName());

            UpdateAppActivity update = Robolectric.buildActivity(UpdateAppActivity.class, next).setup().get();
            // UpdateAppActivity shows its own fixed question rather than the notice text it was
            // given.
            assertEquals("现在有最新程序,是否升级?", ((TextView) update.findViewById(R.id.updateInfoTv)).getText().toString());
            update.findViewById(R.id.confirm).performClick();
            assertTrue(ShadowDialog.getLatestDialog().isShowing()); // 正在下载
            // The installer intent comes only after the download has written the file, so the
            // package's bytes can be checked right after it.
            Intent installer = AppTestSupport.nextStarted(update);
            assertEquals(Intent.ACTION_VIEW, installer.getAction());
            assertEquals("file:///sdcard/anxin/update.apk", installer.getDataString());
            assertEquals("application/vnd.android.package-archive", installer.getType());
            // The file must hold exactly the bytes StartupServer serves for /update/app.apk.
            assertEquals("APK 1.0.0.2", new String(Files.readAllBytes(new File("/sdcard/anxin/update.apk").toPath()), "UTF-8"));
            assertTrue(update.isFinishing());
        }
    }

    /** A failed download closes the progress and offers to try again (UpdateFailureHandler). */
    @Test
    public void failedDownloadOffersRetry() throws Exception {
        AppTestSupport.freshInstall("http://127.0.0.1:8088/v2cnservice?");
        AppConfig.dataReady = true;
        try (StartupServer server = new StartupServer(8889)) {
            // UpdateAppActivity is built straight from this intent, with an empty noticeInfo and a
            // URL the server does not serve.
            Intent start = new Intent().putExtra("flag", "2").putExtra("noticeInfo", "")
                    .putExtra("updateUrl", "http://127.0.0.1:8889/none.apk");
            UpdateAppActivity update = Robolectric.buildActivity(UpdateAppActivity.class, start).setup().get();
            update.findViewById(R.id.confirm).performClick();
            // The download fails off the main thread, so the loop sleeps 50 ms and idles the main
            // looper to run what was posted. It ends once the latest dialog is an AlertDialog, or
            // after 20 seconds; on a timeout the assertions below fail rather than the test
            // hanging.
            long end = System.currentTimeMillis() + 20000;
            while (!(ShadowDialog.getLatestDialog() instanceof AlertDialog) && System.currentTimeMillis() < end) {
                Thread.sleep(50);
                shadowOf(android.os.Looper.getMainLooper()).idle();
            }
            AlertDialog retry = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals("网络不给力，再试下呗", ((TextView) retry.findViewById(android.R.id.message)).getText().toString());
            // The activity must stay open so the retry dialog can start the download again.
            assertTrue(!update.isFinishing());
        }
    }
}
