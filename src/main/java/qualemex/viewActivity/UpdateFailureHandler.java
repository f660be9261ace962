/*
 * Handles any message by dismissing the activity's progress dialog and showing an alert with a
 * fixed title and text. The alert's positive button uses UpdateConfirmListener and its negative
 * button uses DismissDialogListener, and both are given this handler.
 */
package qualemex.viewActivity;

import android.app.AlertDialog;
import android.os.Handler;
import android.os.Message;

final class UpdateFailureHandler extends Handler {
    final UpdateAppActivity activity;

    UpdateFailureHandler(UpdateAppActivity updateAppActivity) {
        activity = updateAppActivity;
    }

    public final void handleMessage(Message message) {
        activity.dialog.dismiss();
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle("\u7248\u672c\u66f4\u65b0\u5931\u8d25");
        builder.setMessage("\u7f51\u7edc\u4e0d\u7ed9\u529b\uff0c\u518d\u8bd5\u4e0b\u5457");
        builder.setPositiveButton("\u786e\u5b9a", new UpdateConfirmListener(this));
        builder.setNegativeButton("\u53d6\u6d88", new DismissDialogListener(this));
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }
}
