package qualemex.viewActivity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.AppConfig;
import app.prefs.RecordStore;
import meldalix.infoActivity.GTLoginAuthActivity;
import standin.StartupServer;

/** The start of a registered device: start-up XML, device login, then the home screen. */
@RunWith(RobolectricTestRunner.class)
public class DeviceLoginTest {

    /** The records a registered device has: activation saved mobile, certificate and broker id, the device login the user id. */
    public static void registeredDevice() {
        // Fresh install whose quote URL points at this machine, so the startup server is looked up
        // there too.
        AppTestSupport.freshInstall("http://127.0.0.1:8088/v2cnservice?");
        RecordStore.getInstance().saveRecordValue("mobileTab", "13800000001");
        RecordStore.getInstance().saveRecordValue("certificateTab", "CERT13800000001");
        RecordStore.getInstance().saveRecordValue("QSuseridTab", "900001");
        RecordStore.getInstance().saveRecordValue("useridTab", "10001");
        // The device id is set on the telephony shadow; it reappears in the register URL below.
        TelephonyManager phone = (TelephonyManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(phone).setDeviceId("860000000000001");
    }

    @Test
    public void registeredDeviceLogsInToHome() throws Exception {
        registeredDevice();
        try (StartupServer server = new StartupServer(8889)) {
            WaitingActivity waiting = Robolectric.buildActivity(WaitingActivity.class).setup().get();
            Intent next = AppTestSupport.nextStarted(waiting);
            assertEquals(HomeViewActivity.class.getName(), next.getComponent().getClassName());
            // The user id comes from the useridTab record saved by registeredDevice.
            assertEquals("10001", AppConfig.userId);
            assertEquals(32, AppConfig.sessionId.length());
        }
    }

    @Test
    public void unknownUserGetsLoginPage() throws Exception {
        registeredDevice();
        // Only the user id changes from the registered setup, so that alone decides the login
        // page.
        RecordStore.getInstance().saveRecordValue("useridTab", "77777");
        try (StartupServer server = new StartupServer(8889)) {
            WaitingActivity waiting = Robolectric.buildActivity(WaitingActivity.class).setup().get();
            Intent next = AppTestSupport.nextStarted(waiting);
            assertEquals(GTLoginAuthActivity.class.getName(), next.getComponent().getClassName());
            // The URL is built from the startup server's port and the device id set in
            // registeredDevice.
            assertEquals("http://127.0.0.1:8889/register?clientversion=ax_android_ax01_1.0.0.1_010"
                    + "&deviceid=860000000000001", next.getStringExtra("url"));
        }
    }
}
