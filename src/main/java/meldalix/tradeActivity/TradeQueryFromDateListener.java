/*
 * Puts the date picked in the dialog into the from-date view; monthOfYear comes zero-based from
 * DatePicker and is passed on unchanged.
 */
package meldalix.tradeActivity;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

final class TradeQueryFromDateListener implements DatePickerDialog.OnDateSetListener {

	TradeQueryFromDateListener(TradeQueryActivity activity) {
		tradeQueryActivity = activity;
	}

	public final void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
		tradeQueryActivity.fromDateView.setDate(year, monthOfYear, dayOfMonth);
	}

	private TradeQueryActivity tradeQueryActivity;
}
