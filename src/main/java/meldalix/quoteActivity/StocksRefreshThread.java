/*
 * Waits 300 ms on its own thread, then sends an empty message to resultHandler if the activity is
 * initialized, so the refresh runs on the handler's thread. Any exception, such as an interrupt
 * during the sleep, is printed and nothing is sent.
 */
package meldalix.quoteActivity;

import android.os.Message;

final class StocksRefreshThread extends Thread {
    private StocksListActivity activity;

    StocksRefreshThread(StocksListActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void run() {
        try {
            Thread.sleep(300);
            if(this.activity.initialized) {
                Message message = new Message();
                this.activity.resultHandler.sendMessage(message);
            }

            return;
        }
        catch(Exception e) {
            e.printStackTrace();
            return;
        }
    }
}
