/*
 * Turns the cash query table held in the activity's queryResult into on-screen amounts and a
 * currency spinner, and blanks them on request. The activity stores the table first and then sends
 * a message, and the work runs on this handler's looper. A message with what 0 empties the map,
 * the item list and five text fields. A message with what 1 rebuilds the map from the table, fills
 * four amounts and loads the spinner. After any message the root layout is asked to redraw.
 */
package meldalix.tradeActivity.margin;

import android.os.Handler;
import android.os.Message;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import qualemex.viewActivity.R;

import java.util.ArrayList;

final class CashInfoHandler extends Handler {

    /**
     * Every message reads and writes this activity's package-visible fields.
     */
    private MarginCashToCashActivity activity;

    CashInfoHandler(MarginCashToCashActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void handleMessage(Message msg) {
        switch (msg.what) {
            case 0: {
                this.activity.stockInfoMap.clear();
                this.activity.itemList.removeAllElements();
                this.activity.itemList.removeAllElements();
                this.activity.maxAvailableFundText.setText("");
                this.activity.mustPaymentFundText.setText("");
                this.activity.shouldPaymentFundText.setText("");
                this.activity.shouldPaymentInterestText.setText("");
                this.activity.paymentFundInput.setText("");
                break;
            }
            case 1: {
                // Row 0 holds column names. Each later row holds one record whose values line up
                // with those names by column index.
                String[][] cashData = this.activity.queryResult;
                if (cashData != null) {
                    this.activity.itemList.removeAllElements();
                    this.activity.stockInfoMap.clear();
                    // There is one slot per data row for its column-0 value, so the table must
                    // hold at least the header row.
                    this.activity.currencyNames = new String[cashData.length - 1];
                    for (int i = 0; i < cashData.length; i++) {
                        String[] row = cashData[i];
                        for (int j = 0; j < row.length; j++) {
                            if (i <= 0) {
                                // Header names go into itemList in column order. Each one starts
                                // mapped to "", so a name with no data row shows as blank.
                                this.activity.itemList.addElement(row[j]);
                                this.activity.stockInfoMap.put(row[j], "");
                            } else {
                                if (j == 0) {
                                    this.activity.currencyNames[i - 1] = row[j];
                                }
                                // Data rows overwrite the same keys, so with several rows the map
                                // ends up with the last row's values. For example, header
                                // {"A","B"} with rows {"x","1"} and {"y","2"} gives A→"y", B→"2"
                                // and currencyNames {"x","y"}. Each data row must be no longer
                                // than the header row, because elementAt looks the name up by the
                                // same column index.
                                this.activity.stockInfoMap
                                        .put((String) this.activity.itemList
                                                .elementAt(j), row[j]);
                            }
                        }
                    }
                }
                // The amounts and spinner are filled only when the map holds at least one entry.
                if (this.activity.stockInfoMap != null
                        && this.activity.stockInfoMap.size() > 0) {
                    String value = null;
                    value = (String) this.activity.stockInfoMap.get("可用金额");
                    this.activity.maxAvailableFundText.setText(value);
                    value = (String) this.activity.stockInfoMap.get("需还金额");
                    this.activity.mustPaymentFundText.setText(value);
                    value = (String) this.activity.stockInfoMap.get("融资金额");
                    this.activity.shouldPaymentFundText.setText(value);
                    value = (String) this.activity.stockInfoMap.get("融资利息");
                    this.activity.shouldPaymentInterestText.setText(value);

                    // The spinner lists the column-0 value of every data row, in row order.
                    this.activity.moneyTypeSpinner.setVisibility(Spinner.VISIBLE);
                    ArrayList yjs = new ArrayList();
                    for (int i = 0; i < this.activity.currencyNames.length; i++) {
                        yjs.add(this.activity.currencyNames[i]);
                    }
                    ArrayAdapter aspinner = new ArrayAdapter(this.activity,
                            R.layout.my_simple_spinner_item, yjs);
                    aspinner
                            .setDropDownViewResource(R.layout.my_simple_spinner_dropdown_item);
                    this.activity.moneyTypeSpinner.setAdapter(aspinner);
                }
                break;
            }
        }
        // This is reached for what 0, what 1 and any other what value alike.
        this.activity.rootLayout.postInvalidate();
    }
}
