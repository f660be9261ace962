/*
 * Thread that sends one "request" message to the activity's chartHandler and then ends. The
 * handler decides whether chart data is actually fetched.
 */
package meldalix.quoteActivity;

import android.os.Message;

final class TwoMinChartRequestThread extends Thread {
    private TwoMinChartActivity activity;

    TwoMinChartRequestThread(TwoMinChartActivity twoMinChartActivity)
    {
      activity = twoMinChartActivity;
    }

    public final void run()
    {
      Message message = new Message();
      message.obj = "request";
      activity.chartHandler.sendMessage(message);
    }
}
