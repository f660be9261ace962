/*
 * Maps the buy/sell mode spinner to the activity's price filter: index 0 turns the filter on,
 * every other index turns it off, and clearing the selection leaves the filter as it was.
 */
package meldalix.tradeActivity;

import android.view.View;
import android.widget.AdapterView;

final class BuySellModeSelectListener implements AdapterView.OnItemSelectedListener {
    // instance 外部类
    private TradeBuySellActivity activity;

    BuySellModeSelectListener(TradeBuySellActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onItemSelected(AdapterView adapterView, View view, int index, long id) {
        if (index != 0) {
            TradeBuySellActivity.setPriceFilter(this.activity, false);
        } else {
            TradeBuySellActivity.setPriceFilter(this.activity, true);
        }
    }

    @Override
    public final void onNothingSelected(AdapterView adapterView) {
    }
}
