/*
 * Shows each message's obj, cast to String, as an alert through the operation activity's
 * showAlert. The alert runs on the thread that owns this handler.
 */
package meldalix.tradeActivity.exchangefund;

import android.os.Handler;
import android.os.Message;

final class OperationMessageHandler extends Handler
{

    private ExchangeFundOperationActivity activity;
      
    OperationMessageHandler(ExchangeFundOperationActivity activity){
    	this.activity = activity;
    }
    
	public final void handleMessage(Message msg)
    {
       
    	   String value = (String)msg.obj;
       activity.showAlert(value);
    }

}
