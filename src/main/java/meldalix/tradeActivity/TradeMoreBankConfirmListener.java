/*
 * Sets the multi-bank screen's activity result to RESULT_OK on any dialog button press, without
 * finishing the activity or starting a request.
 */
package meldalix.tradeActivity;

import android.app.Activity;
import android.content.DialogInterface;

/**
 * 对话框按钮的监听器，设置结果为 RESULT_OK
 */
final class TradeMoreBankConfirmListener implements DialogInterface.OnClickListener {
	
	private TradeMoreBankActivity activity  ;
	
	TradeMoreBankConfirmListener(TradeMoreBankActivity activity) {
		this.activity = activity ;
	}
	
	@Override
	public final void onClick(DialogInterface arg0, int arg1) {
		activity.setResult(Activity.RESULT_OK);
	}

}
