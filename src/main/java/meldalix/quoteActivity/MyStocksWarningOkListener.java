/*
 * OK button of the stock warning dialog: sets exitRequested before feeding a back-key event to
 * onKeyDown, so onKeyDown already sees the flag as true, then shows progress.
 */
package meldalix.quoteActivity;

import android.content.DialogInterface;
import android.view.KeyEvent;

final class MyStocksWarningOkListener implements DialogInterface.OnClickListener {
	private MyStocksWarningActivity myStocksWarningActivity = null;
	MyStocksWarningOkListener(MyStocksWarningActivity myStocksWarningActivity) {
		this.myStocksWarningActivity = myStocksWarningActivity;
	}
	
	public final void onClick(DialogInterface dialog, int which) {
		this.myStocksWarningActivity.exitRequested = true;
		// 模拟返回键
		KeyEvent keyEvent = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK);
		this.myStocksWarningActivity.onKeyDown(KeyEvent.KEYCODE_BACK, keyEvent);
		
		this.myStocksWarningActivity.showProgress();
	}
}
