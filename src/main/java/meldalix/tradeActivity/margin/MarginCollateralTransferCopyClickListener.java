/*
 * Click handler that copies the text shown in maxAmountText into transferAmountInput.
 */
package meldalix.tradeActivity.margin;

import android.view.View;

final class MarginCollateralTransferCopyClickListener implements View.OnClickListener{
	private MarginCollateralTransferActivity activity;
	MarginCollateralTransferCopyClickListener(MarginCollateralTransferActivity activity){
		this.activity = activity;
	}
	public final void onClick(View v) {
		if (activity.maxAmountText.getText() == null
				|| activity.maxAmountText.getText().equals("")) {
		} else {
			// The current text replaces anything the user had typed in the amount input.
			activity.transferAmountInput
					.setText(activity.maxAmountText.getText());
		}
	}
}
