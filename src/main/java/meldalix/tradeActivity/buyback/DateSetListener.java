/*
 * Stores the date picked in a DatePickerDialog in the activity's dateView. It then posts an empty
 * message to updateHandler so the shown date is refreshed on that handler's thread.
 */
package meldalix.tradeActivity.buyback;

import android.app.DatePickerDialog;
import android.os.Message;
import android.widget.DatePicker;

final class DateSetListener implements DatePickerDialog.OnDateSetListener {
	
	private BuyBackBuyActivity activity;
	
	DateSetListener(BuyBackBuyActivity activity) {
	    this.activity = activity;
	}
	
	@Override
	public final void onDateSet(DatePicker view, int year, int month, int day) {
		// DatePicker supplies a zero-based month, so January arrives as 0, and it is passed to
		// setDate unchanged.
		activity.dateView.setDate(year, month, day);
		Message m = new Message();
		activity.updateHandler.sendMessage(m);
	}
}
