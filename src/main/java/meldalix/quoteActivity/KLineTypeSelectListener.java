package meldalix.quoteActivity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

/**
 * Picking a period restarts KLineActivity with the same stock. which is used as KLineType and also
 * indexes Ftypedes, so the dialog items must follow the order of Ftypedes.
 */
final class KLineTypeSelectListener implements
		DialogInterface.OnClickListener {
	private KLineActivity activity;

	KLineTypeSelectListener(KLineActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		bundle.putString("title", activity.Ftypedes[which]);
		bundle.putInt("KLineType", which);
		bundle.putString("stkCode", activity.code);
		bundle.putByte("stkMarketID", activity.size);
		bundle.putString("stkName", activity.code_des);
		bundle.putByte("stkType", activity.stockType);
		intent.putExtras(bundle);
		intent.setClass(activity, KLineActivity.class);
		activity.startActivity(intent);
		// Finishing stops the previous chart from staying on the back stack.
		activity.finish();	 
		

	}
}
