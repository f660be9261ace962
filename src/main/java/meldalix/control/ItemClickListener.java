/*
 * Passes a row tap in a ListDialog to the dialog's listener as event 0 with the tapped position;
 * nothing happens without a listener.
 */
package meldalix.control;

import android.view.View;
import android.widget.AdapterView;

final class ItemClickListener implements AdapterView.OnItemClickListener {
	private ListDialog dialog;

	ItemClickListener(ListDialog dialog) {
		super();
		this.dialog = dialog;
	}

	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (this.dialog.listener != null) { 
            this.dialog.listener.onEvent(0, position);
        }
	}
}
