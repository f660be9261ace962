package meldalix.tradeActivity.margin;

import android.view.View;

final class MarginCashToCashCopyClickListener implements View.OnClickListener{
	private MarginCashToCashActivity activity;
	MarginCashToCashCopyClickListener(MarginCashToCashActivity activity){
		this.activity = activity;
	}
	public final void onClick(View v) {
		// If this null-or-empty test matches, nothing changes. Otherwise the input text is copied
		// into mustPaymentFundText.
		if (activity.paymentFundInput.getText() == null
				|| activity.paymentFundInput.getText().equals("")) {
		} else {
			activity.mustPaymentFundText
					.setText(activity.paymentFundInput.getText());
		}	
	}
}
