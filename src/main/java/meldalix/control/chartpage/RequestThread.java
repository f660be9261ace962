/*
 * Posts a "request" message to a KLinePanel's titleHandler from its own thread once started.
 */
package meldalix.control.chartpage;

import android.os.Message;

final class RequestThread extends Thread {
	
	private KLinePanel page;

	RequestThread(KLinePanel minChartBody) {
		super();
		page = minChartBody;
	}

	@Override
	public void run() {
		Message message = new Message();
		message.obj = "request";
		page.titleHandler.sendMessage(message);
	}
	
}
