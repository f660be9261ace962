/*
 * Opens a list for the item picked in a dialog and finishes the list screen. Choice 0 goes to
 * SIFListActivity with only a title; choices 1 to 3 go to FutureListActivity with the title and
 * the index as indexID.
 */
package meldalix.quoteActivity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import meldalix.fundActivity.FutureListActivity;
import meldalix.fundActivity.SIFListActivity;

final class StocksListFutureDialogListener implements DialogInterface.OnClickListener {
	private StocksListActivity activity;
	
	StocksListFutureDialogListener(StocksListActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// firstLoad is set before the switch, so it changes even for a choice outside 0 to 3,
		// which opens nothing and leaves the activity running.
		activity.firstLoad = true;
		
		Intent intent;
		Bundle extras;
		
		switch (which) {
			case 0:
				intent = new Intent();
				extras = new Bundle();
				extras.putString("title", activity.futuresNames[which]);
				intent.putExtras(extras);
				intent.setClass(activity, SIFListActivity.class);
				activity.startActivity(intent);
				activity.finish();
				return;
			case 1:
			case 2:
			case 3:
				intent = new Intent();
				extras = new Bundle();
				extras.putString("title", activity.futuresNames[which]);
				extras.putInt("indexID", which);
				intent.putExtras(extras);
				intent.setClass(activity, FutureListActivity.class);
				activity.startActivity(intent);
				activity.finish();
				return;
		}
	}

}
