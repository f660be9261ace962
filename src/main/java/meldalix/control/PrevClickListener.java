/*
 * Click handler that reports event 4 with argument 0 to its dialog's listener, if one is set.
 */
package meldalix.control;

import android.view.View;

final class PrevClickListener implements View.OnClickListener {
	private ListDialog dialog;

	PrevClickListener(ListDialog dialog) {
		super();
		this.dialog = dialog;
	}
	
	@Override
	public final void onClick(View v) {
		if (this.dialog.listener != null) {
			 this.dialog.listener.onEvent(4, 0);
		}
	}

}
