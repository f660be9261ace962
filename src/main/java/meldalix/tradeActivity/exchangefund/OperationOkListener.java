package meldalix.tradeActivity.exchangefund;

import android.app.Activity;
import android.content.DialogInterface;

final class OperationOkListener implements DialogInterface.OnClickListener
{

    private ExchangeFundOperationActivity activity;
      
    OperationOkListener(ExchangeFundOperationActivity activity){
    	this.activity = activity;
   }		
   
   public final void onClick(DialogInterface dialog, int whichButton) {

       // The OK result is recorded first, then the order is submitted.
       activity.setResult(Activity.RESULT_OK);
       activity.submitOrder();
        
   }

}
