/*
 * When the spinner it listens to changes, moves outAccountSpinner to an entry chosen by the type
 * of the newly selected bank account.
 */
package meldalix.tradeActivity;

import android.view.View;
import android.widget.AdapterView;

/**
 * 账户选择后调整另一个账户下拉框的选中项
 */
final class TradeMoreBankSecondSpinnerListener implements
		AdapterView.OnItemSelectedListener {
	
	private TradeMoreBankActivity activity  ;
	/**
	 * Starts at -1 so the first callback always runs; after that, a repeat of the last handled
	 * position returns early.
	 */
	private int selected = -1;
	
	TradeMoreBankSecondSpinnerListener(TradeMoreBankActivity activity) {
		this.activity = activity ;
		
	}
	
	@Override
	public final void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		// A repeat is ignored, as in TradeMoreBankAccountSpinnerListener.
		if (position == selected) {
			return;
		}
		selected = position;
		try {
			// A main account moves the other spinner to index 1 when it sits at 0, and to 0
			// otherwise. Any other account moves it to mainAccountIndex: position 2 with
			// mainAccountIndex 0 gives 0.
			if ("主".equals(activity.bankAccounts[position].accountType)) {
				activity.outAccountSpinner
						.setSelection(position == 0 ? 1 : 0);
			} else {
				activity.outAccountSpinner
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
