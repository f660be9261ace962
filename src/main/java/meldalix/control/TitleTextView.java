package meldalix.control;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.TextView;

import app.baseclass.ActionListener;

/**
 * The title bar's text (R.id.TitleText). Its host routes the touches to handleTouch() from an
 * OnTouchListener; a tap (down then up on the title) sends event 1000, which the hosts handle as
 * "reload the data" (KLinePanel, MinChartPage, MinChartActivity, KLineActivity).
 */
public class TitleTextView extends TextView {
	private ActionListener listener;
	/**
	 * Set by handleTouch for the touch in progress, so this view takes the gesture and reports it
	 * once, on the up.
	 */
	private boolean touched = false;

	public TitleTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public final void setListener(ActionListener listener) {
		this.listener = listener;
	}

	/**
	 * Called by the host's OnTouchListener for each event of a touch on the title. The listener
	 * runs before onTouchEvent, which sends the event when the finger lifts.
	 */
	public final void handleTouch() {
		touched = true;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!touched) {
			return super.onTouchEvent(event);
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_UP:
			touched = false;
			if (listener != null) {
				// 1000: reload the data.
				listener.onEvent(1000, null);
			}
			break;
		case MotionEvent.ACTION_CANCEL:
			touched = false;
			break;
		default:
			break;
		}
		super.onTouchEvent(event);
		// The down has to be taken, or the up never arrives.
		return true;
	}
}
