package meldalix.tradeActivity;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

/**
 * Copies the date picked in a DatePickerDialog into the transfer screen's fromDateView, passing
 * year, month and day through unchanged.
 */
final class Trade2BankSecondDateSetListener implements DatePickerDialog.OnDateSetListener {
	
	private Trade2BankActivity activity ;
	
	Trade2BankSecondDateSetListener(Trade2BankActivity activity) {
		this.activity = activity ;
	}

	@Override
	public final void onDateSet(DatePicker view, int year, int monthOfYear,
			int dayOfMonth) {
		activity.fromDateView.setDate(year, monthOfYear, dayOfMonth);
	}

}
