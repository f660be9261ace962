/*
 * Copies the date picked in a DatePickerDialog into the multi-bank screen's dateFromView, passing
 * year, month and day through unchanged.
 */
package meldalix.tradeActivity;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

/**
 * 日期选择后更新起始日期控件
 */
final class TradeMoreBankDateSetListener implements DatePickerDialog.OnDateSetListener {
	
	private TradeMoreBankActivity activity  ;
	
	TradeMoreBankDateSetListener(TradeMoreBankActivity activity) {
		this.activity = activity ;
		
	}
	
	@Override
	public final void onDateSet(DatePicker view, int year, int monthOfYear,
			int dayOfMonth) {
		activity.dateFromView.setDate(year, monthOfYear, dayOfMonth);
	}

}
