/*
 * Handler that, on each message, reloads today's information for the home screen and then updates
 * its index data box layout.
 */
package qualemex.viewActivity;

import android.os.Handler;
import android.os.Message;

final class UpdateViewHandler extends Handler {
    private HomeViewActivity activity;

    UpdateViewHandler(final HomeViewActivity homeViewActivity) {
        activity = homeViewActivity;
    }

    @Override
    public final void handleMessage(final Message msg) {
        HomeViewActivity.loadTodayInfo(activity);
        // The layout update runs after the static load has returned.
        activity.updateIndexDataBoxLayout();
    }
}
