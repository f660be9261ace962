/*
 * Handles KLinePanel's titleHandler messages: "request" calls requestKLineData, and "updateTitle"
 * writes the received quote's name and code into the activity's title view.
 */
package meldalix.control.chartpage;

import android.os.Handler;
import android.os.Message;
import android.widget.TextView;

import qualemex.viewActivity.R;

 final class TitleUpdateHandler extends Handler
 {
   private KLinePanel panel;
 
   TitleUpdateHandler(KLinePanel panel)
   {
     this.panel = panel;
   }
   @Override
   public final void handleMessage(Message msg) {
     if ("request".equals(msg.obj)) {
       if ("request".equals(msg.obj))
         this.panel.requestKLineData();
     }
     else if ("updateTitle".equals(msg.obj)) {
       TextView titleView = (TextView)this.panel.activity.findViewById(R.id.TitleText);
       
       // quote is non-null here because onDataReceived sets it before posting "updateTitle".
       titleView.setText(this.panel.quote.name + " " + this.panel.quote.code);
     }
   }
 }
