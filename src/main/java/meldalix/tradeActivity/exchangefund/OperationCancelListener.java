/*
 * Answers a dialog button on the exchange-fund operation screen by setting the activity's result
 * to RESULT_CANCELED. It neither finishes the activity nor submits anything.
 */
package meldalix.tradeActivity.exchangefund;

import android.app.Activity;
import android.content.DialogInterface;

final class OperationCancelListener implements DialogInterface.OnClickListener {
	
    private ExchangeFundOperationActivity activity;
      
    OperationCancelListener(ExchangeFundOperationActivity activity){
    	this.activity = activity;
    }

	  
    public final void onClick(DialogInterface dialog, int whichButton) {
    	  
    	activity.setResult(Activity.RESULT_CANCELED);
    	
    	
    }
    
    }
