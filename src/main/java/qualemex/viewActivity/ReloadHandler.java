/*
 * Handler that dismisses the home screen's progress display on every message; the message contents
 * are not read.
 */
package qualemex.viewActivity;

import android.os.Handler;
import android.os.Message;

final class ReloadHandler extends Handler {
    private HomeViewActivity activity;

    ReloadHandler(final HomeViewActivity homeViewActivity) {
        activity = homeViewActivity;
    }

    @Override
    public final void handleMessage(final Message msg) {
        activity.dismissProgress();
    }
}
