/*
 * Handler that, on any message, shows relogin progress and builds the device query string stored
 * in AppConfig.deviceQuery from device, screen and user data. It then starts a LoginXmlParser with
 * that query, whose callback is the current HomeViewActivity instance.
 */
package qualemex.viewActivity;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;

import app.AppConfig;
import net.LoginXmlParser;
import app.prefs.RecordStore;

final class DeviceInfoHandler extends Handler {
    private HomeViewActivity activity;

    DeviceInfoHandler(final HomeViewActivity homeViewActivity) {
        activity = homeViewActivity;
    }

    @Override
    public final void handleMessage(final Message msg) {
        activity.showReloginProgress();
        String manufacturer = "";
        // MANUFACTURER is read by reflection; if that throws, manufacturer stays empty and
        // devicetype ends in a bare underscore.
        try {
            final Class<Build> classDefine = Build.class;
            final java.lang.reflect.Field field = classDefine.getField("MANUFACTURER");
            manufacturer = (String) field.get(new Build());
        } catch (Exception ex) {
        }
        AppConfig.userId = RecordStore.getInstance().getRecordValue("useridTab");
        // A stored literal "null" text is treated as no user id, so userid is sent empty.
        if ("null".equals(AppConfig.userId)) {
            AppConfig.userId = "";
        }
        final TelephonyManager tm = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
        // Fields are joined as key=value pairs with &, and resolution is width*height, e.g.
        // 480*800.
        AppConfig.deviceQuery = "deviceid=" + tm.getDeviceId() + "&devicetype=" + android.os.Build.MODEL + "_" + manufacturer + "&os=Android_"
                + android.os.Build.VERSION.RELEASE + "&clientversion=ax_android_ax01_1.0.0.1_010&resolution=" + activity.screenWidth + "*"
                + activity.screenHeight + "&operator=" + tm.getNetworkOperator() + "&userid=" + AppConfig.userId + "&qsuserid="
                + AppConfig.qsUserId;
        // The static instance, not the held activity, is used as both the context and the
        // callback.
        activity.loginParser = new LoginXmlParser(HomeViewActivity.instance, AppConfig.deviceQuery);
        activity.loginParser.setCallback(HomeViewActivity.instance);
    }
}
