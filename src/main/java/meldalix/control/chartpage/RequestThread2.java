package meldalix.control.chartpage;

import android.os.Message;

 /**
  * Only posts "request" to the page's updateHandler; the request itself runs on that handler's
  * thread.
  */
 final class RequestThread2 extends Thread
 {
   private DetailChartPage page;
 
   RequestThread2(DetailChartPage paramDetailChartPage)
   {
     this.page = paramDetailChartPage;
   }
   @Override
   public final void run() {
     Message localMessage = new Message();
     localMessage.obj = "request";
     this.page.updateHandler.sendMessage(localMessage);
   }
 }
