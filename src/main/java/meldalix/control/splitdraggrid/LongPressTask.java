/*
 * Timer task that posts message 1 to the grid's handler, moving the work onto that handler's
 * thread.
 */
package meldalix.control.splitdraggrid;

import java.util.TimerTask;

final class LongPressTask extends TimerTask {
    private DragGrid grid;

    LongPressTask(DragGrid grid) {
        this.grid = grid;
    }

    @Override
    public final void run() {
        this.grid.handler.obtainMessage(1).sendToTarget();
    }
}
