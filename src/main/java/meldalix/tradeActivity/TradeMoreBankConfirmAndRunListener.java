package meldalix.tradeActivity;

import android.app.Activity;
import android.content.DialogInterface;

/**
 * 对话框按钮的监听器，设置结果后按当前状态重新查询
 */
final class TradeMoreBankConfirmAndRunListener implements DialogInterface.OnClickListener {

	private TradeMoreBankActivity activity  ;
	
	TradeMoreBankConfirmAndRunListener(TradeMoreBankActivity activity) {
		this.activity = activity ;
	}
	
	@Override
	public final void onClick(DialogInterface arg0, int arg1) {
		activity.setResult(Activity.RESULT_OK);
		// As the screen's own confirm dialog: state 0 sends the transfer and state 1 the
		// collection, each from the form as it stands; any other state only shows the progress.
		activity.showProgress();
		if (activity.state == 0) {
			activity.requestTransfer();
		} else if (activity.state == 1) {
			activity.requestCollect();
		}
	}

}
