package meldalix.tradeActivity.buyback;

import android.app.AlertDialog;
import android.os.Handler;
import android.os.Message;

/**
 * Shows the message in an alert. Its OK button sets RESULT_OK and clears the form via OkClickListener.
 */
final class AlertHandler extends Handler {
	
	private BuyBackBuyActivity activity;
	
	AlertHandler(BuyBackBuyActivity activity) {
	    super();
	    this.activity = activity;
	}
	
	@Override
	public final void handleMessage(Message msg) {
		// Concatenation turns a null obj into "null" instead of throwing.
		String message = "" + msg.obj;
		AlertDialog.Builder builder = new AlertDialog.Builder(
			activity).setTitle("提示").setMessage(message).setPositiveButton("确定",
			new OkClickListener(activity));
			
		builder.show();
	}
}
