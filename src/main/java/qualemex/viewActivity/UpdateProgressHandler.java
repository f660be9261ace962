package qualemex.viewActivity;

import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;

import java.io.File;

/**
 * Progress handler of the update download (UpdateAppActivity.dataHandler). Message 1: the
 * percentage in activity.downloadPercent goes to the progress bar. Message 2: the download is complete;
 * the dialog closes and the installer opens /sdcard/anxin/update.apk.
 */
final class UpdateProgressHandler extends Handler {
    private UpdateAppActivity activity;

    UpdateProgressHandler(UpdateAppActivity updateAppActivity) {
        activity = updateAppActivity;
    }

    @Override
    public final void handleMessage(Message message) {
        if (message.what == 1) {
            activity.progressBar.setProgress(activity.downloadPercent);
        } else if (message.what == 2) {
            activity.dialog.dismiss();
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(Uri.fromFile(new File("/sdcard/anxin/update.apk")),
                    "application/vnd.android.package-archive");
            activity.startActivity(intent);
            activity.finish();
        }
    }
}
