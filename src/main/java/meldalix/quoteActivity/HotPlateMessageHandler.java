/*
 * Passes each message's text to HotPlateActivity.parseData on this handler's thread. message.obj
 * must be a String or null, or the cast throws.
 */
package meldalix.quoteActivity;

import android.os.Handler;
import android.os.Message;

final class HotPlateMessageHandler extends Handler {
	private HotPlateActivity hotPlateActivity = null;
	
	HotPlateMessageHandler(HotPlateActivity hotPlateActivity) {
		super();
		
		this.hotPlateActivity = hotPlateActivity;
	}
	
	public final void handleMessage(Message message) {
        String str = (String) message.obj;

        hotPlateActivity.parseData(str);
    }
}
