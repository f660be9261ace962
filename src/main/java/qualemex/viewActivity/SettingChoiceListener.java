/*
 * Confirm-button listener for a settings choice dialog. It applies the index last stored in
 * selectedOption to the setting named by settingType, then saves all settings.
 */
package qualemex.viewActivity;

import android.content.DialogInterface;

import app.AppConfig;
import app.prefs.RecordStore;

final class SettingChoiceListener implements DialogInterface.OnClickListener {
    private SystemSetActivity activity;
    private final int settingType;

    SettingChoiceListener(final SystemSetActivity systemSetActivity, final int type) {
        activity = systemSetActivity;
        settingType = type;
    }

    @Override
    public final void onClick(final DialogInterface dialog, final int whichButton) {
        // Setting types: 3 is color mode, 0 connection mode, 2 speed test mode, 1 quote server and
        // 4 lock time; any other type only saves.
        if (settingType == 3) {
            AppConfig.colorMode = activity.selectedOption;
            activity.upDownColorMode = activity.selectedOption;
        } else if (settingType == 0) {
            activity.connectionMode = activity.selectedOption;
            // 自动尝试/WEB连接/Wifi连接: WaitingActivity reads it back from connTypeTab on the next start.
            RecordStore.getInstance().saveRecordValue("connTypeTab", "" + activity.selectedOption);
        } else if (settingType == 2) {
            activity.autoSpeedTestMode = activity.selectedOption;
        } else if (settingType == 1) {
            // The index picks a server row whose column 1 becomes the quote URL; for example,
            // option 2 uses serverList[2][1].
            AppConfig.quoteServerUrl = AppConfig.serverList[activity.selectedOption][1];
            activity.stationIndex = activity.selectedOption;
        } else if (settingType == 4) {
            // The lock time is stored twice: as text in AppConfig and as a number on the activity.
            AppConfig.tradeLockMinutesText = "" + activity.lockTimeValues[activity.selectedOption];
            activity.lockMinutes = activity.lockTimeValues[activity.selectedOption];
            activity.showAlert("本次设置下一次启动生效");
        }
        activity.saveSettings();
    }
}
