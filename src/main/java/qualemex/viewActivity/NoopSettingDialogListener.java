/*
 * Dialog button listener that does nothing on click, so no setting of the held activity is read or
 * changed.
 */
package qualemex.viewActivity;

import android.content.DialogInterface;

final class NoopSettingDialogListener implements DialogInterface.OnClickListener {
    private SystemSetActivity activity;

    NoopSettingDialogListener(final SystemSetActivity systemSetActivity) {
        activity = systemSetActivity;
    }

    @Override
    public final void onClick(final DialogInterface dialog, final int which) {
    }
}
