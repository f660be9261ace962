/*
 * Dialog button listener that closes the dialog and then starts the update on the activity held by
 * the UpdateFailureHandler.
 */
package qualemex.viewActivity;

import android.content.DialogInterface;

final class UpdateConfirmListener implements DialogInterface.OnClickListener {
    private UpdateFailureHandler dialog;

    UpdateConfirmListener(final UpdateFailureHandler handler) {
        dialog = handler;
    }

    @Override
    public final void onClick(final DialogInterface dialog, final int whichButton) {
        dialog.dismiss();
        // this. selects the field, since the parameter named dialog shadows it.
        this.dialog.activity.startUpdate();
    }
}
