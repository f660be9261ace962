package meldalix.control.chartpage;

import android.os.Message;

 final class KLineRequestThread extends Thread
 {
   private MinChartPage page;
 
   KLineRequestThread(MinChartPage paramMinChartPage)
   {
     this.page = paramMinChartPage;
   }
   /**
    * Only posts "request" to the page's updateHandler, where the request itself runs.
    */
   @Override
   public final void run() {
     Message localMessage = new Message();
     localMessage.obj = "request";
     this.page.updateHandler.sendMessage(localMessage);
   }
 }
