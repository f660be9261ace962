/*
 * Handles each message posted to it by checking whether the dragged item sits within 20
 * density-scaled pixels of the current column's right or left edge and, if so, moving to the next
 * or previous page. On a move it sets DragConfig.locked, shifts DragConfig.dragOffsetX, tells the
 * grid's drop callback which page and column to use, and updates the grid's dragColumn to match.
 */
package meldalix.control.splitdraggrid;

import android.os.Handler;
import android.os.Message;

final class AutoScrollHandler extends Handler {
    private DragGrid grid;

    AutoScrollHandler(DragGrid grid) {
        this.grid = grid;
    }

    @Override
    public final void handleMessage(Message msg) {
        // Cleared before any check, so it ends false even when the item was already dropped or no
        // edge is reached.
        grid.timerScheduled = false;
        if (!this.grid.dropped) {
            if (this.grid.dragColumn > 0) {
                // Right-edge test: with screenWidth 480, density 2 and dragColumn 1, lastX must be
                // at least 2*480-40 = 920; the second clause stops at the last page, since
                // dragOffsetY holds the page count.
                if (this.grid.lastX >= (this.grid.dragColumn + 1) * DragConfig.screenWidth - DragConfig.density * 20.0F && DragConfig.dragOffsetX < DragConfig.dragOffsetY - 1) {
                    DragConfig.locked = true;
                    // Pre-increment updates the shared page index before onDrop reads it, so
                    // DropHandler indexes pageItems by the page being entered.
                    this.grid.callback.onDrop(++DragConfig.dragOffsetX, this.grid.dragColumn + 1, this.grid.downPosition, false);
                    this.grid.dragColumn++;
                } else if (this.grid.lastX - DragConfig.density * 20.0F <= this.grid.dragColumn * DragConfig.screenWidth && DragConfig.dragOffsetX > 0) {
                    DragConfig.locked = true;
                    // Moving back from a column above zero reports dragColumn - 2 with forceDrop
                    // false; the branches below, for column zero, pass forceDrop true.
                    this.grid.callback.onDrop(--DragConfig.dragOffsetX, this.grid.dragColumn - 2, this.grid.downPosition, false);
                    this.grid.dragColumn--;
                }
            } else if (this.grid.lastX >= (this.grid.dragColumn + 1) * DragConfig.screenWidth - DragConfig.density * 20.0F && DragConfig.dragOffsetX < DragConfig.dragOffsetY - 1) {
                DragConfig.locked = true;
                this.grid.callback.onDrop(++DragConfig.dragOffsetX, this.grid.dragColumn + 1, this.grid.downPosition, true);
                this.grid.dragColumn++;
            } else if (this.grid.lastX - DragConfig.density * 20.0F <= this.grid.dragColumn * DragConfig.screenWidth && DragConfig.dragOffsetX > 0) {
                DragConfig.locked = true;
                this.grid.callback.onDrop(--DragConfig.dragOffsetX, this.grid.dragColumn - 1, this.grid.downPosition, true);
                this.grid.dragColumn--;
            }
        }

    }
}
