/*
 * Any click opens the bank-transfer screen's managed dialog with id 1 through the activity's
 * showDialog.
 */
package meldalix.tradeActivity;

import android.view.View;

/**
 * 点击后显示 1 号对话框
 */
final class Trade2BankShowDialog1Listener implements View.OnClickListener {

	private Trade2BankActivity activity;
	
	Trade2BankShowDialog1Listener(Trade2BankActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onClick(View arg0) {
		activity.showDialog(1);
	}

}
