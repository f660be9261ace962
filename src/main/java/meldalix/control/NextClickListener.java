/*
 * Click handler that reports event 4 with argument 1 to its dialog's listener, if one is set.
 */
package meldalix.control;

import android.view.View;

final class NextClickListener implements View.OnClickListener {
	private ListDialog dialog;

	NextClickListener(ListDialog dialog) {
		super();
		this.dialog = dialog;
	}
	
	@Override
	public final void onClick(View v) {
		if (this.dialog.listener != null) {
			 this.dialog.listener.onEvent(4, 1);
		}
	}

}
