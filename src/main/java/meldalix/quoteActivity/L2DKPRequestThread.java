/*
 * Thread that sends one "request" message to the activity's messageHandler and then ends, leaving
 * the actual work to that handler.
 */
package meldalix.quoteActivity;

import android.os.Message;

final class L2DKPRequestThread extends Thread {
    private L2DKPActivity activity;

    L2DKPRequestThread(L2DKPActivity l2DKPActivity)
    {
      activity = l2DKPActivity;
    }

    public final void run()
    {
      Message message = new Message();
      message.obj = "request";
      activity.messageHandler.sendMessage(message);
    }
}
