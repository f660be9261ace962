/*
 * Hands a "request" message to the activity's titleHandler, moving the follow-up work from this
 * thread onto the handler's thread.
 */
package meldalix.quoteActivity;

import android.os.Message;

final class PriceChartRequestThread extends Thread{
  private PriceChartActivity activity;
  PriceChartRequestThread(PriceChartActivity activity)
  {
	  this.activity = activity;
  }
  @Override
  public final void run() {
  
     Message msg = new Message();
     msg.obj="request";
 	 activity.titleHandler.sendMessage(msg);
  }
}
