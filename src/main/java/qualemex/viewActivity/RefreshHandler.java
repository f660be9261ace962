/*
 * Handler that shows the home screen's refresh progress on every message, ignoring the message's
 * contents.
 */
package qualemex.viewActivity;

import android.os.Handler;
import android.os.Message;

final class RefreshHandler extends Handler {
    private HomeViewActivity activity;

    RefreshHandler(final HomeViewActivity homeViewActivity) {
        activity = homeViewActivity;
    }

    @Override
    public final void handleMessage(final Message msg) {
        activity.showRefreshProgress();
    }
}
