/*
 * Asks the home activity to request its notice each time the timer fires; the call runs on the
 * Timer's background thread.
 */
package qualemex.viewActivity;

import java.util.TimerTask;

final class HomeRefreshTimerTask
extends TimerTask {
    private HomeViewActivity activity;
    public final void run()
    {
        HomeViewActivity.requestNotice(this.activity);
    }

    HomeRefreshTimerTask(HomeViewActivity activity)
    {
        this.activity = activity;
    }
}
