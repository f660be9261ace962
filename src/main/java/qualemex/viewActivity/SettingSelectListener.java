/*
 * Records the index of the tapped choice in selectedOption; nothing is applied until
 * SettingChoiceListener reads that value.
 */
package qualemex.viewActivity;

import android.content.DialogInterface;

final class SettingSelectListener implements DialogInterface.OnClickListener {
    private SystemSetActivity activity;

    SettingSelectListener(final SystemSetActivity systemSetActivity) {
        activity = systemSetActivity;
    }

    @Override
    public final void onClick(final DialogInterface dialog, final int whichButton) {
        activity.selectedOption = whichButton;
    }
}
