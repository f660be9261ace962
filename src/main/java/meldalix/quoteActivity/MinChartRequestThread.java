/*
 * Sends a "request" message to the activity's refreshHandler, so the refresh is handled on that
 * handler's thread.
 */
package meldalix.quoteActivity;

import android.os.Message;

final class MinChartRequestThread extends Thread{
  private MinChartActivity activity;
  MinChartRequestThread(MinChartActivity activity)
  {
	  this.activity = activity;
  }
  @Override
  public final void run() {
     Message msg = new Message();
     msg.obj="request";
 	 activity.refreshHandler.sendMessage(msg);
  }
}
