/*
 * Reloads FutureListActivity data on each message, but only while the screen is resumed and
 * refreshStopped is false.
 */
package meldalix.fundActivity;

import android.os.Handler;
import android.os.Message;

final class FutureRefreshHandler extends Handler  {
	private FutureListActivity activity;
	FutureRefreshHandler(FutureListActivity activity) {
		this.activity = activity;
	}
	
	 @Override
	 public final void handleMessage(Message msg) {
	 

	  if ((activity.isResumed) && (!activity.refreshStopped)) { 
		  activity.loadData(); 
	  }

	 }

}
