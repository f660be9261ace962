/*
 * Shows the message's obj as alert text through the activity's showAlert; obj must be a String or
 * null, or the cast throws.
 */
package qualemex.viewActivity;

import android.os.Handler;
import android.os.Message;

final class UpdateMessageHandler
extends Handler {
    private UpdateAppActivity activity;
    @Override
    public final void handleMessage(Message message)
    {
        String string = (String)message.obj;
        activity.showAlert(string);
    }
    
    UpdateMessageHandler(UpdateAppActivity activity)
    {
        this.activity = activity;
    }
}
