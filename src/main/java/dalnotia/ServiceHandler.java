/*
 * A Handler created on the service's main thread; it passes each message's obj to handlePushInfo
 * and ignores messages once the service is destroyed.
 */
package dalnotia;

import android.os.Handler;
import android.os.Message;

/**
 * service handler
 */
final class ServiceHandler extends Handler {
	private AutoStartService   service;
	ServiceHandler(AutoStartService service){
		this.service=service;
	}
	public final void handleMessage(Message msg) {
		if(this.service.destroyed)
			return;
		
		this.service.handlePushInfo(msg.obj);
		
	}
}
