/*
 * Copies each text change of a list row's EditText into that row's HashMap in the activity's
 * rowList. Only onTextChanged does work; the other two callbacks are empty.
 */
package meldalix.quoteActivity;

import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.widget.EditText;

import java.util.HashMap;

final class StockPriceTextWatcher implements TextWatcher {
    private WarnStockAdapter adapter;
    private final EditText editText;

    StockPriceTextWatcher(WarnStockAdapter adapter, EditText editText) {
        super();
        this.adapter = adapter;
        this.editText = editText;
    }

    @Override
    public final void afterTextChanged(Editable editable) {
    }

    @Override
    public final void beforeTextChanged(CharSequence cs, int start, int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence cs, int start, int before, int count) {
        // Only the focused field writes back, so text set on an unfocused view does not overwrite
        // the row data.
        if(this.editText.isFocused()) {
            // The row position must be stored as an Integer tag on the EditText. The field_text
            // entry of that row chooses the key to write.
            int pos = (Integer) this.editText.getTag();
            String field = ((HashMap)this.adapter.activity.rowList.get(pos)).get("field_text").toString();
            String cur_value = this.editText.getText().toString();
            Log.d("Test", "position:" + pos + "   cur_value:" + cur_value + " id:" + this.editText.getId());
            // Field "34" stores the text under zhangdie_value_text and every other field under
            // cur_value_text. For example, typing 12.5 in a row whose field_text is 34 sets
            // zhangdie_value_text to "12.5".
            if(field.equals("34")) {
                ((HashMap)this.adapter.activity.rowList.get(pos)).put("zhangdie_value_text", cur_value);
            }
            else {
                ((HashMap)this.adapter.activity.rowList.get(pos)).put("cur_value_text", cur_value);
            }
        }
    }
}
