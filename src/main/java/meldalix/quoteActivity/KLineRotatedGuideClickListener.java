/*
 * Any click on the view this listener is set on hides KLineActivity's guide overlay through
 * hideGuideOverlay.
 */
package meldalix.quoteActivity;

import android.view.View;

final class KLineRotatedGuideClickListener implements View.OnClickListener {
	private KLineActivity activity;

	KLineRotatedGuideClickListener(KLineActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		activity.hideGuideOverlay();
	}
}
