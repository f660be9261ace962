/*
 * Handles KLinePanel's messages on the handler's thread: it ends the progress display, then routes
 * the message text by prefix either to an alert or to GTLoginAuthActivity.
 */
package meldalix.control.chartpage;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import meldalix.infoActivity.GTLoginAuthActivity;

 final class KLinePanelMessageHandler extends Handler
 {
   private KLinePanel panel;
 
   KLinePanelMessageHandler(KLinePanel panel)
   {
     this.panel = panel;
   }
   @Override
   public final void handleMessage(Message msg) {
     // obj must be non-null. "goto::error::" text shows without its prefix; the html and page
     // prefixes open GTLoginAuthActivity with the whole string, only while resumed.
     String str = msg.obj.toString();
     // This runs before the prefix check, so every message ends the wait, even one that is dropped
     // below.
     this.panel.activity.dismissProgress();
     if (str.startsWith("goto::error::"))
       this.panel.activity.showAlert(str.substring("goto::error::".length()));
     else if ((str.startsWith("goto::html::")) || (str.startsWith("goto::page::")))
     {
       // Once the panel has been left, an html or page message does nothing more.
       if (this.panel.resumed) {
         Intent intent = new Intent();
         Bundle extras = new Bundle();
         extras.putString("title", "L2提示");
         extras.putString("url", str);
         intent.putExtras(extras);
         intent.setClass(this.panel.activity, GTLoginAuthActivity.class);
         this.panel.activity.startActivity(intent);
       }
     } else {
       this.panel.activity.showAlert(str);
     }
   }
 }
