/*
 * Date picker callback that stores the chosen date in dateTo of MarginQueryActivity.
 * DatePickerDialog's month is 0-based (0 is January) and is passed on unchanged.
 */
package meldalix.tradeActivity.margin;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

final class MarginQueryEndDateListener implements DatePickerDialog.OnDateSetListener{
	private MarginQueryActivity activity;
	MarginQueryEndDateListener(MarginQueryActivity activity){
		this.activity = activity;
	}
	public final void onDateSet(DatePicker view, int year, int monthOfYear,
			int dayOfMonth) {
		activity.dateTo.setDate(year, monthOfYear, dayOfMonth);
	}
}
