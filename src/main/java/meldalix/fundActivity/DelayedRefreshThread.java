/*
 * Waits 300 ms on its own thread, then posts an empty message to refreshHandler if the
 * SIFListActivity is still resumed, and prints any exception.
 */
package meldalix.fundActivity;

import android.os.Message;

final class DelayedRefreshThread extends Thread {
	private SIFListActivity activity;
	
	DelayedRefreshThread(SIFListActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		 try {
		  sleep(300);

		  
		   if (activity.isResumed) {
		    Message msg = new Message();
		   
		    activity.refreshHandler.sendMessage(msg);
		   } 
	 
		  } catch (Exception e) {
		   e.printStackTrace();
		  }
	} 

}
