/*
 * Handles a pick from FundListActivity's futures dialog. Position 0 opens SIFListActivity with
 * only a title, and positions 1 to 3 open FutureListActivity with the title and the position as
 * indexID. Each of these also finishes the current screen.
 */
package meldalix.fundActivity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

final class FundDialogClickListener implements DialogInterface.OnClickListener {
	private FundListActivity activity;
	
	FundDialogClickListener(FundListActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface arg0, int arg1) {
		// Other positions match no case and do nothing; futuresNames needs an entry for every
		// handled position.
		switch(arg1) {
		case 0:
			Intent gotoIntent1 = new Intent();
	 	        Bundle bundle1 = new Bundle();
	 			bundle1.putString("title", activity.futuresNames[arg1]);
	 			gotoIntent1.putExtras(bundle1);
	 			gotoIntent1.setClass(activity, SIFListActivity.class);
	 			activity.startActivity(gotoIntent1);
	 		  
				activity.finish();
				break;
		case 1:
		case 2:
		case 3:
			gotoIntent1 = new Intent();
 	        bundle1 = new Bundle();
 			bundle1.putString("title", activity.futuresNames[arg1]);
 			bundle1.putInt("indexID", arg1);
 			gotoIntent1.putExtras(bundle1);
 			gotoIntent1.setClass(activity, FutureListActivity.class);
 			activity.startActivity(gotoIntent1);
 		  
			activity.finish();
			break;
			
		}
	}

}
