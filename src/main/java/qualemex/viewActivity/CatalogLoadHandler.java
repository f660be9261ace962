/*
 * Handler that switches the home screen to its compact layout whenever any message arrives.
 */
package qualemex.viewActivity;

import android.os.Handler;
import android.os.Message;

final class CatalogLoadHandler extends Handler {
    private HomeViewActivity activity;

    CatalogLoadHandler(final HomeViewActivity homeViewActivity) {
        activity = homeViewActivity;
    }

    @Override
    public final void handleMessage(final Message msg) {
        // The message's what and obj are never read, so every message has the same effect.
        HomeViewActivity.applyCompactLayout(activity);
    }
}
