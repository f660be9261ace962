/*
 * Cancel button of the stock warning dialog: marks the result RESULT_CANCELED, shows the progress
 * indicator and sets exitRequested to false.
 */
package meldalix.quoteActivity;

import android.content.DialogInterface;

final class MyStocksWarningCancelListener implements DialogInterface.OnClickListener {
	private MyStocksWarningActivity myStocksWarningActivity = null;
	MyStocksWarningCancelListener(MyStocksWarningActivity myStocksWarningActivity) {
		this.myStocksWarningActivity = myStocksWarningActivity;
	}
	
	public final void onClick(DialogInterface dialog, int which) {
		myStocksWarningActivity.setResult(android.app.Activity.RESULT_CANCELED);
		myStocksWarningActivity.showProgress();
        this.myStocksWarningActivity.exitRequested = false;
	}

}
