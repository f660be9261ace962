package meldalix.control.chartpage;

import android.os.Handler;
import android.os.Message;
import android.widget.TextView;

import qualemex.viewActivity.R;

 final class TitleUpdateHandler extends Handler
 {
   private KLinePanel panel;
 
   TitleUpdateHandler(KLinePanel paramKLinePanel)
   {
     this.panel = paramKLinePanel;
   }
   /**
    * "request" triggers a bar request and "updateTitle" a title refresh; other messages are
    * ignored.
    */
   @Override
   public final void handleMessage(Message paramMessage) {
     if ("request".equals(paramMessage.obj)) {
       if ("request".equals(paramMessage.obj))
         this.panel.requestKLineData();
     }
     else if ("updateTitle".equals(paramMessage.obj)) {
       TextView localTextView = (TextView)this.panel.activity.findViewById(R.id.TitleText);
       
       // onEvent sets quote before sending "updateTitle".
       localTextView.setText(this.panel.quote.name + " " + this.panel.quote.code);
     }
   }
 }
