/*
 * Dialog button listener that only dismisses the dialog it was clicked in.
 */
package qualemex.viewActivity;

import android.content.DialogInterface;

final class DismissDialogListener implements DialogInterface.OnClickListener {
    private UpdateFailureHandler dialog;

    DismissDialogListener(final UpdateFailureHandler handler) {
        dialog = handler;
    }

    @Override
    public final void onClick(final DialogInterface dialog, final int whichButton) {
        // The parameter shadows the field, so this dismisses the clicked DialogInterface.
        dialog.dismiss();
    }
}
