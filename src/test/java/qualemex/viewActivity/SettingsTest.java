package qualemex.viewActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import app.AppConfig;
import app.prefs.RecordStore;
import core.QuoteDataEngine;
import meldalix.infoActivity.GTLoginAuthActivity;
import standin.StartupServer;

/**
 * Settings: a start whose saved station is down opens the settings; the user picks the other
 * station of the stored list, the colours, the trade lock time and the network mode; they are
 * kept in the record store and the next start uses them.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    private static final String DOWN = "http://127.0.0.2:8088/v2cnservice?";
    private static final String LOCAL = "http://127.0.0.1:8088/v2cnservice?";

    @After
    public void tearDown() {
        AppConfig.dataReady = false;
        AppConfig.colorMode = 0;
    }

    @Test
    public void chosenSettingsAreUsedOnTheNextStart() throws Exception {
        AppTestSupport.freshInstall(DOWN);
        // the station list a former start-up XML left (<Quote>)
        RecordStore.getInstance().saveRecordValue("quoteaddTab",
                DOWN + "||远端行情|" + DOWN + "|" + DOWN + ",本机行情|" + LOCAL + "|" + LOCAL);
        WaitingActivity waiting = Robolectric.buildActivity(WaitingActivity.class).setup().get();
        Intent next = AppTestSupport.nextStarted(waiting);
        assertEquals(SystemSetActivity.class.getName(), next.getComponent().getClassName());
        SystemSetActivity settings = Robolectric.buildActivity(SystemSetActivity.class, next).setup().get();

        choose(settings, 1, "远端行情", 1); // 站点选择: 本机行情
        choose(settings, 3, "涨红跌绿", 1); // 涨跌颜色设置: 涨绿跌红
        choose(settings, 4, "十五分钟", 1); // 交易锁屏时间设置: 三十分钟
        assertEquals("本次设置下一次启动生效",
                ((TextView) ShadowAlertDialog.getLatestAlertDialog().findViewById(android.R.id.message)).getText().toString());
        choose(settings, 0, "自动尝试", 2); // 网络设置: Wifi连接, the quote socket though the server says HTTP
        assertEquals("1|2|" + LOCAL + "|1|30", RecordStore.getInstance().getRecordValue("systemTab"));

        // the next start: a new process, whose settings come from the record store
        AppConfig.quoteServerUrl = DOWN;
        AppConfig.colorMode = 0;
        AppConfig.tradeLockMinutes = 15;
        AppConfig.dataReady = false;
        AppConfig.connectionType = 0;
        QuoteDataEngine.timerEnabled = true;
        try (StartupServer server = new StartupServer(8889)) {
            waiting = Robolectric.buildActivity(WaitingActivity.class).setup().get();
            next = AppTestSupport.nextStarted(waiting);
            assertEquals(GTLoginAuthActivity.class.getName(), next.getComponent().getClassName());
            assertTrue(next.getStringExtra("url"), next.getStringExtra("url").startsWith("http://127.0.0.1:8889/register"));
        }
        assertEquals(LOCAL, AppConfig.quoteServerUrl);
        assertEquals(30, AppConfig.tradeLockMinutes);
        assertEquals(1, AppConfig.colorMode);
        assertEquals(false, QuoteDataEngine.timerEnabled);
    }

    /** Taps entry position of the settings list, checks the dialog's first choice, picks choice and confirms. */
    private static void choose(SystemSetActivity settings, int position, String first, int choice) {
        shadowOf((ListView) settings.findViewById(R.id.viewSet_catalog)).performItemClick(position);
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ListView choices = dialog.getListView();
        assertEquals(first, choices.getAdapter().getItem(0).toString());
        choices.performItemClick(null, choice, choice);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
