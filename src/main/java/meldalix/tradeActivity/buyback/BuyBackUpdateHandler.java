/*
 * Copies the product fields cached on BuyBackBuyActivity into its views on the handler's thread.
 * Non-empty rate, share and funds values get a unit suffix. The auto-extension spinner's choices
 * are rebuilt each time. The spinner and change-date button are disabled and the date text reset
 * on every message, and both are re-enabled only when autoDo equals "是".
 */
package meldalix.tradeActivity.buyback;

import android.os.Handler;
import android.os.Message;
import android.widget.ArrayAdapter;

import qualemex.viewActivity.R;

import java.util.ArrayList;

final class BuyBackUpdateHandler extends Handler {
	
	private BuyBackBuyActivity activity;
	
	BuyBackUpdateHandler(BuyBackBuyActivity activity) {
	    super();
	    this.activity = activity;
	}
	@Override
	public final void handleMessage(Message message) {

	    activity.nameView.setText(activity.proName);
	    
	    // Only a what=1 message with an empty proCode clears the code input. Other messages keep
	    // whatever the user typed.
	    if (message.what == 1 && "".equals(activity.proCode)) {
		activity.codeInput.setText("");
	    }

	    if ("".equals(activity.proName)) {
		activity.buyCountInput.setText(""); // 输入代码后如果不现实名称，申请数量置空
	    }
	    
	    // The suffix is written back into proRate itself, so later readers of the field see it
	    // with the sign attached. For example, 2.5 becomes 2.5%.
	    if (!"".equals(activity.proRate)) {
		activity.proRate = activity.proRate + "%";
	    }
	    activity.rateView.setText(activity.proRate);
	    
	    if (!"".equals(activity.shareCode)) {
		activity.shareCode = activity.shareCode + "张";
	    }
	    activity.maxBuyView.setText(activity.shareCode);
	    
	    if (!"".equals(activity.proFunds)) {
		activity.proFunds = activity.proFunds + "元";
	    }
	    activity.fundsView.setText(activity.proFunds);
	    
	    // Only a marketId of "1" changes the market selection, to index 1. Any other value leaves
	    // the spinner where it was.
	    if (activity.marketId != null &&
		activity.marketId != "" &&
		activity.marketId.equals("1")) { // 市场code
		activity.marketSpinner.setSelection(1);
	    }
	    activity.autoSpinner.setEnabled(false); // 默认不允许操作
	    ArrayList<String> slist = new ArrayList<String>();
	    activity.changeDateButton.setEnabled(false);
	    activity.trustCountView.setText("2099/12/31");
	    // When autoDo is null or empty, slist stays empty and the spinner gets no choices.
	    if (activity.autoDo != null && activity.autoDo != "") {
		slist.add("不展期");
		slist.add("自动展期");
	    }
	    ArrayAdapter<String> aspinner=new ArrayAdapter<String>(activity.activityInstance, R.layout.my_simple_spinner_item,slist);

	    activity.autoSpinner.setAdapter(aspinner);

	    // Only the exact value "是" preselects the second choice and unlocks both controls. Any
	    // other non-empty value leaves the list filled but disabled.
	    if ("是".equals(activity.autoDo)) {
		activity.autoSpinner.setSelection(1);
		activity.autoSpinner.setEnabled(true);
		activity.changeDateButton.setEnabled(true);
	    }
	}
}
