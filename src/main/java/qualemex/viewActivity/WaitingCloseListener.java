/*
 * Handles a dialog button by setting the waiting activity's result to -1 (Activity.RESULT_OK),
 * finishing the activity and clearing its dialogShowing flag.
 */
package qualemex.viewActivity;

import android.content.DialogInterface;

final class WaitingCloseListener implements DialogInterface.OnClickListener {
    private WaitingActivity activity;

    WaitingCloseListener(WaitingActivity waitingActivity) {
        activity = waitingActivity;
    }

    public final void onClick(DialogInterface dialogInterface, int n) {
        activity.setResult(-1);
        activity.finish();
        activity.dialogShowing = false;
    }
}
