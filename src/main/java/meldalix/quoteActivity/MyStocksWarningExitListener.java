/*
 * Exit button of the stock warning dialog: feeds a back-key event to onKeyDown, shows progress,
 * then sets exitRequested. The flag is set after onKeyDown returns, so onKeyDown still sees its
 * earlier value, unlike the OK listener.
 */
package meldalix.quoteActivity;

import android.content.DialogInterface;
import android.view.KeyEvent;

final class MyStocksWarningExitListener implements DialogInterface.OnClickListener {
	private MyStocksWarningActivity myStocksWarningActivity = null;
	MyStocksWarningExitListener(MyStocksWarningActivity myStocksWarningActivity) {
		this.myStocksWarningActivity = myStocksWarningActivity;
	}
	
	public final void onClick(DialogInterface dialog, int which) {
		// 模拟返回键
		KeyEvent keyEvent = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK);
		this.myStocksWarningActivity.onKeyDown(KeyEvent.KEYCODE_BACK, keyEvent);
        
        this.myStocksWarningActivity.showProgress();
        this.myStocksWarningActivity.exitRequested = true;
	}

}
