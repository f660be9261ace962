/*
 * Enables the confirm button found in the given view while the box is checked and disables it when
 * unchecked, so confirming needs a ticked box.
 */
package meldalix.tradeActivity;

import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;

import qualemex.viewActivity.R;

final class AgreementCheckListener implements CompoundButton.OnCheckedChangeListener {
	AgreementCheckListener(NoticeDialogHandler dialogHandler, View view) {
		holder = dialogHandler;
		this.view = view;
	}

	public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// The button is looked up on every change instead of being kept in a field.
		Button confirmButton = (Button) view.findViewById(R.id.confirm);
		if (isChecked)
			confirmButton.setEnabled(true);
		else
			confirmButton.setEnabled(false);
	}

	private NoticeDialogHandler holder;
	private final View view;
}
