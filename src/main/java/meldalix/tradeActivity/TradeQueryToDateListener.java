/*
 * Counterpart of the from-date listener: puts the picked date into the to-date view, passing the
 * picker's zero-based month through unchanged.
 */
package meldalix.tradeActivity;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

final class TradeQueryToDateListener implements DatePickerDialog.OnDateSetListener {
	TradeQueryToDateListener(TradeQueryActivity activity) {
		tradeQueryActivity = activity;
	}

	public final void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
		tradeQueryActivity.toDateView.setDate(year, monthOfYear, dayOfMonth);
	}

	private TradeQueryActivity tradeQueryActivity;
}
