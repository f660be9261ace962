/*
 * Copies the date picked in a DatePickerDialog into the transfer screen's toDateView, passing the
 * picker's year, month and day through unchanged.
 */
package meldalix.tradeActivity;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

/**
 * 日期选择后更新截止日期控件的侦听器
 */
final class Trade2BankDateSetListener implements DatePickerDialog.OnDateSetListener {
	private Trade2BankActivity activity ;
	
	Trade2BankDateSetListener(Trade2BankActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onDateSet(DatePicker view, int year, int monthOfYear,
			int dayOfMonth) {
		activity.toDateView.setDate(year, monthOfYear, dayOfMonth);
	}

}
