package meldalix.fundActivity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import app.GtActivity;

/**
 * Position 0 goes to SIFListActivity with just a title. Positions 1 to 3 reopen FutureListActivity
 * for that exchange, passing the position as indexID. futuresExchanges needs four entries. Used by
 * FutureListActivity and SIFListActivity, which it closes.
 */
final class FutureDialogClickListener implements DialogInterface.OnClickListener {
	private GtActivity activity;
	private String[] futuresExchanges;
	
	FutureDialogClickListener(GtActivity activity, String[] futuresExchanges) {
		this.activity = activity;
		this.futuresExchanges = futuresExchanges;
	}
	@Override
	public final void onClick(DialogInterface arg0, int arg1) {
		
		Intent gotoIntent1;
		Bundle bundle1;
		switch(arg1) {
		case 0:
			 gotoIntent1 = new Intent();
	 	        bundle1 = new Bundle();
	 			bundle1.putString("title", futuresExchanges[arg1]);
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
	 			bundle1.putString("title", futuresExchanges[arg1]);
	 			bundle1.putInt("indexID", arg1);
	 			gotoIntent1.putExtras(bundle1);
	 			gotoIntent1.setClass(activity, FutureListActivity.class);
	 			activity.startActivity(gotoIntent1);
	 		  
				activity.finish();
				break;
			
		}
	}

}
