/*
 * Confirm-button listener for a bank transfer: it marks the result OK, shows progress, and sends
 * one request built from the selected bank entry and the activity's input fields.
 */
package meldalix.tradeActivity;

import android.content.DialogInterface;

final class BankTransferConfirmListener implements DialogInterface.OnClickListener{
	private Trade2BankActivity activity;
	BankTransferConfirmListener(Trade2BankActivity activity) {
		this.activity = activity;
	}

	public final void onClick(DialogInterface dialog, int which) {
		activity.setResult(-1);
		activity.showProgress();
		int type = 0; 
		// Mode 0 becomes request type 1 and mode 1 becomes type 0; any other mode keeps type 0.
		if(activity.mode == 0) type = 1;
		else if(activity.mode == 1) type = 0;
		// Each bank field comes from the entry at the spinner's current position, and moneyType
		// must parse as an int or Integer.parseInt throws NumberFormatException.
		Trade2BankActivity.tradeService.sendRequest(activity.userType, activity.banks[activity.bankSpinner.getSelectedItemPosition()].fundAccount , 
				activity.passwordEdit.getText().toString() ,  activity.banks[activity.bankSpinner.getSelectedItemPosition()].bankId , 
				activity.banks[activity.bankSpinner.getSelectedItemPosition()].bankCode , type , activity.bankPasswordEdit.getText().toString(), 
				activity.priceEdit.getText().toString(), 
				Integer.parseInt(activity.banks[activity.bankSpinner.getSelectedItemPosition()].moneyType), activity.activity);
	}

}
