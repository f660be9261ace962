/*
 * Unlocks the change-date button for any spinner choice except the first. Position 0 disables it
 * and every other position enables it.
 */
package meldalix.tradeActivity.buyback;

import android.view.View;
import android.widget.AdapterView;

final class SpinnerSelectListener implements AdapterView.OnItemSelectedListener {
	
	private BuyBackBuyActivity activity;
	
	SpinnerSelectListener(BuyBackBuyActivity activity) {
	    this.activity = activity;
	}
	
	@Override
	public final void onItemSelected(AdapterView<?> parent, View view, int position,
		long id) {
	    if(position==0){
		activity.changeDateButton.setEnabled(false);
	    }else{
		activity.changeDateButton.setEnabled(true);
	    }
	}
	
	@Override
	public final void onNothingSelected(AdapterView<?> parent) {
		
	}
	
}
