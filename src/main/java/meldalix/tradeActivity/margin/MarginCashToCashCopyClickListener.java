package meldalix.tradeActivity.margin;

import android.view.View;

final class MarginCashToCashCopyClickListener implements View.OnClickListener{
	private MarginCashToCashActivity activity;
	MarginCashToCashCopyClickListener(MarginCashToCashActivity activity){
		this.activity = activity;
	}
	public final void onClick(View v) {
		// If this null-or-empty test matches, nothing changes. Otherwise the amount due
		// (mustPaymentFundText) is copied into the input.
		if (activity.mustPaymentFundText.getText() == null
				|| activity.mustPaymentFundText.getText().toString().equals("")) {
		} else {
			activity.paymentFundInput
					.setText(activity.mustPaymentFundText.getText());
		}	
	}
}
