/*
 * Acts on the text in msg.obj on the handler's looper. "request" runs parseKLine, "updateTitle"
 * shows the loader's code and name in titleView, and any other object is ignored.
 */
package meldalix.quoteActivity;

import android.os.Handler;
import android.os.Message;

final class KLineUpdateHandler extends Handler {
	private KLineActivity activity;

	KLineUpdateHandler(KLineActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message msg) {
		if ("request".equals(msg.obj)) {
			if ("request".equals(msg.obj)) {
				activity.parseKLine();
			}
			
		}else if ("updateTitle".equals(msg.obj)){
			activity.titleView.setText(activity.dataLoader.code + " " + 
					activity.dataLoader.name);
		}

	}
}
