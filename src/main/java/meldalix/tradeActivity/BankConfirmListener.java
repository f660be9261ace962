/*
 * Dialog button listener that sets the owning Trade2BankActivity's result to -1,
 * Activity.RESULT_OK, and does nothing else.
 */
package meldalix.tradeActivity;

import android.content.DialogInterface;

final class BankConfirmListener implements DialogInterface.OnClickListener{
	private Trade2BankActivity activity;
	BankConfirmListener(Trade2BankActivity activity) {
		this.activity = activity;
	}

	public final void onClick(DialogInterface dialog, int which) {
		activity.setResult(-1);
	}

}
