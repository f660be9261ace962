/*
 * Sets the multi-bank screen's activity result to RESULT_CANCELED on any dialog button press,
 * without finishing the activity itself.
 */
package meldalix.tradeActivity;

import android.app.Activity;
import android.content.DialogInterface;

/**
 * 对话框取消按钮的监听器
 */
final class TradeMoreBankCancelListener implements DialogInterface.OnClickListener {
	private TradeMoreBankActivity activity  ;
	
	TradeMoreBankCancelListener(TradeMoreBankActivity activity) {
		this.activity = activity ;
	}
	
	@Override
	public final void onClick(DialogInterface arg0, int arg1) {
		activity.setResult(Activity.RESULT_CANCELED);
	}

}
