/*
 * Applies a cross-page move: after the view scrolls to the entered page, the dragged item takes
 * that page's first or last slot and the item that held the slot moves to the page left behind, so
 * every page keeps its size. It shares pageItems, gridViews and selectedItem with
 * SplitDragGridView, indexes pages by DragConfig.dragOffsetX, which AutoScrollHandler advances
 * before calling, and clears DragConfig.locked 800 ms later.
 */
package meldalix.control.splitdraggrid;

import android.os.Handler;

import java.util.ArrayList;

final class DropHandler implements DropListener
{
    private SplitDragGridView host;

    DropHandler(SplitDragGridView host)
    {
        this.host = host;
    }

    @Override
    public final void onDrop(int targetLocation, int targetColumn, int pageOffset, boolean forceDrop)
    {
        this.host.scrollLayout.scrollToPage(targetLocation);
        this.host.notifyPageChanged(targetLocation);
        DragItem edgeItem;
        if (targetColumn >= 0)
        {
            // Forward move: the entered page's first item is the one pushed back to the page left
            // behind.
            edgeItem = (DragItem) ((ArrayList) this.host.pageItems.get(DragConfig.dragOffsetX)).get(0);
            // With column 0 the page left behind is dragOffsetX - 1 and the dragged item is
            // removed at that grid's recorded down position; edgeItem is marked selected so it
            // draws there.
            if (targetColumn == 0)
            {
                ((ArrayList) this.host.pageItems.get(DragConfig.dragOffsetX - 1)).remove(((DragGrid) this.host.gridViews
                        .get(DragConfig.dragOffsetX - 1)).getDownPosition());
                edgeItem.selected = true;
                ((ArrayList) this.host.pageItems.get(DragConfig.dragOffsetX - 1)).add(edgeItem);
                ((ArrayList) this.host.pageItems.get(DragConfig.dragOffsetX)).remove(0);
                ((ArrayList) this.host.pageItems.get(DragConfig.dragOffsetX)).add(0, this.host.selectedItem);
            }
            else
            {
                ((ArrayList) this.host.pageItems.get(DragConfig.dragOffsetX - targetColumn)).remove(pageOffset);
                ((ArrayList) this.host.pageItems.get(DragConfig.dragOffsetX - targetColumn)).add(edgeItem);
                ((ArrayList) this.host.pageItems.get(DragConfig.dragOffsetX)).set(0, this.host.selectedItem);
            }
            ((DragGrid) this.host.gridViews.get(DragConfig.dragOffsetX)).setDownPosition(0);
        }
        else
        {
            // Backward move: with targetColumn -1, sourcePage equals dragOffsetX, so edgeItem is
            // the current page's last slot, index pageSize - 1, which needs the entered page to be
            // full.
            int sourcePage = DragConfig.dragOffsetX - targetColumn - 1;
            edgeItem = (DragItem) ((ArrayList) this.host.pageItems.get(sourcePage)).get(this.host.pageSize - 1);
            if (forceDrop)
            {
                ((ArrayList) this.host.pageItems.get(DragConfig.dragOffsetX - targetColumn)).remove(pageOffset);
                ((ArrayList) this.host.pageItems.get(DragConfig.dragOffsetX - targetColumn)).add(0, edgeItem);
                ((ArrayList) this.host.pageItems.get(DragConfig.dragOffsetX)).set(this.host.pageSize - 1, this.host.selectedItem);
            }
            else
            {
                ((ArrayList) this.host.pageItems.get(DragConfig.dragOffsetX - targetColumn)).remove(((DragGrid) this.host.gridViews
                        .get(DragConfig.dragOffsetX - targetColumn)).getDownPosition());
                ((ArrayList) this.host.pageItems.get(DragConfig.dragOffsetX - targetColumn)).add(0, edgeItem);
                ((ArrayList) this.host.pageItems.get(DragConfig.dragOffsetX)).remove(this.host.pageSize - 1);
                ((ArrayList) this.host.pageItems.get(DragConfig.dragOffsetX)).add(this.host.selectedItem);
            }
            ((DragGrid) this.host.gridViews
                    .get(DragConfig.dragOffsetX)).setDownPosition(this.host.pageSize - 1);
        }
        // Cleared so the adapter draws the dragged item's new cell blank.
        this.host.selectedItem.selected = false;
        ((DragGridAdapter) ((DragGrid) this.host.gridViews
                .get(DragConfig.dragOffsetX)).getAdapter()).notifyDataSetChanged();
        if (targetColumn == 0)
            ((DragGridAdapter) ((DragGrid) this.host.gridViews
                    .get(DragConfig.dragOffsetX - 1)).getAdapter()).notifyDataSetChanged();
        else
            ((DragGridAdapter) ((DragGrid) this.host.gridViews
                    .get(DragConfig.dragOffsetX - targetColumn)).getAdapter()).notifyDataSetChanged();
        // The lock lifts after 800 ms via ResetDragFlagTask; the no-argument Handler posts to the
        // calling thread's Looper.
        new Handler().postDelayed(new ResetDragFlagTask(this), 800L);
    }
}
