/*
 * Handler that passes each message's obj to HomeViewActivity.handleNoticeData for the held
 * activity.
 */
package qualemex.viewActivity;

import android.os.Handler;
import android.os.Message;

final class MessageForwardHandler extends Handler {
    private HomeViewActivity activity;

    MessageForwardHandler(final HomeViewActivity homeViewActivity) {
        activity = homeViewActivity;
    }

    @Override
    public final void handleMessage(final Message msg) {
        // While the app is exiting, messages are dropped rather than deferred.
        if (!HomeViewActivity.exiting) {
            HomeViewActivity.handleNoticeData(activity, msg.obj);
        }
    }
}
