/*
 * Passes each message's payload, which must be a String, to the activity's parseData on the
 * handler's thread; any other type makes the cast throw ClassCastException.
 */
package meldalix.quoteActivity;

import android.os.Handler;
import android.os.Message;

final class HotPlateUpdateHandler extends Handler {
    private HotPlateSockListActivity activity;

    HotPlateUpdateHandler(HotPlateSockListActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void handleMessage(Message message) {
        this.activity.parseData(((String)message.obj));
    }
}
