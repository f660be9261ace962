/*
 * Worker thread that posts one "request" Message to MinChartPage's updateHandler, which handles it
 * on its own thread.
 */
package meldalix.control.chartpage;

import android.os.Message;

 final class MinChartRequestThread extends Thread
 {
   private MinChartPage page;
 
   MinChartRequestThread(MinChartPage page)
   {
     this.page = page;
   }
   @Override
   public final void run() {
     Message msg = new Message();
     msg.obj = "request";
     this.page.updateHandler.sendMessage(msg);
   }
 }
