package meldalix.tradeActivity;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

/**
 * Date-picker callback that copies the chosen date into the activity's dateToView.
 * DatePickerDialog gives a zero-based month, where January is 0, and it is passed on unchanged.
 */
final class TradeMoreBankDateListener implements DatePickerDialog.OnDateSetListener{
	private TradeMoreBankActivity activity;
	TradeMoreBankDateListener(TradeMoreBankActivity activity) {
		this.activity = activity;
	}

	public final void onDateSet(DatePicker datePicker, int year, int month, int day) {
	         activity.dateToView.setDate(year, month, day);         
	}

}
