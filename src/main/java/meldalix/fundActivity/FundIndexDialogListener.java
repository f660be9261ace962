package meldalix.fundActivity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import app.GtActivity;

/**
 * Fund-type dialog of FundListActivity, FutureListActivity and SIFListActivity. Every position
 * opens FundListActivity, with the matching fundTypeNames entry as title and the position itself
 * as indexID, and closes the calling screen.
 */
final class FundIndexDialogListener implements
		DialogInterface.OnClickListener {

	private GtActivity activity;
	private String[] fundTypeNames;
	FundIndexDialogListener(GtActivity activity, String[] fundTypeNames) {
		this.activity = activity;
		this.fundTypeNames = fundTypeNames;
	}
	
	@Override
	public final void onClick(DialogInterface arg0, int arg1) {
	Intent gotoIntent1 = new Intent();
		   
 	        Bundle bundle1 = new Bundle();
 			bundle1.putString("title", fundTypeNames[arg1]);
 			bundle1.putInt("indexID", arg1);
 			gotoIntent1.putExtras(bundle1);
 			gotoIntent1.setClass(activity, FundListActivity.class);
 			activity.startActivity(gotoIntent1);

			activity.finish();

	}

}
