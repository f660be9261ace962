package meldalix.tradeActivity;

import android.os.Message;
import android.view.KeyEvent;
import android.view.View;

import meldalix.tradeActivity.margin.MarginHomeActivity;

import app.AppConfig;

final class SuoUnlockClickListener implements View.OnClickListener{
	private TradeSuoActivity activity;
	SuoUnlockClickListener(TradeSuoActivity activity) {
		this.activity = activity;
	}

	public final void onClick(View v) {
		String pwd = activity.pwdEditText.getText().toString();
		// Either the trade password or the margin password unlocks. Empty input is rejected before
		// any comparison is made.
		if (pwd.equals("") || (!pwd.equals(TradeHomeActivity.password) && !pwd.equals(MarginHomeActivity.password))) {
			Message msg = new Message();
			msg.obj = "交易密码错误";
			activity.handler.sendMessage(msg);
		} else {
			// Clearing tradeLocked lets the lock timer send again. The back key leaves this screen,
			// and lastTouchTime is reset so the lock does not fire again at once.
			AppConfig.tradeLocked = false;
			KeyEvent event = new KeyEvent(KeyEvent.ACTION_UP,
					KeyEvent.KEYCODE_BACK);
			activity.onBackPressed(); // onKeyDown(BACK, event) only starts tracking the key (target SDK 19)

			TradeGTActivity.lastTouchTime = System.currentTimeMillis();
		}
	}

}
