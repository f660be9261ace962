/*
 * Dialog button listener that sets the owning Trade2BankActivity's result to 0,
 * Activity.RESULT_CANCELED, and does nothing else.
 */
package meldalix.tradeActivity;

import android.content.DialogInterface;

final class BankCancelListener implements DialogInterface.OnClickListener{
	private Trade2BankActivity activity;
		BankCancelListener(Trade2BankActivity activity) {
		this.activity = activity;
	}

	public final void onClick(DialogInterface dialog, int which) {
		activity.setResult(0);
	}

}
