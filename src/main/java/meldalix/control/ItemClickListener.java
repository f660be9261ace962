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
	public final void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
        if (this.dialog.listener != null) { 
            this.dialog.listener.onEvent(0, (int)arg2);
        }
	}
}
