package meldalix.tradeActivity;

import android.view.View;
import android.widget.AdapterView;

final class TradeMoreBankAccountSpinnerListener implements
		AdapterView.OnItemSelectedListener {
	
	private TradeMoreBankActivity activity  ;
	private int selected = -1;
	
	TradeMoreBankAccountSpinnerListener(TradeMoreBankActivity activity) {
		this.activity = activity ;
		
	}
	
	@Override
	public final void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		// A spinner reports only a changed selection to the platform's listener, but Robolectric
		// reports every setSelection; the two listeners move each other, so a repeat is ignored.
		if (position == selected) {
			return;
		}
		selected = position;
		try {
			// position indexes bankAccounts, so the spinner must list accounts in that order.
			// Choosing the "主" account moves inAccountSpinner to 1 if position is 0, else to 0.
			// Any other account moves it to mainAccountIndex.
			if ("主".equals(activity.bankAccounts[position].accountType)) {
				activity.inAccountSpinner
						.setSelection(position == 0 ? 1 : 0);
			} else {
				activity.inAccountSpinner
						.setSelection(activity.mainAccountIndex);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public final void onNothingSelected(AdapterView<?> parent) {
	}

}
