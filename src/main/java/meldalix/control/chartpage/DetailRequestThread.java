/*
 * Worker thread that posts one Message carrying "request" to DetailChartPage's updateHandler,
 * which handles it on its own thread.
 */
package meldalix.control.chartpage;

import android.os.Message;

 final class DetailRequestThread extends Thread
 {
   private DetailChartPage page;
 
   DetailRequestThread(DetailChartPage page)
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
