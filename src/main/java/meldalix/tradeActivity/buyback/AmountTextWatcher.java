/*
 * Watches the product code input and reacts to each text change unless the activity is
 * auto-filling. At exactly six characters it clears the quantity, list and table, then requests
 * the product. At any other length it blanks the cached product fields and sends a what=0 message
 * to resetHandler. Whichever branch runs, and also when neither runs, the call ends with
 * stopAutoFilling.
 */
package meldalix.tradeActivity.buyback;

import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;

final class AmountTextWatcher implements TextWatcher {
	
	private BuyBackBuyActivity activity;
	
	AmountTextWatcher(BuyBackBuyActivity activity) {
	    this.activity = activity;
	}
	
	@Override
    public final void afterTextChanged(Editable s) {
    	
    }
    
	@Override
    public final void beforeTextChanged(CharSequence s, int start, int count,
    	int after) {
    	
    }
    
	@Override
    public final void onTextChanged(CharSequence s, int start, int before,
    	int count) {
	    String code = s.toString();
	    
	    // Only a six-character code starts a lookup. For example, typing "60000" does not, and the
	    // next digit making "600000" does. The old quantity and rows are cleared first, so they
	    // are not shown with the new product's data.
	    if (s.length() == 6 && !activity.isAutoFilling) { // 仅在输入6位的情况下查询
	    	activity.buyCountInput.setText("");
	    	activity.dataList.removeAllElements();
	    	
	    	activity.dataTable.clear();
	    	
	        BuyBackBuyActivity.requestProduct(activity, code);
	    } else if(!activity.isAutoFilling) { // 当输入框中数据不是6位时，清空相关数据
	    	activity.proName = "";
	    	activity.proFunds = "";
	    	activity.proRate = "";
	    	activity.shareCode = "";
	    	activity.marketName = "";
	    	activity.autoDo = "";
	    	
	    	Message m = new Message();
	    	m.what = 0;
	    	activity.resetHandler.sendMessage(m);
	    }
	    // This runs on every change, including ones made while auto-filling.
	    BuyBackBuyActivity.stopAutoFilling(activity);
    }
}
