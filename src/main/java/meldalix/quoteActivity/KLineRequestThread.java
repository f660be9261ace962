package meldalix.quoteActivity;

import android.os.Message;

/**
 * Sends a "request" message to mHandler so the refresh runs there.
 */
final class KLineRequestThread extends Thread{
  private KLineActivity activity;
  KLineRequestThread(KLineActivity activity)
  {
	  this.activity = activity;
  }
  @Override
  public final void run() {
  
     Message msg = new Message();
     msg.obj="request";
 	 activity.mHandler.sendMessage(msg);
  }
}
