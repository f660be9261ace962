/*
 * Starts a stock lookup once the code field holds six characters: it turns the price filter on,
 * empties price and count, drops cached results and field values, queries the code, refreshes the
 * data and hides the keyboard.
 */
package meldalix.tradeActivity;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.inputmethod.InputMethodManager;

final class StockCodeTextWatcher implements TextWatcher {
    // instance 外部类
    private TradeBuySellActivity activity;

    StockCodeTextWatcher(TradeBuySellActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void afterTextChanged(Editable e) {
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
        String code = s.toString();
        // Fires on every change that leaves exactly six characters, so deleting and retyping a
        // digit queries again; shorter codes do nothing.
        if (s.length() == 6) {
            TradeBuySellActivity.setPriceFilter(this.activity, true);
            this.activity.priceEditText.setText("");
            this.activity.countEditText.setText("");
            this.activity.resultItems.removeAllElements();
            this.activity.fieldValues.clear();
            TradeBuySellActivity.queryStock(this.activity, code);
            TradeBuySellActivity.refreshData(this.activity);

            InputMethodManager imm = (InputMethodManager) this.activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }
}
