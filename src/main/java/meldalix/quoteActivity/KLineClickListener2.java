package meldalix.quoteActivity;

import android.view.View;

final class KLineClickListener2 implements View.OnClickListener {
	private KLineActivity activity;

	KLineClickListener2(KLineActivity activity) {
		this.activity = activity;
	}

	/**
	 * Any click on the view this is attached to only hides the overlay.
	 */
	@Override
	public final void onClick(View v) {
		activity.hidbackground();
	}
}
