/*
 * Handles taps on the settings list. Positions 0 to 4 open an option dialog for one setting with
 * its current index preselected. Position 5 opens the tutorial, 6 shows version and support text,
 * and 7 opens the web view.
 */
package qualemex.viewActivity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import app.AppConfig;

final class SettingsMenuItemClickListener implements AdapterView.OnItemClickListener {
    private SystemSetActivity activity;

    SettingsMenuItemClickListener(final SystemSetActivity systemSetActivity) {
        activity = systemSetActivity;
    }

    @Override
    public final void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
        // The position is passed on as the dialog's type. These numbers match the settingType
        // branches in SettingChoiceListener: 3 color, 0 connection, 1 server, 2 speed test and 4
        // lock time.
        if (position == 3) {
            SystemSetActivity.showOptionDialog(activity, position, activity.upDownColorMode);
        } else if (position == 0) {
            SystemSetActivity.showOptionDialog(activity, position, activity.connectionMode);
        } else if (position == 1) {
            // No server dialog opens while stationIndex is negative.
            if (activity.stationIndex >= 0) {
                SystemSetActivity.showOptionDialog(activity, position, activity.stationIndex);
            }
        } else if (position == 2) {
            SystemSetActivity.showOptionDialog(activity, position, activity.autoSpeedTestMode);
        } else if (position == 5) {
            final Intent intent = new Intent();
            intent.setClass(activity, qualemex.viewActivity.TutorialActivity.class);
            activity.startActivity(intent);
        } else if (position == 6) {
            activity.showAlert("当前软件版本为:ax_android_ax01_1.0.0.1_010\n客服电话：4000000000");
        } else if (position == 4) {
            // Finds the lock index whose value's text equals tradeLockMinutesText; for example,
            // text "5" matches value 5. The index stays -1 when nothing matches.
            int lockMode = -1;
            for (int i = 0; i < activity.lockTimeValues.length; i++) {
                if (AppConfig.tradeLockMinutesText.equals("" + activity.lockTimeValues[i])) {
                    lockMode = i;
                    break;
                }
            }
            // A lock index of -1 is passed on unchanged when no value matched.
            SystemSetActivity.showOptionDialog(activity, position, lockMode);
        } else if (position == 7) {
            final Intent intent = new Intent();
            intent.setClass(activity, qualemex.viewActivity.WebViewActivity.class);
            activity.startActivity(intent);
        }
    }
}
