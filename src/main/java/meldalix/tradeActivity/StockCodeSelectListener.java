/*
 * Picks the order-type list for the stock chosen in a spinner: the selected entry's two-character
 * prefix decides which name and code arrays the activity uses, and the names then go to
 * setTrustTypes.
 */
package meldalix.tradeActivity;

import android.view.View;
import android.widget.AdapterView;

final class StockCodeSelectListener implements AdapterView.OnItemSelectedListener {
    // instance 外部类
    private TradeBuySellActivity activity;

    StockCodeSelectListener(TradeBuySellActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onItemSelected(AdapterView adapterView, View view, int index, long id) {
        // Indexes outside tradeItemNames are ignored, so setTrustTypes is not called and typeCodes
        // stays as it was.
        if ((index >= 0) && (index < this.activity.tradeItemNames.size())) {
            String itemName = (String) this.activity.tradeItemNames.elementAt(index);
            String[] orderTypes = new String[0];
            // A null or empty name leaves typeCodes unchanged, and updateTypeList receives no
            // types.
            if ((itemName != null) && (!itemName.equals(""))) {
                // For example a name starting "沪A" selects orderTypeNames with orderTypeCodes,
                // "深A" the trust arrays, and any other prefix the default arrays.
                if (itemName.substring(0, 2).equals("沪A")) {
                    orderTypes = this.activity.orderTypeNames;
                    this.activity.typeCodes = this.activity.orderTypeCodes;
                } else if (itemName.substring(0, 2).equals("深A")) {
                    orderTypes = this.activity.trustTypeNames;
                    this.activity.typeCodes = this.activity.trustTypeCodes;
                } else {
                    orderTypes = this.activity.defaultOrderTypeNames;
                    this.activity.typeCodes = this.activity.defaultOrderTypeCodes;
                }
            }
            TradeBuySellActivity.setTrustTypes(activity, orderTypes);
        }
    }

    @Override
    public final void onNothingSelected(AdapterView adapterView) {
    }
}
