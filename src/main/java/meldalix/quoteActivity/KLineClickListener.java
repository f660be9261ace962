package meldalix.quoteActivity;

import android.view.View;

/**
 * Lets any click on the attached view close the K-line overlay.
 */
final class KLineClickListener implements View.OnClickListener {

	
	private KLineActivity activity;
	
	KLineClickListener(KLineActivity activity) {
		this.activity = activity;
	}

	/**
	 * Hides the overlay when the view is clicked.
	 */
	 @Override
	 public final void onClick(View v) {
	        activity.hideGuideOverlay();
	    }
	    
	
}
