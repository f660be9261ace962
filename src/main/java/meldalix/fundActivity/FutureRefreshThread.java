/*
 * Sleeps 300 ms, then posts an empty message to FutureListActivity's handler if the screen is
 * still resumed; the handler then decides whether to load data.
 */
package meldalix.fundActivity;

import android.os.Message;

final class FutureRefreshThread extends Thread {
	private FutureListActivity activity;
	
	FutureRefreshThread(FutureListActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		 try {
		  sleep(300);
		   
		  
		   if (activity.isResumed) {
		    Message msg = new Message();
		   
		    activity.handler.sendMessage(msg);
		   } 
	 
		  } catch (Exception e) {
		   e.printStackTrace();
		  }
	 
	}

}
