package meldalix.tradeActivity;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;

import qualemex.viewActivity.HomeViewActivity;

/**
 * Touch listener on TradeSuoActivity that opens HomeViewActivity and finishes TradeSuoActivity for
 * any touch event it receives.
 */
final class SuoHomeTouchListener implements View.OnTouchListener{
	private TradeSuoActivity activity;
	SuoHomeTouchListener(TradeSuoActivity activity) {
		this.activity = activity;
	}

	public final boolean onTouch(View v, MotionEvent event) {
		Intent intent = new Intent();
		intent.setClass(activity, HomeViewActivity.class);
		activity.startActivity(intent);
		activity.finish();

		// Returning false leaves the event unconsumed, so the view's own touch handling still runs
		// after this listener.
		return false;
	}

}
